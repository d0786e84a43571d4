/*
 * Holds one outgoing chat message and the JSON text in param that the send path carries alongside
 * content and msgType. Static factories turn a web page, an image-text item, a received item, a
 * file, a video or a status into a send item, most of them writing a fresh JSON object into param
 * and choosing type 7 or 8. buildSendMessageItemParam then merges mention, importance, traceless
 * and reply data into param. changeToRec turns the item into a RecMessageItem, moving voice or
 * image files named in the bundle to names derived from the message id. The transient bundle
 * survives Java serialization as a map of its Serializable values, written by writeObject and read
 * back by readObject.
 */
package com.dornemex.eas.eclite.model;

import android.os.Bundle;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.domain.Status;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.util.VerifyTools;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.controller.ImageController;
import com.dornemex.eas.eclite.message.MessageUtils;
import com.dornemex.eas.eclite.message.SendResponse;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.im.entity.FileMsgEntity;
import com.galvonex.im.entity.ImageTextMsgEntity;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are public and are read and written directly by the factories and conversions below
 * rather than through accessors.
 */
public class SendMessageItem implements Serializable, Comparable<SendMessageItem>, Cloneable {
    /**
     * Marker that changeFromRecMessageItem puts into localPath when a type 4 item has no local
     * path and neither its small nor its big cached image file exists.
     */
    public static final String RESET_IMG_PATH = "reset_img_path";
    /**
     * 阅后即焚提示文字
     */
    public static final String TRACELESS_NORMAL_CONTENT = AndroidUtils.s(R.string.ext_273);
    /**
     * These are static finals, so each resource lookup runs once, at class initialization, and
     * later changes are not picked up.
     */
    public static final String VOICE_NORMAL_CONTENT = AndroidUtils.s(R.string.ext_274);
    public static final String IMAGE_NORMAL_CONTENT = AndroidUtils.s(R.string.ext_275);
    public static final String FILE_NORMAL_CONTENT = AndroidUtils.s(R.string.ext_276);
    public static final String FILE_SEC_NORMAL_CONTENT = AndroidUtils.s(R.string.ext_277);

    /**
     * 阅后即焚 文本、图片 最大字数
     */
    public static final int TRACELESS_MAX_INPUT = 140;

    /**
     * Kept fixed; changing it makes previously serialized items fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 2843821277598571968L;

    // 消息类型 5、6、7、9 不可转发到外部
    public static boolean isCanRelayToExt(int msgType) {
        // Every other value, including 0, 8 and 14, returns true.
        return msgType != 5 &&
                msgType != 6 &&
                msgType != 7 &&
                msgType != 9;
    }

    /**
     * clone keeps the source msgId, so call this when a copy must go out as a separate message.
     */
    public void resetMsgId() {
        msgId = UUID.randomUUID().toString();
    }

    /**
     * Every new item starts with its own random UUID; changeFromRecMessageItem later overwrites it
     * with the stored id.
     */
    public SendMessageItem() {
        msgId = UUID.randomUUID().toString();;
    }

    /**
     * Parses param as JSON. A param that fails to parse, or a missing traceless key while the
     * field is false, ends in the empty catch and gives false. As a side effect it copies the
     * traceless flag from param into the field when the field was false. Example: param
     * {"traceless":true,"msgType":4} returns true and leaves the field true.
     */
    public boolean isTracelessImage() {
        boolean b = false;
        try {
            JSONObject par = new JSONObject(param);
            if (!traceless) traceless = par.getBoolean("traceless");
            if (traceless && par.optInt("msgType") == 4) {
                b = true;
            }
        } catch (Exception e) {
        }
        return b;
    }

    /**
     * param is only read when the item is traceless or already rewritten to type 14. It then
     * returns true when the inner msgType is 2, the value buildSendMessageItemParam saved in param
     * before switching the item itself to 14.
     */
    public boolean isTracelessText() {
        boolean b = false;
        if (traceless || msgType == 14) {
            try {
                JSONObject par = new JSONObject(param);
                if (par.optInt("msgType") == 2) {
                    b = true;
                }
            } catch (Exception e) {
            }
        }
        return b;
    }

    /**
     * Set to a random UUID by the constructor or resetMsgId; changeToRec uses the server id
     * instead when it gets a SendResponse.
     */
    public String msgId;
    public String groupId;
    public String toUserId;
    public String content;
    public int msgLen;
    public int msgType;
    /**
     * JSON text with type-specific data. The factories and buildSendMessageItemParam parse it into
     * a JSONObject, change it and store toString() back here.
     */
    public String param;
    public String zlzLessonId;
    public int isGif;
    public boolean isVideo;
    /**
     * Skipped by default serialization; writeObject and readObject carry its Serializable values
     * separately. changeToRec reads the keys Voice, SmallImg, BigImg and isOriginImage from it.
     */
    public transient Bundle bundle;
    public int groupType;
    public String sendTime;
    /**
     * Filled by changeFromRecMessageItem from the filePath array in param, and only for types 4
     * and 8.
     */
    public List<String> filePath;
    /**
     * Person ids of mentioned participants, appended by buildSendMessageItemParam. The list is
     * only created when a name matches, so null means no match was found.
     */
    public List<String> notifyTo;
    /**
     * buildSendMessageItemParam sets this to 1 as soon as any mention or reply name is found.
     */
    public int notifyType;
    public String publicId;

    //文件消息，文件后缀
    public String ext;
    public String localPath;
    //文件消息，文件大小
    public String size;
    public boolean important = false; //表示重要消息
    public boolean traceless = false;//表示阅后即焚

    public String name;

    //消息回复 Start -----
    public String replyMsgId;
    public String replyPersonName;
    public String replySummary;

    //转发
    public String forwardPersonName;
    public String forwardGroupName;
    public String forwardSendTime;
    //消息回复 End -----

    public void reset() {
        // Clears only the addressing, content, length and type fields. msgId, param, bundle and
        // the flags keep their values, so a reused item still carries them.
        groupId = null;
        toUserId = null;
        content = null;
        msgLen = 0;
        msgType = 0;
    }

    /**
     * Builds a type 7 item whose content is the title and whose param holds the page data. A blank
     * description is replaced by a resource text formatted with pageUrl. When thumbUrl is blank,
     * thumbUrl and thumbData both get a fixed logo address; otherwise only thumbData is written
     * and no thumbUrl key exists.
     */
    public static SendMessageItem fromWebForShare(String pageUrl, String title,
                                                  String content,
                                                  String thumbUrl, String appName){
        SendMessageItem item = new SendMessageItem();
        JSONObject jo = new JSONObject();
        item.content = title;
        if(StringUtils.isStickBlank(content))content = String.format(AndroidUtils.s(R.string.ext_476), pageUrl);
        try {
            jo.put("title", title);
            jo.put("thumbData", thumbUrl);
            if (StringUtils.isStickBlank(thumbUrl)) {
                jo.put("thumbUrl", "http://galvonex.com/home/mobile/images/logo2.png");
                jo.put("thumbData", "http://galvonex.com/home/mobile/images/logo2.png");
            }
            jo.put("appName", appName);
            jo.put("webpageUrl", pageUrl);
            jo.put("content", content);
            // msgType and param are only set once every put has succeeded; on JSONException the
            // item keeps type 0 and a null param.
            item.msgType = 7;
            item.param = jo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return item;
    }


    //图文类型消息
    public static SendMessageItem fromNewsForShare(String name,RecMessageItem msgItem,int index, Group cur_group){
        // Returns null unless the received item is an ImageTextMsgEntity. A new entity is then
        // built from it to read its attaches list.
        if (!(msgItem instanceof ImageTextMsgEntity)) {
            return null;
        }
        SendMessageItem item = new SendMessageItem();
        JSONObject jo = new JSONObject();
        ImageTextMsgEntity msg = new ImageTextMsgEntity(msgItem);
        item.content = msg.content;
        // An index past the end falls back to the first attachment. Example: with two attaches,
        // index 2 becomes 0.
        if(msg.attaches.size() <= index) index = 0;
        try {
            jo.put("title", msg.attaches.get(index).title);
            // For a public account group with a header image, the first attachment uses the group
            // header as its thumbnail, while thumbData still takes the attachment image.
            if (cur_group != null && cur_group.isPublicAccount() && !TextUtils.isEmpty(cur_group.headerUrl) && index == 0) {
                jo.put("thumbUrl", cur_group.headerUrl);
            } else {
                jo.put("thumbUrl", msg.attaches.get(index).imageUrl);
            }
            jo.put("thumbData", msg.attaches.get(index).imageUrl);
            jo.put("appName", name);
            jo.put("webpageUrl", msg.attaches.get(index).url);
            jo.put("content", msg.attaches.get(index).text);
            jo.put("lightAppId", msg.attaches.get(index).appid);
            item.msgType = 7;
            item.param = jo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The first attachment keeps the entity's content as the item text; any later one uses its
        // own title instead.
        if(index > 0) item.content = msg.attaches.get(index).title;
        return item;
    }

    /**
     * Describes the received image for ImageUtils at the big preview size. When bgType is "1",
     * width and height stay at their defaults on the Image, so the address is built without the
     * big size.
     */
    public static String getMsgImageUrl(RecMessageItem msgItem) {
        if (null == msgItem) {
            return null;
        }

        final ImageController.Image bigImage = new ImageController.Image();
        bigImage.msgId = msgItem.msgId;
        bigImage.isGif = msgItem.isGif;
        if (!"1".equalsIgnoreCase(msgItem.bgType)) {
            bigImage.width = ImageController.BigSize.x;
            bigImage.height = ImageController.BigSize.y;
        }

        return ImageUtils.makeImageUrl(bigImage);
    }

    /**
     * Copies the displayable fields of a received item into a new send item with a fresh msgId,
     * sending type 10 as type 8. For a reply message param is not copied and content becomes the
     * text from getMsgContentForShowing, so no reply fields go with the copy.
     */
    public static SendMessageItem fromRecMsgForShare(RecMessageItem msgItem, int index){
        if (msgItem == null) {
            return null;
        }
        SendMessageItem item = new SendMessageItem();
        item.msgType = msgItem.msgType;
        if(item.msgType == 10){
            item.msgType = 8;
        }

        item.content = msgItem.content;
        item.isGif = msgItem.isGif;
        item.isVideo = msgItem.isVideo;
        item.msgLen = msgItem.msgLen;
        item.localPath = msgItem.localPath;
        if(msgItem.paramJson != null){
            if(!msgItem.isReplyMsg()){
                item.param = msgItem.paramJson;
            }else{
                item.content = msgItem.getMsgContentForShowing();
            }
        }

        return item;
    }

    /**
     * Builds a type 8 item from a file. A given srcItem is cloned, so its other fields, such as
     * traceless, ext, param and bundle, carry over. When srcItem is null a fresh empty item takes
     * its place, and every later read of srcItem sees default values.
     */
    public static SendMessageItem fromFileForShare(KdFileInfo kdFile, SendMessageItem srcItem) {
        JSONObject jo = null;
        if (kdFile == null) {
            return null;
        }

        SendMessageItem item = null;
        if (srcItem == null) {
            item = new SendMessageItem();
            srcItem = new SendMessageItem();
        } else {
            item = (SendMessageItem) srcItem.clone();
        }

        try {
            if (item.param != null) {
                jo = new JSONObject(item.param);
            } else {
                jo = new JSONObject();
            }

            // Traceless sources keep their type, so their images are not turned into type 4 here.
            // Otherwise png, jpg and gif become type 4 and mp4 sets isVideo. The match is
            // case-sensitive, so a file with ext PNG stays a plain file.
            if (!srcItem.traceless) {
                if (TextUtils.equals(kdFile.getFileExt(), "png")) {
                    item.msgType = 4;
                }

                if (TextUtils.equals(kdFile.getFileExt(), "jpg") || TextUtils.equals(kdFile.getFileExt(), "gif")) {
                    item.msgType = 4;
                }

                if (TextUtils.equals(kdFile.getFileExt(), "mp4")) {
                    item.isVideo = true;
                }
            }

            String name = kdFile.getFileName();
            // These keys are written for every file; the branches below may overwrite ext and
            // name.
            jo.put("ext", kdFile.getFileExt());
            jo.put("size", String.valueOf(kdFile.getFileLength()));
            jo.put("file_id", kdFile.getFileId());
            jo.put("isEncrypted",kdFile.isEncrypted());

            // Type 4 only selects this image branch; the type is set to 8 right after. Example: a
            // png file on an item with no ext is written with ext jpg and the default image name
            // text.
            if (item.msgType == 4) {
                jo.put("ftype", 1);
                if (TextUtils.isEmpty(item.ext)) {
                    jo.put("ext", "jpg");
                    jo.put("name", AndroidUtils.s(R.string.ext_468));
                } else {
                    jo.put("ext", item.ext);
                    jo.put("name", String.format(AndroidUtils.s(R.string.ext_469),item.ext));
                }
                if (TextUtils.isEmpty(srcItem.content)) {
                    item.content = AndroidUtils.s(R.string.ext_470);
                }
            } else if (item.msgType == 8 && item.isVideo) {
                // A default mp4 extension and name are only written when the file has no
                // extension.
                if (TextUtils.isEmpty(kdFile.getFileExt())) {
                    jo.put("ext", "mp4");
                    jo.put("name", name + ".mp4");
                }
                item.content = AndroidUtils.s(R.string.ext_471);
            } else {
                jo.put("ftype", 0);
                item.content = String.format(AndroidUtils.s(R.string.ext_472),name);
                jo.put("name", name);
            }
            // Every path ends as type 8 with the source item's group.
            item.msgType = 8;
            item.groupId = srcItem.groupId;
            if (name != null) {
                // msgLen is the file name's length in characters; example: report.pdf gives 10.
                item.msgLen = Integer.parseInt("" + name.length());
            }

            item.param = jo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item;
    }


    //单个文件类转发
    public static SendMessageItem fromFileForShare(KdFileInfo kdFile) {
        // Shares a file with no source item, so no traceless flag or ext from a source applies.
        return fromFileForShare(kdFile, null);
    }

    /**
     * srcItem must be non-null because it is cloned directly. param is built from scratch, so any
     * param already on srcItem is replaced.
     */
    public static SendMessageItem fromVideoForShare(KdFileInfo kdFile, String fileId, int ftype, SendMessageItem srcItem) {
        if (kdFile == null) {
            return null;
        }
        SendMessageItem item = (SendMessageItem) srcItem.clone();
        JSONObject jo = new JSONObject();

        try {
            String name = kdFile.getFileName();
            jo.put("name", name);
            // Example: with no extension and the name clip.final.mov, ext becomes mov. A name
            // without a dot keeps the file's own empty extension.
            if (TextUtils.isEmpty(kdFile.getFileExt()) && !TextUtils.isEmpty(name) && name.contains(".")) {
                // 取文件名最后一个点之后的部分作为后缀
                jo.put("ext", name.substring(name.lastIndexOf('.') + 1));
            } else {
                jo.put("ext", kdFile.getFileExt());
            }
            // A size already on srcItem wins over the file length.
            if (TextUtils.isEmpty(srcItem.size)) {
                jo.put("size", String.valueOf(kdFile.getFileLength()));
            } else {
                jo.put("size", srcItem.size);
            }
            jo.put("file_id", kdFile.getFileId());
            jo.put("isEncrypted", kdFile.isEncrypted());
            // fileId is stored as previewId and ftype as passed, while the file's own id stays
            // under file_id.
            jo.put("previewId", fileId);
            jo.put("ftype", ftype);

            item.msgType = 8;
            item.groupId = srcItem.groupId;
            item.content = "[" + MelvenixApplication.getContext().getString(R.string.multexpression_item_video) + "]";
            item.param = jo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return item;
    }

    //微圈类型消息转发
    public static SendMessageItem fromStatusForShare(Status msg){
        SendMessageItem item = new SendMessageItem();
        JSONObject jo = new JSONObject();
        String title = AndroidUtils.s(R.string.ext_473);
        String content = msg.user.screenName + AndroidUtils.s(R.string.ext_474);

        try {
            jo.put("title", title);
            jo.put("thumbData", msg.user.profileImageUrl);
            jo.put("thumbUrl", msg.user.profileImageUrl);
            jo.put("appName", AndroidUtils.s(R.string.ext_475));
            jo.put("webpageUrl", "cloudhub://status?id=" + msg.id);
            jo.put("content", content);
            item.msgType = 7;
            item.content = title;
            item.param = jo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return item;
    }

    /**
     * Creates the bundle on first use, so callers can put values without a null check. After
     * deserialization with no stored map it stays null until this runs.
     */
    public Bundle getBundle() {
        if (this.bundle == null) {
            this.bundle = new Bundle();
        }

        return this.bundle;
    }

    /**
     * Writes the default fields, then exactly one extra object: a HashMap of the bundle's
     * Serializable values, or null when there is no bundle. Values that do not implement
     * Serializable are dropped.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        HashMap<String, Serializable> map = null;
        if (bundle != null) {
            map = new HashMap<String, Serializable>();
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value instanceof Serializable) {
                    map.put(key, (Serializable) value);
                }
            }
        }
        out.writeObject(map);
    }

    /**
     * Must read in the same order as writeObject. Data that ends without the trailing map raises
     * OptionalDataException, which is treated as having no bundle; a null map also leaves bundle
     * null.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        Object map;
        try {
            map = in.readObject();
        } catch (OptionalDataException e) {
            return;
        }
        if (map instanceof Map) {
            bundle = new Bundle();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) map).entrySet()) {
                bundle.putSerializable((String) entry.getKey(), (Serializable) entry.getValue());
            }
        }
    }
    /**
     * Builds the local received-side copy of this message. With a SendResponse it takes the server
     * msgId, the send time and status 1; without one it keeps the local msgId, an empty send time
     * and status 3. Traceless items become type 14 with the traceless notice as content.
     */
    public RecMessageItem changeToRec(SendResponse sendResp) {
        RecMessageItem item = new RecMessageItem();
        item.content = this.traceless ? TRACELESS_NORMAL_CONTENT : this.content;
        item.fromUserId = Me.get().id;
        if (sendResp != null)
            if (item.groupId == null)
                item.groupId = sendResp.getGroupId();
        item.msgId = sendResp == null ? this.msgId : sendResp.getMsgId();
        item.msgType = this.traceless ? 14 : this.msgType;
        item.msgLen = this.msgLen;
        item.sendTime = sendResp == null ? "" : sendResp.getSendTime();
        item.status = sendResp == null ? 3 : 1;
        item.direction = 1;
        item.isGif = this.isGif;
        item.isVideo = this.isVideo;
        item.paramJson = this.param;
        item.localPath = this.localPath;
        item.important = this.important;
        item.replyMsgId = this.replyMsgId;
        item.replyPersonName = this.replyPersonName;
        item.replySummary = this.replySummary;
        // For file types 10, 8 and 15, param is parsed as a FileMsgEntity and the item is flagged
        // as an image when its ext is an image extension.
        if (this.msgType == 10 || this.msgType == 8 || this.msgType == 15){
            FileMsgEntity entity = new FileMsgEntity();
            entity.paramJson = this.param;
            entity.parseParam();
            if (ImageUitls.isImageByExt(entity.ext)){
                item.setIsImg(true);
            }
        }
        // An unsent traceless item with no param gets a minimal param holding this item's msgType
        // and content.
        if (sendResp == null) {
            if (item.msgType == 14) {
                if (param == null) {
                    try {
                        JSONObject par = new JSONObject();
                        par.put("msgType", msgType);
                        par.put("content", content);
                        item.paramJson = par.toString();
                    }catch (Exception e){ }
                }
            }
        }
        // Files are only moved once a response exists, because their new names are derived from
        // item.msgId, which by then holds the server id.
        if (sendResp != null) {
            if (null != this.bundle) {
                if (this.msgType == 3) {
                    String voicePath = this.bundle.getString("Voice");
                    if (!StringUtils.isBlank(voicePath)) {
                        File sourceFile = new File(voicePath);
                        if (sourceFile.exists()) {
                            File destFile = new File(MessageUtils.genMsgFileName(item.msgId));
                            sourceFile.renameTo(destFile);
                        }
                    }
                } else if (4 == this.msgType) {
                    String localPath;

                    // Type 4 is always flagged as an image, even when no file is moved.
                    item.setIsImg(true);
                    String smallImgPath = this.bundle.getString("SmallImg");
                    if (!StringUtils.isBlank(smallImgPath)) {
                        File sourceFile = new File(smallImgPath);
                        if (sourceFile.exists()) {
                            localPath = MessageUtils.genImageMsgFileName(item.msgId, ImageController.SmallSize.x, ImageController.SmallSize.y);
                            item.localPath = localPath;
                            sourceFile.renameTo(new File(localPath));
                        }
                    }

                    String bigImgPath = this.bundle.getString("BigImg");
                    if (!StringUtils.isBlank(bigImgPath)) {
                        File sourceFile = new File(bigImgPath);
                        if (sourceFile.exists()) {
                            // An original-size image is stored under the 0 by 0 name instead of
                            // the big size name. When both small and big files exist, localPath
                            // ends as the big file's path because it is set last.
                            if (this.bundle.getBoolean("isOriginImage", false)) {
                                localPath = MessageUtils.genImageMsgFileName(item.msgId, 0, 0);
                            } else {
                                localPath = MessageUtils.genImageMsgFileName(item.msgId, ImageController.BigSize.x, ImageController.BigSize.y);
                            }
                            item.localPath = localPath;
                            sourceFile.renameTo(new File(localPath));
                        }
                    }
                }
            }
        }
        return RecMessageItem.transMsg(item);
    }

    /**
     * Changes and returns the same item, merging mention, importance, traceless and reply data
     * into its param JSON while keeping the keys already there. On JSONException param keeps its
     * old text.
     */
    public static SendMessageItem buildSendMessageItemParam(SendMessageItem item) {
        try {
            JSONObject jo = null;
            if (item.param != null) {
                jo = new JSONObject(item.param);
            } else {
                jo = new JSONObject();
            }

            if (!StringUtils.isBlank(item.content)) {
                List<String> nameList = VerifyTools.getMentionNames(item.content);

                // A reply puts the replied person's name at the front of the mention list, so that
                // person is notified too.
                if (!TextUtils.isEmpty(item.replyMsgId)){
                    if(nameList == null){
                        nameList = new ArrayList<String>();
                        nameList.add(item.replyPersonName);
                    }else{
                        nameList.add(0, item.replyPersonName);
                    }
                }

                if (nameList != null && !nameList.isEmpty()) {
                    item.notifyType = 1;
                    // ALL only reaches param when the group loads and the current user manages it;
                    // otherwise nothing about mentions is written, and names mentioned next to ALL
                    // are not resolved.
                    if(nameList.contains("ALL")){
                        if(item.groupId != null) {
                            XTMessageDataHelper httpHelper = new XTMessageDataHelper(
                                    MelvenixApplication.getContext());
                            httpHelper.checkChangeExtDB(Group.isExtGroupByGroupId(item.groupId));
                            Group g = httpHelper.query(item.groupId);
                            if(g!=null&&g.isGroupManagerIsMe()){
                                jo.put("notifyType", item.notifyType);
                                jo.put("notifyToAll", true);
                                jo.put("notifyTo", new JSONArray());
                            }
                        }
                    }else{
                        // Names are matched exactly against participant names, and every matching
                        // participant adds an id. Ids are appended to any notifyTo already on the
                        // item, so a name mentioned twice adds its ids twice.
                        List<PersonDetail> pdList = XTMessageDataHelper.loadPaticipant(item.groupId);
                        if (pdList != null && !pdList.isEmpty()) {
                            for (String name : nameList) {
                                if (name != null) {
                                    for (PersonDetail personDetail : pdList) {
                                        if (personDetail != null) {
                                            if (name.equals(personDetail.name)) {
                                                if (item.notifyTo == null) {
                                                    item.notifyTo = new ArrayList<String>();
                                                }
                                                item.notifyTo.add(personDetail.id);
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        if (item.notifyTo != null) {
                            jo.put("notifyType", item.notifyType);
                            JSONArray ja = new JSONArray(item.notifyTo);
                            jo.put("notifyTo", ja);
                        }
                    }
                }
            }

            if (item.important) {
                jo.put("important", item.important);
            }

            // The real type and content go into param before the item itself becomes type 14 with
            // the notice text; isTracelessText later reads that inner msgType back.
            if (item.traceless) {//阅后即焚数据
                jo.put("msgType", item.msgType);
                jo.put("content", item.content);
                item.msgType = 14;
                item.content = TRACELESS_NORMAL_CONTENT;
            }

            if (!TextUtils.isEmpty(item.replyMsgId)) {
                jo.put("replyMsgId", item.replyMsgId);
                jo.put("replyPersonName", item.replyPersonName);
                jo.put("replySummary", item.replySummary);
            }

            // Removed on every call so this key is never sent in param.
            jo.remove("LocalDrawableKey");
            item.param = jo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * Rebuilds a send item from a stored message, keeping its msgId so the file names derived from
     * it below point at the files stored for that message. Type 10 becomes 8.
     */
    public static SendMessageItem changeFromRecMessageItem(RecMessageItem msgItem) {
        if (msgItem == null) {
            return null;
        }
        SendMessageItem item = new SendMessageItem();
        item.msgId = msgItem.msgId;
        item.msgType = msgItem.msgType;
        if(item.msgType == 10){
            item.msgType = 8;
        }

        item.content = msgItem.content;
        item.msgLen = msgItem.msgLen;
        item.isGif = msgItem.isGif;
        item.localPath = msgItem.localPath;
        item.important = msgItem.important;

        // Voice and image paths go into the bundle under the same keys changeToRec reads. Only the
        // image case checks whether the files exist.
        if (item.msgType == 3) {
            File file = new File(MessageUtils.genMsgFileName(msgItem.msgId));
            item.getBundle().putString("Voice", file.getAbsolutePath());
        } else if (item.msgType == 4) {
            File smallFile = new File(MessageUtils.genImageMsgFileName(msgItem.msgId, ImageController.SmallSize.x, ImageController.SmallSize.y));
            item.getBundle().putString("SmallImg", smallFile.getAbsolutePath());
            File bigFile = new File(MessageUtils.genImageMsgFileName(msgItem.msgId, ImageController.BigSize.x, ImageController.BigSize.y));
            item.getBundle().putString("BigImg", bigFile.getAbsolutePath());
            //图片比较特殊，有可能localpath会丢失，丢失后只能显示占位图
            if (TextUtils.isEmpty(item.localPath) && !smallFile.exists() && !bigFile.exists()) {
                item.localPath = RESET_IMG_PATH;
            }
        }

        if (msgItem.paramJson != null) {
            item.param = msgItem.paramJson;
            // Only types 8 and 4 read extra values from param, and a malformed param leaves them
            // at their defaults. msgLen is taken from param only when it is still 0, and a missing
            // size becomes an empty string through optString.
            if (item.msgType == 8 || item.msgType == 4) {
                try {
                    JSONObject json = new JSONObject(msgItem.paramJson);
                    item.isVideo = json.optBoolean("isVideo");
                    if (item.msgLen == 0) {
                        item.msgLen = json.optInt("msgLen");
                    }
                    item.size = json.optString("size");
                    JSONArray ja = json.optJSONArray("filePath");
                    List<String> list = new ArrayList<String>();
                    if (ja != null) {
                        for (int i = 0; i < ja.length(); i++) {
                            String path = (String) ja.get(i);
                            list.add(path);
                        }
                        item.filePath = list;
                    }
                } catch (JSONException e) {
                }
            }
        }
        return item;
    }

    @Override
    public int compareTo(SendMessageItem another) {
        return 0;
    }

    @Override
    public Object clone() {
        SendMessageItem o = null;
        try {
            o = (SendMessageItem) super.clone();
        } catch (CloneNotSupportedException e) {
            System.out.println(e.toString());
        }
        return o;
    }

}
