package com.melvenix.android.util;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.galvonex.account.util.AccountUtil;
import com.galvonex.config.EnvConfig;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class SchemeOutUtil {

    /**
     * Prefix of every URI gotoCommon builds; the path and query are appended after it.
     */
    public static final String MelvenixScheme = "melvenix://";
    // wps协议头
    public static final String KINGSOFT_AUTH_SCHEME = "KingsoftOfficeApp://auth?";
    private static final String MELVENIX_KINGSOFT_APPID = "YOUR_MELVENIX_KINGSOFT_APPID";

    public static final String MELVENIX_KINGSOFT_APPKEY = "YOUR_MELVENIX_KINGSOFT_APPKEY";

    public static final String cloudPackageName = "com.maomao.client";
    public static final String cloudDownLoadUrlName = "yzj_download_url";
    /**
     * Both names are read from string resources once, when the class is initialized, and keep that
     * value for the life of the process.
     */
    public static final String KINGSOFT_MELVENIX_NAME = com.dornemex.eas.eclite.ui.utils.AndroidUtils.s(R.string.yzj_kd);
    public static final String KINGSOFT_APP_NAME = com.dornemex.eas.eclite.ui.utils.AndroidUtils.s(R.string.kingdom_wps);

    /**
     * App ID of the light app that both gotoShareStatus and shareToColleague open through
     * LightAppJump.
     */
    private static final String SHARE_APPID = "10171";

    public static final String KINGSOFT_OFFICE_URL = "http://mo.wps.cn";
    public static final String KINGSOFT_OFFICE_PACKAGENAME = "cn.wps.moffice_eng";
    public static final String KINGSOFT_MELVENIX_APPID_TEST = "YOUR_KINGSOFT_APPID_TEST"; //测试环境使用的 appid
    public static final String KINGSOFT_MELVENIX_APPKEY_TEST = "YOUR_KINGSOFT_APPKEY_TEST"; //测试环境使用的appkey
    public static final String KINGSOFT_MELVENIX_APPID = "YOUR_KINGSOFT_APPID";//生产环境使用的appid
    public static final String KINGSOFT_MELVENIX_APPKEY = "YOUR_KINGSOFT_APPKEY";//生产环境使用的appkey

    /**
     * Query keys of the authorization URI that gotoKingsoftAuth builds and queryParamString joins.
     */
    public static final String KINGSOFT_SCHEME_KEY_APPID = "appid";
    public static final String KINGSOFT_SCHEME_KEY_URI = "redirect_uri";
    public static final String KINGSOFT_SCHEME_KEY_VERSION = "appversion";
    public static final String KINGSOFT_SCHEME_KEY_REQUIREDTYPE = "required_type";

    /**
     * Selects what gotoCommon does: SHARE goes to the light app without a token, and the other
     * four choose the path after MelvenixScheme.
     */
    public enum SharedEnum {
        SHARE, PROFILE, INBOX, START, STATUS
    }

    /**
     * Opens the share light app for one user with userId and source=dynamic as its query; an empty
     * or null userId does nothing. encodeUrl with a null base gives a bare query such as
     * userId=u1&source=dynamic, with pairs in keySet order.
     */
    public static void gotoShareStatus(Activity act, String userId) {
        if (!TextUtils.isEmpty(userId)) {
            Bundle bundle = new Bundle();
            bundle.putString("userId", userId);
            bundle.putString("source", "dynamic");
            XtMenu xtMenu = new XtMenu();
            xtMenu.setAppid(SHARE_APPID);
            String urlParams = encodeUrl(null, bundle);
            LightAppJump.getLightAppTicketAndJump(act, xtMenu, null, 0, null, urlParams);
        }
    }

    public static void gotoCommon(final Activity act, final Bundle bundle, SharedEnum enumFlag) {
        final StringBuilder sb = new StringBuilder();
        sb.append(MelvenixScheme);
        switch (enumFlag) {
            case SHARE:
                shareToColleague(act, bundle);
                return;
            case PROFILE:
                sb.append("profile?");
                break;
            case INBOX:
                sb.append("inbox?");
                break;
            case START:
                sb.append("start?");
                break;
            case STATUS:
                sb.append("status?");
                break;
            default:
                break;
        }

        // The URI is finished only inside onMelvenixTokenOK, so nothing opens until a token is
        // returned. On failure a toast is shown and nothing opens.
        AccountUtil.getInstance().getMelvenixTokenAndJump(new AccountUtil.MelvenixTokenListener() {

            @Override
            public void onMelvenixTokenOK(String eid, String token) {
                // The token value joins both parts with a bar: eid e1 and token t9 give e1|t9,
                // which encodeUrl then percent-encodes as e1%7Ct9.
                bundle.putString("token", eid + "|" + token);
                bundle.putString("appKey", EnvConfig.shareKey());
                bundle.putString("appName", com.dornemex.eas.eclite.ui.utils.AndroidUtils.s(R.string.yzj_client));
                bundle.putString("networkId", UserPrefs.getNetworkId());
                // Passing a null base makes encodeUrl add no separator, so the query follows the ?
                // that the switch appended.
                sb.append(encodeUrl(null, bundle));
                openGalvonexApplication(act, sb.toString());
                // The event is recorded after openGalvonexApplication returns, whether or not a
                // handler took the URI.
                TrackUtil.traceEvent("application_yzj_ok");
            }

            @Override
            public void onMelvenixTokenFailed(String ret) {
                String msg = TextUtils.isEmpty(ret) ? "call GetTokenByAppkeyRequest failed." : ret;
                ToastUtils.showMessage(act, msg);
            }
        });
    }

    /**
     * Same token flow as gotoCommon, but for a full URI from the caller; an empty or null uri does
     * nothing. A fresh Bundle is built, so no caller state is changed, and no tracking event is
     * sent.
     */
    public static void gotoSchemeWithUri(Activity act, String uri) {
        if (!TextUtils.isEmpty(uri)) {
            final Activity mAc = act;
            final String mUri = uri;
            final StringBuilder sb = new StringBuilder();
            AccountUtil.getInstance().getMelvenixTokenAndJump(new AccountUtil.MelvenixTokenListener() {

                @Override
                public void onMelvenixTokenOK(String eid, String token) {
                    Bundle bundle = new Bundle();
                    bundle.putString("token", eid + "|" + token);
                    bundle.putString("appKey", EnvConfig.shareKey());
                    bundle.putString("appName", com.dornemex.eas.eclite.ui.utils.AndroidUtils.s(R.string.yzj_client));
                    bundle.putString("networkId", UserPrefs.getNetworkId());
                    sb.append(encodeUrl(mUri, bundle));
                    openGalvonexApplication(mAc, sb.toString());
                }

                @Override
                public void onMelvenixTokenFailed(String ret) {
                    String msg = TextUtils.isEmpty(ret) ? "call GetTokenByAppkeyRequest failed." : ret;
                    ToastUtils.showMessage(act, msg);
                }
            });
        }
    }

    /**
     * Opens mUri or, if nothing handles it, offers the download URL stored in AppPrefs, naming the
     * app with the this_app string.
     */
    public static void openGalvonexApplication(Activity mActivity, String mUri) {
        String mUrl = AppPrefs.getYzjDownloadUrl(); //服务器取

        actionUriOrGotoDownload(mActivity, mUri, mUrl, com.dornemex.eas.eclite.ui.utils.AndroidUtils.s(R.string.this_app));
    }

    /**
     * When the scheme opens, no dialog is shown; either way nothing is returned to the caller.
     */
    public static void actionUriOrGotoDownload(Activity mActivity, String mUri, final String mUrl, String appName) {
        // Final copy so the anonymous click listener can reach the activity.
        final Activity mAc = mActivity;
        // If the scheme cannot be opened, a dialog names appName. Only the confirm button opens
        // the browser at mUrl; cancel does nothing.
        if (!ActivityIntentTools.gotoTargetActivityByScheme(mActivity, mUri)) {

            DialogFactory.showMyDialog2Btn(mActivity,
                    AndroidUtils.s(R.string.warm_tips_im),
                    com.dornemex.eas.eclite.ui.utils.AndroidUtils.s(R.string.scheme_out_no_install, appName),
                    AndroidUtils.s(R.string.btn_dialog_cancel), null,
                    com.dornemex.eas.eclite.ui.utils.AndroidUtils.s(R.string.btn_dialog_ok),
                    new MyDialogBase.onBtnClickListener() {

                        @Override
                        public void onBtnClick(View v) {
                            com.dornemex.eas.eclite.ui.utils.AndroidUtils.startBrowser(mAc, mUrl);
                        }
                    });
        }
    }

    /**
     * 将参数拼接成url
     */
    public static String encodeUrl(String baseUrl, Bundle parameters) {
        // A null Bundle returns the base unchanged, which is null when the base is null too.
        if (parameters == null) {
            return baseUrl;
        }
        StringBuilder sb = new StringBuilder();
        // A non-empty base is followed by exactly one &; a base that already ends in & gets none
        // added.
        if (!TextUtils.isEmpty(baseUrl)) {
            sb.append(baseUrl);
            if (!baseUrl.endsWith("&")) {
                sb.append("&");
            }
        }

        // first keeps the separator off the first pair; pairs come out in the order keySet returns
        // them.
        boolean first = true;
        for (String key : parameters.keySet()) {
            if (first)
                first = false;
            else
                sb.append("&");
            try {
                // getString gives null for a key whose value isn't a String, which produces an
                // empty value such as key= in the output.
                String value = parameters.getString(key);
                String encodeStr = "";
                if ("imageData".equals(key)) {
                    // imageData 不做编码
                    encodeStr = value;
                } else if (value != null) {
                    // Values are form-encoded, so a space becomes + and & becomes %26, and a value
                    // can't split the query; keys are not encoded.
                    encodeStr = URLEncoder.encode(value, "utf-8");
                }
                sb.append(key + "=" + encodeStr);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * 打开金山(wps)
     */
    public static void gotoKingsoftAuth(final Activity activity) {
        // 判断是否安装wps
        boolean installed = com.dornemex.eas.eclite.ui.utils.AndroidUtils.isAppInstalledByPkg(activity, KINGSOFT_OFFICE_PACKAGENAME);
        // When the package isn't installed, the confirm button opens the app market for it; cancel
        // does nothing and no auth URI is built.
        if (!installed) {
            DialogFactory.showMyDialog2Btn(activity,
                    AndroidUtils.s(R.string.warm_tips_im),
                    String.format(com.dornemex.eas.eclite.ui.utils.AndroidUtils.s(R.string.ext_488), KINGSOFT_APP_NAME),
                    AndroidUtils.s(R.string.btn_dialog_cancel), null,
                    com.dornemex.eas.eclite.ui.utils.AndroidUtils.s(R.string.btn_dialog_ok),
                    new MyDialogBase.onBtnClickListener() {

                        @Override
                        public void onBtnClick(View v) {
                            // 没有安装则跳转应用商店
                            ActivityIntentTools.gotoAppMarketWithPkgName(activity, KINGSOFT_OFFICE_PACKAGENAME);
                        }
                    });
        } else {

            // Holds the top-level query of the auth URI; HashMap gives no fixed key order, so the
            // order of pairs may vary.
            Map<String, String> paramMap = new HashMap<String, String>();
            //测试环境使用自己的appID,其他环境使用外网的appID
            if (AppPrefs.getServerType() == 0) {
                paramMap.put(KINGSOFT_SCHEME_KEY_APPID, KINGSOFT_MELVENIX_APPID);
            } else {
                paramMap.put(KINGSOFT_SCHEME_KEY_APPID, KINGSOFT_MELVENIX_APPID_TEST);
            }
            paramMap.put(KINGSOFT_SCHEME_KEY_REQUIREDTYPE, "company");
            paramMap.put(KINGSOFT_SCHEME_KEY_VERSION, AndroidUtils.getVersionName());

            // redirect_uri的参数项
            Map<String, String> params = new HashMap<String, String>();
            // These pairs go into the redirect URI; initYzjUri joins them without encoding, and
            // only the finished URI is encoded.
            params.put("appId", MELVENIX_KINGSOFT_APPID);
            params.put("appName", KINGSOFT_APP_NAME);
            String uri = initYzjUri(params);
            if (uri != null) {
                try {
                    // Encoding the whole nested URI turns its ?, & and = into %3F, %26 and %3D, so
                    // they stay inside the redirect_uri value instead of splitting the outer
                    // query. If encoding fails, redirect_uri is left out.
                    paramMap.put(KINGSOFT_SCHEME_KEY_URI, URLEncoder.encode(uri, "utf-8"));
                } catch (UnsupportedEncodingException e) {
                }
            }
            // The package can be present while the scheme still fails to open; that case shows the
            // same market dialog.
            if (!ActivityIntentTools.gotoTargetActivityByScheme(activity,
                    KINGSOFT_AUTH_SCHEME + queryParamString(paramMap))) {
                DialogFactory.showMyDialog2Btn(activity,
                        AndroidUtils.s(R.string.warm_tips_im),
                        String.format(com.dornemex.eas.eclite.ui.utils.AndroidUtils.s(R.string.ext_488), KINGSOFT_APP_NAME),
                        AndroidUtils.s(R.string.btn_dialog_cancel), null,
                        com.dornemex.eas.eclite.ui.utils.AndroidUtils.s(R.string.btn_dialog_ok),
                        new MyDialogBase.onBtnClickListener() {

                            @Override
                            public void onBtnClick(View v) {
                                // 没有安装则跳转应用商店
                                ActivityIntentTools.gotoAppMarketWithPkgName(activity,
                                        KINGSOFT_OFFICE_PACKAGENAME);
                            }
                        });
            }
        }
    }

    private static String initYzjUri(Map<String, String> param) {
        if (param == null) {
            return null;
        }

        StringBuilder sb = new StringBuilder();

        sb.append("cloudhub://start?");

        boolean first = true;
        for (String key : param.keySet()) {
            if (first)
                first = false;
            else
                sb.append("&");
            String value = param.get(key);
            sb.append(key + "=" + value);
        }
        return sb.toString();
    }

    /**
     * Joins pairs like initYzjUri but with no prefix, then adds &test=true when the server type
     * isn't 0. On type 1, appid=X and required_type=company give
     * appid=X&required_type=company&test=true, in map order.
     */
    private static String queryParamString(Map<String, String> param) {
        if (param == null) {
            return null;
        }

        StringBuilder sb = new StringBuilder();

        boolean first = true;
        for (String key : param.keySet()) {
            if (first) {
                first = false;
            } else {
                sb.append("&");
            }
            String value = param.get(key);
            sb.append(key + "=" + value);
        }

        if (AppPrefs.getServerType() != 0) {
            sb.append("&").append("test=" + true);
        }

        return sb.toString();
    }

    /**
     * Builds a SHA-1 signature in lowercase hex. Entries sorted by key through TreeMap are
     * concatenated as key=value with no separator, then appKey is appended: for {b=2, a=1} and key
     * K the input is a=1b=2K.
     */
    private static String querySignParam(Map<String, String> param, String appKey) {
        Map<String, String> copy = new TreeMap<String, String>(param);
        Set<Map.Entry<String, String>> entrys = copy.entrySet();
        StringBuilder basestring = new StringBuilder();
        for (Map.Entry<String, String> param2 : entrys) {
            basestring.append(param2.getKey()).append("=").append(param2.getValue());
        }
        basestring.append(appKey);
        MessageDigest sha1 = null;
        byte[] bytes = null;
        try {
            sha1 = MessageDigest.getInstance("SHA-1");
            bytes = sha1.digest(basestring.toString().getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
        } catch (IOException e) {
        }

        StringBuilder sign = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF maps a negative byte into 0 to 255, so -1 gives ff. A single-digit
            // result gets a leading 0, so 10 gives 0a. Every byte therefore yields two characters,
            // and SHA-1's 20 bytes give 40.
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() == 1) {
                sign.append("0");
            }
            sign.append(hex);
        }
        return sign.toString();
    }

    /**
     * 分享到同事圈使用lightapp接口
     */
    private static void shareToColleague(Activity mAc, Bundle bundle) {
        // Uses the caller's bundle as is for the query, with no token added; a null bundle passes
        // a null query on to LightAppJump.
        XtMenu xtMenu = new XtMenu();
        xtMenu.setAppid(SHARE_APPID);
        String urlParams = encodeUrl(null, bundle);
        LightAppJump.getLightAppTicketAndJump(mAc, xtMenu, null, 0, null, urlParams);
    }
}
