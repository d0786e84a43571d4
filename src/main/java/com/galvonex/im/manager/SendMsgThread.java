/*
 * Single worker thread that sends queued outgoing messages one at a time. run takes each item from
 * the queue, and sendMessage routes it. Plain messages go through sendMessageReq as one HTTP call.
 * Files (type 4) and videos (type 8 with isVideo) are uploaded through NetManager first, and the
 * returned file infos become new messages that are sent the same way. Send results and upload
 * failures pass through cacheAndCallBack, which updates the cache through CacheMsgManager and then
 * posts a SendMsgEvent on the main thread.
 */
package com.galvonex.im.manager;

import android.text.TextUtils;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.packet.account.AccountBusinessPacket;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.FileUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.SendFileMessageRequest;
import com.dornemex.eas.eclite.message.SendRequest;
import com.dornemex.eas.eclite.message.SendResponse;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.eas.eclite.ui.utils.T;
import com.galvonex.im.event.SendMsgEvent;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.request.SendShareLocalFileRequest;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class SendMsgThread extends Thread {

    /**
     * Loop guard for run; it starts true and is checked before each take.
     */
    private AtomicBoolean running;
    /**
     * Raised at the start of sendMessage and lowered at the end of each branch; isSending reads it
     * from other threads.
     */
    private AtomicBoolean isSending;

    public BlockingQueue<SendMessageItem> messageQueue;

    private static class InstanceHolder {
        private static final SendMsgThread instance = new SendMsgThread();
    }

    public static SendMsgThread getInstance() {
        return InstanceHolder.instance;
    }

    private SendMsgThread() {
        running = new AtomicBoolean(true);
        isSending = new AtomicBoolean(false);
        // Items come out in the order given by SendMessageItem's natural ordering, which
        // PriorityBlockingQueue relies on; this need not match the order add was called in.
        messageQueue = new PriorityBlockingQueue<>();
        // The thread starts inside the constructor, so the first getInstance call launches the
        // worker.
        start();
    }

    public boolean add(SendMessageItem msg) {
        // Returns false only when the queue is missing; the unbounded PriorityBlockingQueue
        // otherwise accepts every item.
        return messageQueue == null ? false : messageQueue.add(msg);
    }

    public void clear() {
        if (messageQueue != null) {
            // Removes only waiting items; an item already returned by take keeps going.
            messageQueue.clear();
        }
    }

    /**
     * 当前是否正在发送消息
     */
    public boolean isSending() {
        return this.isSending.get();
    }

    @Override
    public void run() {
        super.run();
        while (running.get()) {
            try {
                // Blocks until an item is queued; an interrupt is printed and the loop waits
                // again.
                SendMessageItem item = messageQueue.take();
                sendMessage(item);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void sendMessage(SendMessageItem msgItem) {
        isSending.set(true);
        // Example: type 4 goes to sendFile, and so does type 8 with isVideo true; type 8 with
        // isVideo false takes the direct path, where sendMessageReq sends a cleaned copy.
        if (msgItem.msgType == 4
                || (msgItem.msgType == 8 && msgItem.isVideo)) {
            sendFile(msgItem);
            // Lowered once sendFile returns; whether the upload and its follow-up sends have
            // finished by then depends on how NetManager schedules the returned observable.
            isSending.set(false);
        } else {
            SendResponse resp = sendMessageReq(msgItem);
            cacheAndCallBack(resp, msgItem);
            isSending.set(false);
        }
    }

    /**
     * 缓存和回调
     */
    private void cacheAndCallBack(SendResponse resp, final SendMessageItem messageItem) {
        // Shared exit for direct sends, sends after an upload, and upload failures; each call
        // updates the cache before posting one SendMsgEvent.
        CacheMsgManager.cacheAfterSend(resp, messageItem);

        BusProvider.postOnMain(new SendMsgEvent(resp));
    }

    private void sendFile(SendMessageItem messageItem) {
        List<String> filePaths = new ArrayList<>();

        // A non-video item uploads its single localPath; a video keeps the filePath list already
        // on the item.
        if (!messageItem.isVideo) {
            String path = messageItem.localPath;
            filePaths.add(path);
            messageItem.filePath = filePaths;
        }
        uploadFileToServer(messageItem);
    }

    private void sendMsgAndInvoke(SendMessageItem sendMessageItem) {
        // Each message built from uploaded file infos is sent and reported on its own.
        SendResponse resp = sendMessageReq(sendMessageItem);
        cacheAndCallBack(resp, sendMessageItem);
    }

    private void uploadFileToServer(final SendMessageItem msgItem) {
        final SendShareLocalFileRequest sendLocalRequest = new SendShareLocalFileRequest(null);
        sendLocalRequest.setFilePaths(msgItem.filePath);

        // A video becomes at most one message, emitted inside a list; other files become one
        // message per returned file info.
        if (msgItem.isVideo) {
            getSendVideoObservable(sendLocalRequest, msgItem)
                    .subscribe(new Consumer<List<SendMessageItem>>() {
                        @Override
                        public void accept(List<SendMessageItem> sendMsgs) throws Exception {
                            if (sendMsgs != null && sendMsgs.size() > 0) {
                                // The built messages are sent only when the original item names a
                                // group, user or public account; otherwise they are dropped with
                                // no callback.
                                if (!StringUtils.isStickBlank(msgItem.groupId)
                                        || !StringUtils.isStickBlank(msgItem.toUserId)
                                        || !StringUtils.isStickBlank(msgItem.publicId)) {
                                    for (int index = 0; index < sendMsgs.size(); index++) {
                                        sendMsgAndInvoke(sendMsgs.get(index));
                                    }
                                }
                            }
                        }
                    });

        } else {
            getSendFileObservable(sendLocalRequest, msgItem)
                    .subscribe(new Consumer<SendMessageItem>() {
                        @Override
                        public void accept(SendMessageItem msgItem) throws Exception {
                            // This msgItem is the converted message, which shadows the outer
                            // parameter; its ids were copied from the original in
                            // fileInfoConverToSend.
                            if (msgItem != null) {
                                if (!StringUtils.isStickBlank(msgItem.groupId)
                                        || !StringUtils.isStickBlank(msgItem.toUserId)
                                        || !StringUtils.isStickBlank(msgItem.publicId)) {
                                    sendMsgAndInvoke(msgItem);
                                }
                            }
                        }
                    });
        }
    }

    public Observable<List<SendMessageItem>> getSendVideoObservable(final SendShareLocalFileRequest sendLocalRequest, final SendMessageItem msgItem) {
        return NetManager.getInstance().rxRequest(sendLocalRequest)
                .flatMap(new Function<Response, ObservableSource<List<SendMessageItem>>>() {
                    @Override
                    public ObservableSource<List<SendMessageItem>> apply(Response response) throws Exception {
                        List<SendMessageItem> msgs = new ArrayList<>();
                        // A null or unsuccessful upload response reports the original item through
                        // cacheAndCallBack and emits an empty list, which the subscriber skips.
                        if (response == null || !response.isSuccess()) {
                            //如果没有请求成功，则执行fail流程
                            SendResponse resp = new SendResponse();
                            resp.setSourceMsg(msgItem);
                            resp.setGroupId(msgItem.groupId);
                            resp.setSourceMsg(msgItem);
                            cacheAndCallBack(resp, msgItem);
                        } else {
                            // The result is cast unchecked to a list of KdFileInfo.
                            List<KdFileInfo> infos = (List<KdFileInfo>) response.getResult();
                            // At least two infos are needed: the message is built from the second
                            // and takes the first one's file id. With one or none, no message is
                            // built and no callback runs.
                            if (infos.size() > 1) {
                                KdFileInfo fileInfo = infos.get(1);
                                // The file stored in the attachment directory under the server
                                // file name is renamed to the path that AccountBusinessPacket
                                // derives for this info.
                                String originalPath = FileUtils.ATTACHMENT_PATH + fileInfo.getFileName();
                                String filePath = AccountBusinessPacket.getKdFilePath(fileInfo);
                                AccountBusinessPacket.renameDowloadedFile(originalPath, filePath);
                                SendMessageItem msg = SendMessageItem.fromVideoForShare(infos.get(1), infos.get(0).getFileId(), 3, msgItem);
                                msg.publicId = msgItem.publicId;
                                msg.groupId = msgItem.groupId;
                                msg.toUserId = msgItem.toUserId;
                                msgs.add(msg);
                            }
                        }
                        // fromArray with a single list argument emits the whole list as one item,
                        // which matches the List element type of this observable.
                        return Observable.fromArray(msgs);
                    }
                });
    }

    public Observable<SendMessageItem> getSendFileObservable(final SendShareLocalFileRequest sendLocalRequest, final SendMessageItem msgItem) {
        return NetManager.getInstance().rxRequest(sendLocalRequest)
                .flatMap(new Function<Response, ObservableSource<SendMessageItem>>() {
                    @Override
                    public ObservableSource<SendMessageItem> apply(Response response) throws Exception {
                        List<SendMessageItem> msgs = new ArrayList<>();
                        if (response == null || !response.isSuccess()) {
                            //如果没有请求成功，则执行fail流程
                            SendResponse resp = new SendResponse();
                            resp.setSourceMsg(msgItem);
                            resp.setGroupId(msgItem.groupId);
                            resp.setSourceMsg(msgItem);
                            // On failure msgs stays empty, so fromIterable below emits nothing and
                            // the subscriber sends nothing more.
                            cacheAndCallBack(resp, msgItem);
                        } else {
                            List<KdFileInfo> infos = (List<KdFileInfo>) response.getResult();
                            msgs = fileInfoConverToSend(infos, msgItem.publicId, msgItem.groupId, msgItem.toUserId, msgItem);
                        }
                        // fromIterable emits each converted message separately, so the subscriber
                        // sends them one by one; a null list becomes an empty observable.
                        return msgs == null ? Observable.<SendMessageItem>empty() : Observable.fromIterable(msgs);
                    }
                });
    }

    /**
     * 文件类型转成发送的消息类型
     */
    private List<SendMessageItem> fileInfoConverToSend(List<KdFileInfo> infos, String publicId, String groupId, String toUserId, SendMessageItem msgItem) {
        // Stays null when infos is null, which the caller maps to an empty observable; an empty
        // infos list gives an empty list.
        List<SendMessageItem> requests = null;
        if (infos != null) {
            requests = new ArrayList<>();
            for (int index = 0; index < infos.size(); index++) {
                // Each file info becomes its own message, and the given target ids then overwrite
                // its own. Example: three infos give three messages for the same group.
                final SendMessageItem msg = SendMessageItem.fromFileForShare(infos.get(index), msgItem);
                msg.publicId = publicId;
                msg.groupId = groupId;
                msg.toUserId = toUserId;
                requests.add(msg);
            }
        }
        return requests;
    }

    private SendResponse sendMessageReq(SendMessageItem msgItem) {
        SendResponse resp = new SendResponse();
        // Type 3 sends the file at the bundle's Voice path through SendFileMessageRequest.
        if (msgItem.msgType == 3) {
            final SendFileMessageRequest req = new SendFileMessageRequest(msgItem, msgItem.getBundle().getString("Voice"));
            HttpRemoter.doRemote(req, resp);
        } else if (msgItem.msgType == 14 && msgItem.isTracelessImage()) {
            //阅后即焚的消息的是特殊的文件消息
            String path = msgItem.getBundle().getString("BigImg");
            // Example: a traceless image with no BigImg entry in its bundle falls back to
            // localPath.
            if (TextUtils.isEmpty(path))
                path = msgItem.localPath;
            final SendFileMessageRequest req = new SendFileMessageRequest(msgItem, path);
            HttpRemoter.doRemote(req, resp);
        } else {
            // With no group, user or public account id, a toast is shown and no request is made,
            // but the response is still returned and goes through cacheAndCallBack.
            if (StringUtils.isStickBlank(msgItem.groupId) && StringUtils.isStickBlank(msgItem.toUserId)
                    && StringUtils.isStickBlank(msgItem.publicId)) {
                T.showShort(EContactApplication.getInstance().getApplicationContext(), AndroidUtils.s(R.string.ext_272));
            } else {
                SendRequest req = new SendRequest();
                // Types 8 and 4 that reach this branch are sent as a cleaned clone, so the queued
                // item keeps its full param.
                if (msgItem.msgType == 8 || msgItem.msgType == 4) {
                    req.setMessage(clearUpMsg(msgItem));
                } else {
                    req.setMessage(msgItem);
                }
                HttpRemoter.doRemote(req, resp);
            }
        }
        // Set on every path, including the no-target case where no request was made.
        resp.setSourceMsg(msgItem);
        return resp;
    }

    /**
     * 清除消息param中的原图、类型和尺寸字段
     */
    private SendMessageItem clearUpMsg(SendMessageItem message) {
        // Works on a clone, so the caller's item keeps its param; only the clone's param field is
        // replaced.
        final SendMessageItem sendMessageItem = (SendMessageItem) message.clone();
        String tempParam = message.param;
        // A null or empty param skips parsing and is set on the clone unchanged.
        if (!TextUtils.isEmpty(tempParam)) {
            try {
                // Example: {"oriPath":"/a.jpg","width":640,"url":"u"} becomes {"url":"u"}; keys
                // that are not listed stay.
                JSONObject jsonObject = new JSONObject(tempParam);
                if (jsonObject.has("oriPath")) {
                    jsonObject.remove("oriPath");
                }
                if (jsonObject.has("sendOriginImg")) {
                    jsonObject.remove("sendOriginImg");
                }
                if (jsonObject.has("msgType")) {
                    jsonObject.remove("msgType");
                }
                if (jsonObject.has("width")) {
                    jsonObject.remove("width");
                }
                if (jsonObject.has("height")) {
                    jsonObject.remove("height");
                }
                tempParam = jsonObject.toString();
            } catch (JSONException e) {
                // 解析失败时保留原param
            }
        }
        sendMessageItem.param = tempParam;
        return sendMessageItem;
    }
}
