package com.dornemex.eas.eclite.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrirex.imagechoose.compat.ImageLoadingListener;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.BaseShareDialog;
import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.dailog.ShareOtherDialog;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.MediaMessage;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.activity.MsgUnreadUsersActivity;
import com.melvenix.android.ui.activity.SearchConversationActivity;
import com.melvenix.android.ui.activity.SearchConversationInputActivity;
import com.melvenix.android.ui.baseview.impl.ChatingItemMsgTodo;
import com.melvenix.android.ui.baseview.impl.ChattingItemMsgRedPaper;
import com.melvenix.android.ui.view.HightLightTaskClickSpan;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.ExpressionUtil;
import com.melvenix.android.util.GifExpressionUtil;
import com.melvenix.android.util.LightStatisticsUtil;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TodoMsgStatusUtil;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.VoicePlayer;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.MsgUnreadCacheItem;
import com.dornemex.eas.eclite.cache.PublicGroupCacheItem;
import com.dornemex.eas.eclite.message.MessageReadDetailRequest;
import com.dornemex.eas.eclite.message.MessageReadDetailResponse;
import com.dornemex.eas.eclite.message.MessageUtils;
import com.dornemex.eas.eclite.message.openserver.SendFileDetailRequest;
import com.dornemex.eas.eclite.message.openserver.SendFileDetailResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.MessageAttach;
import com.dornemex.eas.eclite.model.ModelButton;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.DensityUtil;
import com.dornemex.eas.eclite.ui.utils.PrettyDateFormat;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.euterpelib.VoiceManager;
import com.galvonex.utils.YZJLog;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

@Deprecated
public class XTMessageAdapter extends BaseAdapter {

	private NotifyListener mNotifyListener = null;
	private boolean isCreate = false;
	private String publicUserAvatar = null;// 公众号头像
	private Map<String, Integer> msgUnread = new HashMap<String, Integer>();
	private boolean isShowNewUnReadLine;// 是否展示未读消息分界线,减少重复查询
	private int newUnReadCount = 0;// 未读消息数

	public void setNotifyListener(NotifyListener listener) {
		mNotifyListener = listener;
	}

	public void setIsCreate(boolean isCreate) {
		this.isCreate = isCreate;
	}

	public void setPublicUserAvatar(String publicUserAvatar) {
		this.publicUserAvatar = publicUserAvatar;
	}

	public int getNewUnReadCount() {
		return newUnReadCount;
	}

	/**
	 * 分享对话框
	 */
	private BaseShareDialog shareDialog = null;

	/*
	* switch between Me and Other
	*/
	public static final int TYPE_ME = 0;
	public static final int TYPE_OTHER = 1;
	/**
	 * One static formatter is shared by every adapter instance. SimpleDateFormat is not
	 * thread-safe, so parse and format calls must stay on the main thread.
	 */
	private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
	private static PrettyDateFormat prettyDateFormat = new PrettyDateFormat("# HH:mm", AndroidUtils.s(R.string.date_format));

	/*
	* def true: time sort asc
	*/
	private boolean timeAsc = true;
	public void setTimeAsc(boolean asc) {
		this.timeAsc = asc;
	}

	/*
	* time sort asc
	*/
	private static Comparator<RecMessageItem> RecMessageItemComparator = new Comparator<RecMessageItem>() {

		@Override
		public int compare(RecMessageItem lhs, RecMessageItem rhs) {
			// sendTime is a "yyyy-MM-dd HH:mm:ss" string. It is fixed width and zero padded, so
			// plain string order is the same as time order. For example, "2019-01-02 09:00:00"
			// sorts before "2019-01-02 10:00:00".
			return lhs.sendTime.compareTo(rhs.sendTime);
		}
	};
	/*
	* time sort desc
	*/
	private static Comparator<RecMessageItem> RecMessageItemRevComparator = new Comparator<RecMessageItem>() {

		@Override
		public int compare(RecMessageItem lhs, RecMessageItem rhs) {
			// order is reverse
			int flag = lhs.sendTime.compareTo(rhs.sendTime);
			// This reverses the ascending comparison and keeps equal times at 0, so
			// Collections.sort stays stable for messages that share the same second.
			if (flag < 0) {
				flag = 1;
			} else if (flag > 0) {
				flag = -1;
			}
			return flag;
		}
	};

	/**
	 * Invariant: messageIdSet holds the msgId of every item in messageList. The add and insert
	 * methods rely on it to reject duplicates, and findItem relies on it to reject unknown ids
	 * quickly.
	 */
	private List<RecMessageItem> messageList = new LinkedList<RecMessageItem>();

	private Set<String> messageIdSet = new HashSet<String>();

	/**
	 * Caches, per msgId, whether a time header is shown above that message. Entries are only
	 * rewritten for the newest message, in isShowTime.
	 */
	private Map<String, Boolean> showMessageCache = new HashMap<String, Boolean>();

	/**
	 * Maps msgId to the view holder last bound for it. Holders are recycled, so an entry may now
	 * show another message; always compare holder.messageId before touching it.
	 */
	private Map<String, XTViewHolder> mapping = new HashMap<String, XTViewHolder>();

	public class XTViewHolder {
		public View chatLayout;
		public View userDelete;
		public View news_item;
		public LinearLayout news_item_add;
		public View btns_layout;
		public LinearLayout add_btns_ll;
		public TextView news_title;
		public TextView news_content;
		public TextView news_datetime;
		public TextView tvUserName;
		public ImageView news_img1;
		public ImageView statusImage;
		public ImageView userHasOpen;
		public Button resendBtn;
		public TextView tvSendTime;
		public TextView contentText;
		public ImageView contentImage;
		public ImageView loadingImage;

		public String messageId;
		public View chatcontent_share_app;
		public View chatcontent_share_image;
		public View chatcontent_textlink_divider;
		public TextView share_title;
		public TextView share_content;
		public ImageView share_app_img;
		public View contentVoice;
		public ImageView contentVoicePic;

		public TextView contentVoiceSeconds;

		public View contentTextLink;
		public TextView contentTextLink_Link1;
		public TextView contentTextLink_Link2;
		public TextView contentTextLink_Title;
		public TextView contentTextLink_Text;

		public LinearLayout layout_sharefile;
		public ImageView fileIcon;

		public TextView fileName;

		public TextView fileSize;

		public TextView from_what_software_text;
		public ImageView imgTip;
		public View ll_system_msg;
		public TextView tvSystemMsg;
		public ImageView ivSystemMsgIcon;
		public View content;
		public ImageView logo;
		public View layoutSetName;
		public View layoutTipsUnRead;
		public View news_line_interval;// 消息标题与正文间的分割线
		public TextView news_title2;
		public TextView news_datetime2;
		public ImageView news_img2;
		public View news_img_text2;
		public View news_img_text;
		public TextView chatcontent_unread;
		public TextView chatcontent_unread_tips;
		public View xtchating_item_msg_todo;
		public View xtchating_item_msg_redpaper;
	}

	private Activity context;
	private LayoutInflater mInflater;
	private String groupId;
	private String userId;
	private String publicId;
	private Group group;

	private int width;
	private int voiceMaxLenPX = 0;// 最长的ListItemView（指的是Listview左右两边留白，中间的部分，以px为单位）
	private int voiceMinLenPX = 0;// 最短的ListItemView
	public String mScrolledFileId;
	public String mScrolledImageId;
	private PersonDetail personDetail;

	private EditText et_sendmessage;

	View.OnClickListener attachOnclick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {

			// The view tag holds the uri. The tag under the view's own id holds an app id, and the
			// tag under id + 1 may hold the RecMessageItem. A blank uri does nothing.
			String uri = (String) view.getTag();
			if (!StringUtils.isBlank(uri)) {
				try {
					//标识此uri是否是lightapp链接
					String appid = (String) view.getTag(view.getId());
					Object obj = view.getTag(view.getId() + 1);
					RecMessageItem recMsg = null;
					if (obj != null && obj instanceof RecMessageItem) {
						recMsg = (RecMessageItem) obj;
					}
					// Only a plain http(s) uri with no app id opens the news web view. Everything
					// else goes through scheme or light-app handling.
					if ((uri.startsWith("http://") || uri.startsWith("https://")) && TextUtils.isEmpty(appid)) {
						gotoNewsWebViewActivity(uri, AndroidUtils.s(R.string.ext_564), group.groupName, appid, recMsg, 0, group);
					} else {
						SchemeUtil.gotoLightAppOrScheme(context, uri, appid, AndroidUtils.s(R.string.ext_564), group.groupName, recMsg, new SchemeUtil.SchemeListener() {
							@Override
							public void onCallBack(String schemeUri, String host, String key) {
								// The "voicemeeting" host additionally joins the session when the
								// host screen is a ChatActivity.
								if ("voicemeeting".equals(host)) {
									if (context instanceof ChatActivity) {
										((ChatActivity) context).joinSession(true);
									}
								}
							}
						}, userId, personDetail);
					}

				} catch (ActivityNotFoundException ex) {
					// Shown when no activity can handle the uri. Any other failure is only logged.
					DialogFactory.showMyDialog1Btn(context, context.getString(R.string.ext_566), context.getString(R.string.ext_567), context.getString(R.string.sure), null);
					ex.printStackTrace();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	};


	private AudioManager mAudioManager;
	private Sensor mSensor;
	private SensorManager mSensorManager;
	SensorEventListener sensorEventListener = new SensorEventListener() {
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			if (VoiceManager.isAudioPlaying()) {
				float locationFromSensor = event.values[0];
				String toastString;
				// The proximity reading is compared against the sensor's maximum range. At or
				// beyond the maximum, output uses the speaker in normal mode. Anything closer
				// switches to in-call earpiece mode and restarts the clip from 0.
				if (locationFromSensor >= mSensor.getMaximumRange()) {

					mAudioManager.setMode(AudioManager.MODE_NORMAL);
					mAudioManager.setSpeakerphoneOn(true);
					VoicePlayer.setAudioManagerMode(AudioManager.MODE_NORMAL);
					toastString = context.getString(R.string.ext_568);
				} else {
					Log.e("onSensorChanged", "seek start");
					mAudioManager.setMode(AudioManager.MODE_IN_CALL);
					mAudioManager.setSpeakerphoneOn(false);
					VoiceManager.audioPlayerSeekTo(0);
					VoicePlayer.setAudioManagerMode(AudioManager.MODE_IN_CALL);
					toastString = context.getString(R.string.ext_569);
				}
				ToastUtils.showMessage(context, toastString, Toast.LENGTH_SHORT);
			} else {
				// When nothing is playing, the player mode is reset to normal. Failures here are
				// ignored.
				try {
					VoicePlayer.setAudioManagerMode(AudioManager.MODE_NORMAL);
				} catch (Exception ex) {
				}
			}
		}
	};

	public void setEt_sendmessage(EditText et_sendmessage) {
		this.et_sendmessage = et_sendmessage;
	}

	View.OnClickListener logoOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			String personid = (String) view.getTag();
			if (!StringUtils.isBlank(personid)) {
				if (context instanceof ChatActivity) {
					((ChatActivity) context).gotoPersonInfoActivity(personid, Me.get().isCurrentMe(personid) ? Me.get() : Cache.getPersonDetail(personid));
				}
			}
		}
	};

	View.OnLongClickListener logoOnLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View view) {
			// The tag under the view's own id holds the person name. The @mention is appended only
			// if the exact "@name" text is not already in the input box.
			String personName = (String) view.getTag(view.getId());
			if (!StringUtils.isBlank(personName)) {
				if (context instanceof ChatActivity) {
					((ChatActivity) context).changeTextMode();
				}
				String et_text = et_sendmessage.getText().toString();
				if (!et_text.contains("@" + personName)) {
					et_sendmessage.append("@" + personName + " ");
				}
			}
			return true;
		}
	};
	View.OnClickListener viewPicOnclick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			String msgid = (String) view.getTag();
			if (!StringUtils.isBlank(msgid)) {
				if (context instanceof ChatActivity) {
					((ChatActivity) context).gotoPicViewerActivity(msgid);
				}
			}
		}
	};
	private final String LONGCLICK_MENU_COPY = AndroidUtils.s(R.string.ext_570);
	private final String LONGCLICK_MENU_RESEND = AndroidUtils.s(R.string.ext_571);
	public static final String LONGCLICK_MENU_RELAY = AndroidUtils.s(R.string.ext_572);
	public static final String LONGCLICK_MENU_SHARETOCHAT = AndroidUtils.s(R.string.ext_573);
	public static final String LONGCLICK_MENU_SHARETOSTATUS = AndroidUtils.s(R.string.ext_575);
	private final String LONGCLICK_MENU_RELAYTOTASK = AndroidUtils.s(R.string.ext_574);
	private final String LONGCLICK_MENU_DELETE = AndroidUtils.s(R.string.ext_576);
	private final String LONGCLICK_MENU_COLLECTION = AndroidUtils.s(R.string.ext_577);
	private final String LONGCLICK_MENU_SHARETO = AndroidUtils.s(R.string.ext_578);
	public static final String LONGCLICK_MENU_SHARETOOTHER = AndroidUtils.s(R.string.ext_579);
	public static final String LONGCLICK_MENU_CANCEL = AndroidUtils.s(R.string.ext_580);
	public static final String LONGCLICK_MENU_OUTBROSWER = AndroidUtils.s(R.string.ext_581);
	public static interface NotifyListener {
		void onNotifyDataSetChanged();
	}

	static class ResendOnClickListener implements View.OnClickListener {

		private RecMessageItem item = null;
		private XTViewHolder viewHolder = null;
		private Activity context;

		public ResendOnClickListener(Activity context, RecMessageItem item, XTViewHolder viewHolder) {
			this.context = context;
			this.item = item;
			this.viewHolder = viewHolder;
		}

		/**
		 * The holder may have been rebound to another row since this listener was created. Resend
		 * only fires while it still shows this item.
		 */
		private boolean check() {
			return item.msgId.equals(viewHolder.messageId);
		}

		@Override
		public void onClick(View view) {
			if (check()) {
				if (context instanceof ChatActivity) {
					((ChatActivity) context).reSend(item);
				}
			}
		}
	}

	/**
	 * One instance is shared by the whole adapter. Per-playback state (item, viewHolder, isRead)
	 * is overwritten on each play, so only one clip is tracked at a time.
	 */
	class VoiceOnClickListener implements View.OnClickListener, VoicePlayer.OnPlayListener {
		private RecMessageItem item = null;
		private XTViewHolder viewHolder = null;
		private String groupid;
		private String publicId;
		private boolean isRead = false;// 是否是点击播放

		public VoiceOnClickListener(String publicId, String groupid) {
			this.groupid = groupid;
			this.publicId = publicId;
		}

		@Override
		public void setRecMessageItem(RecMessageItem item) {
			this.item = item;
			viewHolder = mapping.get(item.msgId);
		}

		/**
		 * Only update views while the recycled holder still belongs to the playing item. The
		 * status fields on item are updated either way.
		 */
		private boolean check() {
			return item.msgId.equals(viewHolder.messageId);
		}

		private void completionState() {
			// Status 4 is set by onPlayBegin. Completion or cancel turns it back to 1, and other
			// statuses are left alone.
			if (item.status == 4) {
				item.status = 1;
			}
			if (check()) {
				if (viewHolder.contentVoicePic.getBackground() instanceof AnimationDrawable) {
					((AnimationDrawable) viewHolder.contentVoicePic.getBackground()).stop();
				}
				if (item.direction == 1) {
					viewHolder.contentVoicePic.setBackgroundResource(R.drawable.message_voice_play_right_3);
				} else {
					viewHolder.contentVoicePic.setBackgroundResource(R.drawable.message_voice_play_left_3);
				}
			}
		}

		@Override
		public String getPublicId() {
			return publicId;
		}

		@Override
		public void onCancel() {
			((MelvenixApplication) context.getApplication()).releaseWakeLock();
			setSpeakerphoneon();
			VoicePlayer.clear();
			completionState();
		}

		@Override
		public void onClick(View view) {
			String msgId = (String) view.getTag();
			RecMessageItem item = findItem(msgId);

			// Clicks on unknown ids, or on any msgType other than 3, are ignored.
			if (item == null || item.msgType != 3) {
				return;
			}
			// isRead is true when the clicked item already had status 1 before this play. In that
			// case doAfterVoicePlayComplete does not chain into the next item.
			isRead = item.status == 1;
			play(item);
		}

		private void play(RecMessageItem item) {
			XTViewHolder vh = mapping.get(item.msgId);

			// Nothing plays unless a holder is currently bound to this exact message.
			if (vh == null || !vh.messageId.equals(item.msgId)) {
				return;
			}

			if (item.status == 3) {
				return;
			}

			// A status 5 item sent by the current user is never played from here. For other
			// senders the resend button is hidden and playback is retried.
			if (item.status == 5) {
				if (Me.get().isCurrentMe(item.fromUserId)) {
					return;
				}
				vh.resendBtn.setVisibility(View.GONE);
			}

			vh.statusImage.setVisibility(View.GONE);
			// Only status 0 items have their file cleared before playback.
			if (item.status == 0) {
				MessageUtils.clearFile(item.msgId);
			}
			// The status is set to 1 and cached before playback starts. onError later overwrites
			// it with 5 if playback fails.
			item.status = 1;
			Cache.cacheMessage(groupid, item);
			Cache.updateVdCount(groupid);

			//暂停其他应用的音频
			VoicePlayer.OtherPlayerManagerImpl.getInstance(context).pauseOtherPlayer();

			//开始播放
			VoicePlayer.play(item, this, context);
		}

		private void doAfterVoicePlayComplete() {
			setSpeakerphoneon();

			VoicePlayer.clear();
			completionState();

			// 判断是否有下一条未播放的语音消息，如果有自动识别并播放下一条语音
			RecMessageItem nextItem = null;
			// This walks backward from the end of the list until it reaches the item that just
			// finished. It keeps overwriting nextItem, so the match nearest after the current item
			// wins. For example, with list [A(current), B(0), C(0)], C is seen first, then B, so B
			// plays next. If the current item is no longer in the list, the whole list is scanned.
			for (int i = messageList.size() - 1; i >= 0; i--) {
				RecMessageItem item = messageList.get(i);
				if (item.msgId.equals(this.item.msgId)) {
					break;
				} else {
					// 如果是手动点击播放的，不自动播放下一条
					if (!isRead) {
						if (item != null
								&& item.msgType == 3
								&& item.status == 0) {
							nextItem = item;
						}
					}
				}
			}
			// 播放下一条语音消息
			if (nextItem != null
					&& nextItem.msgType == 3
					&& nextItem.status == 0) {
				play(nextItem);
			} else {
				YZJLog.i("pp noresource");
				//恢复其他音频
				VoicePlayer.OtherPlayerManagerImpl.getInstance(context).replyOtherPlayer();
			}
		}

		@Override
		public void onCompletion(MediaPlayer player) {
			((MelvenixApplication) context.getApplication()).releaseWakeLock();
			doAfterVoicePlayComplete();
		}

		@Override
		public void onDownloadBegin() {
			item.status = 2;
			if (check()) {
				viewHolder.loadingImage.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onDownloadEnd() {
			item.status = 1;
			if (check()) {
				viewHolder.loadingImage.setVisibility(View.GONE);
			}
		}

		@Override
		public void onError() {
			((MelvenixApplication) context.getApplication()).releaseWakeLock();
			setSpeakerphoneon();

			// Status 5 is persisted together with the unread-voice count, so the failure survives
			// a reload.
			item.status = 5;
			Cache.cacheMessage(groupid, item);
			Cache.updateVdCount(groupid);

			viewHolder.resendBtn.setVisibility(View.VISIBLE);
			// The resend button is shown but carries no click action here.
			viewHolder.resendBtn.setOnClickListener(null);

			VoicePlayer.clear();
		}

		//播放时会话重置喇叭
		private void setSpeakerphoneon() {
			AudioManager audioManager = (AudioManager) AndroidUtils.appCtx().getSystemService(Context.AUDIO_SERVICE);
			// Speaker is switched back on only when the earpiece preference is set, no Bluetooth
			// A2DP or wired headset is connected, and the speaker is currently off.
			if (Cache.isUseHeadPhone() && !audioManager.isBluetoothA2dpOn() && !audioManager.isWiredHeadsetOn() && !audioManager.isSpeakerphoneOn()) {
				audioManager.setMode(AudioManager.MODE_NORMAL);
				audioManager.setSpeakerphoneOn(true);
				context.setVolumeControlStream(AudioManager.STREAM_MUSIC);
			}
		}

		//初始化喇叭
		private void initSpeakerphone() {
			AudioManager audioManager = (AudioManager) AndroidUtils.appCtx().getSystemService(Context.AUDIO_SERVICE);
			// With the earpiece preference and no headset, output goes to the earpiece on the
			// voice-call stream. In every other case it goes to the speaker on the music stream.
			if (Cache.isUseHeadPhone() && !audioManager.isBluetoothA2dpOn() && !audioManager.isWiredHeadsetOn() && audioManager.isSpeakerphoneOn()) {
				audioManager.setSpeakerphoneOn(false);
				audioManager.setRouting(AudioManager.MODE_NORMAL,
						AudioManager.ROUTE_EARPIECE, AudioManager.ROUTE_ALL);
				context.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
				audioManager.setMode(AudioManager.MODE_IN_CALL);
			} else {
				audioManager.setSpeakerphoneOn(true);
				context.setVolumeControlStream(AudioManager.STREAM_MUSIC);
			}

		}

		@Override
		public void onPlayBegin(MediaPlayer player) {
			initSpeakerphone();

			// Status 4 marks the item as playing; completionState resets it to 1.
			item.status = 4;
			if (check()) {
				if (item.direction == 1) {
					viewHolder.contentVoicePic.setBackgroundResource(R.drawable.animation_voice_play_right);
				} else {
					viewHolder.contentVoicePic.setBackgroundResource(R.drawable.animation_voice_play_left);
				}
				((AnimationDrawable) viewHolder.contentVoicePic.getBackground()).start();
				((MelvenixApplication) context.getApplication()).acquireWakeLock();
			}
		}

		@Override
		public void onReplay() {
		}

	}

	private boolean isNormalListStatus = true;

	public XTMessageAdapter(Activity context, String publicId, String groupid,
							String userid) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.publicId = publicId;
		// Voice bubble bounds are converted from dp to px. At density 2.0, 150 dp becomes 300 px
		// and 30 dp becomes 60 px.
		voiceMaxLenPX = DensityUtil.dip2px(context, 150);
		voiceMinLenPX = DensityUtil.dip2px(context, 30);
		group = null;
		groupId = groupid;
		userId = userid;
		initPerson();
		// Unread read-receipt counts are loaded only for non-public groups. A blank publicId
		// selects the normal group cache.
		if (StringUtils.isBlank(publicId)) {
			group = Cache.loadGroup(groupid);
			refreshUnread();
		} else {
			group = PublicGroupCacheItem.loadGroup(groupid);
		}
		voiceOnClickListener = new VoiceOnClickListener(publicId, groupid);

		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;

		initSensorManager();
		// Search screens get a read-only list: no long-press menu and no unread markers.
		isNormalListStatus = context instanceof SearchConversationActivity || context instanceof SearchConversationInputActivity ? false : true;
	}

	/**
	 * This constructor does not call initSensorManager, so mSensorManager stays null.
	 * registerSensorListener and unregisterSensorListener must not be called on an adapter built
	 * this way. It also skips refreshUnread.
	 */
	public XTMessageAdapter(Activity context, String publicId, String groupid, String userid, OnContentClickListener listener) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.publicId = publicId;
		voiceMaxLenPX = DensityUtil.dip2px(context, 150);
		voiceMinLenPX = DensityUtil.dip2px(context, 30);
		group = null;
		groupId = groupid;
		userId = userid;
		initPerson();
		if (StringUtils.isBlank(publicId)) {
			group = Cache.loadGroup(groupid);
		} else {
			group = PublicGroupCacheItem.loadGroup(groupid);
		}
		voiceOnClickListener = new VoiceOnClickListener(publicId, groupid);

		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;

		isNormalListStatus = context instanceof SearchConversationActivity || context instanceof SearchConversationInputActivity ? false : true;
		mContentClickListener = listener;
	}

	/**
	 * Replaces the whole msgId to unread-count map from the cache. It does not redraw the list;
	 * callers notify afterward.
	 */
	public void refreshUnread() {
		this.msgUnread.clear();
		this.msgUnread.putAll(MsgUnreadCacheItem.queryMsgUnreadByGroupId(groupId));
	}

	private void sendFileDetail(RecMessageItem recMsg) {
		SendFileDetailRequest req = new SendFileDetailRequest();
		SendFileDetailResponse response = new SendFileDetailResponse();
		req.networkId = UserPrefs.getNetworkId();
		req.messageId = recMsg.msgId;
		req.threadId = groupId;
		req.userId = UserPrefs.getWbUserId();
		NetInterface.doSimpleHttpRemoter(req, response, new AsynCallback<Response>() {

			@Override
			public void callback(Response r) {

			}
		});

	}

	/**
	 * Switches the audio mode to normal as soon as the adapter is built.
	 */
	private void initSensorManager() {
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		mAudioManager.setMode(AudioManager.MODE_NORMAL);
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
	}

	private void initPerson() {
		if (!TextUtils.isEmpty(userId)) {
			personDetail = XTPersonDataHelper.getInstance().getPersonDetail(userId);
		}
	}

	/**
	 * 直接在messageList后面追加
	 *
	 * @param item
	 */
	public void append(RecMessageItem item) {
		// 发送时间为空时，补一个不早于当前时间的时间戳
		if (StringUtils.isBlank(item.sendTime)) {
			// A blank sendTime is filled with the later of "now" and "last item + 1 second". This
			// keeps the new item at the end after sorting. For example, if the last item is
			// 10:00:00 and now is 09:59:30, the result is 10:00:01.
			Date date = getLastMessageSendTimeDate();
			item.sendTime = simpleDateFormat.format(date);
		}
		// A msgId already present is ignored silently, and the passed item is not stored.
		if (messageIdSet.add(item.msgId)) {
			messageList.add(item);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * 直接在messageList后面追加
	 *
	 * @param item
	 */
	public void appendWithNoNotify(RecMessageItem item) {
		// 发送时间为空时，补一个不早于当前时间的时间戳
		if (StringUtils.isBlank(item.sendTime)) {
			// Same fill rule as append, but the list is neither re-sorted nor redrawn. The caller
			// must notify.
			Date date = getLastMessageSendTimeDate();
			item.sendTime = simpleDateFormat.format(date);
		}
		if (messageIdSet.add(item.msgId)) {
			messageList.add(item);
		}
	}

	/**
	 * A null list is a no-op. The unread count grows only for network batches, and it accumulates
	 * across calls.
	 */
	public void appendAll(List<RecMessageItem> newMsgList, boolean fromNetwork, int unReadCount) {
		if (newMsgList != null) {
			if (fromNetwork) {
				newUnReadCount += unReadCount;
			}
			Iterator<RecMessageItem> iterator = newMsgList.iterator();
			while (iterator.hasNext()) {
				RecMessageItem item = iterator.next();
				// A duplicate msgId replaces the existing object with the new one. The list is
				// re-sorted by notifyDataSetChanged below, so the new object lands in time order.
				if (messageIdSet.add(item.msgId)) {//新消息
					messageList.add(item);
				} else {
					//已存在的消息,用新对象替换
					RecMessageItem oldItem = findItem(item.msgId);
					if (oldItem != null) {
						messageList.remove(oldItem);
						messageList.add(item);
					}
				}
			}
			this.notifyDataSetChanged();
		}
	}

	/**
	 * 用新的列表替换掉mesageList里面的数据
	 *
	 * @param newMsgList
	 */
	public void changeDataList(List<RecMessageItem> newMsgList) {
		// Both the list and the id set are rebuilt. A duplicate msgId inside newMsgList keeps the
		// first occurrence.
		this.messageList.clear();
		this.messageIdSet.clear();
		Iterator<RecMessageItem> iterator = newMsgList.iterator();
		while (iterator.hasNext()) {
			RecMessageItem item = iterator.next();
			if (messageIdSet.add(item.msgId)) {
				messageList.add(item);
			}
		}
		this.notifyDataSetChanged();
	}

	public void clearAllData() {
		this.messageList.clear();
		this.notifyDataSetChanged();
	}

	public void deleteItem(RecMessageItem item) {
		if (item != null) {
			// The id is dropped from the set before the list removal, so a later append with the
			// same msgId is accepted again.
			if (messageIdSet.contains(item.msgId)) {
				messageIdSet.remove(item.msgId);
			}
			// remove(Object) uses equals. If a different instance represents the same message, the
			// fallback removes the newest entry with that msgId.
			if (!messageList.remove(item)) {//移除失败时按msgId查找移除
				for (int i = messageList.size() - 1; i >= 0; i--) {
					RecMessageItem recMsg = messageList.get(i);
					if (recMsg != null && recMsg.msgId.equals(item.msgId)) {
						messageList.remove(recMsg);
						break;
					}
				}
			}
			this.notifyDataSetChanged();
		}
	}

	// 检索item信息
	public RecMessageItem findItem(String id) {
		RecMessageItem rtn = null;
		// Ids missing from messageIdSet return null without scanning. The scan runs from the end
		// because recent messages are looked up most often.
		if (id == null || !messageIdSet.contains(id)) {
			return rtn;
		}
		for (int i = messageList.size() - 1; i >= 0; i--) {
			RecMessageItem item = messageList.get(i);
			if (item.msgId.equals(id)) {
				rtn = item;
				break;
			}
		}
		return rtn;
	}

	@Override
	public int getCount() {
		return messageList.size();
	}

	@Override
	public Object getItem(int position) {
		return messageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		RecMessageItem item = messageList.get(position);
		// Rows split into two view types, TYPE_ME (direction 1) and TYPE_OTHER, matching
		// getViewTypeCount() == 2.
		return getItemPos(item);
	}

	public int getItemPos(RecMessageItem item) {
		return (item.direction == 1 ? TYPE_ME : TYPE_OTHER);
	}

	public RecMessageItem getLastMessage() {
		int len = messageList.size();
		if (len > 0) {
			// In descending mode the newest message is at index 0.
			if (timeAsc) {
				return messageList.get(len - 1);
			} else {
				return messageList.get(0);
			}
		}
		return null;
	}

	/**
	 * Always reads the last list element, which is the newest only when timeAsc is true. If that
	 * sendTime cannot be parsed, the current time is used.
	 */
	private Date getLastMessageSendTimeDate() {
		int len = getCount();
		Date date = new Date();// 默认为当前时间
		if (len > 0) {
			try {
				Date d = simpleDateFormat.parse(messageList.get(len - 1).sendTime);
				Calendar cal = Calendar.getInstance();
				cal.setTime(d);
				cal.add(Calendar.SECOND, 1);
				d = cal.getTime();
				// 判断d是否比当前时间还晚
				if (d.after(date)) {
					// 是
					date = d;
				}
			} catch (Exception e) {
			}
		}
		return date;
	}

	private ChatingItemMsgTodo getChatingItemMsgTodo(View convertView) {
		ChatingItemMsgTodo todoView = (ChatingItemMsgTodo) convertView.getTag(R.id.tag_base_view_template_id);
		if (todoView == null) {
			todoView = new ChatingItemMsgTodo();
			todoView.initViewHolder(convertView);
			convertView.setTag(R.id.tag_base_view_template_id, todoView);
		}
		return todoView;
	}

	/**
	 * The divider appears only when at least 10 unread messages arrived, at index getCount() -
	 * newUnReadCount. For example, with 50 rows and 12 unread the divider is at position 38.
	 * Position 0 never shows it.
	 */
	private void checkNewUnReadLine(XTViewHolder viewHolder, int position) {
		// 逻辑，未读消息超过10条，才显示未读消息分界线。
		if (position <= 0) {
			viewHolder.layoutTipsUnRead.setVisibility(View.GONE);
		} else if (newUnReadCount < 10) {
			viewHolder.layoutTipsUnRead.setVisibility(View.GONE);
		} else {
			int newPos = getCount() - newUnReadCount;
			if (position == newPos) {// 在规定位置显示
				viewHolder.layoutTipsUnRead.setVisibility(View.VISIBLE);
				if (context instanceof ChatActivity) {
					((ChatActivity) context).showNewUnReadView(0);
				}
			}
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		return  null;
	}

	private ChattingItemMsgRedPaper getChattingItemMsgRedPaper(View convertView) {
		// The helper is cached on the view as a tag, so it is created once per recycled view.
		ChattingItemMsgRedPaper myView = (ChattingItemMsgRedPaper) convertView.getTag(R.id.xtchating_item_msg_redpaper);
		if (myView == null) {
			myView = new ChattingItemMsgRedPaper();
			myView.initViewHolder(convertView);
			convertView.setTag(R.id.xtchating_item_msg_redpaper, myView);
		}
		return myView;
	}

	private void showEmojiFromWeb(final int position, final XTViewHolder viewHolder, String emojiUri) {
		viewHolder.chatcontent_share_image.setVisibility(View.VISIBLE);
		viewHolder.chatcontent_share_image.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.share_lay_bg_padding));
		viewHolder.contentImage.setVisibility(View.VISIBLE);
		int defaultRid = R.drawable.common_img_place_pic;
		viewHolder.content.setBackgroundColor(0);

		ImageLoaderUtils.displayImage(context, emojiUri, viewHolder.contentImage, defaultRid, false);
		viewHolder.content.setOnClickListener(viewPicOnclick);
	}

	private void showImageType(RecMessageItem message, int position, XTViewHolder viewHolder, List<MessageAttach> image_attach_) {
		if (message.direction == 1) {
			viewHolder.content.setBackgroundResource(R.drawable.selector_message_bg_picture_right);
		} else {
			viewHolder.content.setBackgroundResource(R.drawable.selector_message_bg_picture_left);
		}
		viewHolder.chatcontent_share_image.setVisibility(View.VISIBLE);
		viewHolder.chatcontent_share_image.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.share_lay_bg_padding));
		viewHolder.contentImage.setVisibility(View.VISIBLE);
		int defaultRid = R.drawable.common_img_place_pic;
		// Original-size emoji try a local path first. An assets uri or an existing file is shown
		// directly. A missing path or missing file falls back to a server URL.
		if (image_attach_ != null && image_attach_.size() != 0 && image_attach_.get(0).isOriginalEmoji()) {
			// 原图表情：优先使用本地文件，否则从网络加载
			String fileId = image_attach_.get(0).picUrl;
			String emojiUri = GifExpressionUtil.getPathWithFileId(fileId);
			viewHolder.content.setBackgroundColor(0);
			if (emojiUri == null) {
				String emojiUrl = ImageLoaderUtils.getDocumentPicUrl(fileId, "original");
				ImageLoaderUtils.displayImage(context, emojiUrl, viewHolder.contentImage, defaultRid, false);
			} else if (emojiUri.startsWith("assets://")) {
				ImageLoaderUtils.displayImage(context, emojiUri, viewHolder.contentImage, defaultRid, false);
			} else {
				File file = new File(emojiUri);
				if (file.exists()) {
					ImageLoaderUtils.displayImage(context, emojiUri, viewHolder.contentImage, defaultRid, false);
				} else {
					String emojiUrl = ImageLoaderUtils.getDocumentPicUrl(fileId, null);
					ImageLoaderUtils.displayImage(context, emojiUrl, viewHolder.contentImage, defaultRid, false);
				}
			}
		} else {
			String url = null;
			if (image_attach_ != null && image_attach_.size() != 0) {
				url = ImageLoaderUtils.getDocumentPicUrl(image_attach_.get(0).picUrl, "w280");
			}
			ImageLoaderUtils.displayImage(context, url, viewHolder.contentImage, defaultRid, false, ImageLoaderUtils.COMMON_RADIX);
			viewHolder.content.setOnClickListener(viewPicOnclick);
			mScrolledImageId = message.msgId;
			if ("10204".equals(message.fromClientId) && getItemPos(message) == TYPE_OTHER) {
				viewHolder.imgTip.setImageResource(R.drawable.message_tip_frompc);
				viewHolder.imgTip.setVisibility(View.VISIBLE);
				viewHolder.from_what_software_text.setVisibility(View.VISIBLE);
				viewHolder.from_what_software_text.setText(R.string.message_from_pc);
			}
		}
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * 插入头部，从upper中不包含的开始往前插入
	 *
	 * @param items 要插入的新列表对象
	 * @return 返回插入的数目
	 */
	public int insertToFront(List<RecMessageItem> items) {
		int size = 0;
		// The input is walked backward while each item is inserted at index 0, so the input order
		// is kept. For example, [A, B, C] becomes A, B, C at the top. super.notifyDataSetChanged
		// is used, so no re-sort happens and NotifyListener is not called.
		for (int i = items.size() - 1; i >= 0; i--) {
			RecMessageItem item = items.get(i);
			if (messageIdSet.add(item.msgId)) {
				size++;
				messageList.add(0, item);
			}
		}
		// Nothing is redrawn when every item was a duplicate. The return value is the number
		// actually inserted.
		if (size > 0) {
			super.notifyDataSetChanged();
		}
		return size;
	}

	/**
	 * 插入尾部，从upper中不包含的开始往后插入
	 *
	 * @param items 要插入的新列表对象
	 * @return 返回插入的数目
	 */
	public int insertToBack(List<RecMessageItem> items) {
		int size = 0;
		// Same rule as insertToFront: duplicates are skipped, and the list is neither re-sorted
		// nor reported to NotifyListener.
		for (int i = 0; i < items.size(); i++) {
			RecMessageItem item = items.get(i);
			if (messageIdSet.add(item.msgId)) {
				size++;
				messageList.add(item);
			}
		}
		if (size > 0) {
			super.notifyDataSetChanged();
		}
		return size;
	}

	/**
	 * Scans the list itself rather than messageIdSet. The result can differ from findItem if the
	 * two ever disagree.
	 */
	public boolean isContain(String msgid) {
		boolean rtn = false;
		int len = messageList.size();
		for (int i = len - 1; i >= 0; i--) {
			RecMessageItem item = messageList.get(i);
			if (item.msgId.equals(msgid)) {
				rtn = true;
				break;
			}
		}
		return rtn;
	}

	// 检索日期是否需要在聊天界面显示
	private boolean isShowTime(int position) {
		boolean rtn = true;
		if (position < 0) {// 小于第一个
			rtn = true;
		} else if (position == 0) {// 第一个与其他一致都展示聊天时间
			RecMessageItem item2 = messageList.get(position);
			showMessageCache.put(item2.msgId, true);
			rtn = true;
		} else {
			RecMessageItem item1 = messageList.get(position - 1);
			RecMessageItem item2 = messageList.get(position);
			// Only the last row skips the cache. It is recomputed every time because its neighbour
			// may change as messages arrive.
			if (position > messageList.size() - 2) {
				//底部的消息不使用缓存结果，重新计算
				showMessageCache.remove(item2.msgId);
			}
			if (showMessageCache.containsKey(item2.msgId)) {
				rtn = showMessageCache.get(item2.msgId).booleanValue();
			} else {
				try {
					Date sendTime1 = simpleDateFormat.parse(item1.sendTime);
					Date sendTime2 = simpleDateFormat.parse(item2.sendTime);
					// A time header is hidden when a message follows its predecessor by under 60
					// seconds. For example, 10:00:00 then 10:00:59 is hidden, while 10:00:00 then
					// 10:01:00 is shown. A parse failure shows the header and is not cached.
					if ((sendTime2.getTime() - sendTime1.getTime()) / 1000 < 60) {
						rtn = false;
					} else {
						rtn = true;
					}
					showMessageCache.put(item2.msgId, rtn);
				} catch (Exception e) {
					rtn = true;
				}
			}
		}
		return rtn;
	}

	/**
	 * Only status 0 items are promoted to 1. The list is redrawn without re-sorting.
	 */
	public void markAllAsRead() {
		for (RecMessageItem item : messageList) {
			if (item.status == 0) {
				item.status = 1;
			}
		}
		super.notifyDataSetChanged();
	}

	public void unRegisterSensorListener() {
		mSensorManager.unregisterListener(sensorEventListener);
	}

	public void registerSensorListener() {
		mSensorManager.registerListener(sensorEventListener, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	public void notifyDataSetChanged() {
		// Every notify re-sorts the whole list before redrawing, so any insertion order is
		// corrected here. NotifyListener runs after the adapter has refreshed.
		if (timeAsc) {
			Collections.sort(messageList, RecMessageItemComparator);
		} else {
			Collections.sort(messageList, RecMessageItemRevComparator);
		}
		super.notifyDataSetChanged();
		if (mNotifyListener != null) {
			mNotifyListener.onNotifyDataSetChanged();
		}
	}

	public void reload(List<RecMessageItem> messageList) {
		// The caller's list object is adopted and sorted in place. messageIdSet is not rebuilt
		// from it.
		this.messageList = messageList;
		this.notifyDataSetChanged();
	}

	/**
	 * 用新的对象替换之前的对象，即把之前的对象移除，然后将新对象加入
	 *
	 * @param oldItem 老对象
	 * @param newItem 新对象
	 */
	public void updateItem(RecMessageItem oldItem, RecMessageItem newItem) {
		// An unknown old msgId is a no-op. Otherwise the old instance is kept and overwritten with
		// copy(), so the existing list entry and its position stay valid.
		if (!messageIdSet.remove(oldItem.msgId)) {
			return;
		}
		if (messageIdSet.add(newItem.msgId)) {
			oldItem.copy(newItem);
		} else {//newItem的msgId已存在时，移除oldItem
			messageList.remove(oldItem);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * 用新的对象替换之前的对象，即把之前的对象移除，然后将新对象加入
	 *
	 * @param oldItem 老对象
	 * @param newItem 新对象
	 */
	public void updateItemWithNoNotify(RecMessageItem oldItem, RecMessageItem newItem) {
		// Same rules as updateItem, without re-sorting or redrawing.
		if (!messageIdSet.remove(oldItem.msgId)) {
			return;
		}
		if (messageIdSet.add(newItem.msgId)) {
			oldItem.copy(newItem);
		} else {//newItem的msgId已存在时，移除oldItem
			messageList.remove(oldItem);
		}
	}

	public void setGroupid(String groupid) {
		if (StringUtils.isBlank(publicId)) {
			group = Cache.loadGroup(groupid);
		} else {
			group = PublicGroupCacheItem.loadGroup(groupid);
		}
		// The shared voice listener caches its own group id, so it must be updated here too.
		voiceOnClickListener.groupid = groupid;
	}

	public List<RecMessageItem> getMessageList() {
		return messageList;
	}

	private void gotoNewsWebViewActivity(String url, String backName, String titleName, String appid, RecMessageItem recMsg, int attachIndex, Group group) {
		XtMenu menu = new XtMenu();
		menu.setUrl(url);
		menu.setName(titleName);
		menu.setAppid(appid);
		if (context instanceof ChatActivity) {
			((ChatActivity) context).gotoNewsWebViewActivity(menu, recMsg, attachIndex, group);
		} else if (context instanceof ChatMsgTodoActivity) {
		}
	}

	VoiceOnClickListener voiceOnClickListener = null;

	private void showMsgTypeText(View convertView, XTViewHolder viewHolder, final RecMessageItem item, final int position) {
		showMsgTypeText(convertView, viewHolder, item, position, false);
	}

	private void showMsgTypeText(View convertView, XTViewHolder viewHolder, final RecMessageItem item, final int position, boolean isUnknow) {
		// For unknown types, the raw content is wrapped in the "unknown type" string before
		// display.
		String content = item.content;
		if (isUnknow) {
			content = convertView.getResources().getString(R.string.chat_message_type_unkonw, item.content);
		}
		List<MessageAttach> text_attach = null;
		if (!(text_attach == null || text_attach.size() <= 0)) {
			MessageAttach messageAttach = text_attach.get(0);
			if (!StringUtils.isBlank(messageAttach.name)) {
				viewHolder.from_what_software_text.setVisibility(View.VISIBLE);
				viewHolder.from_what_software_text.setText(String.format(AndroidUtils.s(R.string.ext_537), messageAttach.name));
			}
			if (getItemPos(item) == TYPE_ME && item.important && item.status == 1) {
				viewHolder.imgTip.setImageResource(R.drawable.message_tip_sms);
				viewHolder.imgTip.setVisibility(View.VISIBLE);
				viewHolder.from_what_software_text.setVisibility(View.VISIBLE);
				viewHolder.from_what_software_text.setText(R.string.message_important_tail);
			}
			viewHolder.contentText.setVisibility(View.VISIBLE);
			SpannableString spannableString = ExpressionUtil.getExpressionString(context, content, "\\[\\S*?\\]");
			if (getItemPos(item) == TYPE_ME) {
				ActivityUtils.makeHigthLightTaskText(context, viewHolder.contentText, spannableString, ActivityUtils.TASK_MATCHERS, new HightLightTaskClickSpan.HightLightTaskClickListener() {
					@Override
					public void onClick(String text) {
						showLongClickMenu(null, item, true, false);
					}
				}, R.color.keyword_tasK_me, com.melvenix.lib.R.color.primary_light_fc6, com.melvenix.lib.R.color.primary_light_fc6);
			} else {
				ActivityUtils.makeHigthLightTaskText(context, viewHolder.contentText, spannableString, ActivityUtils.TASK_MATCHERS, new HightLightTaskClickSpan.HightLightTaskClickListener() {
					@Override
					public void onClick(String text) {
						showLongClickMenu(null, item, true, false);
					}
				}, R.color.keyword_nor_fc8);
			}

		} else {
			if (!TextUtils.isEmpty(content)) {
				// Text that contains an [xl:...] emoji token is rendered as a single image and
				// skips the text, long-press and unread handling below.
				String emojiInfo = GifExpressionUtil.findEmojiExpression(content, "\\[xl:(.*?)\\]");
				if (emojiInfo != null) {
					String emojiUri = GifExpressionUtil.getPathWithInfo(emojiInfo);
					showEmojiFromWeb(position, viewHolder, emojiUri);
					return;
				}
			}
			viewHolder.contentText.setVisibility(View.VISIBLE);
			if (getItemPos(item) == TYPE_ME && item.important && item.status == 1) {
				viewHolder.imgTip.setVisibility(View.VISIBLE);
				viewHolder.from_what_software_text.setVisibility(View.VISIBLE);
				viewHolder.from_what_software_text.setText(R.string.message_important_tail);
			}
			SpannableString spannableString = ExpressionUtil.getExpressionString(context, content, "\\[\\S*?\\]");
			if (getItemPos(item) == TYPE_ME) {
				ActivityUtils.makeHigthLightTaskText(context, viewHolder.contentText, spannableString, ActivityUtils.TASK_MATCHERS, new HightLightTaskClickSpan.HightLightTaskClickListener() {
					@Override
					public void onClick(String text) {
						showLongClickMenu(null, item, true, false);
					}
				}, R.color.keyword_tasK_me, com.melvenix.lib.R.color.primary_light_fc6, com.melvenix.lib.R.color.primary_light_fc6);
			} else {
				ActivityUtils.makeHigthLightTaskText(context, viewHolder.contentText, spannableString, ActivityUtils.TASK_MATCHERS, new HightLightTaskClickSpan.HightLightTaskClickListener() {
					@Override
					public void onClick(String text) {
						showLongClickMenu(null, item, true, false);
					}
				}, R.color.keyword_nor_fc8);
			}
			if (context instanceof SearchConversationInputActivity) {
				Utils.textHighlight(context, viewHolder.contentText, spannableString, ((SearchConversationInputActivity) context).getKeyWord());
			}
		}
		// 搜索页面中不响应长按，也不显示未读
		if (isNormalListStatus) {
			viewHolder.contentText.setOnLongClickListener(onLongClickListener);
			showUnread(viewHolder, item);
		}
		viewHolder.contentText.setTag(item.msgId);
	}

	/**
	 * @param viewHolder
	 * @param item
	 */
	private void showUnread(XTViewHolder viewHolder, final RecMessageItem item) {
		// Unread markers are shown only on the current user's messages with a positive cached
		// count. Group type 1 shows fixed text with no click action, and type 2 shows the count
		// and opens the read-detail request on click.
		if (getItemPos(item) == TYPE_ME && group != null) {
			if (msgUnread.get(item.msgId) != null && msgUnread.get(item.msgId) > 0) {
				if (group.groupType == Group.SINGLE_GROUP) {
					viewHolder.chatcontent_unread.setVisibility(View.VISIBLE);
					viewHolder.chatcontent_unread.setText(context.getResources().getString(R.string.chat_text_single_unread));
					viewHolder.chatcontent_unread.setTextColor(context.getResources().getColor(com.melvenix.lib.R.color.guide_fc5));
					viewHolder.chatcontent_unread.setOnClickListener(null);

				} else if (group.groupType == Group.MULTI_GROUP) {
					if (UserPrefs.isShowMsgUnreadTip()) {
						viewHolder.chatcontent_unread_tips.setVisibility(View.VISIBLE);
					}
					viewHolder.chatcontent_unread.setVisibility(View.VISIBLE);
					viewHolder.chatcontent_unread.setText(context.getResources().getString(R.string.chat_text_multi_unread, msgUnread.get(item.msgId)));
					viewHolder.chatcontent_unread.setTextColor(context.getResources().getColor(com.melvenix.lib.R.color.guide_fc5));

					viewHolder.chatcontent_unread.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The first tap turns off the one-time hint preference.
							if (UserPrefs.isShowMsgUnreadTip()) {
								UserPrefs.setShowMsgUnreadTip(false);
							}

							final MessageReadDetailResponse resp = new MessageReadDetailResponse();
							MessageReadDetailRequest req = new MessageReadDetailRequest();

							req.setGroupId(group.groupId);
							req.setMsgId(item.msgId);
							NetInterface.doSimpleHttpRemoter(req, resp, new AsynCallback<Response>() {

								@Override
								public void callback(Response r) {
									if (r.isOk()) {
										MessageReadDetailResponse resp = (MessageReadDetailResponse) r;
										int unreadcount = 0;
										// A positive count opens the unread-user list. Zero shows
										// a toast chosen by notifyType. Either way, the cache is
										// updated with the count (0 when none), reloaded, and the
										// list redrawn.
										if (resp.getUnreadUserCount() > 0) {
											unreadcount = resp.getUnreadUserCount();
											Intent intent = new Intent(context, MsgUnreadUsersActivity.class);
											intent.putExtra("unreadusers", (Serializable) resp.getUnreadUsers());
											intent.putExtra("readusers", (Serializable) resp.getReadUsers());
											intent.putExtra("groupId", group.groupId);
											intent.putExtra("msgId", item.msgId);
											((ChatActivity) context).startActivity(intent);
										} else if (resp.getUnreadUserCount() == 0) {
											if (item.notifyType == 1) {
												ToastUtils.showMessage(context, R.string.chat_text_no_unread_at);
											} else {
												ToastUtils.showMessage(context, R.string.chat_text_no_unread_important);
											}
										}
										MsgUnreadCacheItem.insertOrUpdate(group.groupId, item.msgId, unreadcount);
										refreshUnread();
										XTMessageAdapter.this.notifyDataSetChanged();
										TrackUtil.traceEvent("msg_unread_tip_click");
									}
								}

							});
						}
					});
				}
			}
		}
	}

	private void showMsgTypeNews(View convertView, XTViewHolder viewHolder, final RecMessageItem item, int position) {
		viewHolder.statusImage.setVisibility(View.GONE);
		viewHolder.chatLayout.setVisibility(View.GONE);
		viewHolder.userHasOpen.setVisibility(View.GONE);
		viewHolder.contentVoiceSeconds.setVisibility(View.GONE);
		List<MessageAttach> attachs = null;
		if (attachs != null && attachs.size() > 0) {
			final String attachModel = attachs.get(0).type;

			// Attachment type "3" renders the first attachment as the lead item and every further
			// attachment as a row below it.
			if ("3".equals(attachModel)) {// 类别3：多条新闻
				viewHolder.news_item_add.removeAllViews();

				viewHolder.news_img_text2.setVisibility(View.VISIBLE);

				int size = attachs.size();
				final MessageAttach attach0 = attachs.get(0);

				try {
					ImageUitls.ImageStatus status = ImageUitls.ImageStatus.NEWS;
					if (!StringUtils.isBlank(attach0.picUrl)) {
						attach0.imageStatus = status;
						ImageLoaderUtils.displayImage(context, attach0.imageUrl, viewHolder.news_img2, R.drawable.common_img_place_news, new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri, View view) {
							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
							}

						});
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				viewHolder.news_title2.setText(attach0.title);
				viewHolder.news_item.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!StringUtils.isBlank(attach0.value) && ImageUitls.formatURL(attach0.value)) {
							gotoNewsWebViewActivity(attach0.value, AndroidUtils.s(R.string.ext_564), (StringUtils.isBlank(group.groupName) ? context.getString(R.string.ext_565) : group.groupName), attach0.appid, item, 0, group);
							if (personDetail != null && personDetail.isPublicAccount()) {
								String pubid = userId;
								if (TextUtils.isEmpty(pubid)) {
									pubid = personDetail.id;
								}
								LightStatisticsUtil.uploadstatisticsForPubacc(pubid, item.msgId);
							}
						}
					}

				});
				// 添加新闻列表

				if (size >= 2) {
					LinearLayout layout = new LinearLayout(context);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					layout.setLayoutParams(params);
					layout.setOrientation(LinearLayout.VERTICAL);
					for (int i = 0; i < attachs.size(); i++) {
						if (i != 0) {
							final MessageAttach messageAttach = attachs.get(i);

							View view = LayoutInflater.from(context).inflate(R.layout.chatting_msg_news_item, null);
							ImageView msg_news_item_img = (ImageView) view.findViewById(R.id.msg_news_item_img);
							TextView msg_news_item_con = (TextView) view.findViewById(R.id.msg_news_item_con);
							TextView msg_news_item_datetime = (TextView) view.findViewById(R.id.msg_news_item_datetime);

							try {
								ImageUitls.ImageStatus status = ImageUitls.ImageStatus.NEWSITEM;
								if (!StringUtils.isBlank(messageAttach.picUrl)) {
									messageAttach.imageStatus = status;
									ImageLoaderUtils.displayImage(context, messageAttach.imageUrl, msg_news_item_img, R.drawable.common_img_place_pic);
								}
							} catch (Exception e1) {
								e1.printStackTrace();
							}

							msg_news_item_con.setText(messageAttach.name);
							final int index = i;
							view.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									if (!StringUtils.isBlank(messageAttach.value) && ImageUitls.formatURL(messageAttach.value)) {
										gotoNewsWebViewActivity(messageAttach.value, AndroidUtils.s(R.string.ext_564), (StringUtils.isBlank(group.groupName) ? AndroidUtils.s(R.string.ext_565) : group.groupName), messageAttach.appid, item, index, group);
										if (personDetail != null && personDetail.isPublicAccount()) {
											String pubid = userId;
											if (TextUtils.isEmpty(pubid)) {
												pubid = personDetail.id;
											}
											LightStatisticsUtil.uploadstatisticsForPubacc(pubid, item.msgId);
										}
									}
								}

							});
							view.setTag(item.msgId);
							// Each extra row stores its attachment index so the long-press menu
							// can act on that attachment rather than on index 0.
							view.setTag(R.id.message_longclick_id, Integer.valueOf(i));
							if (isNormalListStatus) {
								view.setOnLongClickListener(onLongClickListener);
							}
							layout.addView(view);
						}
					}
					viewHolder.news_item_add.addView(layout);
				}
			} else {
				MessageAttach attach1 = attachs.get(0);

				if (this.group != null && this.group.groupType == Group.TODO_MSG_GROUP_TYPE) {
					viewHolder.xtchating_item_msg_todo.setVisibility(View.VISIBLE);
					viewHolder.tvSendTime.setVisibility(View.GONE);
					RecMessageItem preItem = null;
					if (position > 0) {
						preItem = (RecMessageItem) getItem(position - 1);
					}

					getChatingItemMsgTodo(viewHolder.xtchating_item_msg_todo).setMyTime(item, preItem);
				}

				boolean type2 = "2".equals(attach1.type);
				boolean type4 = "4".equals(attach1.type);
				// todoNotify 待办通知消息
				if (attach1.todoNotify && !type4) {
					viewHolder.xtchating_item_msg_todo.setVisibility(View.VISIBLE);
					getChatingItemMsgTodo(viewHolder.xtchating_item_msg_todo).setPubAcctInfo(userId, personDetail);
					getChatingItemMsgTodo(viewHolder.xtchating_item_msg_todo).bindView(position, item);
					viewHolder.xtchating_item_msg_todo.setTag(item.msgId);
					getChatingItemMsgTodo(viewHolder.xtchating_item_msg_todo).setOnTodoLongClickListener(new ChatingItemMsgTodo.onTodoLongClickListener() {
						@Override
						public boolean onLongClick(RecMessageItem data) {
							showLongClickMenu(null, data, false, true);
							return true;
						}
					});
				} else {
					viewHolder.news_img_text.setVisibility(View.VISIBLE);
					viewHolder.news_img1.setVisibility(type2 || type4 ? View.VISIBLE : View.GONE);
					if (type2 || type4) {// 类型2或带button消息
						try {
							ImageUitls.ImageStatus status = ImageUitls.ImageStatus.NEWS;
							if (!StringUtils.isBlank(attach1.picUrl)) {
								attach1.imageStatus = status;
								ImageLoaderUtils.displayImage(context, attach1.imageUrl, viewHolder.news_img1, R.drawable.common_img_place_news, new ImageLoadingListener() {

									@Override
									public void onLoadingStarted(String imageUri, View view) {
									}

									@Override
									public void onLoadingFailed(String imageUri, View view) {
									}

									@Override
									public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									}

									@Override
									public void onLoadingCancelled(String imageUri, View view) {
									}

								});
							} else {
								viewHolder.news_img1.setVisibility(View.GONE);
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						}

						if (type4) {// 带button消息
							List<ModelButton> buttons = attach1.buttons;

							// Buttons are rebuilt on every bind because the holder may be recycled
							// from another message.
							viewHolder.add_btns_ll.removeAllViews();

							if (buttons != null && buttons.size() > 0) {
								boolean first = true;
								for (final ModelButton btn : buttons) {
									// A 1-pixel divider goes before every button except the first.
									if (first != true) {
										View divider = new View(context);
										LinearLayout.LayoutParams pms = new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT);
										divider.setBackgroundResource(R.drawable.dm_img_public_div_normal);
										viewHolder.add_btns_ll.addView(divider, pms);
									}

									TextView tv = new TextView(context);
									LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
									params.weight = 1;
									tv.setLayoutParams(params);
									tv.setGravity(Gravity.CENTER);
									tv.setText(btn.getTitle());
									tv.setTextColor(context.getResources().getColor(R.color.list_item_dept));

									// A button with an event sends a msgType 9 message carrying
									// the event. Otherwise, a button with a url opens it. A button
									// with neither has no click action.
									if (!StringUtils.isBlank(btn.getEvent())) {
										tv.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												SendMessageItem messageItem = new SendMessageItem();

												messageItem.groupId = groupId;
												messageItem.toUserId = userId;
												messageItem.msgType = 9;
												messageItem.content = btn.getTitle();
												String paras = String.format("{'eventKey':'click','eventData':'%s'}", btn.getEvent());
												messageItem.param = paras;
												if (context instanceof ChatActivity) {
													((ChatActivity) context).sendWithLoad(messageItem);
												}

												//更新待办消息状态
												if (attach1.todoNotify) {
													TodoMsgStatusUtil.setMsgReadAndDone(item, true, null);
												}
											}
										});
									} else if (!StringUtils.isBlank(btn.getUrl())) {
										tv.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												try {
													if (ImageUitls.formatURL(btn.getUrl())) {
														gotoNewsWebViewActivity(btn.getUrl(), AndroidUtils.s(R.string.ext_564), StringUtils.isBlank(attach1.title) ? btn.getTitle() : attach1.title, btn.getAppid(), item, 0, group);
													} else {
														ActivityIntentTools.gotoTargetActivityByScheme(context, btn.getUrl());
													}
												} catch (Exception e) {
													YZJLog.e("MessageAdapter" + e.getMessage());
												}

												//更新待办消息状态
												if (attach1.todoNotify) {
													TodoMsgStatusUtil.setMsgReadAndDone(item, true, null);
												}
											}
										});
									}


									viewHolder.add_btns_ll.addView(tv);
									first = false;
								}

								viewHolder.btns_layout.setVisibility(View.VISIBLE);
							}
						}
					}

					viewHolder.news_title.setText(attach1.title);
					try {
						// A parseable dateTime is reformatted to the standard pattern. Otherwise
						// the raw string is shown unchanged.
						Date dateTime = simpleDateFormat.parse(attach1.dateTime);

						String time = simpleDateFormat.format(dateTime);
						viewHolder.news_datetime.setText(time);
					} catch (Exception e) {
						viewHolder.news_datetime.setText(attach1.dateTime);
					}
					viewHolder.news_content.setText(attach1.name);
					viewHolder.news_img_text.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!StringUtils.isBlank(attach1.value)) {
								try {
									if (ImageUitls.formatURL(attach1.value)) {
										gotoNewsWebViewActivity(attach1.value, AndroidUtils.s(R.string.ext_564), (StringUtils.isBlank(group.groupName) ? AndroidUtils.s(R.string.ext_565) : group.groupName), attach1.appid, item, 0, group);
									} else {
										ActivityIntentTools.gotoTargetActivityByScheme(context, attach1.value);
									}
								} catch (Exception e) {
									YZJLog.e("MessageAdapter" + e.getMessage());
								}

								if (personDetail != null && personDetail.isPublicAccount()) {
									String pubid = userId;
									if (TextUtils.isEmpty(pubid)) {
										pubid = personDetail.id;
									}
									LightStatisticsUtil.uploadstatisticsForPubacc(pubid, item.msgId);
								}
							}
						}
					});
				}
			}
		}
	}

	View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			String msgid = (String) v.getTag();
			RecMessageItem recMsg = findItem(msgid);
			TextView tv_chat = (TextView) v.findViewById(R.id.chatcontent_text);
			int index = 0;
			// The attachment index defaults to 0 when the view carries no index tag.
			if (v.getTag(R.id.message_longclick_id) != null) {
				index = Integer.valueOf((Integer) v.getTag(R.id.message_longclick_id));
			}
			showLongClickMenu(tv_chat, recMsg, index);
			return true;
		}
	};

	private ShareOtherDialog mShareOtherDialog;
	private DialogBottom mShareMenuDialog;

	private void showLongClickMenu(TextView tv_chat, RecMessageItem recMsg, int attachIndex) {
		showLongClickMenu(tv_chat, recMsg, attachIndex, false, false);
	}

	private void showLongClickMenu(TextView tv_chat, RecMessageItem recMsg, boolean isTask, boolean isTodoNotify) {
		showLongClickMenu(tv_chat, recMsg, 0, isTask, isTodoNotify);
	}

	private void showLongClickMenu(TextView tv_chat, final RecMessageItem recMsg, final int attachIndex, boolean isTask, boolean isTodoNotify) {
		final List<String> str = new ArrayList<String>();
		if (recMsg != null) {
			if (isTask) {
				str.add(LONGCLICK_MENU_RELAYTOTASK);
			} else if (isTodoNotify || recMsg.msgType == 13) {
				str.add(LONGCLICK_MENU_DELETE);
			} else if (recMsg.direction == 1 && recMsg.status == 5) {// 我发的发送失败的消息
				str.add(LONGCLICK_MENU_DELETE);
				str.add(LONGCLICK_MENU_RESEND);
			} else {
				if (recMsg.msgType == 2) {
					str.add(LONGCLICK_MENU_COPY);
					if (tv_chat != null) {
						// Link handling is turned off while the menu is open. It is restored on
						// cancel and on item click.
						tv_chat.setMovementMethod(null);
					}
				}
				if (context instanceof ChatActivity) {
					if (((ChatActivity) context).ifCanRelayOrShare("") && recMsg.ifCanRelay()) {//判断是否可以转发
						str.add(LONGCLICK_MENU_RELAY);
					}
				} else if (context instanceof ChatMsgTodoActivity) {
				}
				if (recMsg.ifFileCollection())
					str.add(LONGCLICK_MENU_COLLECTION);

				if (recMsg.msgType == 2) {
					str.add(LONGCLICK_MENU_RELAYTOTASK);
				}
				if (context instanceof ChatActivity) {
					if (((ChatActivity) context).ifCanRelayOrShare("") && recMsg.ifCanShare()) {//判断是否可以分享
						str.add(LONGCLICK_MENU_SHARETOSTATUS);
					}
				} else if (context instanceof ChatMsgTodoActivity) {
				}
				// In the default branch, delete is always offered and always last.
				str.add(LONGCLICK_MENU_DELETE);
			}
			if (str.size() == 0) {
				return;
			}
			AlertDialog.Builder adb = DialogFactory.getAlertDialogBuilder(context);
			adb.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					if (tv_chat != null) {
						tv_chat.setMovementMethod(LinkMovementMethod.getInstance());
					}
				}
			});
			adb.setItems(str.toArray(new String[str.size()]), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if (tv_chat != null) {
						tv_chat.setMovementMethod(LinkMovementMethod.getInstance());
					}
					// Actions are matched by label text, so every menu label string must be
					// distinct.
					String s = str.get(which);
					if (LONGCLICK_MENU_DELETE.equals(s)) {
						if (context instanceof ChatActivity) {
							((ChatActivity) context).deleteMsg(recMsg);
						} else if (context instanceof ChatMsgTodoActivity) {
						}
					} else if (LONGCLICK_MENU_COPY.equals(s)) {
						if (context instanceof ChatActivity) {
							((ChatActivity) context).saveToClipboard(recMsg.content);
						}
					} else if (LONGCLICK_MENU_RESEND.equals(s)) {
						if (context instanceof ChatActivity) {
							((ChatActivity) context).reSend(recMsg);
						}
					} else if (LONGCLICK_MENU_RELAY.equals(s)) {
						ActivityIntentTools.gotoShareFileInfo(context, recMsg, attachIndex, group);
						TrackUtil.traceEvent("msg_forward");
						// Forwarding msgType 8 or 15 also reports the send to the server; the
						// reply is ignored.
						if (recMsg.msgType == 8 || recMsg.msgType == 15) {
							sendFileDetail(recMsg);
						}
					} else if (LONGCLICK_MENU_SHARETOSTATUS.equals(s)) {
						shareToStatus(recMsg, attachIndex);
					} else if (LONGCLICK_MENU_RELAYTOTASK.equals(s)) {
						ActivityIntentTools.gotoTaskActivity(context, recMsg);
						TrackUtil.traceEvent("msg_totask");
					} else if (LONGCLICK_MENU_SHARETO.equals(s)) {
						showShareOtherDialog(recMsg, attachIndex, group);
					} else if (LONGCLICK_MENU_COLLECTION.equals(s)) {
					}
				}
			});
			adb.show();
		}
	}

	private void showShareOtherDialog(RecMessageItem recMsg, int attachIndex, Group group) {
		if (recMsg == null) {
			return;
		}

		// The dialog is created once and reused. Only the SMS option is set here, at creation.
		if (mShareOtherDialog == null) {
			mShareOtherDialog = new ShareOtherDialog(context);

			// 隐藏短信
			mShareOtherDialog.setHideSMS(true);
		}

		MediaMessage media = MediaMessage.getMediaMsgFromRecMsg(recMsg, attachIndex, group);

		// Because the dialog is reused, the QQ visibility set for type 2 or 6 carries over to
		// later shares of other types.
		if (recMsg.msgType == 2) {
			mShareOtherDialog.setHideQQ(true);
		} else if (recMsg.msgType == 6) {
			mShareOtherDialog.setHideQQ(false);
		}
		mShareOtherDialog.setHideBL(false);


		// Messages restricted to status sharing narrow the dialog after the general options are
		// set.
		if (recMsg.ifOnlyShareToStatus()) {
			mShareOtherDialog.onlyShareBL();
		}

		if (media != null) {
			mShareOtherDialog.initShareDetails(media);
		}
	}

	private void shareToStatus(RecMessageItem recMsg, int attachIndex) {
		if (recMsg != null) {
			ActivityIntentTools.gotoShareStatus(context, recMsg, attachIndex, group);
		}
	}

	private void showShareMenuDialog(final RecMessageItem recMsg, final int attachIndex) {
		if (mShareMenuDialog == null) {
			mShareMenuDialog = new DialogBottom(context);
		}
		final  ArrayList<String> items = new ArrayList<String>();
		items.add(LONGCLICK_MENU_SHARETOSTATUS);
		items.add(LONGCLICK_MENU_SHARETOOTHER);
		items.add(LONGCLICK_MENU_CANCEL);
		mShareMenuDialog.initItems(items,
				new DialogBottom.DialogBottomItemListener() {

					@Override
					public void onItemClick(int position) {
						String clickStr = items.get(position);
						if (LONGCLICK_MENU_SHARETOSTATUS.equals(clickStr)) {
							shareToStatus(recMsg, attachIndex);
						} else if (LONGCLICK_MENU_SHARETOOTHER.equals(clickStr)) {
							showShareOtherDialog(recMsg, attachIndex, group);
						}
					}
				});
	}

	public static interface OnContentClickListener {

		void onContentClick(RecMessageItem item);
	}

	private OnContentClickListener mContentClickListener = null;

}
