/*
 * Lets a web page pick files and get back either their details or download links. dispose opens a
 * file picker (the cloud-drive screen when TeamPrefs.isKdYunPanJsEnable() is true, otherwise
 * MyFileActivity) and defers the reply. onActivityResult receives the picked KdFileInfo list. When
 * pLink is set, the file ids are sent to the server and the server's file array is returned.
 * Otherwise each file becomes JSFileInfo JSON under "files". pLink and type are read back from the
 * result Intent, not from the request, so the picker has to return them or the defaults apply.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.domain.JSFileInfo;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.activity.MyFileActivity;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.emp.net.message.mcloud.GetFileDownLoadURLRequest;
import com.dornemex.emp.net.message.mcloud.GetFileDownLoadURLResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IJsActResult;
import com.galvonex.ui.activity.KdFileMainActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectFileOperation extends BaseJsOperation implements IJsActResult {
	public SelectFileOperation(Activity activity) {
		super(activity);
	}

	@Override
	public void dispose(BaseJsRequest req, final BaseJsResponse resp)
			throws Exception {
		// The reply is sent later through mResp from selectFileResult, after the picker returns.
		resp.setAsyncCallback(true);
		final JSONObject json = req.getParams();
		Intent intentFile = new Intent();
		if(json != null){
			// Absent keys default to pLink false and type "0". With no params at all, neither
			// extra is set.
			boolean pLink = json.optBoolean("pLink", false);
			String type = json.optString("type", "0");
			intentFile.putExtra("pLink", pLink);
			intentFile.putExtra("type", type);
		}
		intentFile.putExtra("selectFileMode", true);
		intentFile.putExtra("extra_show_secfile", false);
		// This flag alone chooses which picker screen opens; both get the same extras.
		if(TeamPrefs.isKdYunPanJsEnable()) {
			intentFile.setClass(mActivity, KdFileMainActivity.class);
		} else {
			intentFile.setClass(mActivity, MyFileActivity.class);
		}
		// onActivityResult matches on this request code.
		mActivity.startActivityForResult(intentFile, JsRequestConstants.REQ_SHAREFILE_INFO);
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results for any other request code are ignored here.
		if (requestCode == JsRequestConstants.REQ_SHAREFILE_INFO) {
			selectFileResult(resultCode, data);
		}
		return false;
	}

	private void selectFileResult(int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			final List<KdFileInfo> resultFileList = (List<KdFileInfo>) data
					.getSerializableExtra("fileList");
			// Read from the result Intent. If the picker drops them, pLink becomes false and type
			// null.
			final boolean pLink = data.getBooleanExtra("pLink", false);
			final String type = data.getStringExtra("type");
			if (resultFileList != null && resultFileList.size() > 0) {
				if (pLink){
					TaskManager.getInstance().runInConcurrentTaskManager(resultFileList, new TaskManager.TaskRunnable<List<KdFileInfo>>() {
						// The task shares these two objects: run fills response through
						// HttpRemoter.doRemote, and success reads it afterwards.
						GetFileDownLoadURLRequest request = new GetFileDownLoadURLRequest();
						GetFileDownLoadURLResponse response = new GetFileDownLoadURLResponse();

						@Override
						public void success(List<KdFileInfo> data) {
							final JSONObject jsonObject = new JSONObject();
							// A response that is not OK is reported as a failure with an empty
							// message.
							if (response.isOk()){
								try{
									// The server's file array is passed to the page as-is under
									// "files".
									jsonObject.put("files",response.getMFileArrays());
								}catch (final JSONException e){
									e.printStackTrace();
								}
								mResp.setData(jsonObject);
								mResp.setSuccess(true);
								mResp.onResult();
							}else {
								mResp.fail("");
								mResp.onResult();
							}

						}

						@Override
						public void run(List<KdFileInfo> data) throws AbsException {
							// Builds a comma-separated id list, e.g. ids a and b give "a,b," and
							// the trim below makes it "a,b".
							final StringBuilder stringBuilder = new StringBuilder();
							for (final KdFileInfo file : data){
								stringBuilder.append(file.getFileId()).append(",");
							}
							if (stringBuilder.length() > 0 && stringBuilder.lastIndexOf(",") == stringBuilder.length() - 1){
								stringBuilder.setLength(stringBuilder.length() - 1);
							}
							request.setMFileIds(stringBuilder.toString());
							// A missing type falls back to "0", the same default dispose uses.
							request.setMType(type == null ? "0" : type);
							HttpRemoter.doRemote(request,response);
						}

						@Override
						public void fail(List<KdFileInfo> data, AbsException exception) {
							mResp.fail(exception.getMessage());
							mResp.onResult();
						}
					});

				} else {
					TaskManager.getInstance().runInConcurrentTaskManager(resultFileList, new TaskManager.TaskRunnable<List<KdFileInfo>>() {
						// State shared across the task: run fills fileList and jsonArray, and
						// success reads them.
						JSFileInfo jsFile = null;
						ArrayList<JSFileInfo> fileList = null;
						JSONArray jsonArray = null;

						@Override
						public void success(List<KdFileInfo> data) {
							// Returns before replying when the activity is null or finishing.
							if (mActivity == null || mActivity.isFinishing()) {
								return;
							}
							try {
								// A reply is sent only when run built both the list and the JSON
								// array.
								if (fileList != null) {
									if (jsonArray!=null){
										JSONObject jsonObject = new JSONObject();
										jsonObject.put("files",jsonArray);
										mResp.setData(jsonObject);
										mResp.setSuccess(true);
										mResp.onResult();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// The converted list is dropped after the reply is sent.
							if (fileList != null) {
								fileList.clear();
								fileList = null;
							}
						}

						@Override
						public void run(List<KdFileInfo> data) throws AbsException {
							// Null entries are skipped, so the output can be shorter than the
							// picked list.
							fileList = new ArrayList<>(data.size());
							for (KdFileInfo fileInfos : data) {
								if (fileInfos != null) {
									jsFile = JSFileInfo.construct(fileInfos);
									fileList.add(jsFile);
								}
							}
							if (fileList!=null){
								jsonArray = new JSONArray();
								for (final JSFileInfo file : fileList){
									// A file whose toJson throws is left out, and the rest are
									// still sent.
									try {
										jsonArray.put(file.toJson());
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						}

						@Override
						public void fail(List<KdFileInfo> data, AbsException exception) {
							// On failure the picked list is cleared before the failure is
							// reported.
							if (data != null) {
								data.clear();
							}
							mResp.fail(exception.getMessage());
							mResp.onResult();
						}
					});
				}
			}
		} else {
			// Any result code other than RESULT_OK is reported to the page as a user cancel.
			mResp.fail(AndroidUtils.s(R.string.user_cancel));
			mResp.onResult();
		}

	}

}
