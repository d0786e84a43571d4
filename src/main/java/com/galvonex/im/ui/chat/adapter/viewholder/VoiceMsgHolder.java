/*
 * Binds a voice message into a chat bubble. The bubble width grows with the recorded length along
 * a curve, with a minimum. A still speaker icon is chosen by direction. It is swapped for a
 * running frame animation when this exact entity is the one the shared player is playing, and the
 * animation is stopped for status 1. Taps go to the supplied click listener with the bubble view,
 * whose tag holds the entity.
 */
package com.galvonex.im.ui.chat.adapter.viewholder;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.client.R;
import com.dornemex.eas.eclite.VoicePlayer;
import com.dornemex.eas.eclite.ui.utils.DensityUtil;
import com.galvonex.im.entity.VoiceMsgEntity;
import com.galvonex.im.ui.chat.adapter.data.ContentHolder;
import com.galvonex.im.ui.chat.adapter.listener.VoiceOnClickListener;

/**
 * 语音消息
 */
public class VoiceMsgHolder extends ContentHolder {

    public String msgId;
    public View voiceView;
    public ImageView voicePic;
    public TextView voiceSeconds;

    private VoiceOnClickListener callBack;
    private int voiceMaxLenPX = 0;
    private int voiceMinLenPX = 0;

    public VoiceMsgHolder(Activity activity, View root, VoiceOnClickListener callBack) {
        super(root);
        this.voiceView = root.findViewById(R.id.chatting_msg_item_voice);
        this.voicePic = (ImageView) root.findViewById(R.id.chatting_msg_item_voice_pic);
        this.voiceSeconds = (TextView) root.findViewById(R.id.chatting_msg_item_voice_seconds);

        // Pixel bounds come from density-independent values, so the curve scales with screen
        // density.
        voiceMaxLenPX = DensityUtil.dip2px(activity, 150);
        voiceMinLenPX = DensityUtil.dip2px(activity, 30);

        this.callBack = callBack;
    }

    public void bindData(VoiceMsgEntity voice) {
        if (voice != null) {
            msgId = voice.msgId;
            voiceView.setVisibility(View.VISIBLE);
            voiceSeconds.setText(voice.msgLen + "\"");
            // Integer math, evaluated left to right, forms a parabola in msgLen that peaks at 61.
            // With maxPx 300 and msgLen 10 it gives 300 * 112 * 10 / 3660 = 91. Lengths of 122 or
            // more give zero or less, which the clamp below raises to the minimum.
            int cal = this.voiceMaxLenPX * (122 - voice.msgLen) * voice.msgLen / 3660;
            if (cal < voiceMinLenPX) {
                cal = voiceMinLenPX;
            }
            ViewGroup.LayoutParams params = voiceView.getLayoutParams();
            // A fixed 50 px is added on top of the clamped value, so the narrowest bubble is
            // minLenPX + 50.
            params.width = cal + 50;
            voiceView.setLayoutParams(params);

            // Direction 1 uses the right-side drawables and any other value uses the left side;
            // the animated branch below follows the same rule.
            if (voice.direction == 1) {
                voicePic.setBackgroundResource(R.drawable.message_voice_play_right_3);
            } else {
                voicePic.setBackgroundResource(R.drawable.message_voice_play_left_3);
            }
            voiceView.setTag(voice);
            // status 4: this message is currently playing
            if (voice.status == 4 && VoicePlayer.curPlayMessage == voice) {
                if (voice.direction == 1) {
                    voicePic.setBackgroundResource(R.drawable.animation_voice_play_right);
                } else {
                    voicePic.setBackgroundResource(R.drawable.animation_voice_play_left);
                }
                // The cast holds only because the background was set to an animation drawable just
                // above.
                AnimationDrawable animationDrawable = (AnimationDrawable) voicePic.getBackground();
                animationDrawable.start();
            }

            if (voice.status == 1) {
                if (voicePic.getBackground() instanceof AnimationDrawable) {
                    AnimationDrawable animationDrawable = (AnimationDrawable) voicePic.getBackground();
                    animationDrawable.stop();
                }
            }
            voiceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callBack != null) callBack.onClick(v);
                }
            });
        }
    }
}
