/*
 * Wraps a Toolbar around an inflated live-session title layout and exposes its child views as
 * public fields, so callers can set texts, the avatar, the timer and group backgrounds directly.
 * Every constructor runs initView, which removes the content insets, inflates the layout into this
 * bar and looks up each child by id; the fields are usable only after construction.
 * setSystemStatusBg and clearSystemStatusBg form a pair: the first makes the status bar
 * translucent and pushes the root view down by the status bar height, and the second undoes both.
 */
package com.galvonex.vvoip.video.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.ui.view.TimerTextView;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.client.R;

public class LiveTitleBar extends Toolbar {

    public TextView tvNameLeft;
    public TextView tvTopTitle;
    public TextView tvCloseRight;
    public TextView tvNumberLeft;
    public TextView tvShareRight;
    public ImageView imLeftAvatar;

    /**
     * Root of the inflated layout; it is the view that receives the top padding which keeps the
     * bar's contents clear of a translucent status bar.
     */
    public View rootView;
    /**
     * 计时控件
     */
    public TimerTextView tvTimer;

    /**
     * Container for the guest-mode title contents; setGuestTitleBgColor recolours only this group.
     */
    public View guestTitleGroup;

    public View masterTitleGroup;

    public LiveTitleBar(Context context) {
        super(context);
        initView(context);
        // Only this constructor sets layout params here: full parent width, with height wrapping
        // the inflated content.
        setLayoutParams(new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public LiveTitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);

        //显示移除两侧的padding
        setContentInsetsRelative(0, 0);
    }

    public LiveTitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {

        setContentInsetsRelative(0, 0);

        // Inflating with this bar as the parent attaches the layout's views as its children, so
        // the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.act_live_titlebar, this);

        tvNameLeft = (TextView) findViewById(R.id.tv_name_left);
        tvTopTitle = (TextView) findViewById(R.id.tv_title_center);
        tvCloseRight = (TextView) findViewById(R.id.tv_close_right);
        tvShareRight = (TextView) findViewById(R.id.tv_share_right);
        imLeftAvatar = (ImageView) findViewById(R.id.im_avater_left);

        tvNumberLeft = (TextView) findViewById(R.id.live_top_master_number);
        tvTimer = (TimerTextView) findViewById(R.id.live_top_timer);

        guestTitleGroup = findViewById(R.id.live_guest_title_ll);
        masterTitleGroup = findViewById(R.id.live_master_title_ll);

        rootView = findViewById(R.id.titlebar_rl);
    }

    /**
     * 设置嘉宾模式标题栏背景颜色
     *
     * @param resId 颜色资源id
     */
    public void setGuestTitleBgColor(int resId) {
        // resId must name a colour resource, not a colour value, because it is resolved through
        // the bar's Resources before use.
        guestTitleGroup.setBackgroundColor(getResources().getColor(resId));
    }

    /**
     * 设置系统栏颜色
     */
    public void setSystemStatusBg(Activity activity) {
        // Below API 19 neither the flag nor the padding is applied, so the call has no effect
        // there.
        if (Build.VERSION.SDK_INT >= 19) {
            // 透明状态栏
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //修改titleBar以实现占领状态栏
            int pandding = ActivityIntentTools.getWindowStatusBarHeight(activity);
            // Example: with a 24 px status bar, the root gets 24 px top padding, so its contents
            // start just below the status bar while the background extends beneath it.
            rootView.setPadding(0, pandding, 0, 0);
        }
    }

    /**
     * 恢复统栏颜色
     */
    public void clearSystemStatusBg(Activity activity) {
        // The window flag is cleared and the top padding set by setSystemStatusBg is removed from
        // the root view.
        if (Build.VERSION.SDK_INT >= 19) {
            // 透明状态栏
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            rootView.setPadding(0, 0, 0, 0);
        }
    }
}
