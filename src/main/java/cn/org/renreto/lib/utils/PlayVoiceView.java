/*
 * Toggles playback of one voice clip at a time, handing audio, timer text and animation to a
 * VoicePlayImpl. playPosition remembers the data_id last started, with "-1" meaning none. setVoice
 * either hides the layout or calls playMethod, which stops the clip if that same id is playing and
 * otherwise resets the previous animation and starts the new clip. stopCurrentVoice stops only for
 * the id currently playing.
 */
package cn.org.renreto.lib.utils;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.org.renreto.base.R;

public class PlayVoiceView {
    
    private String playPosition = "-1";//当前正在播放的语音记录
    private Context context;
    private AnimationDrawable animation;
    private VoicePlayImpl voicePlayImpl;

    public PlayVoiceView(Context context, VoicePlayImpl voicePlayImpl) {
        this.context = context;
        this.voicePlayImpl = voicePlayImpl;
    }
    
    public void setVoice(View voiceLayout, ImageView voice_img, TextView voiceTimeTextView, String voiceUrl, int longTime, String data_id) {
        if (!TextUtils.isEmpty(voiceUrl) && longTime != 0) {
            // Must come before playMethod, which casts voice_img's drawable to AnimationDrawable,
            // so this resource has to be an animation drawable.
            voice_img.setImageResource(R.drawable.voice_animation2);
            playMethod(data_id, voice_img, voiceTimeTextView, longTime,
                    voiceUrl);
        } else {
            voiceLayout.setVisibility(View.GONE);
        }
    }
    
    public void stopCurrentVoice(String data_id) {
        // data_id must be non-null whenever a clip is playing, or equals throws.
        if (voicePlayImpl != null
                && voicePlayImpl.isPlay
                && data_id.equals(playPosition)) {
            playPosition = "-1";
            if (voicePlayImpl != null) {
                voicePlayImpl.stopPlay();
            }
        }
    }

    

    private void playMethod(String data_id, ImageView voice_img,
            TextView voiceTimeTextView, int longTime, String voiceUrl) {
        if (voicePlayImpl != null
                && voicePlayImpl.isPlay
                && data_id.equals(playPosition)) {
            playPosition = "-1";
            if (voicePlayImpl != null) {
                voicePlayImpl.stopPlay();
            }
        } else {
            // ------------开始播放---------------------
            playPosition = data_id;
            // Stops the previous row's animation and resets it to its first frame, so that row
            // doesn't stay frozen mid-animation.
            if (animation != null && animation.isRunning()) {
                animation.stop();
                animation.selectDrawable(0);
                animation = null;
            }
            animation = (AnimationDrawable) voice_img.getDrawable();
            animation.selectDrawable(0);

            if (voicePlayImpl != null) {
                voicePlayImpl.resetTimeTxt();
                voicePlayImpl.setTimeTxtAndTime(voiceTimeTextView, longTime);
                voicePlayImpl.setAnimaition(animation);
                voicePlayImpl.play(voiceUrl);
            }

        }
    }


}
