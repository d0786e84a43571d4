/*
 * Opens another screen or app from the request's "data" string, trying three ways in turn. First
 * it copies the string's URL parameters into intent extras and uses the text before "p?" as the
 * intent data. If that throws anything other than JSONException, it treats the text before "://"
 * as a package and the text after it, up to any "?", as a class, then launches that component. If
 * that also fails, it opens the string with ACTION_VIEW. When all three fail, it reports the
 * appName parameter as not installed and, if a "url" parameter exists, offers a dialog that opens
 * it in the browser.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.ui.UIutils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.ui.utils.ECUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打开应用：小程序、外部app
 */
public class GotoAppOperation extends BaseJsOperation {

    public GotoAppOperation(Activity ctx) {
        super(ctx);
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {

        // With no params, the method finishes at once with an error and onResult, and no launch is
        // tried.
        final JSONObject json = req.getParams();
        if (json == null) {
            resp.setSuccess(false);
            resp.setError(AndroidUtils.s(R.string.js_bridge_2));
            resp.onResult();

            return;
        }

        Intent intent = new Intent();
        intent.addCategory(intent.CATEGORY_DEFAULT);

        Map<String, String> urlparams = null;
        String uri = null;
        try {
            // Kept in uri for the last ACTION_VIEW fallback below.
            uri = json.getString("data");
            urlparams = ECUtils.formatUrlToParam(uri);
            for (String key : urlparams.keySet()) {
                intent.putExtra(key, urlparams.get(key));
            }
            intent.setData(Uri.parse(json.getString("data").substring(0, json.getString("data").indexOf("p?"))));
            mActivity.startActivity(intent);
        } catch (JSONException e1) {
            resp.setSuccess(false);
            resp.setError(AndroidUtils.s(R.string.js_bridge_2));
            resp.onResult();
            e1.printStackTrace();
        } catch (Exception e2) {
            // A final copy of the parsed parameters, so the Runnable and click listener below can
            // read appName and url.
            final Map<String, String> savedParam = urlparams;
            // 尝试打开第三方app
            try {
                // Called before each of the two fallback launches.
                UIutils.disableDuplicateCheckOnce(mActivity);
                String url = json.getString("data");
                String packagename;
                String classname;
                packagename = url.split("://")[0];
                // Throwing here skips the component launch when the package is this app's own, and
                // goes straight to the ACTION_VIEW fallback.
                if (packagename.equals(mActivity.getPackageName())) {
                    throw new IllegalArgumentException(packagename);
                }
                classname = url.split("://")[1].substring(0, url.split("://")[1].indexOf("?") == -1
                        ? url.split("://")[1].length() :
                        url.split("://")[1].indexOf("?"));
                // A class name that starts with neither "." nor the package name gets a leading
                // dot, so "MainActivity" becomes ".MainActivity".
                if (!classname.startsWith(".") && !classname.startsWith(packagename)) {
                    classname ="." + classname;
                }
                ComponentName componentName = new ComponentName(packagename, classname);
                intent.setComponent(componentName);
                mActivity.startActivity(intent);
            } catch (Exception e) {
                try {
                    UIutils.disableDuplicateCheckOnce(mActivity);
                    mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
                } catch (Exception ex) {
                    resp.setSuccess(false);
                    // The error is the not-installed format text with appName appended through %s.
                    resp.setError(String.format(com.dornemex.eas.eclite.ui.utils.AndroidUtils.s(R.string.not_install_format) + "%s", savedParam.get("appName")));
                    resp.onResult();
                    if (!TextUtils.isEmpty(savedParam.get("url"))) {
                        // The install prompt is shown on the main thread. Cancel has no listener,
                        // and only the confirm button opens the "url" parameter in a browser.
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogFactory.showMyDialog2Btn(
                                        mActivity,
                                        com.dornemex.eas.eclite.ui.utils.AndroidUtils.s(R.string.setting_dialog_update_index_title),
                                        String.format(com.dornemex.eas.eclite.ui.utils.AndroidUtils.s(R.string.not_install_format_need_2_install) + "%s" + com.dornemex.eas.eclite.ui.utils.AndroidUtils.s(R.string.not_install_format_need_2_install_after), savedParam.get("appName")),
                                        com.dornemex.eas.eclite.ui.utils.AndroidUtils.s(R.string.cancel),
                                        null, com.dornemex.eas.eclite.ui.utils.AndroidUtils.s(R.string.btn_dialog_ok),
                                        new MyDialogBase.onBtnClickListener() {

                                            @Override
                                            public void onBtnClick(View v) {
                                                com.dornemex.eas.eclite.ui.utils.AndroidUtils.startBrowser(mActivity, savedParam.get("url"));
                                            }
                                        });
                            }
                        });

                    }
                }
            }
        }
    }
}
