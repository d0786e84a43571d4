/*
 * Opens the multi-image viewer for a JS bridge call. The call may send either an images array of
 * objects or a plain urls array of strings. The images form reads url, orignialUrl and size from
 * each entry and turns on the original-image button; the urls form uses each string as both
 * thumbnail and original. Either way, each picture gets a content type from its extension, current
 * is required, and the viewer opens at the first picture whose thumbnail equals current. Failures
 * use code 1, and every branch calls onResult since the reply is asynchronous.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.welrirex.imagechoose.util.FileUtils;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.truba.touchgallery.bean.Picture;

/**
 * 图片预览
 *
 */
public class PreviewImageOperation extends BaseJsOperation {
    public PreviewImageOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
        resp.setAsyncCallback(true);
        JSONObject jsonObject = req.getParams();
        if (jsonObject == null) {
            resp.setSuccess(false);
            resp.setError(AndroidUtils.s(R.string.js_bridge_2));
            resp.setErrorCode(1);
            resp.onResult();
        } else {
            // Pictures in request order; positions in this list become the click position handed
            // to the viewer.
            ArrayList<Picture> list = new ArrayList<Picture>();
            String currentPath;
            // 带了原图url的字段
            Bundle bundle = new Bundle();
            // Never changed below, so extra_buttons is always true.
            boolean showMoreOperation = true;
            JSONArray jsonArrayImages = jsonObject.optJSONArray("images");
            // An images value that is absent, not an array, or empty falls through to the urls
            // form instead of failing.
            if (jsonObject.has("images") && jsonArrayImages != null && jsonArrayImages.length() > 0) {
                // 带了原图列表
                bundle.putBoolean("extra_ori_btn", true);
                // 解析图片url
                for (int i = 0; i < jsonArrayImages.length(); i++) {
                    JSONObject o = jsonArrayImages.optJSONObject(i);
                    // Entries that are not JSON objects are skipped, so list positions can differ
                    // from positions in the request array.
                    if (o == null) {
                        continue;
                    }
                    Picture p = new Picture();
                    p.thumbnail_pic = o.optString("url");
                    // The key is read under the orignialUrl spelling shown here; an absent key
                    // yields an empty string.
                    p.original_pic = o.optString("orignialUrl");
                    p.size_pic = o.optInt("size");
                    String ext = FileUtils
                            .getExtensionName(TextUtils.isEmpty(p.original_pic) ? p.bmiddle_pic : p.original_pic);
                    // jpg and png both map to image/jpg; any other extension, for example webp,
                    // gets an empty content type.
                    if (ext.equals("jpg") || ext.equals("png")) {
                        p.contentType = "image/jpg";
                    } else if (ext.equals("gif")) {
                        p.contentType = "image/gif";
                    } else {
                        p.contentType = "";
                    }
                    list.add(p);
                }
                // 解析当前图片路径
                currentPath = jsonObject.optString("current", null);
                if (currentPath == null) {
                    resp.setSuccess(false);
                    resp.setError(AndroidUtils.s(R.string.analyse_error));
                    resp.setErrorCode(1);
                    resp.onResult();
                    return;
                }
            } else {
                if (!jsonObject.has("urls")) {
                    resp.setSuccess(false);
                    resp.setError(AndroidUtils.s(R.string.analyse_error_without_urls));
                    resp.setErrorCode(1);
                    resp.onResult();
                    return;
                }
                JSONArray jsonArrayUrls = jsonObject.optJSONArray("urls");
                // optJSONArray also returns null when urls holds a non-array, such as a single
                // string, so that case is rejected here too.
                if (jsonArrayUrls == null ||
                        (jsonArrayUrls != null && jsonArrayUrls.length() == 0)) {
                    resp.setSuccess(false);
                    resp.setError(AndroidUtils.s(R.string.analyse_error_urls_format_error));
                    resp.setErrorCode(1);
                    resp.onResult();
                    return;
                }
                currentPath = jsonObject.optString("current", null);
                if (currentPath == null) {
                    resp.setSuccess(false);
                    resp.setError(AndroidUtils.s(R.string.analyse_error));
                    resp.setErrorCode(1);
                    resp.onResult();
                    return;
                }
                for (int i = 0; i < jsonArrayUrls.length(); i++) {
                    // Blank entries are skipped: for urls ["a.jpg", "", "b.gif"] the list holds
                    // two pictures, with b.gif at index 1.
                    if (TextUtils.isEmpty(jsonArrayUrls.optString(i))) {
                        continue;
                    }
                    String url = jsonArrayUrls.optString(i);
                    Picture pa = new Picture();
                    pa.original_pic = url;
                    pa.thumbnail_pic = url;

                    String ext = FileUtils.getExtensionName(url);
                    if (ext.equals("jpg") || ext.equals("png")) {
                        pa.contentType = "image/jpg";
                    } else if (ext.equals("gif")) {
                        pa.contentType = "image/gif";
                    } else {
                        pa.contentType = "";
                    }
                    list.add(pa);
                }
            }
            // With no thumbnail equal to current, the viewer opens at index 0; for thumbnails [a,
            // b, c] and current b, the index is 1.
            int currentIndex = 0;
            for (int i = 0; i < list.size(); i++) {
                if (currentPath.equals(list.get(i).thumbnail_pic)) {
                    currentIndex = i;
                    break;
                }
            }
            // showIndex defaults to true when the caller omits it.
            boolean showIndex = jsonObject.optBoolean("showIndex", true);
            bundle.putInt("click_positon", currentIndex);
            bundle.putSerializable("pictures", list);
            bundle.putBoolean("extra_buttons", showMoreOperation);
            bundle.putBoolean("extra_index", showIndex);
            bundle.putBoolean("extra_from_js_bridge", true);
            ActivityIntentTools.gotoActivityNotFinishWithBundle(mActivity, MultiImagesFrameActivity.class, bundle);
            resp.setSuccess(true);
            resp.onResult();
        }
    }
}
