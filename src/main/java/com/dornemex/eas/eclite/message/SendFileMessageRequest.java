/*
 * Uploads one local file as a multipart request and sends it as a message in the same call. The
 * constructor stores the message item and file path, picks the endpoint through genMetaData and
 * switches to multipart mode. getParams builds the form fields from the item, and getUploadFiles
 * sends the file under the part name "upload".
 */
package com.dornemex.eas.eclite.message;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import java.util.HashMap;
import java.util.UUID;

/**
 * 上传文件，并发送消息
 */
public class SendFileMessageRequest extends Request {

    private SendMessageItem msgItem;
    private String filePath;

    public SendFileMessageRequest(@NonNull SendMessageItem msgItem, @NonNull String filePath) {
        this.msgItem = msgItem;
        this.filePath = filePath;
        // Must run after msgItem is assigned, because it reads the item to choose the endpoint.
        genMetaData();

        setMode(MODE_MULTIPART);
    }

    @Override
    public void genMetaData() {
        if (msgItem != null) {
            // A lesson id takes priority. If an item has both a lesson id and a publicId, it goes
            // to the lesson endpoint.
            if(!TextUtils.isEmpty(msgItem.zlzLessonId)){
                setTypeAndAction(TYPE_ZLZ, "/zlz/class/message/sendListFile.action");
            }else {
                if (TextUtils.isEmpty(msgItem.publicId)) {
                    setTypeAndAction(TYPE_EMPServer, "/ecLite/convers/sendFile.action");
                } else {//公众号消息
                    setTypeAndAction(TYPE_EMPServer, "/ecLite/convers/public/sendFile.action");
                }
            }
        }
    }

    @Override
    public Pair[] getParams() {

        Pair.PairGen gen = new Pair.PairGen();
        // Empty text fields are left out of the form rather than sent blank.
        if (!TextUtils.isEmpty(msgItem.groupId))
            gen.p("groupId", msgItem.groupId);

        if (!TextUtils.isEmpty(msgItem.content))
            gen.p("content", msgItem.content);

        if (!TextUtils.isEmpty(msgItem.toUserId))
            gen.p("toUserId", msgItem.toUserId);

        if (!TextUtils.isEmpty(msgItem.param))
            gen.p("param", msgItem.param);

        // A new random id is made on every call, so calling getParams twice gives two different
        // clientMsgId values.
        gen.p("clientMsgId", UUID.randomUUID().toString());
        // Numbers are sent as strings and are included even when they are zero.
        gen.p("msgType", String.valueOf(msgItem.msgType));
        gen.p("msgLen", String.valueOf(msgItem.msgLen));
        gen.p("useMS", "true");

        if (!TextUtils.isEmpty(msgItem.publicId)) {
            gen.p("publicId", msgItem.publicId);
        }

        if(!TextUtils.isEmpty(msgItem.zlzLessonId)){
            // The lesson id is sent under the field name classCourseIdLists.
            gen.p("classCourseIdLists", msgItem.zlzLessonId);
        }

        return gen.get();
    }

    @Override
    public HashMap<String, String> getUploadFiles() {
        HashMap<String, String> files = new HashMap<String, String>();
        // The server receives the file in the multipart part named "upload".
        files.put("upload", filePath);
        return files;
    }

}
