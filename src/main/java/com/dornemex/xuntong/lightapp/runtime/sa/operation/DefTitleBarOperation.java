/*
 * Sets up the left and right title bar buttons from a JavaScript request. Gson maps the request
 * JSON onto DefTitleBarParams, and each side present in both the params and the title bar gets
 * content, visibility and a click handler on the main thread. A tap on a configured button reports
 * its callbackId to the page through mResp. A left button sent with visible 0 is turned into a
 * back arrow that calls backPress on the web view instead.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.jsparams.DefTitleBarParams;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.ITitleBarLeftBtn;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IWebViewOperation;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 *  Js调用参数如下：
 *  {
 *      左按钮:
 *      left: {
 *          resId : 图片的type,
 *          type  : 图片还是文本
 *          text  : 当左按钮为文本时显示的内容
 *          visible : 标题栏按钮是否可见,(1 可见; 0 隐藏)
 *          callbackId : 调用函数，
 *              回调数据: {callBackId: callbackId}
 *      },
 *      右按钮：
 *      right: {
 *          resId : 图片type,
 *          type  : 图片还是文本
 *          text  : 显示内容
 *          visible : 标题栏按钮是否可见,(1 可见; 0 隐藏)
 *          callbackId : 调用函数，
 *              回调数据: {callBackId: callbackId}
 *      }
 *  }
 *
 */
public class DefTitleBarOperation extends BaseJsOperation {
    /**
     * 按钮图片类型
     */
    public enum ButtonType {
        /**
         * 搜索
         */
        SEARCH,
        /**
         * 编辑
         */
        EDIT,
    }

    private IWebViewOperation mWebViewOperation;

    /**
     * Maps the resId sent by the page to a drawable: 0 gives the search icon and 1 the edit icon,
     * following ButtonType order. Any other value leaves the content unchanged, and reordering
     * ButtonType changes which resId picks which icon.
     */
    private Map<Integer, Integer> mButtonResources;
    public DefTitleBarOperation(Activity context, Object... args) {
        super(context, args);

        mButtonResources = new HashMap<Integer, Integer>();
        mButtonResources.put(ButtonType.SEARCH.ordinal(), R.drawable.icon_js_search);
        mButtonResources.put(ButtonType.EDIT.ordinal(), R.drawable.icon_js_edit);
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
        // Both the title bar buttons and the web view operation are required; if either is
        // missing, the request fails with an exception.
        final ITitleBarLeftBtn iTitleBarLeftBtn = (ITitleBarLeftBtn)getImplFromArgs(ITitleBarLeftBtn.class);
        if(iTitleBarLeftBtn == null) {
            throw new com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException(mActivity.getString(R.string.not_support_use, "ITitleBarLeftBtn"));
        }
        mWebViewOperation = (IWebViewOperation)getImplFromArgs(IWebViewOperation.class);
        if(mWebViewOperation == null) {
            throw new com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException(mActivity.getString(R.string.not_support_use, "IWebViewOperation"));
        }

        JSONObject jsonObject = req.getParams();
        // A null params object fails the request. Otherwise success is reported as soon as the
        // button updates are scheduled, before they run on the main thread.
        resp.setAsyncCallback(true);
        if (jsonObject == null) {
            resp.onFail(AndroidUtils.s(R.string.js_bridge_2));
        } else {
            Gson gson = new Gson();
            DefTitleBarParams defTitleBarParams = gson.fromJson(jsonObject.toString(), DefTitleBarParams.class);
            TextView leftBtn = iTitleBarLeftBtn.getTopLeft();
            TextView rightBtn = iTitleBarLeftBtn.getTopRight();

            // A side absent from the params, or with no button in the title bar, is left as it is.
            if (null != defTitleBarParams.getLeft() && null != leftBtn) {
                setResource(leftBtn, defTitleBarParams.getLeft(), true);
            }
            if (null != defTitleBarParams.getRight() && null != rightBtn) {
                setResource(rightBtn, defTitleBarParams.getRight(), false);
            }

            mResp.onSuccess(null);
        }
    }

    private void setResource(final TextView textView, final DefTitleBarParams.BtnDefParam btnDefParam, final boolean bLeftBtn) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Type 1 shows text and clears the icon. Type 0 with a known resId shows an icon and
                // clears the text. Other types or resIds keep the current content.
                switch (btnDefParam.type) {
                    case 1:
                        textView.setText(btnDefParam.text);
                        textView.setCompoundDrawables(null, null, null, null);
                        break;
                    case 0:
                        Integer resId = mButtonResources.get(btnDefParam.resId);
                        if (resId == null) {
                            break;
                        }
                        Drawable drawable = mActivity.getResources().getDrawable(resId);
                        // setCompoundDrawables uses the drawable's existing bounds, so they are
                        // set to its minimum size first.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

                        textView.setCompoundDrawables(drawable, null, null, null);
                        textView.setText("");
                        break;
                }

                // Only visible 1 shows the button; 0 or any other value hides it while keeping its
                // space, apart from the left-button case below.
                textView.setVisibility(1 == btnDefParam.visible ? View.VISIBLE : View.INVISIBLE);

                // The listener is attached even to a hidden button, and a tap reports callbackId
                // with the error set to "0".
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("callBackId", btnDefParam.callbackId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mResp.setError("0");
                        mResp.onSuccess(jsonObject);
                    }
                });

                //在左按钮不可见的情况下再设置显示后退箭头
                if (bLeftBtn && 0 == btnDefParam.visible) {
                    // This overrides the content, visibility and click handler set above, so a
                    // left button sent with visible 0 ends up as a visible back arrow.
                    textView.setVisibility(View.VISIBLE);
                    textView.setText("");

                    Drawable drawable = mActivity.getResources().getDrawable(com.melvenix.lib.R.drawable.selector_nav_btn_back_dark);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

                    textView.setCompoundDrawables(drawable, null, null, null);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mWebViewOperation.backPress();
                        }
                    });
                }
            }
        });
    }

}
