/*
 * Supports the chat screens' red-packet features. grabRedPacket sends a grab request; on the reply
 * it either opens the red-packet light app or shows or refreshes the lucky dialog, and on failure
 * it reports the error. getRedIdFromWebpageUrl pulls a redId out of a link. The public getters
 * build XtMenu entries for the red-packet light app, and all of them pass through
 * getRedPacketLightAppMenu. That method assembles a query string and, when a group or person id is
 * present, appends a timestamp and an MD5 key built from the current user's ids.
 */
package com.melvenix.android.util;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dailog.MyDialogLucky;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.ExclusiveRedPacketPerson;
import com.melvenix.android.domain.RedPacket;
import com.melvenix.android.exception.ExceptionCodeMessage;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.galvonex.account.login.activity.TrustedDevicePhoneActivity;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.request.GrabRedPacketRequest;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RedPacketUtils {

    public static void grabRedPacket(final Activity activity, int status,
                                     final String groupId, final String redId,
                                     final RecMessageItem msgItem, final MyDialogLucky myDialogLucky,
                                     final List<ExclusiveRedPacketPerson> exclusivePersons, final String redpkgExtType,
                                     final String redpkgTemplateId) {//抢红包接口
        // A loading dialog is shown before the request and dismissed first in both callbacks, so a
        // reply and a failure each clear it.
        LoadingDialog.getInstance().showLoading(activity, AndroidUtils.s(R.string.xlistview_header_hint_loading), true, false);
        GrabRedPacketRequest request = new GrabRedPacketRequest(new Response.Listener<RedPacket>() {
            @Override
            protected void onSuccess(RedPacket data) {
                LoadingDialog.getInstance().dismissLoading();
                // A null reply only dismisses the loading dialog and shows nothing else.
                if (null != data) {
                    // Status 3 closes any open lucky dialog and opens the light-app page for this
                    // redId; every other status shows the result in the lucky dialog.
                    switch (data.status) {
                        case 3: {
                            if (null != myDialogLucky && myDialogLucky.isShowing()) {
                                myDialogLucky.dismiss();
                            }
                            LightAppJump.gotoNewsWebViewActivity(activity, getRedPacketLightAppByRedId(redId), null);
                            break;
                        }
                        default: {
                            // Sender details are read from the cache only when a message item is
                            // given; otherwise null is passed on.
                            PersonDetail personDetail = null;
                            if (null != msgItem) {
                                personDetail = Cache.getPersonDetail(msgItem.fromUserId);
                            }
                            // With no dialog supplied, a new one is built with the returned
                            // status; an existing dialog is refreshed in place, but only while the
                            // activity is not finishing.
                            if (null == myDialogLucky) {
                                DialogFactory.showMyDialogLucky(activity, groupId, personDetail, data, msgItem, exclusivePersons, redpkgExtType, data.status, redpkgTemplateId);
                            } else {
                                if(!ActivityUtils.isActivityFinishing(activity))
                                    myDialogLucky.setMydialogLucky(groupId, personDetail, data, msgItem, exclusivePersons, redpkgExtType);
                            }
                            break;
                        }
                    }
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                LoadingDialog.getInstance().dismissLoading();
                // An untrusted-device error shows a one-button dialog whose button starts
                // trusted-device verification with the bound phone number; the server's message is
                // used when present, else a local fallback string.
                if (exception.getErrorCode() == ExceptionCodeMessage.CODE_NON_TRUSTED_DEVICE) {
                    String errMsg = exception.getErrorMessage();
                    if (VerifyTools.isEmpty(errMsg)) {
                        errMsg = activity.getString(R.string.ext_447);
                    }
                    DialogFactory.showMyDialog1Btn(activity, null, errMsg, activity.getString(R.string.ext_448), new MyDialogBase.onBtnClickListener() {
                        @Override
                        public void onBtnClick(View v) {
                            TrustedDevicePhoneActivity.actionToTrustedValid(activity, UserPrefs.getBindPhone());
                        }
                    });
                } else {
                    // Any other failure shows the server's error message as a toast.
                    ToastUtils.showMessage(activity, exception.getErrorMessage());
                }
            }
        });
        // Parameters are set after the listener is attached and before the request is handed to
        // the shared NetManager.
        request.setParams(status, groupId, redId);
        NetManager.getInstance().sendRequest(request);
    }

    public static final String EXCLUSIVE_REDPACKET = "exclusive";
    public static final String REWARD_REDPACKET = "reward";
    /**
     * These reply texts are read from resources once, when the class is initialised.
     */
    public static final String[] replyRewardRedPacket = {
            AndroidUtils.s(R.string.ext_449),
            AndroidUtils.s(R.string.ext_450),
            AndroidUtils.s(R.string.ext_451),
            AndroidUtils.s(R.string.ext_452)
    };

    public static String getRedPacketTitle(String title) {
        return VerifyTools.getSpliteStrs(title, 10, 2);
    }

    /**
     * 从红包网页链接中提取 redId
     */
    public static String getRedIdFromWebpageUrl(String url) {
        String redId = null;
        if (!TextUtils.isEmpty(url)) {
            // Captures the value after "redId=" up to the first whitespace, ?, &, #, =, quote,
            // bracket or listed full-width punctuation; e.g. "...?redId=abc123&t=9" gives
            // "abc123". "redId=" followed directly by "&" does not match and returns null, and
            // "xredId=5" also yields "5" because the name is not anchored.
            final Pattern URL_REDID_PATTERN = Pattern.compile("redId=([^\\s\\$\\^\\[\\]\\?:!#%&=;@'\"<>\f$，；：“”。！、？]+)");
            Matcher matcher = URL_REDID_PATTERN.matcher(url);
            if (matcher.find()) {
                redId = matcher.group(1);
            }
        }
        return redId;
    }


    private static String getSendRedPacketKey(String descInfoId, String time) {
        // Joins open_eid, oId, the id and the timestamp with no separator before hashing, so the
        // key changes with every timestamp.
        return MD5.toMD5(Me.get().open_eid + Me.get().oId + descInfoId + time);
    }

    private static String buildRedPacketApiKey(String paramName, String paramValue) {
        // Produces one "name=value&" pair, with the value appended as given and not URL-encoded.
        StringBuilder sb = new StringBuilder();
        sb.append(paramName);
        sb.append("=");
        sb.append(paramValue);
        sb.append("&");
        return sb.toString();
    }

    private static XtMenu getRedPacketLightAppMenu(String descInfoId, String targetId, int participantCount, String sceneId, String title, String redId) {
        XtMenu menu = new XtMenu();
        menu.setAppid("10137");
        menu.setName(title);

        // urlKey keeps the last non-empty value of descInfoId and targetId, so when both are given
        // the person id is used for the key.
        String urlKey = null;
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(descInfoId)) {
            sb.append(buildRedPacketApiKey("groupId", urlKey = descInfoId));
        }

        if (!TextUtils.isEmpty(targetId)) {
            sb.append(buildRedPacketApiKey("p", urlKey = targetId));
        }

        // -1 means no participant count; any other value, including 0, is sent.
        if (participantCount != -1) {
            sb.append(buildRedPacketApiKey("participantCount", String.valueOf(participantCount)));
        }

        if (!TextUtils.isEmpty(sceneId)) {
            sb.append(buildRedPacketApiKey("sceneId", sceneId));
        }

        if (!TextUtils.isEmpty(redId)) {
            sb.append(buildRedPacketApiKey("redId", redId));
        }

        // The timestamp and key are added only for group or person links; menus built from a
        // sceneId or redId alone carry no key.
        if (!TextUtils.isEmpty(urlKey)) {
            String time = String.valueOf(System.currentTimeMillis());
            sb.append(buildRedPacketApiKey("t", time));

            String key = getSendRedPacketKey(urlKey, time);
            sb.append(buildRedPacketApiKey("k", key));
        }
        String apiKey = null;
        // Drops the trailing '&' left by the last pair, e.g. "sceneId=MYREDPACKET&" becomes
        // "sceneId=MYREDPACKET".
        if (sb.length() > 0) {
            apiKey = sb.substring(0, sb.length() - 1);
        }
        // With no parameters at all, the menu is left without a URL.
        if (!TextUtils.isEmpty(apiKey)) {
            menu.setUrl(apiKey);
        }
        return menu;
    }

    public static XtMenu getMyRedPacketLightApp() {
        // Gives the URL "sceneId=MYREDPACKET" with no timestamp or key.
        return getRedPacketLightAppMenu(null, null, -1, "MYREDPACKET", AndroidUtils.s(R.string.ext_443), null);
    }

    /**
     * Gives "p=<targetId>&sceneId=SEND_PERSONAL&t=<millis>&k=<md5>", with the key built from the
     * person id.
     */
    public static XtMenu getSendRedPacketLightAppBySingle(String targetId) {
        return getRedPacketLightAppMenu(null, targetId, -1, "SEND_PERSONAL", AndroidUtils.s(R.string.ext_444), null);
    }

    /**
     * Gives "groupId=g1&participantCount=5&sceneId=SEND_RANDOM&t=<millis>&k=<md5>" for descInfoId
     * "g1" and a count of 5.
     */
    public static XtMenu getSendRedPacketLightAppByGroup(String descInfoId, int participantCount) {
        return getRedPacketLightAppMenu(descInfoId, null, participantCount, "SEND_RANDOM", AndroidUtils.s(R.string.ext_446), null);
    }

    /**
     * Gives a bare "redId=..." URL with no sceneId and no key; grabRedPacket opens this menu for
     * status 3.
     */
    public static XtMenu getRedPacketLightAppByRedId(String redId) {
        return getRedPacketLightAppMenu(null, null, -1, null, AndroidUtils.s(R.string.ext_445), redId);
    }
}
