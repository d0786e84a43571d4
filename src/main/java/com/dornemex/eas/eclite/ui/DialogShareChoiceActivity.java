/*
 * Shows a share confirmation dialog for content passed in by intent extras or URI query parameters
 * (text, image, news, light app or red packet) and sends it as a chat message to a group or a
 * user. onCreate runs initCon, which reads the intent, fills the views for the share type and
 * wires the buttons. A send request goes through sendMessage, which may create a group first and
 * then picks a per-type sender. After the send succeeds, an optional typed note is sent and the
 * activity moves on to a success screen or a chat. groupId, userId, msgItem, share_edit_text and
 * logoFile are shared fields that background threads and network callbacks read and overwrite.
 */
package com.dornemex.eas.eclite.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.domain.ExclusiveRedPacketPerson;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.CreateGroupRequest;
import com.dornemex.eas.eclite.message.CreateGroupResponse;
import com.dornemex.eas.eclite.message.SendRequest;
import com.dornemex.eas.eclite.message.SendResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.MessageAttach;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.ShareConstants;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.Base64;
import com.dornemex.eas.eclite.ui.utils.MD5;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.eas.eclite.ui.utils.T;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.request.SendShareLocalFileRequest;
import com.galvonex.request.XTLightAppRequest;
import com.galvonex.utils.YZJLog;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogShareChoiceActivity extends Activity {

	/**
	 * Filled by initIntentDatas from extras, with a few taken from URI query parameters instead;
	 * type chooses both the layout and the sender.
	 */
	private String type, appid, appName, title, content, thumbData, webpageUrl, userId, groupId, theme, imageData, text, callbackUrl;
	/**
	 * When set and no groupId is known, sendMessage creates a group with these members before
	 * sending.
	 */
	private String[] mPersonId = null;
	/**
	 * Each send method replaces this with a fresh item, so after a share plus a note it holds the
	 * note message; insertData reads it.
	 */
	private SendMessageItem msgItem;
	private Button share_cancel, share_send;
	private TextView share_title, share_content, share_app_name,
			come_from_app_name;
	private ImageView share_img, share_img_data;
	private View share_rl_3;
	private Activity that = this;
	/**
	 * Decoded bytes of imageData or thumbData; sendMessageImage uses its length as the message
	 * length.
	 */
	private byte[] img;
	private EditText share_edit;
	/**
	 * Captured only in the send button listener; the auto-send paths leave it null, so no
	 * follow-up note is sent there.
	 */
	private String share_edit_text;
	/**
	 * MD5 of the base64 image text, used as the cache file name and as the attachment picture
	 * name.
	 */
	private String img_name;
	/**
	 * Written by the background thread in ShareType2 and read by sendMessageImage; it stays null
	 * until the file write succeeds.
	 */
	private volatile File logoFile;
	private Uri uri;
	/**
	 * Kept so gotoDialogShareActivity can forward the original extras to the success screen.
	 */
	private Bundle bundle;
	/**
	 * Set only by remoteCreateGroup; the red packet path opens the chat with this group when it is
	 * present.
	 */
	private Group group = null;

	private String cellContent;
	private String unreadMonitor;
	private String selectedGroupId;// 选择分享后的群id

	private String lightAppId;

	/**
	 * Replaced in initIntentDatas by whatever the shared extra holder contains, so it may become
	 * null; autoChoose checks for that.
	 */
	private List<PersonDetail> selectedPersonDetails = new ArrayList<>();

	/**
	 * 独享红包绑定人员信息
	 */
	private List<ExclusiveRedPacketPerson> exclusivePersons;

	/**
	 * Red packet options that sendMessageNews adds to the message JSON only when present;
	 * customStyle uses -1 to mean absent.
	 */
	private String redpkgTemplateId = null;
	private String primaryContent;
	private int customStyle;
	private String redpkgExtType;
	private String groupClass;

	@Override
	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.share_dialog_choice);

		initCon();
	}

	/**
	 * Order matters: the views are bound before initIntentDatas, and the intent is read before the
	 * type-specific setup and autoChoose, which both depend on type and the ids.
	 */
	private void initCon() {
		share_title = (TextView) findViewById(R.id.share_title);
		share_content = (TextView) findViewById(R.id.share_content);
		share_app_name = (TextView) findViewById(R.id.share_app_name);
		share_img = (ImageView) findViewById(R.id.share_img);
		share_edit = (EditText) findViewById(R.id.share_edit);
		share_cancel = (Button) findViewById(R.id.share_cancel);
		share_send = (Button) findViewById(R.id.share_send);
		share_rl_3 = findViewById(R.id.share_rl_3);
		share_img_data = (ImageView) findViewById(R.id.share_img_data);
		come_from_app_name = (TextView) findViewById(R.id.come_from_app_name);

		initIntentDatas(getIntent());

		// Light app shares hide the note input, so share_edit_text stays blank for them.
		if (ShareConstants.ShareTypes.LIGHT_APP.value().equals(type)) {
			findViewById(R.id.share_edit_lay).setVisibility(View.GONE);
		}

		// Fills groupId from the cache entry keyed by userId when the caller gave no group.
		if (StringUtils.isBlank(groupId)) {
			groupId = Cache.getSingleGroupid(userId);
		}

		// News, light app and red packet use the same card layout; an unknown type leaves the
		// layout untouched.
		if (ShareConstants.ShareTypes.NEWS.value().equals(type) || ShareConstants.ShareTypes.LIGHT_APP.value().equals(type)) {
			ShareType3();
		} else if (ShareConstants.ShareTypes.TEXT.value().equals(type)) {
			ShareType1();
		} else if (ShareConstants.ShareTypes.IMAGE.value().equals(type)) {
			ShareType2();
		} else if (ShareConstants.ShareTypes.REDPACKET.value().equals(type)) {
			ShareType3();
		}

		share_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		share_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				share_edit_text = share_edit.getText().toString();
				// true allows sendMessage to create a group when only person ids are known.
				sendMessage(true, theme);
			}
		});

		autoChoose();
	}

	/**
	 * True only for a red packet that already has a target, either a selected group or a user.
	 */
	private boolean isRedPacketAutoChoose() {
		return (!TextUtils.isEmpty(selectedGroupId) ||
				!TextUtils.isEmpty(userId)) && ShareConstants.ShareTypes.REDPACKET.value().equals(type);
	}

	/**
	 * Red packets never show the choice layout: with a known target they are sent at once,
	 * otherwise a relay dialog asks for confirmation. Other types do nothing here and wait for the
	 * send button.
	 */
	private void autoChoose() {
		if (isRedPacketAutoChoose()) {
			findViewById(R.id.share_dialog_choice_root).setVisibility(View.GONE);
			sendMessage(true, theme);
		} else {
			if (ShareConstants.ShareTypes.REDPACKET.value().equals(type)) {
				findViewById(R.id.share_dialog_choice_root).setVisibility(View.GONE);
				if (!TextUtils.isEmpty(selectedGroupId)) {
					sendMessage(true, theme);
				} else {
					String tTitle = getString(R.string.ext_530);
					String tContent = "";
					String tHeaderUrl = "";
					int tCount = 0;

					Group tGroup = null;
					// A cached group switches the dialog title and shows its name, header and
					// participant count.
					if (groupId != null) {
						tGroup = Cache.loadGroup(groupId);
					}

					if (tGroup != null) {
						tTitle = getString(R.string.ext_531);
						tContent = tGroup.groupName;
						tHeaderUrl = tGroup.headerUrl;
						tCount = XTMessageDataHelper.loadPaticipantCount(groupId);
					} else if (selectedPersonDetails != null && !selectedPersonDetails.isEmpty()) {
						int size = selectedPersonDetails.size();
						PersonDetail personDetail;
						for (int i=0; i<size; i++) {
							if (i != size - 1) {
								personDetail = selectedPersonDetails.get(i);
								tContent += (personDetail.name + "、");
							} else {
								personDetail = selectedPersonDetails.get(i);
								tContent += personDetail.name;
							}
						}
					}

					// Cancel finishes the activity; confirm sends with group creation allowed.
					DialogFactory.showMyDialogRelay(this,
							tTitle,
							tHeaderUrl,
							tCount,
							selectedPersonDetails,
							tContent,
							getString(R.string.cancel),
							new MyDialogBase.onBtnClickListener() {
								@Override
								public void onBtnClick(View paramView) {
									finish();
								}
							},
							getString(R.string.sure),
							new MyDialogBase.onBtnClickListener() {
								@Override
								public void onBtnClick(View paramView) {
									sendMessage(true, theme);
								}
							});
				}
			}
		}
	}

	/**
	 * Extras are read first; then, for the first seven fields only, a blank value is filled from
	 * the URI query parameter of the same name. For example, an extra title wins over ?title=x,
	 * but a missing appId is taken from ?appId=.
	 */
	private void initIntentDatas(Intent intent) {
		// 初始化接收到的intent信息
		if (intent != null) {
			bundle = intent.getExtras();
			if (bundle != null) {
				type = bundle.getString("shareType");
				appid = bundle.getString("appId");
				appName = bundle.getString("appName");
				title = bundle.getString("title");
				content = bundle.getString("content");
				thumbData = bundle.getString("thumbData");
				webpageUrl = bundle.getString("webpageUrl");
				text = bundle.getString("text");
				imageData = bundle.getString("imageData");

				cellContent = bundle.getString("cellContent");
				callbackUrl = bundle.getString("callbackUrl");
				lightAppId = bundle.getString("lightAppId");

				userId = bundle.getString("userId");
				// Falls back to "selectedPersonId" when "userId" is absent.
				if (userId == null) {
					userId = bundle.getString("selectedPersonId");
				}
				groupId = bundle.getString("groupId");
				mPersonId = bundle.getStringArray("personIdArray");
				// The list comes from a process-wide holder rather than the intent, and the holder
				// is cleared right after reading so the list is consumed once.
				selectedPersonDetails = (List<PersonDetail>) IntentExtraData.getInstance().getExtra();
				IntentExtraData.getInstance().putExtra(null);

				theme = bundle.getString("theme");
				unreadMonitor = bundle.getString("unreadMonitor");
				selectedGroupId = bundle.getString("selectedGroupId");
				exclusivePersons = (ArrayList<ExclusiveRedPacketPerson>) bundle.getSerializable("users");
				redpkgExtType = bundle.getString("redpkgExtType");
				groupClass = bundle.getString("groupClass");
				redpkgTemplateId = bundle.getString("redpkgTemplateId");
				primaryContent = bundle.getString("primaryContent");
				// -1 is the default used when the extra is absent; sendMessageNews skips the field
				// in that case.
				customStyle = bundle.getInt("customStyle", -1);
			}
			uri = intent.getData();
			if (uri != null) {// 下面会根据固定的命名解析要分享的信息，要和外部应用约定好。
				if (StringUtils.isStickBlank(type)) {
					type = uri.getQueryParameter("shareType");
				}
				if (StringUtils.isStickBlank(appid)) {
					appid = uri.getQueryParameter("appId");
				}
				if (StringUtils.isStickBlank(appName)) {
					appName = uri.getQueryParameter("appName");
				}
				if (StringUtils.isStickBlank(title)) {
					title = uri.getQueryParameter("title");
				}
				if (StringUtils.isStickBlank(content)) {
					content = uri.getQueryParameter("content");
				}
				if (StringUtils.isStickBlank(thumbData)) {
					thumbData = uri.getQueryParameter("thumbData");
				}
				if (StringUtils.isStickBlank(webpageUrl)) {
					webpageUrl = uri.getQueryParameter("webpageUrl");
				}
			}
		}
	}

	/**
	 * Text share: a blank text shows an error toast and finishes; otherwise it shows the text in
	 * up to four lines with the source app name.
	 */
	public void ShareType1() {
		if (StringUtils.isBlank(text)) {
			AndroidUtils.toastShort("error:text is null");
			finish();
		} else {
			share_rl_3.setVisibility(View.GONE);
			share_title.setText(text);
			share_title.setSingleLine(false);
			share_title.setMaxLines(4);
			come_from_app_name.setVisibility(View.VISIBLE);
			come_from_app_name.setText(StringUtils.isBlank(appName) ? getString(R.string.ext_536) : String.format(getString(R.string.ext_537), appName));
		}
	}

	/**
	 * Image share: decodes the base64 image and previews it with rounded corners. The raw bytes
	 * are written to the app logo cache on a background thread, and sendMessageImage later uploads
	 * that file.
	 */
	public void ShareType2() {
		if (StringUtils.isBlank(imageData)) {
			AndroidUtils.toastShort("error:imageData is null");
			finish();
		} else {
			share_rl_3.setVisibility(View.GONE);
			share_title.setVisibility(View.GONE);
			share_img_data.setVisibility(View.VISIBLE);
			come_from_app_name.setVisibility(View.VISIBLE);
			img = Base64.decode(imageData);
			ImageUitls.ImageStatus status = ImageUitls.ImageStatus.IMAGEDATA;
			img_name = MD5.toMD5(imageData);
			try {
				Bitmap bm = AndroidUtils.Image.toRoundCorner(ImageUitls.getNewBitmap(status, that, AndroidUtils.Image.bytes2bitmap(img)), ImageLoaderUtils.COMMON_RADIX);
				// Falls back to the plain decoded bitmap when the rounded one is null.
				share_img_data.setImageBitmap(bm != null ? bm : AndroidUtils.Image.bytes2bitmap(img));
			} catch (Exception e) {
				e.printStackTrace();
			}

			come_from_app_name.setText(StringUtils.isBlank(appName) ? getString(R.string.ext_536) : String.format(getString(R.string.ext_537), appName));

			// logoFile is assigned only after a successful write, so a send pressed before the
			// write finishes finds no file.
			new Thread(new Runnable() {

				@Override
				public void run() {
					Looper.prepare();
					try {
						File file = new File(ImageUitls.Cache.cachePathAppLogo + img_name);
						FileUtils.writeByteArrayToFile(file, img);
						logoFile = file;

					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	/**
	 * Card layout: text, when present, replaces title as the heading; a thumbnail is decoded only
	 * when thumbData is given, and decoding errors are only printed.
	 */
	public void ShareType3() {
		share_title.setText(title);
		if (!StringUtils.isBlank(text)) {
			share_title.setText(text);
		}
		share_app_name.setText(StringUtils.isBlank(appName) ? getString(R.string.ext_536) : String.format(getString(R.string.ext_537), appName));
		share_content.setText(content);
		if (!StringUtils.isBlank(thumbData)) {
			ImageUitls.ImageStatus status = ImageUitls.ImageStatus.THUMBDATA;
			try {
				img = Base64.decode(thumbData);
				share_img.setImageBitmap(AndroidUtils.Image.bytes2bitmap(img));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Uploads the cached image file, converts the upload result into send items addressed to
	 * groupId and userId, and sends each one through sendMsgAndInvoke. A failed upload reports
	 * failure through invokeListener instead.
	 */
	public void sendMessageImage() {
		final ProgressDialog dialog = DialogFactory.getProgressDlg(this, AndroidUtils.s(R.string.gzit_loading_dialog_content));
		dialog.show();
		msgItem = new SendMessageItem();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("appId", appid);
			msgItem.groupId = groupId;
			msgItem.toUserId = userId;
			msgItem.msgLen = img.length;
			// msgType 4 for image messages, against 2 for text and 7 or 13 for cards.
			msgItem.msgType = 4;
			msgItem.content = msgItem.msgId;
			msgItem.param = jsonObject.toString();
			// With no written file, the dialog is closed and the failure toast is shown without
			// any network call.
			if (logoFile != null && logoFile.exists()) {
				final SendShareLocalFileRequest sendLocalRequest = new SendShareLocalFileRequest(null);
				List<String> filePaths = new ArrayList<String>();
				filePaths.add(logoFile.getAbsolutePath());
				sendLocalRequest.setFilePaths(filePaths);

				NetManager.getInstance().rxRequest(sendLocalRequest).flatMap(new Function<Response, ObservableSource<SendMessageItem>>() {
					@Override
					public ObservableSource<SendMessageItem> apply(Response response) throws Exception {
						List<SendMessageItem> msgs = new ArrayList<>();
						if (response != null && response.isSuccess()) {
							List<KdFileInfo> infos = (List<KdFileInfo>) response.getResult();
							msgs = ActivityIntentTools.fileInfoConverToSend(infos, "", groupId, userId, msgItem);
						} else {
							SendResponse resp = new SendResponse();
							msgItem.publicId = "";
							msgItem.groupId = groupId;
							msgItem.toUserId = userId;
							resp.setSourceMsg(msgItem);
							resp.setGroupId(groupId);
							resp.setSourceMsg(msgItem);
							invokeListener(resp, dialog);
						}
						// On failure msgs is still empty, so nothing reaches the subscriber.
						return Observable.fromIterable(msgs);
					}
				}).subscribe(new Consumer<SendMessageItem>() {
					@Override
					public void accept(SendMessageItem msgItem) throws Exception {
						// Items without any destination (group, user or public id) are skipped.
						if (msgItem != null && (!StringUtils.isStickBlank(msgItem.groupId) || !StringUtils.isStickBlank(msgItem.toUserId) || !StringUtils.isStickBlank(msgItem.publicId))) {
							sendMsgAndInvoke(msgItem, dialog);
						}
					}
				});

			} else {
				dialog.dismiss();
				AndroidUtils.toastShort(getString(R.string.ext_533));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Blocking send; its result goes to invokeListener together with the source message.
	 */
	private void sendMsgAndInvoke(SendMessageItem msgItem, ProgressDialog dialog) {
		SendRequest req = new SendRequest();
		req.setMessage(msgItem);
		SendResponse resp = new SendResponse();
		HttpRemoter.doRemote(req, resp);
		resp.setSourceMsg(msgItem);
		invokeListener(resp, dialog);
	}

	/**
	 * Common success and failure handler for image sends. On success it deletes the temp file,
	 * takes the server's group id and sends the note synchronously if one was typed. It moves on
	 * only if that note succeeds; a failed note just closes the dialog.
	 */
	private void invokeListener(SendResponse resp, final ProgressDialog dialog) {
		if (resp != null && resp.isOk()) {
			if (logoFile != null) {
				logoFile.delete();
			}
			// The note and the success screen then use the conversation id the server reported.
			groupId = resp.getGroupId();

			if (!StringUtils.isBlank(share_edit_text)) {
				boolean isOk = sendMessageNoThread();
				dialog.dismiss();
				if (isOk) {
					gotoDialogShareActivity();
				}

			} else {
				dialog.dismiss();
				gotoDialogShareActivity();
			}
		} else {
			dialog.dismiss();
			// Posting through a view runs the toast on the UI thread, since this handler may run
			// off it.
			share_title.post(new Runnable() {

				@Override
				public void run() {
					AndroidUtils.toastShort(getString(R.string.ext_533));
				}
			});
		}
	}

	/**
	 * Default message type 7, the one used for news and light app cards.
	 */
	public void sendMessageNews(final String data) {
		sendMessageNews(data, 7);
	}

	/**
	 * Builds the card message JSON and sends it asynchronously. On success the callback either
	 * sends the typed note, which then navigates, or broadcasts for light app and red packet
	 * shares and navigates directly. A failure only shows a toast.
	 */
	public void sendMessageNews(final String data,final int msgType) {

		SendResponse resp = new SendResponse();
		SendRequest req = new SendRequest();
		msgItem = new SendMessageItem();
		JSONObject jsonObject = new JSONObject();
		try {
			String exclusiveContent = "";

			jsonObject.put("title", title);

			jsonObject.put("thumbData", thumbData);

			jsonObject.put("appId", appid);
			jsonObject.put("appName", appName);

			jsonObject.put("unreadMonitor", unreadMonitor);

			if (ShareConstants.ShareTypes.LIGHT_APP.value().equals(type)) {
				jsonObject.put("pubAccId", appid);

				// Appends the callback data to the page URL, e.g. "/page" gives "/page?a=1",
				// "/page?x=2" gives "/page?x=2&a=1" and "/page?" gives "/page?a=1". With empty
				// data a bare "?" or "&" is still added.
				String url = webpageUrl;
				if (url.contains("?")) {
					if (url.endsWith("?")) {
						url += data;
					} else {
						url += "&" + data;
					}
				} else {
					url += "?" + data;
				}
				jsonObject.put("webpageUrl", url);
				jsonObject.put("content", cellContent);

				jsonObject.put("lightAppId", lightAppId);
			} else {
				jsonObject.put("webpageUrl", webpageUrl);
				jsonObject.put("content", content);

				// Each bound person is added to the users array and appended as " @name" to the
				// message text.
				if (exclusivePersons != null) {
					exclusiveContent = String.format(getString(R.string.ext_534), title);

					JSONArray jsonArray = new JSONArray();
					for (int i = 0; i < exclusivePersons.size(); i++) {
						JSONObject json = new JSONObject();
						json.put("avatarUrl", exclusivePersons.get(i).avatarUrl);
						json.put("wbUseId", exclusivePersons.get(i).wbUseId);
						json.put("name", exclusivePersons.get(i).name);
						jsonArray.put(i, json);

						exclusiveContent += " @" + exclusivePersons.get(i).name;
					}
					jsonObject.put("users", jsonArray);
				}
				if (redpkgExtType != null) {
					jsonObject.put("redpkgExtType", redpkgExtType);
				}
			}

			if (!TextUtils.isEmpty(primaryContent)) {
				jsonObject.put("primaryContent", primaryContent);
			}

			// 自定义红包样式
			if (customStyle != -1) {
				jsonObject.put("customStyle", customStyle);
			}

			// 红包模板ID
			if (!TextUtils.isEmpty(redpkgTemplateId)) {
				jsonObject.put("redpkgTemplateId", redpkgTemplateId);
			}
			msgItem.msgType = msgType;

			// 13 is the red packet type from sendMessage; its text is the @-mention line when
			// persons are bound, else a formatted string with the title.
			if (msgType == 13) {
				msgItem.content = TextUtils.isEmpty(exclusiveContent) ? String.format(getString(R.string.ext_535), title) : exclusiveContent;
			} else {
				msgItem.content = title;
			}

			msgItem.groupId = groupId;
			msgItem.toUserId = userId;
			msgItem.param = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		req.setMessage(msgItem);

		NetInterface.doHttpRemote(DialogShareChoiceActivity.this, req, resp, new AsynCallback<com.dornemex.eas.eclite.support.net.Response>() {

			@Override
			public void callback(com.dornemex.eas.eclite.support.net.Response r) {
				SendResponse response = (SendResponse) r;
				if (r.isOk()) {
					groupId = response.getGroupId();
					if (!StringUtils.isBlank(share_edit_text)) {
						sendMessageText();
					} else {
						if (ShareConstants.ShareTypes.LIGHT_APP.value().equals(type)||
								ShareConstants.ShareTypes.REDPACKET.value().equals(type)) {
							that.sendBroadcast(new Intent("light_app_share_chat"));
						}
						gotoDialogShareActivity();
					}
				} else {
					AndroidUtils.toastShort(getString(R.string.ext_533));
				}
			}
		});
		resp.setSourceMsg(msgItem);
	}

	/**
	 * Text share: builds a type 2 message and sends it synchronously on a new thread. Then it
	 * sends the typed note, if any, and navigates only when both succeed; failures show a toast
	 * via the UI thread.
	 */
	public void sendMessageShareText() {

		final ProgressDialog dialog = DialogFactory.getProgressDlg(this, AndroidUtils.s(R.string.gzit_loading_dialog_content));
		dialog.show();
		msgItem = new SendMessageItem();

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("appId", appid);
			msgItem.msgType = 2;
			msgItem.groupId = groupId;
			msgItem.toUserId = userId;
			msgItem.param = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		new Thread(new Runnable() {

			@Override
			public void run() {
				Looper.prepare();

				SendResponse resp = new SendResponse();
				SendRequest req = new SendRequest();

				String s = text;
				// Only a non-empty text is sent.
				if (s.length() > 0) {
					msgItem.content = s;
					req.setMessage(msgItem);
					HttpRemoter.doRemote(req, resp);

					if (resp.isOk()) {
						groupId = resp.getGroupId();
						if (!StringUtils.isBlank(share_edit_text)) {
							boolean isOk = sendMessageNoThread();
							dialog.dismiss();
							if (isOk) {
								gotoDialogShareActivity();
							}
						} else {
							dialog.dismiss();
							gotoDialogShareActivity();
						}
						resp.setSourceMsg(msgItem);
					} else {
						dialog.dismiss();
						share_title.post(new Runnable() {

							@Override
							public void run() {
								AndroidUtils.toastShort(getString(R.string.ext_533));
							}
						});
					}
				}

			}
		}).start();
	}

	/**
	 * Synchronous note send that must run off the UI thread; it overwrites msgItem and returns
	 * whether the server accepted it.
	 */
	public boolean sendMessageNoThread() {
		SendResponse resp = new SendResponse();
		SendRequest req = new SendRequest();
		msgItem = new SendMessageItem();
		msgItem.groupId = groupId;
		msgItem.toUserId = userId;
		msgItem.msgType = 2;
		msgItem.content = share_edit_text;
		req.setMessage(msgItem);
		HttpRemoter.doRemote(req, resp);
		resp.setSourceMsg(msgItem);
		return resp.isOk();
	}

	/**
	 * Asynchronous note send used after a card share; on failure the callback does nothing, so the
	 * screen stays open.
	 */
	public void sendMessageText() {

		SendResponse resp = new SendResponse();
		SendRequest req = new SendRequest();
		msgItem = new SendMessageItem();
		msgItem.groupId = groupId;
		msgItem.toUserId = userId;
		msgItem.msgType = 2;
		msgItem.content = share_edit_text;
		req.setMessage(msgItem);

		NetInterface.doHttpRemote(DialogShareChoiceActivity.this, req, resp, new AsynCallback<com.dornemex.eas.eclite.support.net.Response>() {

			@Override
			public void callback(com.dornemex.eas.eclite.support.net.Response r) {
				SendResponse response = (SendResponse) r;
				if (r.isOk()) {
					groupId = response.getGroupId();
					gotoDialogShareActivity();
				}
			}
		});
		resp.setSourceMsg(msgItem);
	}

	/**
	 * Converts the last sent item into a received item using the response and caches it under
	 * groupId, or under the response's group id when groupId is blank.
	 */
	public void insertData(SendResponse response) {
		RecMessageItem recItem = msgItem.changeToRec(response);
		List<MessageAttach> attachs = new ArrayList<MessageAttach>();
		MessageAttach attach = new MessageAttach();
		attach.type = appid;
		attach.name = appName;
		attach.value = content;
		attach.picUrl = img_name;
		attach.title = title;
		attach.webpageUrl = webpageUrl;
		attachs.add(attach);
		Cache.cacheMessage((!StringUtils.isBlank(groupId) ? groupId : response.getGroupId()), recItem);
	}

	/**
	 * Red packets return RESULT_OK, broadcast and open a chat, preferring the created group, then
	 * groupId, then userId. Other types open the success screen with the original extras, the
	 * final groupId and the URI.
	 */
	private void gotoDialogShareActivity() {
		if (ShareConstants.ShareTypes.REDPACKET.value().equals(type)) {

			setResult(Activity.RESULT_OK);
			that.sendBroadcast(new Intent("light_app_share"));
			if (group != null) {
				ActivityIntentTools.gotoChatActivity(DialogShareChoiceActivity.this, group, null, null);
				finish();
				return;
			}

			if (groupId != null) {
				ActivityIntentTools.gotoChatActivity(DialogShareChoiceActivity.this, groupId, null, null);
				finish();
			} else if (userId != null) {
				Intent intent = new Intent();
				intent.putExtra("userId", userId);
				intent.setClass(DialogShareChoiceActivity.this, ChatActivity.class);
				// CLEAR_TOP reuses an existing chat screen in the task instead of stacking another
				// one.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			} else {
				finish();
			}
		} else {
			Intent intent = new Intent();
			if (bundle == null) {
				bundle = new Bundle();
			}
			if (!StringUtils.isStickBlank(groupId)) {
				bundle.putString("groupId", groupId);
			}
			intent.putExtras(bundle);
			if (uri != null) {
				intent.setData(uri);
			}
			intent.putExtra("extra_show_success", true);
			intent.putExtra("appId", appid);
			intent.setClass(DialogShareChoiceActivity.this, DialogShareSuccessActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	/**
	 * With no callback URL the card is sent with empty data. Otherwise the callback URL is
	 * requested with the chat id, the current user's ids and the content, and its reply becomes
	 * the data appended to the card URL. A reply arriving after the activity is finishing is
	 * dropped.
	 */
	private void getLightApp(final int msgType) {
		if (TextUtils.isEmpty(callbackUrl)) {
			sendMessageNews("", msgType);
		} else {
			final ProgressDialog dialog = DialogFactory.getProgressDlg(this, AndroidUtils.s(R.string.gzit_loading_dialog_content));
			dialog.show();

			// Only spaces are encoded, e.g. "a b" becomes "a%20b".
			callbackUrl = callbackUrl.replaceAll(" ", "%20");
			// The chat id is the group when known, else the user.
			String chatId = StringUtils.isBlank(groupId) ? userId : groupId;
			XTLightAppRequest request = new XTLightAppRequest(callbackUrl, new Response.Listener<String>() {
				@Override
				protected void onSuccess(String data) {
					if (!ActivityUtils.isActivityFinishing(DialogShareChoiceActivity.this)) {
						dialog.dismiss();
						sendMessageNews(data, msgType);
					}
				}

				@Override
				protected void onFail(NetworkException exception) {
					dialog.dismiss();
					YZJLog.d("XTLightAPP", exception.getErrorMessage());
					T.showShort(that, getString(R.string.ext_532));
				}
			});

			request.setParams(chatId, Me.get().open_eid, Me.get().oId, content);
			NetManager.getInstance().sendRequest(request);
		}
	}

	/**
	 * Creates a group named after theme with every given person. The "sale" class is set only when
	 * the current user id plus "_ext" appears in the comma-separated team parameter, e.g. user u1
	 * matches "u0_ext,u1_ext". On success the group is stored and sending resumes with group
	 * creation disabled, so it cannot loop.
	 */
	private void remoteCreateGroup(String[] personId, String theme) {
		CreateGroupRequest request;
		request = new CreateGroupRequest();
		request.setGroupName(theme);
		if (TextUtils.equals(groupClass, "sale")) {
			String crmUserId = TeamPrefs.getStringTeamParam("V8_CRM_UserExtId");
			if (!StringUtils.isBlank(crmUserId)) {
				String[] userIds = crmUserId.split(",");
				for (int i = 0; i < userIds.length; i++) {
					if (TextUtils.equals(Me.get().userId + "_ext", userIds[i])) {
						request.setGroupClass(groupClass);
					}
				}
			}
		}
		CreateGroupResponse response = new CreateGroupResponse();
		for (int i = 0; i < personId.length; i++) {
			request.addUserId(personId[i]);
		}
		NetInterface.doHttpRemote(this, request, response, new AsynCallback<com.dornemex.eas.eclite.support.net.Response>() {
			@Override
			public void callback(com.dornemex.eas.eclite.support.net.Response r) {
				if (r.isSuccess()) {
					CreateGroupResponse response = (CreateGroupResponse) r;
					group = response.getGroup();
					groupId = group.groupId;
					sendMessage(false, theme);
				} else {
					T.showShort(that, getString(R.string.ext_533));
				}
			}
		});

	}

	/**
	 * Creates a group first only when person ids are given, no groupId exists and creation is
	 * allowed; otherwise it picks the sender for the share type. An unknown type sends nothing.
	 */
	private void sendMessage(boolean isCreateGroup, String theme) {
		if (mPersonId != null && groupId == null && isCreateGroup) {
			remoteCreateGroup(mPersonId, theme);
		} else {
			if (ShareConstants.ShareTypes.IMAGE.value().equals(type)) {
				sendMessageImage();
			} else if (ShareConstants.ShareTypes.NEWS.value().equals(type)) {
				sendMessageNews("");
			} else if (ShareConstants.ShareTypes.TEXT.value().equals(type)) {
				sendMessageShareText();
			} else if (ShareConstants.ShareTypes.LIGHT_APP.value().equals(type)) {
				// Light app cards use type 7 and red packets type 13, and both may first fetch
				// data from callbackUrl.
				getLightApp(7);
			} else if (ShareConstants.ShareTypes.REDPACKET.value().equals(type)) {
				getLightApp(13);
			}
		}
	}
}
