/*
 * SharedUtil sends one MediaMessage to the target picked by its numeric shareTarget: QQ, WX chat
 * or timeline, Weibo, SMS, in-app colleague sharing or in-app message forwarding. Each target
 * method tracks the event, builds a Bundle, Intent or SDK request from the message fields, then
 * launches or sends it. The instance keeps the Activity given at construction and creates the QQ
 * objects lazily, per instance, in initShareQQAPI, while the WX api is static and shared by all
 * instances once initShareWXAPI creates it. Each SDK path calls its init method before sending.
 * releaseShare clears only the QQ objects. The static gotoShare helpers build Bundles for
 * SchemeOutUtil.gotoCommon and can be used without an instance.
 */
package com.melvenix.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.domain.MediaMessage;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.activity.ForwardingSelectActivity;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.ShareConstants;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.galvonex.checkin.request.DownloadSharedImageRequest;
import com.galvonex.im.entity.AppShareMsgEntity;
import com.galvonex.im.entity.FileMsgEntity;
import com.galvonex.im.entity.ImageTextMsgEntity;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.utils.BitmapUtil;
import com.galvonex.utils.YZJLog;

import java.io.File;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SharedUtil {
	public static final String SHAREWAY_WEIBO = "weibo";
	public static final String SHAREWAY_WECHAT = "wechat";
	public static final String SHAREWAY_MOMENTS = "moments";
	public static final String SHAREWAY_SMS = "sms";
	public static final String SHAREWAY_QQ = "qq";
	public static final String SHAREWAY_MSG = "msg";

	public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	public static final String WX_APP_ID = "YOUR_WX_APP_ID";
	/**
	 * Thumbnail edge in pixels; shareMediaMsgToWX squashes thumbnails to 150x150, while
	 * shareImageToWX keeps the aspect ratio and makes only the longer side 150.
	 */
	public static final int THUMB_SIZE = 150;
	public static final String SIGNHELPERAPPID = "YOUR_SIGN_HELPER_APP_ID";

	/**
	 * Stays null when the constructor gets a non-Activity Context. Most share paths call getString
	 * or startActivity on it, so they need an instance built from an Activity.
	 */
	private Activity mActivity;
	private Tencent mTencent;
	private QQShare mQQShare;
	/**
	 * Static, so one registered api serves every SharedUtil instance; releaseShare does not reset
	 * it.
	 */
	private static IWXAPI api;

	/**
	 * Any other kind of Context is ignored rather than stored.
	 */
	public SharedUtil(Context ctx) {
		if (ctx instanceof Activity) {
			this.mActivity = (Activity) ctx;
		}
	}

	/**
	 * Appends the current millisecond count to the type, so "img" gives "img" followed by those
	 * digits and null gives the digits alone. Two calls with the same type in the same millisecond
	 * return equal ids.
	 */
	public static String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * Runs shareToQQ on a new thread and needs initShareQQAPI to have run first, because it
	 * dereferences mQQShare. Cancel and error are ignored. Only a completed share is traced.
	 */
	private void doShareToQQ(final Bundle bundle, final int shareType) {
		new Thread(new Runnable() {
			public void run() {
				mQQShare.shareToQQ(mActivity, bundle, new IUiListener() {

					@Override
					public void onCancel() {
					}

					@Override
					public void onComplete(Object response) {
						// shareType is the message's shareStatisticsType: 1 traces a QQ share
						// label, 2 a face-to-face QQ label, and any other value traces nothing.
						if (1 == shareType) {
							traceToUmeng(mActivity,
									AndroidUtils.s(R.string.qq_share));
						} else if (2 == shareType) {
							traceToUmeng(mActivity, AndroidUtils
									.s(R.string.face_to_face_qq_share));
						}
					}

					@Override
					public void onError(UiError e) {
					}
				});

			}
		}).start();
	}

	/**
	 * After this, the next QQ share recreates both objects in initShareQQAPI, because that method
	 * checks mQQShare for null.
	 */
	public void releaseShare() {
		mTencent = null;
		if (mQQShare != null) {
			mQQShare.releaseResource();
			mQQShare = null;
		}
	}

	public void shareMediaMessage(MediaMessage mediaMessage) {
		shareMediaMessage(mediaMessage, null);
	}

	/**
	 * A null message or a shareTarget outside 1 to 7 does nothing. successToast reaches only the
	 * WX chat target, 2.
	 */
	public void shareMediaMessage(MediaMessage mediaMessage, String successToast) {
		if (mediaMessage != null) {
			switch (mediaMessage.shareTarget) {
			case 1:
				shareMediaMsgToQQ(mediaMessage);
				break;
			case 2:
				shareMediaMsgToWX(mediaMessage, successToast);
				break;
			case 3:
				shareMediaMsgToWB(mediaMessage);
				break;
			case 4:
				shareMediaMsgToSMS(mediaMessage);
				break;
			case 5:
				shareMediaMsgToColleague(mediaMessage);
				break;
			case 6:
				shareMediaMsgToMsg(mediaMessage);
				break;
			case 7:
				// This writes the flag into the caller's object. If the same object is later
				// shared with target 2, it still goes to the timeline.
				mediaMessage.isShareToFriendCircle = true;
				shareMediaMsgToWX(mediaMessage);
				break;
			}
		}
	}

	/**
	 * Returns group 1 of the first match whose group 1 is non-empty, or the content unchanged. For
	 * example, the regex "x(\\d+)" on "ax12b" returns "12". A regex with no capture group makes
	 * group(1) throw IndexOutOfBoundsException.
	 */
	private String fixQQShareSummaryContent(String content, String regex) {
		if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(regex)) {
			Pattern pSub = Pattern.compile(regex);
			Matcher mSub = pSub.matcher(content);
			while (mSub.find()) {
				if (!TextUtils.isEmpty(mSub.group(1))) {
					return mSub.group(1);
				}
			}
		}
		return content;
	}

	private void shareMediaMsgToQQ(MediaMessage mediaMessage) {
		if (mediaMessage == null) {
			return;
		}
		// Text messages (shareType 1) are not sent to QQ, and the check comes before any tracking.
		if (mediaMessage.shareType == 1) {
			return;
		}
		TrackUtil.traceEvent(mediaMessage.shareStatisticsTraceTag, "QQ");
		// A missing QQ package gives a toast and stops before any SDK object is created.
		boolean bQQInstalled = AndroidUtils.hasPackage("com.tencent.mobileqq");
		if (false == bQQInstalled) {
			ToastUtils.showMessage(AndroidUtils.appCtx(),
					mActivity.getString(R.string.toast_53));
			return;
		}
		initShareQQAPI(mActivity);

		Bundle params = new Bundle();
		// Type 2 sends a local image path. Type 3 sends a link card with title, summary trimmed by
		// the resource regex, an optional target URL and an icon URL. Other types carry only the
		// extra flag below.
		switch (mediaMessage.shareType) {
		case 2:
			params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE,
					QQShare.SHARE_TO_QQ_TYPE_IMAGE);
			params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL,
					mediaMessage.sharePhotoUrl);
			break;
		case 3:
			params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE,
					QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
			params.putString(QQShare.SHARE_TO_QQ_TITLE, mediaMessage.shareTitle);
			params.putString(
					QQShare.SHARE_TO_QQ_SUMMARY,
					fixQQShareSummaryContent(mediaMessage.shareContent,
							mActivity.getString(R.string.invite_ling_qq_fixed)));
			if (mediaMessage.shareUrl != null) {
				params.putString(QQShare.SHARE_TO_QQ_TARGET_URL,
						mediaMessage.shareUrl);
			}

			params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL,
					mediaMessage.shareIconUrl);

			break;
		default:
			break;
		}

		params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, 0x02);

		// shareStatisticsType decides which completion event doShareToQQ traces.
		doShareToQQ(params, mediaMessage.shareStatisticsType);
	}

	/**
	 * Builds a WXMediaMessage by shareType and sends it through WXSendReq. The image-loader
	 * callbacks and the remote-image task send from inside their callbacks and return early. Every
	 * other path falls through to the single send at the end.
	 */
	private void shareMediaMsgToWX(final MediaMessage mediaMessage,
			String successToast) {
		if (mediaMessage == null) {
			return;
		}
		// The tracking label depends only on whether the timeline flag is set.
		if (mediaMessage.isShareToFriendCircle) {
			TrackUtil.traceEvent(mediaMessage.shareStatisticsTraceTag, "朋友圈");
		} else {
			TrackUtil.traceEvent(mediaMessage.shareStatisticsTraceTag, "微信");
		}
		boolean bWXInstalled = AndroidUtils.hasPackage("com.tencent.mm");
		if (false == bWXInstalled) {
			ToastUtils.showMessage(AndroidUtils.appCtx(),
					mActivity.getString(R.string.toast_54));
			return;
		}
		// WXSendReq uses the static api, so it must exist before any send path below.
		initShareWXAPI(mActivity);

		WXMediaMessage msg = new WXMediaMessage();
		final SendMessageToWX.Req req = new SendMessageToWX.Req();
		switch (mediaMessage.shareType) {
		case 3:
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = mediaMessage.shareUrl;
			msg.mediaObject = webpage;
			msg.title = mediaMessage.shareTitle;
			msg.description = mediaMessage.shareContent;
			// Thumbnail bytes already in the message win over the icon URL. With neither, the link
			// card is sent without a thumbnail.
			if (mediaMessage.thumbData != null && mediaMessage.thumbData.length > 0) {
				msg.thumbData = mediaMessage.thumbData;
			} else if (mediaMessage.shareIconUrl != null) {
				// Both callbacks fall back to the app_icon_square drawable and send themselves.
				// The return below prevents a second send from the end of the method.
				ImageLoaderUtils.findBitmapByUri(mediaMessage.shareIconUrl,
						new ImageLoaderUtils.ILoadBitmapListener() {
							private Bitmap bmp = null;

							@Override
							public void onSuccess(Bitmap bitmap) {
								bmp = bitmap;
								// A null or recycled bitmap counts as a failed load and also takes
								// the drawable fallback.
								if (bmp != null && !bmp.isRecycled()) {
									msg.setThumbImage(bmp);
								} else {
									bmp = BitmapFactory.decodeResource(
											mActivity.getResources(),
											R.drawable.app_icon_square);
									if (bmp != null && !bmp.isRecycled()) {
										msg.setThumbImage(bmp);
									}
								}
								req.transaction = buildTransaction("web");
								WXSendReq(msg, req, mediaMessage, successToast);
							}

							@Override
							public void onError(String imageUri) {
								bmp = BitmapFactory.decodeResource(mActivity
										.getResources(),
										R.drawable.app_icon_square);
								if (bmp != null && !bmp.isRecycled()) {
									msg.setThumbImage(bmp);
								}
								req.transaction = buildTransaction("web");
								WXSendReq(msg, req, mediaMessage, successToast);
							}
						});
				return;
			}
			// Reached when thumbData was used or there is no icon URL; the send happens after the
			// switch.
			req.transaction = buildTransaction("web");
			break;
		case 1:
			req.transaction = buildTransaction("text");
			WXTextObject textObj = new WXTextObject();
			// Text and description both get the content combined with the URL by
			// getContentWithUrl.
			textObj.text = MediaMessage.getContentWithUrl(mediaMessage);
			msg.mediaObject = textObj;
			msg.description = MediaMessage.getContentWithUrl(mediaMessage);
			break;
		case 2:
			req.transaction = buildTransaction("img");
			final String path = mediaMessage.sharePhotoUrl;
			// Without a path, the in-memory bitmap becomes the image and a 150x150 copy becomes
			// the thumbnail. If the bitmap is also null, the request is still sent at the end
			// without a media object.
			if (path == null) {
				if (null != mediaMessage.bitmap) {
					Bitmap bmp = mediaMessage.bitmap;
					Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp,
							THUMB_SIZE, THUMB_SIZE, true);
					msg.thumbData = BitmapUtil.bitmapToByte(thumbBmp);
					WXImageObject imgObj = new WXImageObject(bmp);
					msg.mediaObject = imgObj;
				}
				break;
			}
			if (path.toLowerCase().startsWith("http://")
					|| path.toLowerCase().startsWith("https://")) {
				TaskManager
						.runInConcurrentTaskManager(null,
								new TaskManager.TaskRunnable<Void>() {

									// These fields carry the downloaded bitmap and any error text
									// from run into success or fail.
									private Bitmap bmp;
									private String tmpErrMsg;

									@Override
									public void success(Void data) {
										// If the bitmap is somehow unusable here, nothing is sent
										// and no toast appears.
										if (bmp != null && !bmp.isRecycled()) {
											Bitmap thumbBmp = Bitmap
													.createScaledBitmap(bmp,
															THUMB_SIZE,
															THUMB_SIZE, true);
											msg.thumbData = BitmapUtil
													.bitmapToByte(thumbBmp);
											WXImageObject imgObj = new WXImageObject(
													bmp);
											msg.mediaObject = imgObj;
											WXSendReq(msg, req, mediaMessage,
													successToast);
										}
									}

									@Override
									public void run(Void data)
											throws AbsException {
										// The download runs off the UI thread. Each failure
										// becomes an AbsException so that fail is called instead
										// of success.
										DownloadSharedImageRequest request = new DownloadSharedImageRequest(
												path, null);
										Response<Bitmap> resp = NetManager
												.getInstance().performRequest(
														request);
										// This path throws without setting tmpErrMsg, so fail
										// shows the generic toast_88 text.
										if (!resp.isSuccess()) {
											throw new AbsException(AndroidUtils
													.s(R.string.ext_582), resp
													.getError());
										}
										// OutOfMemoryError is caught separately so the user sees
										// its own message rather than the general download error.
										try {
											bmp = resp.getResult();
										} catch (OutOfMemoryError e) {
											tmpErrMsg = AndroidUtils
													.s(R.string.ext_583);
											throw new AbsException(tmpErrMsg);
										} catch (Exception e) {
											tmpErrMsg = AndroidUtils
													.s(R.string.ext_582);
											throw new AbsException(tmpErrMsg, e);
										}
										// A successful response with no bitmap is also treated as
										// a failure.
										if (bmp == null) {
											tmpErrMsg = AndroidUtils
													.s(R.string.ext_584);
											throw new AbsException(tmpErrMsg);
										}
									}

									@Override
									public void fail(Void data,
											AbsException exception) {
										// Uses the specific message recorded by run when there is
										// one, otherwise the generic toast.
										ToastUtils
												.showMessage(
														mActivity,
														tmpErrMsg == null ? AndroidUtils
																.s(R.string.toast_88)
																: tmpErrMsg);
										YZJLog.t("SharedUtil");
										YZJLog.e(exception.getMessage());
									}
								});
				return;
			}
			// A missing local file shows a toast and sends nothing.
			File file = new File(path);
			if (!file.exists()) {
				ToastUtils.showMessage(AndroidUtils.appCtx(),
						mActivity.getString(R.string.toast_55));
				return;
			}
			// WX gets the file path for the full image. The file is decoded here only to make the
			// thumbnail.
			WXImageObject imgObj = new WXImageObject();
			imgObj.setImagePath(path);
			msg.mediaObject = imgObj;
			Bitmap bmp = BitmapFactory.decodeFile(path);
			if (bmp != null && !bmp.isRecycled()) {
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE,
						THUMB_SIZE, true);
				// createScaledBitmap can return the source itself when it is already 150x150, so
				// the original is recycled only when a separate thumbnail exists.
				if (thumbBmp != bmp) bmp.recycle();
				msg.thumbData = WXUtil.bmpToByteArray(thumbBmp, true);
			}
			break;
		default:
			break;
		}

		WXSendReq(msg, req, mediaMessage, successToast);
	}

	/**
	 * Finishes every WX send. It attaches the message, picks the scene, sends through the static
	 * api, and then writes the invite flags and the success toast to AppPrefs. The AppPrefs writes
	 * happen right after sendReq, whatever happens later in WX.
	 */
	private void WXSendReq(WXMediaMessage msg, SendMessageToWX.Req req,
			MediaMessage mediaMessage, String successToast) {
		req.message = msg;
		// The timeline flag chooses WXSceneTimeline; otherwise the share goes to a chat session.
		if (mediaMessage.isShareToFriendCircle) {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		} else {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		}
		api.sendReq(req);
		// Statistics type 1 records a link invite and 2 a face-to-face invite; other values record
		// nothing.
		if (mediaMessage.shareStatisticsType == 1) {
			AppPrefs.setIsLinkInvitesWX(true);
		} else if (mediaMessage.shareStatisticsType == 2) {
			AppPrefs.setIsFaceInvitesWX(true);
		}
		// A null or empty toast is stored as "", so a value from an earlier share is always
		// overwritten.
		if (TextUtils.isEmpty(successToast)) {
			AppPrefs.setWXShareSucc("");
		} else {
			AppPrefs.setWXShareSucc(successToast);
		}
	}

	private void shareMediaMsgToWX(MediaMessage mediaMessage) {
		shareMediaMsgToWX(mediaMessage, null);
	}

	/**
	 * All work beyond tracking is left to the SharedToWeibo constructor, and the instance is not
	 * kept.
	 */
	private void shareMediaMsgToWB(MediaMessage mediaMessage) {
		if (mediaMessage != null) {
			TrackUtil.traceEvent(mediaMessage.shareStatisticsTraceTag, "微博");
			new SharedToWeibo(mActivity, mediaMessage);
		}
	}

	/**
	 * Opens the system SMS composer with no recipient, so the user chooses one.
	 */
	private void shareMediaMsgToSMS(MediaMessage mediaMessage) {
		if (mediaMessage != null) {
			TrackUtil.traceEvent(mediaMessage.shareStatisticsTraceTag, "短信");
			String smsBody = mediaMessage.shareContent;
			// For a link (type 3) the body is the title in 【】 brackets, the content and the URL on
			// separate CRLF lines; title "A", content "B" and URL "u" give "【A】\r\nB\r\nu".
			if (mediaMessage.shareType == 3) {
				smsBody = "【" + mediaMessage.shareTitle + "】\r\n"
						+ mediaMessage.shareContent + "\r\n"
						+ mediaMessage.shareUrl;
			}

			Uri smsToUri = Uri.parse("smsto:");

			Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);

			sendIntent.putExtra("sms_body", smsBody);

			mActivity.startActivity(sendIntent);
		}
	}

	/**
	 * With no attached received message, the share goes as a webpage built from title, content and
	 * URL; otherwise the received message itself is shared.
	 */
	private void shareMediaMsgToColleague(MediaMessage mediaMessage) {
		if (mediaMessage != null) {
			if (mediaMessage.shareMsg == null) {
				gotoShareWithMediaMessage(mActivity, mediaMessage);
			} else {
				gotoShareStatusWitRecMsg(mActivity, mediaMessage.shareMsg, 0);
			}
		}
	}

	/**
	 * Packs a light-app share for ForwardingSelectActivity. shareMsgTitle fills title, text and
	 * theme, and shareContent fills content and cellContent. The current Activity is not finished.
	 */
	private void shareMediaMsgToMsg(MediaMessage mediaMessage) {
		if (mediaMessage != null) {
			Bundle bundle = new Bundle();
			bundle.putString("shareType", ShareConstants.ShareTypes.LIGHT_APP
					.value());
			bundle.putString("title", mediaMessage.shareMsgTitle);
			bundle.putString("text", mediaMessage.shareMsgTitle);
			bundle.putString("theme", mediaMessage.shareMsgTitle);
			bundle.putString("content", mediaMessage.shareContent);
			bundle.putString("cellContent", mediaMessage.shareContent);
			bundle.putString("sharedObject",
					ShareConstants.SharedObject.ALL.value());
			// The thumbnail bytes travel as a Base64 string because the Bundle value here is a
			// String.
			bundle.putString("thumbData",
					Base64.encode(mediaMessage.thumbData));
			bundle.putString("webpageUrl", mediaMessage.shareUrl);
			bundle.putString("appName", mediaMessage.shareAppName);
			bundle.putString("appId", SIGNHELPERAPPID);
			ActivityIntentTools
					.gotoActivityNotFinishWithBundle(mActivity,
							ForwardingSelectActivity.class, bundle);
			TrackUtil.traceEvent(mediaMessage.shareStatisticsTraceTag,
					"签到记录消息分享");
		}
	}

	/**
	 * The null check on mQQShare alone keeps mTencent and mQQShare created and released together.
	 */
	private void initShareQQAPI(Context ctx) {
		if (mQQShare == null) {
			mTencent = Tencent.createInstance(QQ_APP_ID, ctx);
			mQQShare = new QQShare(ctx, mTencent.getQQToken());
		}
	}

	/**
	 * Creates and registers the api once, using the first Context passed in; later calls reuse it.
	 */
	private void initShareWXAPI(Context ctx) {
		if (api == null) {
			api = WXAPIFactory.createWXAPI(ctx, WX_APP_ID);
			api.registerApp(WX_APP_ID);
		}
	}

	/**
	 * If the file cannot be decoded, the failure is only logged and nothing is shared.
	 */
	public void shareImageToWX(Context ctx, boolean bTimeLine, String szImgPath) {
		Bitmap b = BitmapFactory.decodeFile(szImgPath);
		if (b != null) {
			shareImageToWX(ctx, bTimeLine, b);
		} else {
			YZJLog.e("shareImageToWX  获取bitmap失败");
		}
	}

	/**
	 * Takes ownership of b and recycles it after the thumbnail is made, so callers must not use b
	 * afterward.
	 */
	public void shareImageToWX(Context ctx, boolean bTimeLine, Bitmap b) {
		initShareWXAPI(ctx);
		WXImageObject imgObj = new WXImageObject(b);
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;
		Bitmap thumbBmp = null;
		// 设置缩略图
		try {
			// Scales the longer side to 150 and the other in proportion. For example, 600x300
			// gives 150x75, and 300x600 gives 75x150.
			if (b.getWidth() > b.getHeight()) {
				thumbBmp = Bitmap.createScaledBitmap(b, THUMB_SIZE,
						(int) (1.0f * b.getHeight() / b.getWidth() * THUMB_SIZE),
						true);
			} else {
				thumbBmp = Bitmap.createScaledBitmap(b,
						(int) (1.0f * b.getWidth() / b.getHeight() * THUMB_SIZE),
						THUMB_SIZE, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		b.recycle();
		msg.thumbData = WXUtil.bmpToByteArray(thumbBmp, true);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("img");
		req.message = msg;
		req.scene = bTimeLine ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}

	/**
	 * Sends an "invite_send" event with one entry, keyed by a localized resource string, whose
	 * value is the given label.
	 */
	private void traceToUmeng(Activity context, String shareStatisticsType) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(AndroidUtils.s(R.string.contact_invited_success_type),
				shareStatisticsType);
		TrackUtil.traceEvent("invite_send", map);
	}

	/**
	 * Builds a file share from the file's id and name and hands it to SchemeOutUtil.gotoCommon as
	 * a SHARE.
	 */
	public static void gotoShareWithDocFile(final Activity ctx,
			KdFileInfo fileInfos) {
		Bundle sharePars = new Bundle();
		sharePars.putString("source", "shareColleague");
		sharePars.putString("from", ctx.getResources()
				.getString(com.wang.avi.R.string.app_name));
		sharePars.putString("type", "file");
		sharePars.putString("attachments", fileInfos.getFileId());
		sharePars.putString("attachmentsNames", fileInfos.getFileName());
		SchemeOutUtil.gotoCommon(ctx, sharePars,
				SchemeOutUtil.SharedEnum.SHARE);
	}

	/**
	 * Shares the message's title, content and URL as a webpage, then tracks "msg_sharetoweibo".
	 */
	public static void gotoShareWithMediaMessage(final Activity ctx,
			MediaMessage message) {
		Bundle sharePars = new Bundle();
		sharePars.putString("source", "shareColleague");
		sharePars.putString("from", ctx.getResources()
				.getString(com.wang.avi.R.string.app_name));
		sharePars.putString("type", "webpage");
		sharePars.putString("title", message.shareTitle);
		sharePars.putString("content", message.shareContent);
		sharePars.putString("webpageUrl", message.shareUrl);
		SchemeOutUtil.gotoCommon(ctx, sharePars,
				SchemeOutUtil.SharedEnum.SHARE);

		TrackUtil.traceEvent("msg_sharetoweibo");
	}

	/**
	 * Starts with type "text" and the raw content, then overrides them by msgType. A null recMsg,
	 * and each early return, launches nothing and tracks nothing. Message types not matched below
	 * go out as plain text.
	 */
	public static void gotoShareStatusWitRecMsg(final Activity ctx,
			RecMessageItem recMsg, int attachIndex) {
		Bundle sharePars = new Bundle();
		if (recMsg != null) {
			String content = recMsg.content;
			sharePars.putString("type", "text");
			// msgType 4 is never shared.
			if (recMsg.msgType == 4) {
				return;
			} else if (recMsg.msgType == 6) {
				sharePars.putString("type", "webpage");
				ImageTextMsgEntity imageTextMsgEntity = new ImageTextMsgEntity(
						recMsg);
				// A type-6 message with no attachments is dropped; otherwise only its first
				// attachment supplies the title, text and URL.
				if (imageTextMsgEntity.attaches == null
						|| imageTextMsgEntity.attaches.size() == 0) {
					return;
				}
				sharePars.putString("title",
						imageTextMsgEntity.attaches.get(0).title);
				content = imageTextMsgEntity.attaches.get(0).text;
				sharePars.putString("webpageUrl",
						imageTextMsgEntity.attaches.get(0).url);
			} else if (recMsg.msgType == 7) {
				sharePars.putString("type", "webpage");
				// Type 7 needs paramJson to build AppShareMsgEntity; without it the message is
				// dropped.
				if (TextUtils.isEmpty(recMsg.paramJson)) {
					return;
				}
				AppShareMsgEntity appShareMsgEntity = new AppShareMsgEntity(
						recMsg);
				sharePars.putString("title", appShareMsgEntity.title);
				content = appShareMsgEntity.content;
				sharePars.putString("webpageUrl", appShareMsgEntity.webpageUrl);
			} else if (recMsg.msgType == 2) {
				sharePars.putString("type", "text");
			} else if (recMsg.isFileMsg()
					// 本地图片信息无fileId无法只能作为文本处理
					&& !TextUtils.isEmpty(recMsg.paramJson)) {
				FileMsgEntity fileMsgEntity = new FileMsgEntity(recMsg);
				// The file extension decides whether the fileId goes under "pictures" with type
				// image or under "attachments" with type file. Either way the content becomes a
				// fixed resource string.
				if (VerifyTools.isImage(fileMsgEntity.ext)) {
					content = ctx.getString(R.string.ext_454);
					sharePars.putString("type", "image");
					sharePars.putString("pictures", fileMsgEntity.fileId);
				} else {
					content = ctx.getString(R.string.ext_455);
					sharePars.putString("type", "file");
					sharePars.putString("attachments", fileMsgEntity.fileId);

				}
				sharePars.putString("attachmentsNames", fileMsgEntity.name);
			}
			// These keys go in last, so content holds whichever value the type branch chose.
			sharePars.putString("content", content);
			sharePars.putString("source", "shareColleague");
			sharePars.putString("from", ctx.getResources()
					.getString(com.wang.avi.R.string.app_name));
			SchemeOutUtil.gotoCommon(ctx, sharePars,
					SchemeOutUtil.SharedEnum.SHARE);
			TrackUtil.traceEvent("msg_sharetoweibo");
		}
	}

}
