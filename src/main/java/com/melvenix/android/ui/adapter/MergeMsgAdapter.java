/*
 * Renders a list of forwarded chat records as rows and plays their voice clips in place. getView
 * binds each ChatRecord to a recycled ViewHolder and picks a layout by media type: type 2 shows a
 * picture, type 3 a link or file card, and type 4 a voice bubble. Any other type is shown as
 * highlighted text, and a record with no media shows only avatar, title and time. For voice rows
 * it records in mapping which message id each holder shows. One shared VoiceOnClickListener uses
 * that table to start playback, drive the bubble animation and spinner through the player
 * callbacks, and, when a clip ends, play the next voice record further down the list. The context
 * must be an Activity, because it is cast to one for clicks, text highlighting and volume control.
 */
package com.melvenix.android.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.ChatRecord;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.ui.activity.TagDetailsActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.DateUtils;
import com.melvenix.android.util.ExpressionUtil;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.VoicePlayer;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.DensityUtil;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MergeMsgAdapter extends BaseAdapter {

    /**
     * Cast to Activity in several places below, so it must be an Activity.
     */
    private Context mContext;
    private List<ChatRecord> mMarkInfos;
    private VoiceOnClickListener voiceOnClickListener;
    /**
     * Maps a voice message id to the holder last bound to it. Entries are never removed, so a
     * recycled holder can still sit under an old id. Callers compare holder.msgId with the key to
     * tell a live binding from a stale one.
     */
    private Map<String, ViewHolder> mapping = new HashMap<String, ViewHolder>();

    /**
     * Widths in pixels of the longest and shortest voice bubble. They stay 0 until the first
     * ViewHolder is built, which getView always does before it computes a width.
     */
    private int voiceMaxLenPX = 0;
    private int voiceMinLenPX = 0;

    public MergeMsgAdapter(Context context, List<ChatRecord> markInfos) {
        mContext = context;
        mMarkInfos = markInfos;
        voiceOnClickListener = new VoiceOnClickListener();
    }

    @Override
    public int getCount() {
        return this.mMarkInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return this.mMarkInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.merge_msg_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ChatRecord item = mMarkInfos.get(position);
        ImageLoaderUtils.displayImageCircle(mContext, item.headUrl, holder.avatar);
        holder.tvOwner.setText(item.title);

        // The day string is compared with the localized today label. A match means the record is
        // from today, so only hour and minute are shown, and an empty result falls back to the
        // unknown-time label.
        String time = DateUtils.getFormatMyChDayStr(DateUtils.getFormatDateNormalTime(item.updateTime));
        String today = MelvenixApplication.getContext().getString(R.string.todonotice_title_time_today);
        if (TextUtils.isEmpty(time)) {
            time = MelvenixApplication.getContext().getString(R.string.todonotice_title_unknow);
        } else if (!TextUtils.isEmpty(today) && today.equals(time)) {
            time = DateUtils.getFormatHmStr(DateUtils.getFormatDateNormalTime(item.updateTime));
        }
        holder.tvTime.setText(time);

        if (item.media != null) {
            if (item.media.type == 2) {
                holder.image.setVisibility(View.VISIBLE);
            } else {
                holder.image.setVisibility(View.GONE);
            }
            if (item.media.type == 3) {
                holder.mediaView.setVisibility(View.VISIBLE);
            } else {
                holder.mediaView.setVisibility(View.GONE);
            }

            if (item.media.type == 4) {
                holder.voiceLayout.setVisibility(View.VISIBLE);
            } else {
                holder.voiceLayout.setVisibility(View.GONE);
            }

            // Text is shown by default, and the image, card and voice branches hide it again.
            holder.tvContent.setVisibility(View.VISIBLE);

            switch (item.media.type) {
                // Any type other than 2, 3 or 4 is treated as text. Square-bracket tokens matched
                // by the regex become expression images before keyword highlighting, and the click
                // handler is cleared so a recycled row keeps none from an earlier bind.
                default:
                    holder.tvContent.setOnClickListener(null);
                    SpannableString spannableString = ExpressionUtil.getExpressionString(
                            mContext, item.media.text, "\\[\\S*?\\]");
                    ActivityUtils.makeHigthLightTaskText((Activity) mContext,
                            holder.tvContent, spannableString, null, null,
                            null, R.color.keyword_nor_fc8,
                            R.color.high_text_color, R.color.high_text_color,
                            false);
                    break;
                case 2:
                    holder.tvContent.setVisibility(View.GONE);
                    String picUrl = item.media.imgUrl;
                    if (picUrl != null) {
                        // Appends the w280 token as a query parameter, joining with & when the URL
                        // already has a query, so a.jpg becomes a.jpg?w280 and a.jpg?x=1 becomes
                        // a.jpg?x=1&w280. The click handler below opens the unmodified imgUrl.
                        if (picUrl.contains("?")) {
                            picUrl += "&w280";
                        } else {
                            picUrl += "?w280";
                        }
                    }

                    // Height is fixed to the dp120 dimension and width wraps the bitmap, so the
                    // row keeps its height while the image loads.
                    ViewGroup.LayoutParams layoutParams = holder.image.getLayoutParams();
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    layoutParams.height = mContext.getResources().getDimensionPixelSize(R.dimen.dp120);
                    holder.image.setLayoutParams(layoutParams);
                    holder.image.layout(0, 0, 0, 0);

                    // Final copy for the anonymous target. The bitmap is set directly on this
                    // holder's ImageView, and the placeholder shows until it arrives.
                    final ViewHolder viewHolder = holder;
                    Glide.with(mContext)
                            .load(picUrl)
                            .asBitmap()
                            .placeholder(R.drawable.common_img_place_pic)
                            .into(new ImageViewTarget<Bitmap>(holder.image) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    viewHolder.image.setImageBitmap(resource);
                                }
                            });
                    
                    break;
                case 3:
                    holder.tvContent.setVisibility(View.GONE);
                    holder.appTitle.setText(item.media.header);
                    holder.appDescription.setVisibility(View.VISIBLE);
                    holder.appDescription.setText(item.media.text);

                    if (!TextUtils.isEmpty(item.media.icon)) {
                        if (item.media.icon.startsWith("drawable://")) {
                            int resId = Integer.parseInt(item.media.icon.substring("drawable://".length()));
                            ImageLoaderUtils.displayDrawableCommonRadixAvatar(mContext,
                                    resId, holder.appIcon,
                                    R.drawable.mark_tip_link);
                        } else {
                            if (item.media.icon.startsWith("http")) {
                                ImageLoaderUtils.displayImage(mContext, item.media.icon,
                                        holder.appIcon, R.drawable.mark_tip_link, true, ImageLoaderUtils.COMMON_RADIX);
                            } else {
                                // For files the description shows the size derived from the text
                                // instead of the text itself, and it is hidden when no size can be
                                // derived.
                                holder.appIcon.setImageResource(ImageUitls.getFileIconRes(item.media.icon, false));
                                String fileSize = StringUtils.getFileSize(item.media.text);
                                if (TextUtils.isEmpty(fileSize)) {
                                    holder.appDescription.setVisibility(View.GONE);
                                } else {
                                    holder.appDescription.setVisibility(View.VISIBLE);
                                    holder.appDescription.setText(fileSize);
                                }
                            }
                        }
                    } else {
                        // An empty icon is still handed to the loader, with mark_tip_link as the
                        // fallback image.
                        ImageLoaderUtils.displayImage(mContext, item.media.icon,
                                holder.appIcon, R.drawable.mark_tip_link, true, ImageLoaderUtils.COMMON_RADIX);
                    }
                    break;
                case 4:
                    // When the holder was showing a different clip, as in a recycled row, any
                    // running play animation is stopped and the idle icon restored, so another
                    // message's playback does not show here. Rebinding the same id keeps a running
                    // animation going.
                    if (!TextUtils.equals(item.media.msgId, holder.msgId)) {
                        if (holder.voicePic.getBackground() instanceof AnimationDrawable) {
                            ((AnimationDrawable) holder.voicePic.getBackground()).stop();
                        }
                        holder.voicePic.setBackgroundResource(R.drawable.message_voice_play_right_flip_3);
                    }
                    holder.msgId = item.media.msgId;
                    mapping.put(item.media.msgId, holder);

                    holder.tvContent.setVisibility(View.GONE);
                    holder.voiceSeconds.setText(item.media.length + "\"");

                    int voiceLenPX;
                    // Bubble width is a parabola in the clip length L: max * (122 - L) * L / 3660,
                    // computed left to right in ints, then clamped to the minimum and widened by
                    // 30 px. With max = 300 px, L = 60 gives 300*62*60/3660 = 304. L = 1 gives 9
                    // and is raised to the minimum, and L of 122 or more gives zero or less and
                    // also takes the minimum.
                    int reverseDuration = 122
                            - item.media.length;
                    voiceLenPX = voiceMaxLenPX * reverseDuration * item.media.length / 3660;
                    if (voiceLenPX < voiceMinLenPX) {
                        voiceLenPX = voiceMinLenPX;
                    }
                    // The cast assumes the bubble's parent is a LinearLayout.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.voiceBubble.getLayoutParams();
                    params.width = voiceLenPX + 30;
                    holder.voiceBubble.setLayoutParams(params);
                    // The tag carries the record to the shared listener, which reads the message
                    // id from it on click.
                    holder.voiceBubble.setTag(item);
                    holder.voiceBubble.setOnClickListener(voiceOnClickListener);
                    break;
            }
        } else {
            holder.tvContent.setVisibility(View.GONE);
            holder.image.setVisibility(View.GONE);
            holder.mediaView.setVisibility(View.GONE);
            holder.voiceLayout.setVisibility(View.GONE);
        }

        // A new listener is attached on every bind so it captures this row's record. Type 3 logs a
        // tracking event and opens the card's uri through checkJumpUri. Other types open
        // TagDetailsActivity with the whole record serialized into the bundle.
        holder.mediaView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (item == null || item.media == null)
                    return;
                switch (item.media.type) {
                    case 3:
                        TrackUtil.traceEvent("merge_chatlog_open_app");
                        ChatRecord.checkJumpUri((Activity) mContext, item.media.uri,
                                item.media.sendTime);
                        break;
                    default:
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("bundle_key_chatRecord", item);
                        ActivityIntentTools.gotoActivityNotFinishWithBundle(mContext,
                                TagDetailsActivity.class, bundle);
                        break;
                }
            }
        });

        // Opens the full picture from the original imgUrl, without the width token added for the
        // thumbnail.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MultiImagesFrameActivity.showImageByPath((Activity) mContext, item.media.imgUrl, true);
            }
        });

        // The divider is hidden on the first row only.
        if (position == 0) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
        holder.iconRing.setVisibility(View.GONE);
        return convertView;
    }

    /**
     * One instance serves every voice bubble. The item and viewHolder fields describe the current
     * clip and are read by each player callback. So callbacks update whichever row still shows
     * that clip, and change nothing visible once its row has been recycled.
     */
    public class VoiceOnClickListener implements View.OnClickListener, VoicePlayer.OnPlayListener {
        private RecMessageItem item = null;
        private ViewHolder viewHolder = null;

        @Override
        public String getPublicId() {
            return "";
        }

        @Override
        public void setRecMessageItem(RecMessageItem item) {
            this.item = item;
            viewHolder = mapping.get(item.msgId);
        }

        /**
         * True only when a clip and a holder are known and the holder is still bound to that
         * clip's id. A holder rebound to another message fails the check.
         */
        private boolean check() {
            if (item == null || viewHolder == null) {
                return false;
            }
            return item.msgId.equals(viewHolder.msgId);
        }

        /**
         * Status 4, set by onPlayBegin, goes back to 1, and other statuses are left as they are.
         * The row's animation is stopped and the idle icon restored only when check passes.
         */
        private void completionState() {
            if (item.status == 4) {
                item.status = 1;
            }
            if (check()) {
                if ((viewHolder.voicePic.getBackground() instanceof AnimationDrawable)) {
                    ((AnimationDrawable) viewHolder.voicePic.getBackground()).stop();
                }
                viewHolder.voicePic.setBackgroundResource(R.drawable.message_voice_play_right_flip_3);
            }
        }

        @Override
        public void onCancel() {
            ((MelvenixApplication) mContext.getApplicationContext()).releaseWakeLock();
            setSpeakerphoneon();
            VoicePlayer.clear();
            completionState();
        }

        @Override
        public void onClick(View view) {
            ChatRecord chatRecord = (ChatRecord) view.getTag();
            if (chatRecord != null) {
                RecMessageItem item = new RecMessageItem();
                item.msgId = chatRecord.media.msgId;
                play(item);
            }
        }

        /**
         * Plays only when mapping has a holder for the id and that holder is still bound to it.
         * Other audio is paused first, and doAfterVoicePlayComplete resumes it when no further
         * clip follows.
         */
        private void play(RecMessageItem item) {
            ViewHolder vHolder = mapping.get(item.msgId);
            if (vHolder != null) {
                if (vHolder.msgId.equals(item.msgId)) {
                    VoicePlayer.OtherPlayerManagerImpl.getInstance(mContext)
                            .pauseOtherPlayer();
                    VoicePlayer.play(item, VoiceOnClickListener.this, mContext);
                }
            }
        }

        private void doAfterVoicePlayComplete() {
            // Restores speaker output and resets the finished row before looking for the next
            // clip, so the finished row stops animating before another starts.
            setSpeakerphoneon();
            VoicePlayer.clear();
            completionState();
            // Walks from the end back to the clip that just finished, keeping the last type-4
            // entry seen. That entry is the nearest type-4 record after the finished one. If the
            // finished id is not in the list, the walk reaches index 0 and picks the first type-4
            // record.
            ChatRecord nextItem = null;
            int i = mMarkInfos.size() - 1;
            for (; i >= 0; i--) {
                ChatRecord item = mMarkInfos.get(i);
                if (item == null || item.media == null) {
                    continue;
                }
                if (this.item.msgId.equals(item.media.msgId)) {
                    break;
                }
                if (item.media.type == 4) {
                    nextItem = item;
                }
            }

            // The found record goes through play, so it starts only if its row is still bound.
            // With no later voice record, the audio paused in play is resumed.
            if (nextItem != null && nextItem.media.type == 4) {
                RecMessageItem recMessageItem = new RecMessageItem();
                recMessageItem.msgId = nextItem.media.msgId;
                play(recMessageItem);
            }
            else {
                VoicePlayer.OtherPlayerManagerImpl.getInstance(mContext).replyOtherPlayer();
            }
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            ((MelvenixApplication) mContext.getApplicationContext()).releaseWakeLock();
            doAfterVoicePlayComplete();
        }

        @Override
        public void onDownloadBegin() {
            item.status = 2;
            if (check()) {
                viewHolder.loading.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onDownloadEnd() {
            item.status = 1;
            if (check()) {
                viewHolder.loading.setVisibility(View.GONE);
            }
        }

        @Override
        public void onError() {
            ((MelvenixApplication) mContext.getApplicationContext()).releaseWakeLock();
            setSpeakerphoneon();
            item.status = 5;
            VoicePlayer.clear();
        }

        /**
         * Undoes the earpiece routing of initSpeakerphone. It acts only when the headphone
         * preference is on, no Bluetooth A2DP or wired headset is active and the speaker is off.
         * It then returns to normal mode, turns the speaker on and points the volume keys at the
         * music stream; otherwise it changes nothing.
         */
        private void setSpeakerphoneon() {
            AudioManager localAudioManager = (AudioManager) AndroidUtils.appCtx().getSystemService(Context.AUDIO_SERVICE);
            if (Cache.isUseHeadPhone()) {
                if (!localAudioManager.isBluetoothA2dpOn() && !localAudioManager.isWiredHeadsetOn() && !localAudioManager.isSpeakerphoneOn()) {
                    localAudioManager.setMode(AudioManager.MODE_NORMAL);
                    localAudioManager.setSpeakerphoneOn(true);
                    ((Activity) mContext).setVolumeControlStream(AudioManager.STREAM_MUSIC);
                }
            }
        }

        /**
         * Chooses the output before a clip plays. With the headphone preference on, no headset
         * connected and the speaker on, audio goes to the earpiece in in-call mode, with volume
         * keys on the voice-call stream. In every other case the speaker is used with the music
         * stream.
         */
        private void initSpeakerphone() {
            AudioManager localAudioManager = (AudioManager) AndroidUtils.appCtx().getSystemService(Context.AUDIO_SERVICE);
            if (Cache.isUseHeadPhone()) {
                if (!localAudioManager.isBluetoothA2dpOn() && !localAudioManager.isWiredHeadsetOn() && localAudioManager.isSpeakerphoneOn()) {

                    localAudioManager.setSpeakerphoneOn(false);
                    localAudioManager.setRouting(AudioManager.MODE_NORMAL, AudioManager.ROUTE_EARPIECE, AudioManager.ROUTE_ALL);
                    ((Activity) mContext).setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
                    localAudioManager.setMode(AudioManager.MODE_IN_CALL);
                } else {
                    localAudioManager.setSpeakerphoneOn(true);
                    ((Activity) mContext).setVolumeControlStream(AudioManager.STREAM_MUSIC);
                }

            } else {
                localAudioManager.setSpeakerphoneOn(true);
                ((Activity) mContext).setVolumeControlStream(AudioManager.STREAM_MUSIC);
            }
        }

        @Override
        public void onPlayBegin(MediaPlayer mp) {
            initSpeakerphone();
            item.status = 4;
            if (check()) {
                viewHolder.voicePic.setBackgroundResource(R.drawable.animation_merge_voice_play);
                ((AnimationDrawable) viewHolder.voicePic.getBackground()).start();
                ((MelvenixApplication) mContext.getApplicationContext()).acquireWakeLock();
            }
        }

        @Override
        public void onReplay() {
        }
    }

    protected class ViewHolder {
        /**
         * Id of the voice message this holder last showed, or null if it has shown none. check and
         * play compare it to detect recycling.
         */
        private String msgId;
        private ImageView avatar;
        private TextView tvOwner;
        private TextView tvTime;
        private TextView tvContent;
        private ImageView image;
        private View mediaView;
        private ImageView appIcon;
        private TextView appTitle;
        private TextView appDescription;
        private ImageView iconRing;
        private View line;

        private View voiceLayout;
        private View voicePic;
        private ProgressBar loading;
        private TextView voiceSeconds;
        private View voiceBubble;

        public ViewHolder(View convertView) {
            avatar = (ImageView) convertView
                    .findViewById(R.id.tag_list_item_avatar);
            tvOwner = (TextView) convertView
                    .findViewById(R.id.tag_list_item_tv_owner);
            tvTime = (TextView) convertView
                    .findViewById(R.id.tag_list_item_tv_time);
            tvContent = (TextView) convertView
                    .findViewById(R.id.tag_list_item_tv_content);
            image = (ImageView) convertView
                    .findViewById(R.id.tag_list_item_image);
            mediaView = convertView
                    .findViewById(R.id.tag_list_item_app_view);
            appIcon = (ImageView) convertView
                    .findViewById(R.id.tag_list_item_app_icon);
            appTitle = (TextView) convertView
                    .findViewById(R.id.tag_list_item_app_title);
            appDescription = (TextView) convertView
                    .findViewById(R.id.tag_list_item_app_description);
            iconRing = (ImageView) convertView
                    .findViewById(R.id.tag_list_item_iv_ring);
            line = convertView.findViewById(R.id.line);

            voiceLayout = convertView.findViewById(R.id.chatting_msg_item_voice);
            voicePic = convertView.findViewById(R.id.chatting_msg_item_voice_pic);
            loading = (ProgressBar) convertView.findViewById(R.id.chatting_msg_item_loading);
            voiceSeconds = (TextView) convertView.findViewById(R.id.chatting_msg_item_voice_seconds);
            voiceBubble = convertView.findViewById(R.id.voice_bubble);

            // Also sets the adapter-wide bubble widths of 150 dp and 40 dp. Every holder writes
            // the same values.
            voiceMaxLenPX = DensityUtil.dip2px(mContext, 150);
            voiceMinLenPX = DensityUtil.dip2px(mContext, 40);
        }
    }
}
