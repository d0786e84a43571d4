/*
 * Sends file-list and directory requests through FileLoadModel and routes each result back by an
 * integer tag from FileRequestTag. requestFile picks the response object for the tag, the model
 * reports back through mFileLoadCallBack with the same tag, and responseSuccess casts the response
 * to the type chosen for that tag, so the two switches must stay in step. List results and request
 * failures go to IRequestFileListCallback, create and rename outcomes to IRequestTips, and local
 * file loads, keyed by a load-type string, to ILoadFileListCallback. If no list callback is set,
 * every network result is dropped, create and rename outcomes included.
 */
package com.melvenix.android.ui.viewmodel;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.model.FileLoadModel;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.AllFileResponse;
import com.dornemex.eas.eclite.message.CreateDirectoryRequest;
import com.dornemex.eas.eclite.message.CreateDirectoryResponse;
import com.dornemex.eas.eclite.message.ListMessageFileResponse;
import com.dornemex.eas.eclite.message.RenameDirectoryRequest;
import com.dornemex.eas.eclite.message.SevenDayFileResponse;
import com.dornemex.eas.eclite.message.openserver.MyFileResponse;
import com.dornemex.eas.eclite.support.net.Request;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;

import java.util.List;

public class FileLoadPresenter {
	/**
	 * Tags travel with the request into the model and come back in onFileRequestSuccess and
	 * onFileRequestFailed; chat tags are 0 to 3 and 101, my-file tags 4 to 8, and directory
	 * operations 9 and 10.
	 */
	public static class FileRequestTag {

		// 聊天文件
		public static final int TAG_CHAT_RECENT = 0;
		public static final int TAG_CHAT_DOC = 1;
		public static final int TAG_CHAT_IMG = 2;
		public static final int TAG_CHAT_OTHER = 3;

		// 我的文件
		public static final int TAG_MYFILE_RECENT = 4;
		public static final int TAG_MYFILE_DOC = 5;
		public static final int TAG_MYFILE_IMG = 6;
		public static final int TAG_MYFILE_OTHER = 7;
		public static final int TAG_MYFILE_ALL = 8;

		public static final int TAG_CREATE_DIRECTORY = 9;

		public static final int TAG_RENAME_DIRECTORY = 10;

		public static final int TAG_CHAT_ALL = 101;
	}

	private FileLoadModel mFileLoadModel;
	private IRequestFileListCallback mFileListRequestCallback;
	private ILoadFileListCallback mFileListLoadCallback;
	private IRequestTips mRequestTipsCallback;

	/**
	 * Registered with the model in the constructor; each method checks its own target callback for
	 * null, so results that arrive before the matching setter is called are dropped.
	 */
	FileLoadModel.FileLoadCallBack mFileLoadCallBack = new FileLoadModel.FileLoadCallBack() {

		@Override
		public void onFileRequestSuccess(Response result, int requestTag) {
			// Create and rename results also pass this check, so IRequestTips is only reached when
			// the list callback is set too.
			if (mFileListRequestCallback != null)
				responseSuccess(result, requestTag);
		}

		@Override
		public void onFileRequestFailed(int requestTag) {
			// A request failure is reported by tag even for create and rename, which then reach
			// the list callback rather than IRequestTips.
			if (mFileListRequestCallback != null)
				mFileListRequestCallback.onRequestFileListGetFailed(requestTag);
		}

		@Override
		public void onFileLoadSuccess(List<KdFileInfo> queryList, String loadType) {
			if (mFileListLoadCallback != null) {
				mFileListLoadCallback.onLoadFileListGet(loadType, queryList);
			}
		}

		@Override
		public void onFileLoadFailed(String loadType) {
			if (mFileListLoadCallback != null)
				mFileListLoadCallback.onLoadFileListGetFailed(loadType);
		}

	};

	public FileLoadPresenter() {
		mFileLoadModel = new FileLoadModel();
		mFileLoadModel.setFileLoadCallBack(mFileLoadCallBack);
	}

	public void setRequestFileListCallback(IRequestFileListCallback callback) {
		mFileListRequestCallback = callback;
	}

	public void setLoadFileListCallback(ILoadFileListCallback callback) {
		mFileListLoadCallback = callback;
	}
	
	public void setmRequestTipsCallback(IRequestTips mRequestTipsCallback) {
		this.mRequestTipsCallback = mRequestTipsCallback;
	}

	/**
	 * Runs only with a non-null list callback; the cast for each tag must match the response class
	 * built in requestFile, or a ClassCastException is thrown.
	 */
	private void responseSuccess(Response localResp, final int requestTag) {
		switch (requestTag) {
		// Recent chat files arrive as two lists, unread first, then read.
		case FileRequestTag.TAG_CHAT_RECENT:
			if (localResp.isOk()) {
				mFileListRequestCallback.onRequestFileListGet(requestTag,
						((SevenDayFileResponse) localResp).unreadList,
						((SevenDayFileResponse) localResp).readList);
			} else {
				mFileListRequestCallback.onRequestFileListGetFailed(requestTag);
			}
			break;
		case FileRequestTag.TAG_CHAT_DOC:
		case FileRequestTag.TAG_CHAT_IMG:
		case FileRequestTag.TAG_CHAT_OTHER:
			if (localResp.isOk()) {
				mFileListRequestCallback.onRequestFileListGet(requestTag,
						((ListMessageFileResponse) localResp).fileList);
			} else {
				mFileListRequestCallback.onRequestFileListGetFailed(requestTag);
			}
			break;
		case FileRequestTag.TAG_MYFILE_RECENT:
		case FileRequestTag.TAG_MYFILE_DOC:
		case FileRequestTag.TAG_MYFILE_IMG:
		case FileRequestTag.TAG_MYFILE_OTHER:
		case FileRequestTag.TAG_MYFILE_ALL:
			if (localResp.isOk()) {
				mFileListRequestCallback.onRequestFileListGet(requestTag,
						((MyFileResponse) localResp).KdFileInfos);
			} else {
				mFileListRequestCallback.onRequestFileListGetFailed(requestTag);
			}
			break;
		// Directory operations report a localized tip with no file info; without a tips callback
		// the outcome is ignored.
		case FileRequestTag.TAG_CREATE_DIRECTORY:
			if (mRequestTipsCallback != null) {
				if (localResp.isOk()) {
					mRequestTipsCallback.onRequestSuccessed(
							FileRequestTag.TAG_CREATE_DIRECTORY,
							AndroidUtils.s(R.string.create_dir_success), null);
				} else
					mRequestTipsCallback.onRequestFailed(AndroidUtils
							.s(R.string.ext_225));
			}
			break;
		case FileRequestTag.TAG_RENAME_DIRECTORY:
			if (mRequestTipsCallback != null) {
				if (localResp.isOk())
					mRequestTipsCallback.onRequestSuccessed(
							FileRequestTag.TAG_RENAME_DIRECTORY,
							AndroidUtils.s(R.string.rename_success), null);
				else
					mRequestTipsCallback.onRequestFailed(AndroidUtils
							.s(R.string.rename_error));
			}
			break;
		// The all-files result also carries the folder and file offsets from the response.
		case FileRequestTag.TAG_CHAT_ALL:
			if (localResp.isOk()) {
				mFileListRequestCallback.onRequestFileListGet(requestTag,
						((AllFileResponse) localResp).fileList, ((AllFileResponse) localResp).folderOffset, ((AllFileResponse) localResp).fileOffset);
			} else {
				mFileListRequestCallback.onRequestFileListGetFailed(requestTag);
			}
			break;
		// Unknown tags produce no callback.
		default:
			break;
		}
	}

	public void requestFile(Request request, final int requestTag) {
		// An unknown tag leaves the response null, and it is still passed to the model.
		Response localResp = null;
		switch (requestTag) {
		case FileRequestTag.TAG_CHAT_RECENT:
			localResp = new SevenDayFileResponse();
			break;
		case FileRequestTag.TAG_CHAT_DOC:
		case FileRequestTag.TAG_CHAT_IMG:
		case FileRequestTag.TAG_CHAT_OTHER:
			localResp = new ListMessageFileResponse();
			break;
		case FileRequestTag.TAG_MYFILE_RECENT:
		case FileRequestTag.TAG_MYFILE_DOC:
		case FileRequestTag.TAG_MYFILE_IMG:
		case FileRequestTag.TAG_MYFILE_OTHER:
		case FileRequestTag.TAG_MYFILE_ALL:
			localResp = new MyFileResponse();
			break;
		case FileRequestTag.TAG_CREATE_DIRECTORY:
			// The create response is built with the name from the request, so the request for this
			// tag must be a CreateDirectoryRequest.
			localResp = new CreateDirectoryResponse(
					((CreateDirectoryRequest) request).name);
			break;
		case FileRequestTag.TAG_RENAME_DIRECTORY:
		case FileRequestTag.TAG_CHAT_ALL:
			localResp = new AllFileResponse();
			break;
		default:
			break;
		}
		mFileLoadModel.loadFileRequest(request, localResp, requestTag);
	}

	/**
	 * groudId goes into the request's groupId; the outcome comes back to IRequestTips under
	 * TAG_CREATE_DIRECTORY.
	 */
	public void createDirectory(String dirName, String groudId) {
		CreateDirectoryRequest request = new CreateDirectoryRequest();
		request.groupId = groudId;
		request.name = dirName;
		requestFile(request, FileRequestTag.TAG_CREATE_DIRECTORY);
	}

	public void renameDirectory(String dirName, String fileId, String groudId) {
		RenameDirectoryRequest request = new RenameDirectoryRequest();
		request.groupId = groudId;
		request.newName = dirName;
		request.fileId = fileId;
		requestFile(request, FileRequestTag.TAG_RENAME_DIRECTORY);
	}

	/**
	 * Results come back through onLoadFileListGet or onLoadFileListGetFailed with the same
	 * loadType.
	 */
	public void loadLocalFile(String loadType) {
		mFileLoadModel.loadLocalFile(loadType);
	}

	public void loadLocalFile(String loadType, boolean enableWpsShare) {
		mFileLoadModel.loadLocalFile(loadType, enableWpsShare);
	}

	public void saveLocalFile(List<KdFileInfo> fileInfosList, String fileType) {
		mFileLoadModel.saveLocalFile(fileInfosList, fileType);
	}

	public void cancelRequest() {
		mFileLoadModel.cancelRequest();
	}

	public interface IRequestTips {
		void onRequestSuccessed(int requestTag, String succesTips,
				KdFileInfo kdFileInfo);

		void onRequestFailed(String failedTips);
	}

	/**
	 * The list type is generic, but the presenter stores this callback as a raw type, so the lists
	 * taken from the responses are passed unchecked.
	 */
	public interface IRequestFileListCallback<FileList> {
		void onRequestFileListGet(int requestTag, FileList fileList);

		/**
		 * Used only for TAG_CHAT_RECENT.
		 */
		void onRequestFileListGet(int requestTag, FileList unreadlList,
				FileList readList);

		void onRequestFileListGetFailed(int requestTag);

		/**
		 * Used only for TAG_CHAT_ALL.
		 */
		void onRequestFileListGet(int requestTag, FileList fileList,
				int folderOffset, int fileOffset);
	}

	public interface ILoadFileListCallback {
		void onLoadFileListGet(String loadType, List<KdFileInfo> queryList);

		void onLoadFileListGetFailed(String loadType);
	}
}
