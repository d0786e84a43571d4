/*
 * Inflates a share layout into a bottom, full-width dialog and routes taps: the three target
 * buttons all go to one forwarding listener, the cancel button only dismisses.
 */
package cn.org.renreto.lib.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import cn.org.renreto.base.R;

/**
 * Bottom sheet with the share targets (WeChat friend, WeChat moments, chat) and cancel; the click
 * listener gets the tapped target's view.
 */
public class ShareDialog extends Dialog {

    /**
     * Public, so callers can reach views of the inflated layout.
     */
    public View vContent;
    private View.OnClickListener mShareClickListener;

    public ShareDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        vContent = activity.getLayoutInflater().inflate(R.layout.dialog_zlz_share, null);
        setContentView(vContent);
        // One listener serves all three targets and reads the share listener at tap time, so the
        // caller tells targets apart by the tapped view's id and may set the listener after
        // construction.
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mShareClickListener != null) mShareClickListener.onClick(v);
            }
        };
        vContent.findViewById(R.id.share_wx).setOnClickListener(l);
        vContent.findViewById(R.id.share_wx_circle).setOnClickListener(l);
        vContent.findViewById(R.id.share_chat).setOnClickListener(l);
        vContent.findViewById(R.id.share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel never reaches the share listener.
                dismiss();
            }
        });
        Window w = getWindow();
        if (w != null) {
            w.setGravity(Gravity.BOTTOM);
            w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setShareClickListener(View.OnClickListener listener) {
        mShareClickListener = listener;
    }
}
