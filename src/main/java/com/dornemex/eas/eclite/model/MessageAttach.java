/*
 * Turns a message's attachment JSON into a list of MessageAttach objects, with parseMessageAttach
 * choosing a parser from the msgType of the RecMessageItem it is given. Each parser fills a
 * different subset of the same public fields and often puts different JSON keys into the generic
 * type, name, value, title and picUrl fields, so what a field holds depends on which parser built
 * the object. Parsers that may set picUrl then call makeAsynImageSupport, which derives imageID
 * and imageUrl from it. parseShareFile and parseImageView also write back into the item they are
 * given, and parseEmojiType reads a single key from a raw JSON string.
 */
package com.dornemex.eas.eclite.model;

import android.text.TextUtils;

import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.MD5;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息中的消息体(包含文本消息)
 */
@Deprecated
public class MessageAttach implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final String WITHDRAW_MSGTYPE_DELETE = "delete";
    public static final String WITHDRAW_MSGTYPE_REPLACE = "replace";
    public static final String TYPE_WITHDRAW = "withdrawMsg";

    public String title;
    public String value;
    public String name;
    public String type;
    public String keyword;
    public String mergeId;
    public String file_id;
    /**
     * Filled only by parse, where optInt gives 0 when the key is missing; parseText instead keeps
     * the effectiveDuration text in value.
     */
    public int effectiveDuration;

    /**
     * These model codes are compared with the "model" string in parseNews; only MSGMODEL_FOR_APP
     * changes parsing there, by turning on button parsing.
     */
    public static final String MSGMODEL_ONLY_TEXT = "1";//纯文本

    public static final String MSGMODEL_SINGLE_TEXT_IMG = "2";//单图文

    public static final String MSGMODELE_MULTI_TEXT_IMG = "3";//多图文

    public static final String MSGMODEL_FOR_APP = "4";//简易应用消息

    /**
     * Set only by makeAsynImageSupport, from picUrl run through MD5.toMD5; stays null while picUrl
     * is blank.
     */
    public String imageID;

    public String imageUrl;

    /**
     * Holds a different source key per parser: "name" of a list entry in parseNews, "thumbUrl" in
     * parseShare, and "file_id" in parseShareFile and parseImageView.
     */
    public String picUrl;

    public ImageUitls.ImageStatus imageStatus;

    /**
     * Read from the attachment JSON only by parse (optInt, 0 when absent); it is separate from the
     * RecMessageItem msgType used for dispatch.
     */
    public int  msgType;

    public String withdrawMsgId;

    public String withdrawMsgType;

    public String content;

    public String logo;

    public String appId;
    public String appName;
    public String webpageUrl;
    /**
     * Kept apart from appId: parseShare fills appId's value into type and puts "appid" here,
     * replacing it with "lightAppId" when that one is non-blank.
     */
    public String appid;//是轻应用的appId

    public String dateTime;
    /**
     * parseNews reads this from the outer JSON object, so every entry built from one list gets the
     * same value.
     */
    public boolean todoNotify = false;

    public String replySummary;
    public String replyMsgId;
    public String replyPersonName;

    public String forwardSendTime;
    public String forwardGroupName;
    public String forwardPersonName;
    public int customStyle;

    public String emojiType;
    public boolean isEncrypted = false;

    public String uploadDate;
    public String ext;
    public String size;
    public String primaryContent;

    /**
     * Non-null only when parseNews sees model "4" and the entry has a non-empty "button" array.
     */
    public List<ModelButton> buttons;

    public String color;
    public int ftype;

    public String folderId;
    public String folderName;
    public String previewId;
    
    /*** 本地收藏的 被存储到本地数据库中的缩里图地址 **/
    public String localDrawableUri;
    /**
     * 点击应用消息的时候使用的
     */
    public static final String LocalDrawableKey = "LocalDrawableKey";

    public MessageAttach() {
    }

    @Override
    public String toString() {
        return "type:" + type + " name:" + name + " value:" + value;
    }

    public boolean isOriginalEmoji(){
        // equalsIgnoreCase returns false for a null argument, so an unset emojiType counts as not
        // original.
        return "original".equalsIgnoreCase(emojiType);
    }

    /**
     * Builds the list in a fixed order: a "billId" entry when Response.getString returns a
     * non-null billId, then one entry per usable element of "attach", and last one entry built
     * from the top-level keys. That last entry is added unconditionally, so the result is never
     * empty; {"attach":[{"name":"a"},{}]} with no billId gives two entries, the "a" attach and the
     * top-level one.
     */
    public static List<MessageAttach> parse(JSONObject json) throws Exception {
        List<MessageAttach> attaches = new ArrayList<MessageAttach>();
        String billId = Response.getString(json, "billId");
        if (billId != null) {
            MessageAttach attach = new MessageAttach();
            attach.type = "billId";
            attach.name = "billId";
            attach.value = billId;
            attaches.add(attach);
        }

        // getJSONArray throws on a missing or JSON-null key, so both are checked first; a value
        // that is present but not an array still throws and leaves this method.
        if (json.has("attach") && !json.isNull("attach")) {
            JSONArray ja = json.getJSONArray("attach");
            int len = ja.length();
            for (int i = 0; i < len; i++) {
                JSONObject jo = ja.getJSONObject(i);
                String name = Response.getString(jo, "name");
                String value = Response.getString(jo, "value");
                String appid = Response.getString(jo, "appid");

                // An element is kept when either name or value is non-blank; appid alone is not
                // enough.
                if (StringUtils.isBlank(name) && StringUtils.isBlank(value)) {
                    continue;
                }
                MessageAttach attach = new MessageAttach();
                attach.type = "attach";
                attach.name = name;
                attach.value = value;
                attach.appid = appid;
                attaches.add(attach);
            }
        }

        // Unlike the entries above, this one's type comes from the JSON "type" key; optString and
        // optInt turn missing keys into "" and 0.
        MessageAttach attach = new MessageAttach();
        attach.logo=json.optString("logo");
        attach.keyword=json.optString("keyword");
        attach.webpageUrl=json.optString("webpageUrl");
        attach.title=json.optString("title");
        attach.content=json.optString("content");
        attach.appId=json.optString("appId");
        attach.appName=json.optString("appName");
        attach.type=json.optString("type");
        attach.withdrawMsgId=json.optString("withdrawMsgId");
        attach.withdrawMsgType=json.optString("withdrawMsgType");
        attach.name=json.optString("name");
        attach.file_id=json.optString("file_id");
        attach.effectiveDuration=json.optInt("effectiveDuration");
        attach.msgType = json.optInt("msgType");
        attach.uploadDate = json.optString("uploadDate");
        attach.ext = json.optString("ext");
        attach.size = json.optString("size");
        attach.color = json.optString("color");
        attach.ftype=json.optInt("ftype");
        attach.previewId=json.optString("previewId");
        attaches.add(attach);
        return attaches;
    }

    /**
     * Makes one entry per element of "list", mapping "text" to name, "url" to value, "name" to
     * picUrl and "date" to dateTime, and using the outer "model" string as type. Without a "list"
     * key, or with a JSON-null one, the result is an empty list.
     */
    public static List<MessageAttach> parseNews(JSONObject json) throws Exception {
        List<MessageAttach> attaches = new ArrayList<MessageAttach>();
        if (json.has("list") && !json.isNull("list")) {

            String model = Response.getString(json, "model");
            JSONArray ja = json.getJSONArray("list");
            int len = ja.length();
            for (int i = 0; i < len; i++) {
                JSONObject jo = ja.getJSONObject(i);
                String title=Response.getString(jo, "title");
                String date=Response.getString(jo, "date");
                String name = Response.getString(jo, "text");
                String value = Response.getString(jo, "url");
                String picUrl = Response.getString(jo, "name");
                String appid = Response.getString(jo, "appid");
                if (StringUtils.isBlank(name) && StringUtils.isBlank(value)) {
                    continue;
                }
                MessageAttach attach = new MessageAttach();
                attach.type = model;
                attach.name = name;
                attach.value = value;
                attach.picUrl = picUrl;
                attach.title = title;
                attach.dateTime = date;
                attach.appid = appid;
                attach.todoNotify = json.optBoolean("todoNotify", false);
                makeAsynImageSupport(attach);
                // The null check comes first because model is read with Response.getString and is
                // only compared here.
                if (null != model && model.equals(MSGMODEL_FOR_APP)) {
                    JSONArray jsonArray = Response.getJSONArray(jo, "button");
                    if (null != jsonArray && jsonArray.length() > 0) {
                        List<ModelButton> mbList = new ArrayList<ModelButton>(jsonArray.length());
                        for (int k = 0; k < jsonArray.length(); k++) {
                            // A non-object element makes getJSONObject throw, which ends the whole
                            // parse rather than skipping that button.
                            mbList.add(ModelButton.parse(jsonArray.getJSONObject(k)));
                        }
                        attach.buttons = mbList;

                    }
                }

                attaches.add(attach);
            }
        }
        return attaches;
    }

    /**
     * Always returns exactly one entry: "appId" goes to type, "appName" to name, "content" to
     * value and "thumbUrl" to picUrl.
     */
    public static List<MessageAttach> parseShare(JSONObject json) throws Exception {
        List<MessageAttach> attaches = new ArrayList<MessageAttach>();

        MessageAttach attach = new MessageAttach();
        String appId = Response.getString(json, "appId");
        String appName = Response.getString(json, "appName");
        String title = Response.getString(json, "title");
        String value = Response.getString(json, "content");
        String picUrl = Response.getString(json, "thumbUrl");
        String webpageUrl = Response.getString(json, "webpageUrl");
        String appid = Response.getString(json, "appid");
        String lightAppid = Response.getString(json, "lightAppId");
        String primaryContent=Response.getString(json, "primaryContent");
        int customStyle = Response.getInt(json, "customStyle");
        attach.type = appId;
        attach.name = appName;
        attach.title = title;
        attach.value = value;
        attach.picUrl = picUrl;
        attach.localDrawableUri = json.optString(LocalDrawableKey);
        attach.webpageUrl = webpageUrl;
        attach.appid = appid;
        attach.primaryContent=primaryContent;
        attach.customStyle = customStyle;
        // A non-blank lightAppId wins: with "appid" "x" and "lightAppId" "y", appid ends up "y".
        if (!StringUtils.isBlank(lightAppid)) {
            attach.appid = lightAppid;
        }
        makeAsynImageSupport(attach);
        attaches.add(attach);



        return attaches;
    }


    /**
     * 合并消息
     */
    public static List<MessageAttach> parseMergeMsg(JSONObject json)throws Exception{
        // Fills only mergeId, title and content of a single entry; no image fields are derived.
        List<MessageAttach> attaches = new ArrayList<MessageAttach>();
        MessageAttach attach=new MessageAttach();
        attach.mergeId= Response.getString(json,"mergeId");
        attach.title=Response.getString(json,"title");
        attach.content=Response.getString(json,"content");
        attaches.add(attach);
        return attaches;
    }

    /**
     * Reuses the generic fields: "appId" goes to type, "appName" to name, the "effectiveDuration"
     * text to value and "clientTime" to dateTime.
     */
    public static List<MessageAttach> parseText(JSONObject json) throws Exception {
        List<MessageAttach> attaches = new ArrayList<MessageAttach>();
        MessageAttach attach = new MessageAttach();
        String appId = Response.getString(json, "appId");
        String appName = Response.getString(json, "appName");
        String webpageUrl = Response.getString(json, "webpageUrl");
        String EffectiveDuration = Response.getString(json, "effectiveDuration");
        String datetime = Response.getString(json, "clientTime");
        attach.type = appId;
        attach.name = appName;
        attach.webpageUrl = webpageUrl;
        attach.value = EffectiveDuration;
        attach.dateTime = datetime;
        makeAsynImageSupport(attach);
        // optString leaves these reply and forward fields as "" when the keys are absent, so
        // callers can test for emptiness without null checks.
        attach.replyMsgId = json.optString("replyMsgId");
        attach.replySummary = json.optString("replySummary");
        attach.replyPersonName = json.optString("replyPersonName");
        attach.forwardGroupName = json.optString("forwardGroupName");
        attach.forwardPersonName = json.optString("forwardPersonName");
        attach.forwardSendTime = json.optString("forwardSendTime");
        attaches.add(attach);
        return attaches;
    }

    /**
     * Maps "ext" to type, "size" to both value and size, "skey" to title, and "file_id" to both
     * picUrl and file_id. It also changes the item passed in.
     */
    public static List<MessageAttach> parseShareFile(JSONObject json, RecMessageItem item) throws Exception {
        List<MessageAttach> attaches = new ArrayList<MessageAttach>();
        MessageAttach attach = new MessageAttach();
        attach.name = Response.getString(json, "name");
        attach.type = Response.getString(json, "ext");
        attach.value = Response.getString(json, "size");
        attach.size = Response.getString(json, "size");
        attach.title = Response.getString(json, "skey");
        attach.picUrl = Response.getString(json, "file_id");
        attach.dateTime = Response.getString(json, "mtime");
        attach.emojiType = Response.getString(json, "emojiType");
        attach.isEncrypted = Response.getBoolean(json, "isEncrypted");

        attach.ftype=json.optInt("ftype");
        attach.previewId=json.optString("previewId");
        attach.file_id=json.optString("file_id");

        attach.folderId=json.optString("folderId");
        attach.folderName=json.optString("folderName");
        // The comparison is exact and case-sensitive, so an ext of "GIF" leaves isGif unchanged.
        if ("gif".equals(attach.type)) {
            item.isGif = 1;
        }
        // Any item msgType other than 15 is rewritten to 8; for example an item dispatched here
        // with 10 leaves with 8.
        if (item.msgType != 15) {
            item.msgType = 8;
        }
        attach.webpageUrl = "1";
        attaches.add(attach);
        return attaches;
    }

    /**
     * Uses the same field mapping as parseShareFile without the folder fields. It sets only isGif
     * on the item and leaves its msgType and webpageUrl alone.
     */
    public static List<MessageAttach> parseImageView(JSONObject json, RecMessageItem item) throws Exception {
        List<MessageAttach> attaches = new ArrayList<MessageAttach>();
        MessageAttach attach = new MessageAttach();
        attach.name = Response.getString(json, "name");
        attach.type = Response.getString(json, "ext");
        attach.value = Response.getString(json, "size");
        attach.size = Response.getString(json, "size");
        attach.title = Response.getString(json, "skey");
        attach.picUrl = Response.getString(json, "file_id");
        attach.dateTime = Response.getString(json, "mtime");
        attach.emojiType = Response.getString(json, "emojiType");
        attach.isEncrypted = Response.getBoolean(json, "isEncrypted");

        attach.ftype=json.optInt("ftype");
        attach.previewId=json.optString("previewId");
        attach.file_id=json.optString("file_id");
        if ("gif".equals(attach.type)){
            item.isGif = 1;
        }
        attaches.add(attach);
        return attaches;
    }


    /**
     * Returns null for null input, "" for text that is not valid JSON (the stack trace is
     * printed), "" when the key is missing, and otherwise the emojiType string.
     */
    public static String parseEmojiType(String paramJson){
        String emojiType = null;
        if (paramJson == null){
            return emojiType;
        }
        emojiType = "";
        try {
            JSONObject attachJson = new JSONObject(paramJson);
            if (attachJson != null){
                emojiType = attachJson.optString("emojiType","");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return emojiType;
    }

    /**
     * No-op when picUrl is blank; otherwise the same picUrl always yields the same imageID through
     * MD5.toMD5.
     */
    private static void makeAsynImageSupport(MessageAttach attach) {
        if (!StringUtils.isBlank(attach.picUrl)) {
            attach.imageID = MD5.toMD5(attach.picUrl);
            attach.imageUrl = attach.picUrl;
        }
    }

    /**
     * The item must be non-null because its msgType is read for dispatch. An empty or null string
     * returns a fresh empty list without touching the item.
     */
    public static List<MessageAttach> parseMessageAttach(String paramJson, RecMessageItem item) {
        if (TextUtils.isEmpty(paramJson)) {
            return new ArrayList<MessageAttach>();
        }
        List<MessageAttach> msgAttachList = new ArrayList<MessageAttach>();
        try {
            JSONObject json = new JSONObject(paramJson);
            // Dispatch: 6 goes to parseNews, 7 to parseShare, 2 and 4 to parseText, 8, 10 and 15
            // to parseShareFile, 16 to parseMergeMsg, and every other value to the generic parse.
            if (item.msgType == 6) {
                msgAttachList = parseNews(json);
            } else if (item.msgType == 7) {
                msgAttachList = parseShare(json);
            } else if (item.msgType == 2) {
                msgAttachList = parseText(json);
            } else if (item.msgType == 4) {
                msgAttachList = parseText(json);
            } else if (item.msgType == 8 || item.msgType == 10 || item.msgType == 15) {
                msgAttachList = parseShareFile(json, item);
            } else if (item.msgType == 16){
                msgAttachList=parseMergeMsg(json);
            } else {
                msgAttachList = MessageAttach.parse(json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgAttachList;
    }

}
