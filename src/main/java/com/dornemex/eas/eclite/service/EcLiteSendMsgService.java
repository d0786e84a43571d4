/*
 * Sends outgoing chat messages on request code 6 and reports each result to registered listeners
 * through invokeListener with the same code. sendMessage picks a path by message type: voice
 * messages and traceless images go up as one file request, and plain messages go as a SendRequest.
 * Files and videos go through sendFile, which first uploads the local files via NetManager and
 * then sends one chat message per uploaded file. On those upload paths the listener is called
 * inside the Rx subscriber, or inside the flatMap when the upload fails, rather than at the end of
 * sendMessage. Destroying the service cancels every message MsgCacheItem still marks as sending.
 */
package com.dornemex.eas.eclite.service;

import android.text.TextUtils;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.packet.account.AccountBusinessPacket;
import com.melvenix.android.util.FileUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.message.SendFileMessageRequest;
import com.dornemex.eas.eclite.message.SendRequest;
import com.dornemex.eas.eclite.message.SendResponse;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.eas.eclite.ui.utils.T;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.request.SendShareLocalFileRequest;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

/**
 * 发送消息
 */
public class EcLiteSendMsgService extends EcLiteBaseService {

	@Override
	public void destroyService() {
		super.destroyService();
		MsgCacheItem.cancelAllSending();
	}
	@Override
	void handleMessage(EcLiteServiceMessage msg) {
		switch (msg.what) {
		case 6:
			// The sending flag is raised for the whole of sendMessage and lowered in finally, so
			// it is cleared even when a request throws.
			EcLite.setSending(true);
			try {
				sendMessage(msg);
			} finally {
				EcLite.setSending(false);
			}
		default:
			break;
		}
	}

	/**
	 * 发送消息
	 */
	public void sendMessage(EcLiteServiceMessage msg) {
		// The item travels under the key "SendMsg"; a message without it is ignored and no
		// listener is called.
		SendMessageItem msgItem = (SendMessageItem) msg.get("SendMsg");
		if (msgItem != null) {
			SendResponse response = new SendResponse();
			if (msgItem.msgType == 3) {
				// 原始语音字符串存放在Bundle里
				SendFileMessageRequest request = new SendFileMessageRequest(msgItem, msgItem.getBundle().getString("Voice"));
				HttpRemoter.doRemote(request, response);
			} else if(msgItem.msgType == 4){
                    // A file message is wrapped as a one-element path list and sent through the
                    // non-video upload path. Returning here skips the listener call below, because
                    // sendFile reports results itself.
                    String path = msgItem.localPath;
                    List<String> mFilePaths = new ArrayList<String>();
                    mFilePaths.add(path);
                    msgItem.filePath = mFilePaths;
                    sendFile(msgItem.filePath, msgItem.publicId, msgItem.groupId, msgItem.toUserId,
                        false, msgItem);
                    return;
			}else if (msgItem.msgType == 14 && msgItem.isTracelessImage()) {// 无痕图
				// Prefers the "BigImg" path from the bundle and falls back to localPath when that
				// entry is missing or empty.
				String path = msgItem.getBundle().getString("BigImg");
				if(TextUtils.isEmpty(path)){
					path = msgItem.localPath;
				}
				SendFileMessageRequest request = new SendFileMessageRequest(msgItem, path);
				HttpRemoter.doRemote(request, response);
			}
			else if (msgItem.msgType == 8 && msgItem.isVideo) {
				// Only type 8 with isVideo set takes the upload path; a type 8 item without it
				// falls through to the recipient check and the plain send.
				sendFile(msgItem.filePath, msgItem.publicId, msgItem.groupId, msgItem.toUserId,
						msgItem.isVideo, msgItem);
				return;
			} else if(StringUtils.isStickBlank(msgItem.groupId) && StringUtils.isStickBlank(msgItem.toUserId) && StringUtils.isStickBlank(msgItem.publicId)){
				 // When group, user and public id are all blank, a toast is shown and no request
				 // is made, but the empty response is still passed to the listener below.
				 T.showShort(EContactApplication.getInstance().getApplicationContext(), AndroidUtils.s(R
	                        .string.ext_272));
			} else {
				SendRequest request = new SendRequest();
				request.setMessage(msgItem);
				HttpRemoter.doRemote(request, response);
			}
			// Every branch that reaches this point reports through listener code 6 with the
			// original item attached to the response.
			response.setSourceMsg(msgItem);
			invokeListener(6, response);
		}
	}

    /**
     * Uploads the paths with SendShareLocalFileRequest, then sends each chat message built from
     * the upload result through sendMsgAndInvoke. The video path checks the recipients on the
     * original msgItem, while the file path checks them on each built item. With no recipient,
     * nothing is sent and no listener is called from here.
     */
    public void sendFile(List<String> filepaths, String publicId, String groupId, String toUserId,
			boolean isVideo, SendMessageItem msgItem) {
		SendShareLocalFileRequest sendFileReq = new SendShareLocalFileRequest(null);
        sendFileReq.setFilePaths(filepaths);
		if (isVideo) {
			// The video observable emits one list, which is empty when the upload failed or
			// returned fewer than two files, so the size check skips those cases.
			getSendVideoObservable(sendFileReq, publicId, groupId, toUserId, msgItem).subscribe(new Consumer<List<SendMessageItem>>() {
				@Override
				public void accept(List<SendMessageItem> sendMessageItems) throws Exception {
					if (sendMessageItems != null && sendMessageItems.size() > 0) {
						if (!StringUtils.isStickBlank(msgItem.groupId)
								|| !StringUtils.isStickBlank(msgItem.toUserId)
								|| !StringUtils.isStickBlank(msgItem.publicId)) {
							for (int i = 0; i < sendMessageItems.size(); i++) {
								sendMsgAndInvoke(sendMessageItems.get(i));
							}
						}
					}
				}
			});
		} else {

			getSendFileObservable(sendFileReq, publicId, groupId, toUserId, msgItem).subscribe(new Consumer<SendMessageItem>(){
				@Override
				public void accept(SendMessageItem sendMessageItem) throws Exception {
					if (sendMessageItem != null) {
						if (!StringUtils.isStickBlank(sendMessageItem.groupId)
								|| !StringUtils.isStickBlank(sendMessageItem.toUserId)
								|| !StringUtils.isStickBlank(sendMessageItem.publicId)) {
							sendMsgAndInvoke(sendMessageItem);
						}
					}
				}
			});
		}
	}

	/**
	 * Sends one built item synchronously with HttpRemoter and reports the response under code 6,
	 * as sendMessage does for direct sends.
	 */
	private void sendMsgAndInvoke(SendMessageItem msgItem){
		SendRequest request = new SendRequest();
		request.setMessage(msgItem);
		SendResponse response = new SendResponse();
		HttpRemoter.doRemote(request, response);
		response.setSourceMsg(msgItem);
		invokeListener(6, response);
	}

	/**
	 * Maps the upload result into at most one video message and needs at least two file infos. The
	 * downloaded file of the second is renamed to the key path from AccountBusinessPacket, and
	 * that second info becomes the message, built by fromVideoForShare with type 3 and the first
	 * info's file id. For example, a result of [a, b] yields one item built from b with a's file
	 * id, while [a] yields an empty list.
	 */
	public Observable<List<SendMessageItem>> getSendVideoObservable(SendShareLocalFileRequest sendFileReq, final String publicId,
																	final String groupId, final String toUserId,
																	final SendMessageItem msgItem) {

		return NetManager.getInstance()
				.rxRequest(sendFileReq)
				.flatMap(new Function<Response, ObservableSource<List<SendMessageItem>>>() {
					@Override
					public ObservableSource<List<SendMessageItem>> apply(Response response) throws Exception {
						List<SendMessageItem> msgItemList = new ArrayList<>();
						if (response != null && response.isSuccess()) {
							List<KdFileInfo> kdFiles = (List<KdFileInfo>) response.getResult();
							if (kdFiles.size() > 1) {
								KdFileInfo info = kdFiles.get(1);
								String filename = FileUtils.ATTACHMENT_PATH + info.getFileName();
								String keyPath = AccountBusinessPacket.getKdFilePath(info);
								AccountBusinessPacket.renameDowloadedFile(filename, keyPath);
								SendMessageItem item = SendMessageItem.fromVideoForShare(
										kdFiles.get(1),
										kdFiles.get(0).getFileId(), 3, msgItem);
								item.publicId = publicId;
								item.groupId = groupId;
								item.toUserId = toUserId;
								msgItemList.add(item);
							}
						} else {
							// On a failed or null response, the original item gets the recipient
							// ids and an empty SendResponse is reported under code 6; an empty
							// list is still emitted afterwards.
							SendResponse resp = new SendResponse();
							msgItem.publicId = publicId;
							msgItem.groupId = groupId;
							msgItem.toUserId = toUserId;
							resp.setSourceMsg(msgItem);
							resp.setGroupId(groupId);
							resp.setSourceMsg(msgItem);
							invokeListener(6, resp);
						}
						// fromArray with a single argument emits the whole list as one item, not
						// its elements.
						return Observable.fromArray(msgItemList);
					}
				});

	}
	/**
	 * Works like the video variant, but every uploaded file becomes its own message; failure is
	 * reported the same way.
	 */
	public Observable<SendMessageItem> getSendFileObservable(SendShareLocalFileRequest sendFileReq, final String publicId,
															 final String groupId, final String toUserId,
															 final SendMessageItem msgItem) {

		return NetManager.getInstance()
				.rxRequest(sendFileReq)
				.flatMap(new Function<Response, ObservableSource<SendMessageItem>>() {
					@Override
					public ObservableSource<SendMessageItem> apply(Response response) throws Exception {
						List<SendMessageItem> msgItemList = new ArrayList<>();
						if (response != null && response.isSuccess()) {
							List<KdFileInfo> kdFiles = (List<KdFileInfo>) response.getResult();
							msgItemList = fileInfoConverToSend(kdFiles, publicId, groupId, toUserId, msgItem);
						} else {
							SendResponse resp = new SendResponse();
							msgItem.publicId = publicId;
							msgItem.groupId = groupId;
							msgItem.toUserId = toUserId;
							resp.setSourceMsg(msgItem);
							resp.setGroupId(groupId);
							resp.setSourceMsg(msgItem);
							invokeListener(6, resp);
						}
						// fromIterable emits each item separately, so the subscriber in sendFile
						// sends them one at a time; an empty list emits nothing.
						return Observable.fromIterable(msgItemList);
					}
				});

	}

	/**
	 * Builds one share message per file info, in result order, each copying the given recipient
	 * ids. Returns null for a null list and an empty list for an empty one.
	 */
	private List<SendMessageItem> fileInfoConverToSend(List<KdFileInfo> kdFiles, final String publicId,
												final String groupId, final String toUserId,
												final SendMessageItem msgItem) {
		if (kdFiles == null) {
			return null;
		}
		List<SendMessageItem> list = new ArrayList<>();
		for (int i = 0; i < kdFiles.size(); i++) {
			SendMessageItem item = SendMessageItem.fromFileForShare(
					kdFiles.get(i), msgItem);
			item.publicId = publicId;
			item.groupId = groupId;
			item.toUserId = toUserId;
			list.add(item);
		}
		return list;
	}


}
