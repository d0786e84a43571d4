/*
 * Connects a DirectoryDetailLoadModel to two optional listeners. The constructor creates the model
 * and gives it an inner FileLoadCallBack, so results from the model come back through that object.
 * Remote request results go to the IRequestFileListCallback, and local load results go to the
 * ILoadFileListCallback. Each listener is checked for null first, so a result that arrives while
 * its listener is unset is dropped. requestFile pairs the caller's Request with a new
 * FolderResponse, which responseSuccess later casts back to read the folder's list, name and id.
 */
package com.melvenix.android.ui.viewmodel;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.model.DirectoryDetailLoadModel;
import com.dornemex.eas.eclite.message.FolderResponse;
import com.dornemex.eas.eclite.support.net.Request;
import com.dornemex.eas.eclite.support.net.Response;

import java.util.List;

public class DirectoryDetailPresenter {

	public interface IRequestTips {

		void onRequestFailed(String errorMessage);

		void onRequestSuccessed(int tipId, String actionHint, KdFileInfo FileInfo);
	}
	
	public interface IRequestFileListCallback<FileList> {

		void onRequestFileListGet(int status, FileList localList,
				FileList requestList);
		
		void onRequestFileListGet(FileList requestList, String folderName, String folderId);

		void onRequestFileListGetFailed();
	}
	
	public interface ILoadFileListCallback {

		void onLoadFileListGet(String type, List<KdFileInfo> fileInfosList);
		
	    void onLoadFileListGetFailed(String type);
	}
	
	/**
	 * Both listener fields use raw types, so the listener's FileList type parameter goes
	 * unchecked, and it receives the FolderResponse fileList field as it is.
	 */
	private IRequestFileListCallback mFileListRequestCallback;
	private ILoadFileListCallback mFileListLoadCallback;
	
	/**
	 * Receives every model result; the request-side and load-side methods each report only to
	 * their own listener.
	 */
	DirectoryDetailLoadModel.FileLoadCallBack mFileLoadCallBack = new DirectoryDetailLoadModel.FileLoadCallBack() {
		
		@Override
		public void onFileRequestSuccess(Response resp) {
	        if (mFileListRequestCallback != null)
	        	responseSuccess(resp);
		}
		
		@Override
		public void onFileRequestFailed() {
	        if (mFileListRequestCallback != null)
	        	mFileListRequestCallback.onRequestFileListGetFailed();
		}

		@Override
		public void onFileLoadSuccess(List<KdFileInfo> queryList,
				String loadType) {
	        if (mFileListLoadCallback != null)
	        	mFileListLoadCallback.onLoadFileListGet(loadType, queryList);
		}

		@Override
		public void onFileLoadFailed(String loadType) {
	        if (mFileListLoadCallback != null)
	        	mFileListLoadCallback.onLoadFileListGetFailed(loadType);
		}
	};
    
	private DirectoryDetailLoadModel mDirectoryDetailLoadModel;
	
	public DirectoryDetailPresenter() {
		super();
		mDirectoryDetailLoadModel = new DirectoryDetailLoadModel();
		mDirectoryDetailLoadModel.setFileLoadCallBack(mFileLoadCallBack);
	}

	
	public void setRequestFileListCallback(IRequestFileListCallback callback) {
		mFileListRequestCallback = callback;
    }
	
	public void setLoadFileListCallback(ILoadFileListCallback callback) {
		mFileListLoadCallback = callback;
    }
	
	/**
	 * Expects the FolderResponse created in requestFile, because the fields are read through a
	 * cast. A response that arrives but is not ok is reported with the same failure call as a
	 * request that failed outright.
	 */
	private void responseSuccess(Response localResp) {
		if (localResp.isOk()) {
		   mFileListRequestCallback.onRequestFileListGet(((FolderResponse) localResp).fileList, ((FolderResponse) localResp).foloderName, ((FolderResponse) localResp).folderId);
		} else {
		   mFileListRequestCallback.onRequestFileListGetFailed();
		}
	}

	public void requestFile(Request request) {
		// The concrete type matters here, since responseSuccess casts the response back to
		// FolderResponse to read fileList, foloderName and folderId.
		Response resp = new FolderResponse();
		mDirectoryDetailLoadModel.loadFileRequest(request, resp);
	}

	public void loadLocalFile(String loadType) {
		mDirectoryDetailLoadModel.loadLocalFile(loadType);
	}
	
	public void loadLocalFile(String loadType, boolean enableWpsShare) {
		mDirectoryDetailLoadModel.loadLocalFile(loadType, enableWpsShare);
	}
	
	public void saveLocalFile(List<KdFileInfo> fileInfosList, String type) {
		mDirectoryDetailLoadModel.saveLocalFile(fileInfosList, type);
	}
	
	/**
	 * 取消请求
	 */
    public void cancelRequest() {
    	mDirectoryDetailLoadModel.cancelRequest();
    }
}
