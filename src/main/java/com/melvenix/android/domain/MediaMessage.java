/*
 * Describes one outgoing share and builds it from web-page data or from a chat message.
 * getMediaMsgFromRecMsg starts from a plain text share. It swaps in a web-page share from
 * genMediaMsgFromWeb when the message's paramJson carries a link or a news item. Fields a builder
 * does not set keep their Java defaults.
 */
package com.melvenix.android.domain;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.MessageAttach;
import com.dornemex.eas.eclite.model.RecMessageItem;

import org.json.JSONObject;

import java.util.List;

/**
 * What is shared to WeChat, QQ, Weibo, SMS or colleagues. shareType: 1 text, 2 image, 3 web page.
 */
public class MediaMessage {
    public int shareType;
    public int shareTarget;
    public String shareTitle;
    public String shareContent;
    public String shareUrl;
    public String shareIconUrl;
    public String sharePhotoUrl;
    public String shareMsgTitle;
    public String shareAppName;
    public byte[] thumbData;
    public String thumbDataBase64;
    public Bitmap bitmap;
    public boolean isShareToFriendCircle;
    public int shareStatisticsType;
    public String shareStatisticsTraceTag;
    /** The chat message shared, when the share comes from a message. */
    public RecMessageItem shareMsg;

    /** The content followed by the link, for text-only targets. */
    public static String getContentWithUrl(MediaMessage media) {
        String content = media.shareContent == null ? "" : media.shareContent;
        // Null content counts as empty; with content Hi and url u the result is "Hi u", and with
        // no url it is just "Hi".
        return TextUtils.isEmpty(media.shareUrl) ? content : content + " " + media.shareUrl;
    }

    public static MediaMessage genMediaMsgFromWeb(String url, String title, String content, String iconUrl,
                                                  String appName) {
        MediaMessage media = new MediaMessage();
        // Type 3 marks a web-page share, and the title fills both shareTitle and shareMsgTitle.
        media.shareType = 3;
        media.shareUrl = url;
        media.shareTitle = title;
        media.shareMsgTitle = title;
        media.shareContent = content;
        media.shareIconUrl = iconUrl;
        media.shareAppName = appName;
        return media;
    }

    /** A web-page share of a link or news message (attachIndex picks the news item), else its text. */
    public static MediaMessage getMediaMsgFromRecMsg(RecMessageItem msg, int attachIndex, Group group) {
        MediaMessage media = new MediaMessage();
        media.shareMsg = msg;
        media.shareType = 1;
        media.shareContent = msg.content;
        try {
            JSONObject param = TextUtils.isEmpty(msg.paramJson) ? null : new JSONObject(msg.paramJson);
            // A top-level webpageUrl wins; otherwise the parameters are read as news, and
            // attachIndex must fall within the parsed list or the text share stays.
            if (param != null && param.has("webpageUrl")) {
                media = genMediaMsgFromWeb(param.optString("webpageUrl"), param.optString("title"),
                        param.optString("content"), param.optString("thumbUrl"), param.optString("appName"));
            } else if (param != null) {
                List<MessageAttach> attaches = MessageAttach.parseNews(param);
                if (attaches != null && attachIndex >= 0 && attachIndex < attaches.size()) {
                    MessageAttach a = attaches.get(attachIndex);
                    // A news item without webpageUrl links to its value; inside a group, the group
                    // name replaces the item's app name.
                    media = genMediaMsgFromWeb(a.webpageUrl != null ? a.webpageUrl : a.value, a.title,
                            a.content, a.imageUrl, group == null ? a.appName : group.groupName);
                }
            }
        } catch (Exception e) {
            // not a link: shared as text
        }
        // Set again because genMediaMsgFromWeb returns a new object that lacks the source message.
        media.shareMsg = msg;
        return media;
    }
}
