/*
 * Lets a JS page get a photo from the camera or the gallery, passed either to the web chooser
 * callback or back to JS as base64 JPEG data. dispose needs an IWebChromeClientFileChooser among
 * the constructor arguments, marks the response async and shows a camera/gallery dialog. The
 * camera path writes to the file field, which onActivityResult later reads. An uncut photo goes
 * compressed to the chooser when it has a value callback, otherwise toJumpFetchAvatar sends the
 * image to JS; the cropping path hands the photo to a crop screen under REQ_CUTPHOTO.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.FileUtils;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.Base64;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IWebChromeClientFileChooser;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IJsActResult;
import com.galvonex.utils.YZJLog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class FetchAvatarOperation extends BaseJsOperation implements IJsActResult {

    /**
     * Set in dispose, which throws if it is missing, so the later result handlers use it without
     * checks.
     */
    private IWebChromeClientFileChooser iWebChromeClientFileChooser; //从构造参数中取得的实现
    /**
     * Photo file for the current camera capture; replaced by a fresh crop output file on the API
     * 23-and-below crop path.
     */
    private File file;

    public FetchAvatarOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(BaseJsRequest request, BaseJsResponse response) throws Exception {
        iWebChromeClientFileChooser = (IWebChromeClientFileChooser) getImplFromArgs(IWebChromeClientFileChooser.class);
        if (iWebChromeClientFileChooser == null) {
            throw new com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException(AndroidUtils.s(R.string.not_support_use_by_i_webview_titlebar));
        }
        // Marked async before the dialog opens, since the answer only comes from activity results
        // or background tasks.
        response.setAsyncCallback(true);
        gotoSetPic(JsRequestConstants.REQ_GET_PHOTO);
    }

    private void gotoSetPic(final int req_type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        // Dismissing the dialog without a choice hands the chooser null values.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (iWebChromeClientFileChooser != null) {
                    iWebChromeClientFileChooser.onReceiveValue(null, null);
                }
            }
        });
        String[] menu = {AndroidUtils.s(R.string.multexpression_item_camera),
                AndroidUtils.s(R.string.contact_choose_picture)};
        builder.setTitle(AndroidUtils.s(R.string.ext_173)).setItems(menu, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // Item 0 is the camera, item 1 the gallery; the not-cut request code is chosen
                // only when req_type equals REQ_GET_PIC, so the REQ_GET_PHOTO passed by dispose
                // leads to the cut variants unless the two constants are equal.
                switch (which) {
                    case 0:
                        getPicFromCapture(req_type == JsRequestConstants.REQ_GET_PIC ? JsRequestConstants.REQ_TAKEPHOTO_NOT_CUT : JsRequestConstants.REQ_TAKEPHOTO);
                        break;
                    case 1:
                        getPicFromContent(req_type == JsRequestConstants.REQ_GET_PIC ? JsRequestConstants.REQ_GETPHOTO_NOT_CUT : JsRequestConstants.REQ_GETPHOTO);
                        break;
                }

            }
        });
        builder.create().show();
    }

    /**
     * 从相机获取图片
     */
    private void getPicFromCapture(int req_type) {
        // The target file is chosen before the camera starts, so onActivityResult knows where the
        // photo was written.
        file = createFilePhoto();
        Utils.openCameraCapture(mActivity, req_type, file);
    }

    /**
     * 选择图片库图片
     */
    private void getPicFromContent(int req_type) {
        Intent intent = Utils.getPicFromSDCard(mActivity);
        if (intent != null) {
            mActivity.startActivityForResult(intent, req_type);
        }
    }

    /**
     * 拍照后，图片存放在sd卡中的文件
     */
    private File createFilePhoto() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        String dateName = null;
        File tempFile = null;
        // Tries suffixes _0 to _99 within the same second; e.g. if IMG_<yyyyMMdd_HHmmss>_0.jpg
        // exists, _1 is tried next. If all 100 exist, the loop ends and the _99 name is returned
        // anyway.
        for (int i = 0; i < 100; i++) {// 在同一秒钟拍多个图片，让它们的文件名不一样
            dateName = "_" + i;
            tempFile = new File(FileUtils.IMAGE_PATH,
                    dateFormat.format(date) + dateName + ".jpg");
            if (!tempFile.exists()) {
                break;
            }
        }
        return tempFile;
    }

    /**
     * 处理拍照返回的结果
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the two camera request codes are handled here; any other code, such as a gallery
        // pick or REQ_CUTPHOTO, falls through, and true is returned in every case.
        if (requestCode == JsRequestConstants.REQ_TAKEPHOTO_NOT_CUT) {
            takePhotoNotCutResult(resultCode, data);
        } else if (requestCode == JsRequestConstants.REQ_TAKEPHOTO) {
            takePhotoResult(resultCode, data);
        }
        return true;
    }

    /**
     * 拍照结果(不剪切)
     */
    private void takePhotoNotCutResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            rotatePicAndSave(file);
            if (file != null) {
                if (iWebChromeClientFileChooser.hasValueCallback()) { //web页面本身有处理的
                    // Compression runs in the background; if it yields no path, success hands the
                    // chooser an empty result.
                    TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<String>() {
                        // Shared between run and success within this one task; each task has its
                        // own copy.
                        private String tempPath;

                        @Override
                        public void success(String data) {
                            if (tempPath != null) {
                                File filet = new File(tempPath);
                                // The same file URI is passed both as the single value and as a
                                // one-element array.
                                iWebChromeClientFileChooser.onReceiveValue(Uri.fromFile(filet), new Uri[]{Uri.fromFile(filet)});
                            } else {
                                iWebChromeClientFileChooser.onReceiveValue(null, null);
                            }
                        }

                        @Override
                        public void run(String data) throws AbsException {
                            tempPath = ImageUtils.saveCompressWebImageFile(file.getAbsolutePath());
                        }

                        @Override
                        public void fail(String data, AbsException exception) {
                            iWebChromeClientFileChooser.onReceiveValue(null, null);
                        }
                    });
                } else {  //web页面没有处理，把图片数据返回给js

                    toJumpFetchAvatar(file);
                }
            } else {
                // file is null here, so the chooser is cleared and JS gets a failure.
                iWebChromeClientFileChooser.onReceiveValue(null, null);
                mResp.onFail("");
            }
        }
    }

    private void rotatePicAndSave(File file) {
        if (file != null) {   //按正确方向重新保存拍照的图片
            ImageUtils.saveRotatedFile(file.getAbsolutePath(), null);
        }
    }

    /**
     * Compresses the photo, then answers JS with fileExt jpg and base64 fileData. Encoding errors
     * and a failed compression are logged or reported to JS as a failure.
     */
    private void toJumpFetchAvatar(final File file) {
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<String>() {
            private String tempPath;

            @Override
            public void success(String data) {
                try {
                    Bitmap imgBitmap = ImageUtils.getBitmapByOptions(tempPath, null);
                    byte[] imageByte = ImageUitls.bitmap2bytes(imgBitmap);
                    String imageBase64 = Base64.encode(imageByte);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("fileExt", "jpg");
                    jsonObject.put("fileData", imageBase64);
                    if (jsonObject != null) {
                        mResp.onSuccess(jsonObject);
                    }

                } catch (Exception e) {
                    YZJLog.e("WebActivity", "toJumpFetchAvatar:" + e.getMessage());
                    mResp.onFail("");
                }
            }

            @Override
            public void run(String data) throws AbsException {
                tempPath = ImageUtils.saveCompressWebImageFile(file.getAbsolutePath());
            }

            @Override
            public void fail(String data, AbsException exception) {
                mResp.onFail("");
            }
        });
    }

    private void takePhotoResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (file != null) {
                rotatePicAndSave(file);

                Intent intent;
                if (Build.VERSION.SDK_INT > 23) {
                    intent = Utils.cameraCrop(mActivity.getApplicationContext(), file, FileProvider.getUriForFile(mActivity, "cn.org.renreto.client.provider.fileprovider", file), true);
                } else {
                    // Up to API 23 the photo is renamed to a .tmp sibling that serves as the crop
                    // source, and file gets a new name from createFilePhoto; e.g. after
                    // IMG_<time>_0.jpg becomes IMG_<time>_0.jpg.tmp, the _0 name is free again and
                    // can be returned within the same second.
                    File filebg = new File(file.getAbsolutePath() + ".tmp");
                    file.renameTo(filebg);
                    file = createFilePhoto();
                    intent = Utils.cameraCrop(mActivity, file, Uri.fromFile(filebg), true);
                }
                // The crop result comes back under REQ_CUTPHOTO.
                mActivity.startActivityForResult(intent, JsRequestConstants.REQ_CUTPHOTO);
            } else {
                iWebChromeClientFileChooser.onReceiveValue(null, null);
            }
        } else {
            // A cancelled or failed capture clears the chooser and reports failure to JS.
            iWebChromeClientFileChooser.onReceiveValue(null, null);
            mResp.onFail("");
        }
    }
}
