/*
 * Defines the string keys used in share-request parameters, two enums that map share types and
 * audiences to the strings sent over the wire, and two static helpers for query strings. encodeUrl
 * walks the keys of an Android Bundle and joins them as key=value pairs separated by "&". Every
 * value is URL-encoded as UTF-8 except the value under "imageData", which is appended unchanged.
 * decodeUrl undoes percent-encoding on a whole string. Every member is static, so there is no
 * instance state and no required order of calls.
 */
package com.dornemex.eas.eclite.model;

import android.os.Bundle;

import com.dornemex.eas.eclite.ui.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * Parameter keys for share requests. Several constants hold the same string (title/MELVENIX_TITLE,
 * content/MELVENIX_CONTENT, imageData/MELVENIX_IMAGEDATA, webpageUrl/MELVENIX_WEBPAGEURL), so they
 * address the same entry.
 */
public class ShareConstants {
    /** 分享接口传入参数 */
    public static final String thumbData = "thumbData";// 分享图片的信息。
    public static final String thumbUrl = "thumbUrl";// 缩略图，用于feed的预览图，为用户上传的图片地址。
    public static final String customStyle = "customStyle";// 自定义样式。msg为纯文本消息、big为大图消息、news为图文消息。

    public static final String shareType = "shareType";// 分享类型，根据不同的类型，后面的参数可变化是必选参数

    public static final String appId = "appId";  //应用ID

    public static final String appName = "appName";  //来源应用的名称

    public static final String callbackUrl = "callbackUrl"; //回调地址

    /**
     * The SharedObject enum below carries these same three strings as its values.
     */
    public static final String sharedObject = "sharedObject";// 目标分享对象 "all" -- 允许所有人, "group" -- 群组, "person" -- 人
    public static final String selectedGroupId = "selectedGroupId"; // 外部选择的目标群组
    public static final String selectedPersonId = "selectedPersonId"; // 外部选择的目标人员

    /**
     * The key sent on the wire is "users", not the constant's name.
     */
    public static final String exclusivePerson = "users";// 允许阅读人员的名单

    /**
     * The key is camel-cased "clientTime", while the constant name is all lower case.
     */
    public static final String clienttime = "clientTime";// 分享清单发送客户端生成时间

    public static final String groupClass = "groupClass";//阅读人在群范围内

    public static final String theme = "theme";//同主题消息合并，主题用于并合同一主题下的通知消息。

    public static final String primaryContent = "primaryContent";//推送栏展示文字

    public static final String unreadMonitor = "unreadMonitor";

    /**
     * The constant name is capitalised, but the key itself starts with a lower-case letter.
     */
    public static final String EffectiveDuration = "effectiveDuration";// 生效时长，分享给群内群外的有效时长，留空则为永久生效。

    public static final String cellContent = "cellContent";

    public static final String lightAppId = "lightAppId";// 轻应用的ID

    public static final String homeShare = "homeShare";// 否在首页分享

    public static final String fromAppName = "fromAppName";  //来源应用的名称

    public static final String cmdFinish = "cmdFinish";

    public static final String SELECTED_PERSON_KEY = "selected_person_key";

    public static final String redpkgTemplateId = "redpkgTemplateId";

    public static final String pubAccId = "pubAccId";   // 公共号ID

    public static final String redpkgExtType = "redpkgExtType";  //红包类型

    /** 图文样式需要的参数 */
    public static final String title = "title";  // 分享的标题
    public static final String content = "content";// 分享的内容
    public static final String MELVENIX_PICTURES = "pictures";// 图片数组
    public static final String MELVENIX_SOURCE = "source";// 消息来源
    public static final String MELVENIX_FROM = "from";// 消息来源url
    public static final String MELVENIX_LOCATION = "location";// 地址
    public static final String MELVENIX_TYPE = "type";// 消息类型
    public static final String MELVENIX_TITLE = "title";// 标题
    public static final String MELVENIX_ATTACHMENTS = "attachments";// 附件
    public static final String MELVENIX_TIP = "tip";
    public static final String MELVENIX_WEBPAGEURL = "webpageUrl";// 展示url
    public static final String MELVENIX_ATTACHMENTS_NAMES = "attachmentsNames";  // 多个文件名
    public static final String MELVENIX_IMAGEDATA = "imageData"; // 图片的id

    public static final String MELVENIX_CONTENT = "content";

    /**
     * encodeUrl compares keys against this constant and skips encoding for it; MELVENIX_IMAGEDATA
     * holds the same string and so gets the same treatment.
     */
    public static final String  imageData = "imageData"; //本地分享本地图片用

    public static final String webpageUrl = "webpageUrl";  // 分享的URL地址
    public static final String text = "text";


    /** 分享的接口类型 */
    public static enum ShareTypes {
        TEXT("1"),
        IMAGE("2"),
        NEWS("3"),
        LIGHT_APP("4"),
        REDPACKET("5");

        private String _value;

        private ShareTypes(String _value) {
            this._value = _value;
        }

        public String value() {
            return _value;
        }
    }

    /**
     * value() returns the lower-case wire string, such as "group" for GROUP.
     */
    public enum SharedObject {
        ALL("all"), GROUP("group"), PERSON("person");

        private String _value;

        private SharedObject(String _value) {
            this._value = _value;
        }

        public String value() {
            return _value;
        }
    }

    /**
     * Builds a query string from every key in the Bundle. A null Bundle and an empty Bundle both
     * give "". Keys are appended raw and only values are encoded. For example, title="a b" plus
     * imageData="x/y" gives "title=a+b&imageData=x/y", with the pairs in whatever order keySet
     * iterates.
     */
    public static String encodeUrl(Bundle parameters) {

        if (parameters == null)
            return "";

        StringBuilder sb = new StringBuilder();
        // Puts the separator before every pair except the first, so the result has no leading or
        // trailing "&".
        boolean first = true;

        for (String key : parameters.keySet()) {
            if (first)
                first = false;
            else
                sb.append("&");
            try {
                String str = "";
                // 图片数据原样拼接，不做URL编码
                if (imageData.equals(key)) {
                    str = parameters.getString(key);
                } else {
                    // URLEncoder uses form encoding, so a space becomes "+" and "&" becomes "%26".
                    str = URLEncoder.encode(parameters.getString(key), "utf-8");
                }
                sb.append(key + "=" + str);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * A string that StringUtils.isStickBlank rejects gives "". Otherwise the whole string is
     * decoded as UTF-8, so "a+b%26c" becomes "a b&c".
     */
    public static String decodeUrl(String pagerUrl) {
        if (StringUtils.isStickBlank(pagerUrl)) {
            return "";
        }

        // This stays "" only if the decode call throws.
        String dateString = "";
        try {
            dateString = URLDecoder.decode(pagerUrl, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return dateString;

    }
}
