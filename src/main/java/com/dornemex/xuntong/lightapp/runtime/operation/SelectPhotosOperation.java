/*
 * Lets a light app pick photos and answers with URLs of the uploaded copies. handleProcess opens
 * the multi-image chooser, limited to "maxSelectCount" images (9 by default). onActivityResult
 * collects the chosen original paths. If the user ticked original, they are uploaded directly;
 * otherwise each is first compressed in a background task. The FileUploadModel registered in the
 * constructor reports back through onUploadFileToServerSuccess or onUploadFileToServerFail, which
 * close the loading dialog and send the response. Error codes: -1 for missing params, 14401 for
 * cancel, and 14402 for an empty selection, a compression failure or an upload failure.
 */
package com.dornemex.xuntong.lightapp.runtime.operation;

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
import com.dornemex.xuntong.lightapp.runtime.LightAppActivity;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeRequest;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeResponse;
import com.dornemex.xuntong.lightapp.runtime.jsparams.SelectPhotosParams;
import com.galvonex.utils.YZJLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectPhotosOperation extends BaseOperation implements FileUploadModel.ICallback {

    private static final int REQ_CODE_GET_PHOTO = 1;
    private FileUploadModel mFileUploadModel = new FileUploadModel();

    protected SelectPhotosOperation(LightAppActivity activity) {
        super(activity);

        // Registering makes the upload results arrive in this instance's ICallback methods.
        mFileUploadModel.register(this);
    }

    private LightAppNativeRequest mReq;
    private LightAppNativeResponse mResp;

    private static final String KEY_URLS = "key_urls";

    @Override
    protected void handleProcess(LightAppNativeRequest req, LightAppNativeResponse resp) {
        // Kept so the chooser, compression and upload callbacks can answer the same request later.
        this.mReq = req;
        this.mResp = resp;
        JSONObject jsonObject = req.getParams();
        if (jsonObject == null) {
            resp.setSuccess(false);
            resp.setError(AndroidUtils.s(R.string.js_bridge_2));
            resp.setErrorCode(-1);
            callBackByData(null, req, resp, true);
        } else {
            // For example, {"maxSelectCount":3} caps the chooser at 3; absent or non-numeric
            // values give 9.
            int maxSize = jsonObject.optInt("maxSelectCount", 9);

            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.setClass(mActivity, MultiImageChooseActivity.class);
                    intent.putExtra("max", maxSize);
                    mActivity.startActivityForResult(intent, REQ_CODE_GET_PHOTO);
                }
            });

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A wrong request code is also treated as a cancel with error 14401, not only a non-OK
        // result.
        if (resultCode == Activity.RESULT_OK && requestCode == REQ_CODE_GET_PHOTO) {
            List<String> urls = new ArrayList<String>();
            // On RESULT_OK the Intent is read directly: "result_original" chooses the path, and
            // "result" is cast element by element to ImageUrl.
            boolean isOriginal = data.getExtras().getBoolean("result_original");
            List<Object> urlList = (List<Object>) data.getExtras().get("result");
            for (Object object : urlList) {
                ImageUrl imageUrl = (ImageUrl) object;
                urls.add(imageUrl.getOriginalUrl());
            }

            // urls is never null here, so only an empty selection reaches the 14402 branch.
            if (urls != null && urls.size() > 0) {
                // Shown only if not already showing; every exit path below dismisses it only when
                // it is showing.
                if (!LoadingDialog.getInstance().isShowing()) {
                    LoadingDialog.getInstance().showLoading(mActivity, "");
                }

                if (isOriginal) {
                    mFileUploadModel.uploadFile(urls);
                } else {
                    saveCompressPhoto(urls);
                }
            } else {
                mResp.setSuccess(false);
                mResp.setError(AndroidUtils.s(R.string.get_file_error));
                mResp.setErrorCode(14402);
                callBackByData(null, mReq, mResp, true);
            }
        } else {
            mResp.setSuccess(false);
            mResp.setError(AndroidUtils.s(R.string.user_cancel));
            mResp.setErrorCode(14401);
            callBackByData(null, mReq, mResp, true);
        }
    }

    /**
     * Compresses each path with ImageUtils.saveCompressImageFile in the background, keeping the
     * input order in paths, then uploads those compressed paths on success. On failure it closes
     * the dialog and answers with 14402.
     */
    private void saveCompressPhoto(final List<String> filePaths) {
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {

            List<String> paths = new ArrayList<String>();

            @Override
            public void success(Object data) {
                mFileUploadModel.uploadFile(paths);
            }

            @Override
            public void run(Object data) throws AbsException {
                for (String filePath : filePaths) {
                    paths.add(ImageUtils.saveCompressImageFile(filePath));
                }
            }

            @Override
            public void fail(Object data, AbsException exception) {
                if (LoadingDialog.getInstance().isShowing()) {
                    LoadingDialog.getInstance().dismissLoading();
                }

                mResp.setSuccess(false);
                mResp.setError(AndroidUtils.s(R.string.impress_pic_error));
                mResp.setErrorCode(14402);
                callBackByData(null, mReq, mResp, true);
            }
        });
    }

    @Override
    public void onUploadFileToServerSuccess(List<String> filePaths, List<String> fileIds) {
        if (LoadingDialog.getInstance().isShowing()) {
            LoadingDialog.getInstance().dismissLoading();
        }

        // Each file id becomes a document picture URL, in the order of fileIds. Gson serialises
        // the response into a JSONObject. If parsing fails, jsonObject stays null, yet success is
        // still reported.
        SelectPhotosParams.ResponseParams responseParams = new SelectPhotosParams.ResponseParams();
        List<String> urls = new ArrayList<String>();
        for (String fileId : fileIds) {
            urls.add(ImageLoaderUtils.getDocumentPicUrl(fileId, null));
        }
        responseParams.setUrls(urls);

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(mGson.toJson(responseParams));
        } catch (JSONException e) {
            YZJLog.e("json 格式有错");
        }

        mResp.setSuccess(true);
        callBackByData(jsonObject, mReq, mResp, true);
    }

    @Override
    public void onUploadFileToServerFail(String errorMsg) {
        if (LoadingDialog.getInstance().isShowing()) {
            LoadingDialog.getInstance().dismissLoading();
        }

        mResp.setSuccess(false);
        mResp.setError(errorMsg);
        mResp.setErrorCode(14402);
        callBackByData(null, mReq, mResp, true);
    }
}
