/*
 * Answers a JavaScript-bridge request to choose photos, upload them and return their URLs. dispose
 * opens MultiImageChooseActivity on the main thread with a selection limit. onActivityResult
 * gathers the original image URLs and shows a loading dialog. It then uploads them directly when
 * "original" was chosen, or first compresses them in a background task. FileUploadModel reports
 * the outcome through the ICallback methods registered in the constructor, which dismiss the
 * dialog and answer mResp, with error code 14402 for file, compression and upload failures and
 * 14401 for a cancel.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.activity.MultiImageChooseActivity;
import com.melvenix.android.ui.model.FileUploadModel;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.jsparams.SelectPhotosParams;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IJsActResult;
import com.galvonex.utils.YZJLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 相册或拍照
 */

public class SelectPhotoOperation extends BaseJsOperation implements IJsActResult, FileUploadModel.ICallback {

    /**
     * One upload model per operation; its callbacks carry the final answer for the request.
     */
    private FileUploadModel mFileUploadModel = new FileUploadModel();

    private static final String KEY_URLS = "key_urls";

    public SelectPhotoOperation(Activity activity) {
        super(activity);
        // Registering here routes upload results to onUploadFileToServerSuccess and
        // onUploadFileToServerFail.
        mFileUploadModel.register(this);
    }

    @Override
    public void dispose(BaseJsRequest bridgeRequest, BaseJsResponse resp) throws Exception {
        JSONObject jsonObject = bridgeRequest.getParams();
        // Set before the parameter check, so the response is flagged asynchronous even on the
        // immediate error path.
        mResp.setAsyncCallback(true);
        if(jsonObject == null){
            resp.setSuccess(false);
            resp.setError(AndroidUtils.s(R.string.js_bridge_2));
            // Code 1 marks missing parameters, and that error is sent immediately.
            resp.setErrorCode(1);
            resp.onResult();
        }else{
            // optInt falls back to 9 when "maxSelectCount" is absent.
            final int maxSize = jsonObject.optInt("maxSelectCount",9);
            // The picker is started through runOnMainThread so the activity is launched on the UI
            // thread.
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.setClass(mActivity, MultiImageChooseActivity.class);
                    intent.putExtra("max", maxSize);
                    mActivity.startActivityForResult(intent,JsRequestConstants.REQ_SELECT_PHOTO);
                }
            });
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Any result that is not RESULT_OK for REQ_SELECT_PHOTO ends in the else branch as a user
        // cancel with code 14401.
        if(resultCode == Activity.RESULT_OK && requestCode == JsRequestConstants.REQ_SELECT_PHOTO){
            List<String> urls = new ArrayList<>();
            // "result_original" decides whether the files are uploaded unchanged or compressed
            // first.
            boolean isOriginal = intent.getExtras().getBoolean("result_original");
            List<Object> urlList = (List<Object>) intent.getExtras().get("result");
            for (Object object : urlList) {
                // Each "result" entry is cast to ImageUrl, and only its original URL is used as a
                // local path.
                ImageUrl imageUrl = (ImageUrl) object;
                urls.add(imageUrl.getOriginalUrl());
            }
            if(urls != null && urls.size()>0){
                // The dialog is shown only if it is not already up; the upload callbacks or the
                // compression fail handler dismiss it.
                if (!LoadingDialog.getInstance().isShowing())
                    LoadingDialog.getInstance().showLoading(mActivity, "");
                if(isOriginal){
                    mFileUploadModel.uploadFile(urls);
                }else{
                    saveCompressPhoto(urls);
                }
                
            }else{
                mResp.setSuccess(false);
                mResp.setError(AndroidUtils.s(R.string.get_file_error));
                mResp.setErrorCode(14402);
                mResp.onResult();
            }
            
        }else{
            mResp.setSuccess(false);
            mResp.setError(AndroidUtils.s(R.string.user_cancel));
            mResp.setErrorCode(14401);
            mResp.onResult();
        }
        return false;
    }
    
    private void saveCompressPhoto(final List<String> filePaths) {
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {
            // Filled in run, in input order, with the paths of the compressed copies; success then
            // uploads exactly these paths.
            List<String> paths = new ArrayList<>();
            @Override
            public void success(Object obj) {
                mFileUploadModel.uploadFile(paths);
            }

            @Override
            public void run(Object out) throws AbsException {
                for (String filePath : filePaths) {
                    paths.add(ImageUtils.saveCompressImageFile(filePath));
                }

            }

            // A compression failure dismisses the dialog and reports code 14402 with the
            // compression error text.
            @Override
            public void fail(Object data, AbsException exception) {
                if (LoadingDialog.getInstance().isShowing())
                    LoadingDialog.getInstance().dismissLoading();
                mResp.setSuccess(false);
                mResp.setError(AndroidUtils.s(R.string.impress_pic_error));
                mResp.setErrorCode(14402);
                mResp.onResult();
            }
        });
    }

    @Override
    public void onUploadFileToServerSuccess(List<String> fileNames, List<String> fileIds) {
        if (LoadingDialog.getInstance().isShowing())
            LoadingDialog.getInstance().dismissLoading();
        SelectPhotosParams.ResponseParams responseParams = new SelectPhotosParams.ResponseParams();
        List<String> urls = new ArrayList<>();
        for (String s : fileIds) {
            urls.add(ImageLoaderUtils.getDocumentPicUrl(s,null));
        }
        responseParams.setUrls(urls);

        JSONObject jsonObject1 = null;
        try {
            // The response object is converted through mGson into a JSONObject; on JSONException
            // it is logged, and success is still sent with null data.
            jsonObject1 = new JSONObject(mGson.toJson(responseParams));
        }catch(JSONException e){
            YZJLog.e("json 格式有错");
        }
        mResp.setSuccess(true);
        mResp.setData(jsonObject1);
        mResp.onResult();
    }

    @Override
    public void onUploadFileToServerFail(String message) {
        if (LoadingDialog.getInstance().isShowing())
            LoadingDialog.getInstance().dismissLoading();
        mResp.setSuccess(false);
        mResp.setError(message);
        mResp.setErrorCode(14402);
        mResp.onResult();
    }
}
