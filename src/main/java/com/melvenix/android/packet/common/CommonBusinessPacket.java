/*
 * Builds request packets for invite links, feedback, device binding, attendance sign-in, position
 * correction, WiFi association and the network list. Each static factory creates a fresh GET or
 * POST packet. It fills the packet's mHttpParameters map with the call's arguments plus any fixed
 * values, sets mInterfaceUrl to a relative endpoint path, and returns the packet unsent for the
 * caller to dispatch. No state is shared between calls. getShareUrl differs: it returns a full
 * https URL string built from the configured host rather than a packet.
 */
package com.melvenix.android.packet.common;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.network.HttpClientKDCommonGetPacket;
import com.melvenix.android.network.HttpClientKDCommonPostPacket;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.URLEncodeUtils;
import com.galvonex.checkin.domain.DeviceInfo;
import com.galvonex.checkin.domain.Sign;
import com.galvonex.utils.DeviceUtil;

@Deprecated
public class CommonBusinessPacket {

    /**
     * Private so the class is used only through its static factories, which hold no instance
     * state.
     */
    private CommonBusinessPacket() {
    }

    /**
     * Shorthand for the full overload with no invite phone, name or dynamic parameter; those three
     * nulls fail the isEmpty checks, so none of those keys is sent.
     */
    public static HttpClientKDCommonGetPacket getInviteUrl(String openid,
                                                           String eid, String type, String source_type) {
        return getInviteUrl(openid, eid, type, source_type, null, null, null);
    }

    public static HttpClientKDCommonGetPacket getInviteUrl(String openid,
                                                           String eid, String type, String source_type,
                                                           String invite_phone, String invite_name, String dynamic_param) {
        HttpClientKDCommonGetPacket packet = new HttpClientKDCommonGetPacket();
        // openid, eid and source_type are put unconditionally, even when null or empty, while type
        // and the three invite extras are added only when TextUtils.isEmpty reports text.
        packet.mHttpParameters.put("openid", openid);
        packet.mHttpParameters.put("eid", eid);
        if (!TextUtils.isEmpty(type)) {
            packet.mHttpParameters.put("type", type);
        }
        packet.mHttpParameters.put("source_type", source_type);
        if (!TextUtils.isEmpty(invite_phone)) {
            packet.mHttpParameters.put("invite_phone", invite_phone);
        }

        if (!TextUtils.isEmpty(invite_name)) {
            packet.mHttpParameters.put("invite_name", invite_name);
        }

        if (!TextUtils.isEmpty(dynamic_param)) {
            // Only dynamic_param is URL-encoded here before it goes into the map; the other values
            // are stored as given.
            packet.mHttpParameters.put("dynamic_param", URLEncodeUtils.encodeURL(dynamic_param));
        }

        // platform is fixed to Android for every invite request regardless of the arguments.
        packet.mHttpParameters.put("platform", "Android");

        packet.mInterfaceUrl = "/invite/getShortLink.json";
        packet.setRemoveNetworkType(true);
        return packet;
    }

    public static HttpClientKDCommonPostPacket feedback(String title, String content, String subType) {
        HttpClientKDCommonPostPacket packet = new HttpClientKDCommonPostPacket(
                true);
        packet.mHttpParameters.put("title", title);
        packet.mHttpParameters.put("content", content);
        // subType is sent only when StringUtils.hasText accepts it; title and content always are.
        if (StringUtils.hasText(subType)) {
            packet.mHttpParameters.put("subType", subType);
        }
        packet.mInterfaceUrl = "/users/feedback.json";
        return packet;
    }

    public static HttpClientKDCommonGetPacket bindDeviceId() {
        HttpClientKDCommonGetPacket packet = new HttpClientKDCommonGetPacket();
        // Sends no parameters of its own, only the binding endpoint path.
        packet.mInterfaceUrl = "/attendance/mobile/bindingDevice.json";
        return packet;
    }

    @Deprecated
    public static HttpClientKDCommonPostPacket sign(double latitude, double longitude, double org_latitude, double org_longitude,
                                                    String featurename, String ssid, String bssid, String clockInType) {
        HttpClientKDCommonPostPacket packet = new HttpClientKDCommonPostPacket(
                true);
        // Coordinates become text through String.valueOf, so 31.2 is sent as "31.2" and a very
        // small value such as 0.0001 as "1.0E-4".
        packet.mHttpParameters.put("latitude", String.valueOf(latitude));
        packet.mHttpParameters.put("longitude", String.valueOf(longitude));
        packet.mHttpParameters.put("org_latitude", String.valueOf(org_latitude));
        packet.mHttpParameters.put("org_longitude", String.valueOf(org_longitude));
        packet.mHttpParameters.put("featurename", featurename);
        packet.mHttpParameters.put("ssid", ssid);
        packet.mHttpParameters.put("bssid", bssid);
        packet.mHttpParameters.put("clockInType", clockInType);

        // Device details are read when the packet is built, not when it is sent, and Gson
        // serializes them into one JSON string under the deviceInfo key.
        DeviceInfo info = DeviceUtil.getDeviceInfo();
        packet.mHttpParameters.put("deviceInfo", new Gson().toJson(info));

        packet.mInterfaceUrl = "/attendance/sign.json";
        return packet;
    }

    /**
     * 对位置进行纠偏
     */
    public static HttpClientKDCommonPostPacket correctPosition(double bd_longitude, double bd_latitude, String bd_address,
                                                               double gd_longitude, double gd_latitude, String gd_address,
                                                               String bssid) {
        HttpClientKDCommonPostPacket packet = new HttpClientKDCommonPostPacket(
                true);
        // Each source is packed as longitude|latitude|address, longitude first: 121.5, 31.2 and
        // "Gate A" give "121.5|31.2|Gate A"; a null address is concatenated as the text null.
        packet.mHttpParameters.put("bd", String.valueOf(bd_longitude) + "|" + String.valueOf(bd_latitude) + "|" + bd_address);
        packet.mHttpParameters.put("gd", String.valueOf(gd_longitude) + "|" + String.valueOf(gd_latitude) + "|" + gd_address);
        packet.mHttpParameters.put("bssid", bssid);

        packet.mInterfaceUrl = "/attendance/correctPosition.json";
        return packet;
    }

    /**
     * 更新打卡动态内容及微博分享设置
     *
     * @param consumeId：单条打卡记录id
     * @param content：动态内容
     * @param mbShare：是否分享到微博
     */
    public static HttpClientKDCommonPostPacket sendMbshareAndContent(String consumeId, String content, String mbShare) {
        HttpClientKDCommonPostPacket packet = new HttpClientKDCommonPostPacket(true);
        // consumeId is sent under the key singinId as written.
        packet.mHttpParameters.put("singinId", consumeId);
        packet.mHttpParameters.put("content", content);
        packet.mHttpParameters.put("mbShare", mbShare);

        packet.mInterfaceUrl = "/attendance/updateClockIn.json";
        return packet;
    }

    /**
     * 关联wifi考勤
     *
     * @param ssid        wifi热点名称
     * @param bssid       wifi热点mac地址
     * @param attendSetId 考勤组编号
     */
    public static HttpClientKDCommonPostPacket signWifiReleavance(String ssid, String bssid, String attendSetId) {
        HttpClientKDCommonPostPacket packet = new HttpClientKDCommonPostPacket(true);
        // All three values are put as given with no emptiness check, so null arguments reach the
        // map.
        packet.mHttpParameters.put("ssid", ssid);
        packet.mHttpParameters.put("bssid", bssid);
        packet.mHttpParameters.put("attendSetId", attendSetId);

        packet.mInterfaceUrl = "/attendance/relationWifiWithAttendSet.json";
        return packet;
    }

    /**
     * 关联wifi后通知
     */
    public static HttpClientKDCommonPostPacket signNotifyNetworkA(String ssid, String attendName) {
        HttpClientKDCommonPostPacket packet = new HttpClientKDCommonPostPacket(true);
        packet.mHttpParameters.put("ssid", ssid);
        packet.mHttpParameters.put("attendName", attendName);

        packet.mInterfaceUrl = "/attendance/notifyNetworkAfterRelation.json";
        return packet;
    }

    /**
     * 获取分享打卡的链接
     */
    public static String getShareUrl(Sign sign) {
        // Unlike the other members, this returns a finished absolute https URL rather than a
        // packet. The host comes from MelvenixConfiguration.ip and sign.id is the clockid query
        // value; sign must not be null, and a null id is formatted as the text null.
        return String.format("https://%s/attendancelight/attendanceshare.json?clockid=%s",
                MelvenixConfiguration.ip, sign.id);
    }

    public static HttpClientKDCommonGetPacket getNetworkList() {
        HttpClientKDCommonGetPacket packet = new HttpClientKDCommonGetPacket();
        // Like bindDeviceId, this GET carries only the endpoint path.
        packet.mInterfaceUrl = "/network/tree_list.json";
        return packet;
    }
}
