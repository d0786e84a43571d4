package com.galvonex.im.entity;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.ModelButton;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.utils.MD5;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageTextMsgEntity extends RecMessageItem implements Serializable {
    public List<ImageTextMsgAttach> attaches;

    public int model;

    public boolean todoNotify;

    private static final long serialVersionUID = -5041990078704197194L;

    public ImageTextMsgEntity() {}

    public ImageTextMsgEntity(RecMessageItem item) {
        this.content = item.content;
        this.direction = item.direction;
        this.fromClientId = item.fromClientId;
        this.fromUserId = item.fromUserId;
        this.msgId = item.msgId;
        this.msgLen = item.msgLen;
        this.msgType = item.msgType;
        this.nickname = item.nickname;
        this.sendTime = item.sendTime;
        this.sourceMsgId = item.sourceMsgId;
        this.status = item.status;
        this.paramJson = item.paramJson;
        this.ftype = item.ftype;
        this.notifyDesc = item.notifyDesc;
        this.notifyType = item.notifyType;
        this.notifyStatus = item.notifyStatus;
        this.important = item.important;
        this.unReadUserCount = item.unReadUserCount;
        this.clientMsgId = item.clientMsgId;
        this.groupId = item.groupId;
        this.isImg = item.isImg;
        this.isGif = item.isGif;
        this.syncFlag = item.syncFlag;
        // Unlike the other entity copies, isMiddle is set to true whatever the source item holds.
        this.isMiddle = true;
        this.localPath = item.localPath;
        if (paramJson != null) {
            parseParam();
        }
    }

    /**
     * 解析paramJson
     */
    @Override
    public void parseParam() {
        if (TextUtils.isEmpty(paramJson)) {
            return;
        }
        // The list is replaced before parsing, so a paramJson without a list key yields an empty
        // list, while an empty paramJson returns above and leaves attaches null on a new entity.
        attaches = new ArrayList<>();
        try {
            final JSONObject paramsJSON = new JSONObject(paramJson);
            this.model = paramsJSON.optInt("model");
            this.todoNotify = paramsJSON.optBoolean("todoNotify");
            // Checking isNull too means a list key holding JSON null is treated like a missing
            // list rather than throwing.
            if (paramsJSON.has("list") && !paramsJSON.isNull("list")) {
                // If list is not an array, or an entry or button is not an object, the exception
                // ends the loop and the catch below keeps the items added so far.
                final JSONArray list = paramsJSON.getJSONArray("list");
                int len = list.length();
                for (int j = 0; j < len; j++) {
                    final JSONObject obj = list.getJSONObject(j);

                    String title = obj.optString("title");
                    String date = obj.optString("date");
                    String text = obj.optString("text");
                    String url = obj.optString("url");
                    // The picture address is taken from the name key.
                    String pic = obj.optString("name");
                    String appid = obj.optString("appid");
                    // An entry with a blank text and a blank url is dropped, even if it has a
                    // title and picture.
                    if (StringUtils.isBlank(text) && StringUtils.isBlank(url)) {
                        continue;
                    }

                    ImageTextMsgAttach attach = new ImageTextMsgAttach();
                    attach.title = title;
                    attach.date = date;
                    attach.text = text;
                    attach.url = url;

                    attach.title = title;
                    attach.picUrl = pic;
                    attach.appid = appid;

                    makeAsynImageSupport(attach);

                    // Buttons are read only for model 4. There, an absent "button" leaves the
                    // item without buttons.
                    if (model == 4) {
                        final JSONArray btnArray = obj.optJSONArray("button");
                        if (btnArray != null && btnArray.length() > 0) {
                            // Buttons are set only when the array has at least one entry, so
                            // attach.buttons stays null otherwise.
                            List<ModelButton> btns = new ArrayList<ModelButton>(btnArray.length());
                            for (int i = 0; i < btnArray.length(); i++) {
                                ModelButton btn = ModelButton.parse(btnArray.getJSONObject(i));
                                btns.add(btn);
                            }
                            attach.buttons = btns;
                        }
                    }

                    attaches.add(attach);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据图片地址设置imageID（MD5）和imageUrl
     */
    private static void makeAsynImageSupport(ImageTextMsgAttach attach) {
        // A blank address leaves imageID and imageUrl null, so the item has no image fields.
        if (!StringUtils.isBlank(attach.picUrl)) {
            attach.imageID = MD5.toMD5(attach.picUrl);
            attach.imageUrl = attach.picUrl;
        }
    }

    @Override
    public boolean isTypeNewsMutil() {
        // model stays 0 until parseParam runs, so an unparsed entity returns false even with type
        // 6.
        return msgType == 6 && paramJson != null && model == 3;
    }
}
