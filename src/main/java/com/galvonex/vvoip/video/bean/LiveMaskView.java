/*
 * Wraps a TextView that covers a video area and switches it between three looks: a close prompt, a
 * waiting-for-guest mask and hidden. The current mode is kept so callers can read it back, and the
 * click listener and tag pass straight through to the view.
 */
package com.galvonex.vvoip.video.bean;

import android.view.View;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.client.R;

public class LiveMaskView {
    
    private MaskMode mode;
    private TextView maskView;
    
    public LiveMaskView(TextView maskView) {
        super();
        this.maskView = maskView;
        // Only the stored mode is set here; the view keeps its current text and colour until
        // setMaskMode is called.
        mode = MaskMode.MODE_HIDE;
    }
    
    public void setOnClickListener(View.OnClickListener listener) {
        maskView.setOnClickListener(listener);
    }
    
    public void setMaskMode(MaskMode mode) {
        // The mode is stored before the switch, so passing null stores null and then throws
        // NullPointerException when the switch runs.
        this.mode = mode;
        switch (mode) {
        case MODE_CLOSE:
            maskView.setText(R.string.live_click_again_close);
            maskView.setBackgroundColor(MelvenixApplication.getContext().
                    getResources().getColor(R.color.common_dialog_bg));
            break;
        case MODE_MASK:
            maskView.setText(R.string.live_wait_guest);
            maskView.setBackgroundColor(MelvenixApplication.getContext().
                    getResources().getColor(com.melvenix.lib.R.color.black));
            break;
        case MODE_HIDE:
            maskView.setText("");
            maskView.setBackgroundColor(MelvenixApplication.getContext().
                    getResources().getColor(R.color.transparent));
            break;
        // Every current enum value has its own case, so this branch is never reached today. It
        // gives any new mode the hidden look.
        default:
            maskView.setText("");
            maskView.setBackgroundColor(MelvenixApplication.getContext().
                    getResources().getColor(R.color.transparent));
            break;
        }
    }
    
    public MaskMode getMaskMode() {
        return mode;
    }

    public void setTag(Object tag) {
        maskView.setTag(tag);
    }
    
    public Object getTag() {
        return maskView.getTag();
    }
    
    public enum MaskMode {
        MODE_MASK, MODE_CLOSE, MODE_HIDE;
    }
    
}
