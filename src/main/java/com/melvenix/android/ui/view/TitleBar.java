/*
 * Toolbar subclass that inflates one fixed layout and exposes its parts through setters and
 * getters. The parts are the title, the to-do title, invite buttons, left and close buttons,
 * right, admin, app store and pop-up buttons, an expand icon, and the root background. init runs
 * from every constructor, so all view fields are set before any setter is used. Two pieces of
 * state span calls. The pop-up menu is created lazily and keeps the dismiss listener given before
 * or after its creation. mBackIcon and mBackLight let a light-style call swap the back icon and a
 * later dark-style call put the saved one back.
 */
package com.melvenix.android.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvenix.android.dailog.StatusPopUpWindow;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.client.R;

/**
 * The screens' title bar: back button (icon and text) with an optional close button on the
 * left, the title in the middle, and on the right a text/icon button, a "more" button that opens
 * a pop-up menu, an admin button and an expand icon.
 */
public class TitleBar extends Toolbar {
    private View mRoot, mLine, mInviteLayout, mAdminTip, mRightNew;
    private TextView mAppStoreBtn;
    private TextView mLeftBtn, mBtnClose, mTitle, mTodoTitle, mRightBtn, mPopUpBtn, mAdminBtn;
    private TextView mInviteColleagueBtn, mInviteExtfriendBtn;
    private ImageView mTitleRightIv, mExpandIv;
    private StatusPopUpWindow mPopUpWindow;
    private PopupWindow.OnDismissListener mPopUpDismissListener;
    /**
     * The left button's start drawable saved when the light style first replaces it, so the dark
     * style can restore it.
     */
    private Drawable mBackIcon;
    /**
     * True while the light back icon is shown. It stops a second light call from saving the light
     * icon over the original.
     */
    private boolean mBackLight;

    public TitleBar(Context context) {
        super(context);
        init(context);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Clears Toolbar's default content insets so the inflated layout starts at the left edge
        // instead of after the built-in gap.
        setContentInsetsRelative(0, 0);
        setContentInsetsAbsolute(0, 0);
        // Inflated with this as parent, so the layout becomes the Toolbar's child and the ids
        // below resolve.
        LayoutInflater.from(context).inflate(R.layout.view_titlebar, this);
        mRoot = findViewById(R.id.titlebar_ly);
        mLine = findViewById(R.id.titlebar_line);
        mLeftBtn = (TextView) findViewById(R.id.btn_left);
        mBtnClose = (TextView) findViewById(R.id.titlebar_close_btn);
        mTitle = (TextView) findViewById(R.id.titlebar_title);
        mTodoTitle = (TextView) findViewById(R.id.titlebar_todo_title);
        mTitleRightIv = (ImageView) findViewById(R.id.titlebar_title_right_iv);
        mInviteLayout = findViewById(R.id.titlebar_invite_layout);
        mInviteColleagueBtn = (TextView) findViewById(R.id.titlebar_invite_colleague);
        mInviteExtfriendBtn = (TextView) findViewById(R.id.titlebar_invite_extfriend);
        mRightBtn = (TextView) findViewById(R.id.btn_right);
        mRightNew = findViewById(R.id.titlebar_right_new);
        mPopUpBtn = (TextView) findViewById(R.id.titlebar_popup_btn);
        mAdminBtn = (TextView) findViewById(R.id.titlebar_admin_btn);
        mAdminTip = findViewById(R.id.titlebar_admin_tip);
        mExpandIv = (ImageView) findViewById(R.id.titlebar_expand_iv);
        mAppStoreBtn = (TextView) findViewById(R.id.titlebar_appstore_btn);
    }

    // ---- title ----

    public void setTopTitle(int resId) {
        mTitle.setText(resId);
    }

    public void setTopTitle(CharSequence title) {
        mTitle.setText(title);
    }

    public String getTopTitle() {
        // Returns a copy of the current text as a String, not the CharSequence with its spans.
        return mTitle.getText().toString();
    }

    public TextView getTopTitleView() {
        return mTitle;
    }

    public void setTopTitleIcon(int resId) {
        // Puts the icon on the right of the title text, at the drawable's own size.
        mTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
    }

    public void setTopTextColor(int colorResId) {
        mTitle.setTextColor(getResources().getColor(colorResId));
    }

    public void setTopTextSize(int dimenResId) {
        // getDimension already returns pixels, so the size is applied in PX. Using SP here would
        // scale the value a second time.
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(dimenResId));
    }

    public void setTitleTextWidth(int maxWidth) {
        mTitle.setMaxWidth(maxWidth);
    }

    public void setTitleClickListener(OnClickListener l) {
        mTitle.setOnClickListener(l);
    }

    public void setTitleClickEnable(boolean enable) {
        // Sets clickable and enabled together, so a disabled title neither reacts nor shows a
        // pressed state.
        mTitle.setClickable(enable);
        mTitle.setEnabled(enable);
    }

    public void setTodoTitle(int resId) {
        mTodoTitle.setText(resId);
    }

    public void setTodoTitleShow() {
        mTodoTitle.setVisibility(View.VISIBLE);
    }

    public void showTitleRightImageview(boolean show) {
        mTitleRightIv.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setTitleRightImageViewClickListener(OnClickListener l) {
        mTitleRightIv.setOnClickListener(l);
    }

    public void setCommmonInviteTitleVisible(int visibility) {
        mInviteLayout.setVisibility(visibility);
        // The invite layout and the title take turns. Showing the invite layout hides the title,
        // and passing INVISIBLE or GONE brings the title back as VISIBLE.
        mTitle.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    public TextView getInviteColleagueBtn() {
        return mInviteColleagueBtn;
    }

    public TextView getInviteExtfriendBtn() {
        return mInviteExtfriendBtn;
    }

    // ---- left ----

    public View getTopLeftBtn() {
        return mLeftBtn;
    }

    public void setTopLeftClickListener(OnClickListener l) {
        mLeftBtn.setOnClickListener(l);
    }

    public void setLeftBtnStatus(int visibility) {
        mLeftBtn.setVisibility(visibility);
    }

    public void setLeftBtnIcon(int resId) {
        // Puts the icon at the start of the left button and removes any top, right or bottom
        // drawables it had.
        mLeftBtn.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setLeftBtnText(int resId) {
        mLeftBtn.setText(resId);
    }

    public void setLeftBtnText(String text) {
        mLeftBtn.setText(text);
    }

    public void setLeftBtnIconAndText(int resId, String text) {
        // Goes through setLeftBtnIcon, so the icon replaces the other compound drawables before
        // the text is set.
        setLeftBtnIcon(resId);
        mLeftBtn.setText(text);
    }

    public void setLeftBtnTextColor(int colorResId) {
        mLeftBtn.setTextColor(getResources().getColor(colorResId));
    }

    public void setBtnClose(int visibility) {
        mBtnClose.setVisibility(visibility);
    }

    public TextView getBtn_close() {
        return mBtnClose;
    }

    // ---- right ----

    public View getTopRightBtn() {
        return mRightBtn;
    }

    public void setTopRightClickListener(OnClickListener l) {
        mRightBtn.setOnClickListener(l);
    }

    public void setRightBtnStatus(int visibility) {
        mRightBtn.setVisibility(visibility);
    }

    public void setRightBtnEnable(boolean enable) {
        mRightBtn.setEnabled(enable);
    }

    public void setRightBtnText(int resId) {
        mRightBtn.setText(resId);
    }

    public void setRightBtnText(String text) {
        mRightBtn.setText(text);
    }

    public void setRightBtnTextColor(int colorResId) {
        mRightBtn.setTextColor(getResources().getColor(colorResId));
    }

    public void setRightBtnIcon(int resId) {
        // Replaces every compound drawable of the right button with the start icon; 0 removes the
        // icon.
        mRightBtn.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setRightBtnIconAndText(int resId, String text) {
        setRightBtnIcon(resId);
        mRightBtn.setText(text);
    }

    public void setRightBtnNew(boolean isNew) {
        // Shows or hides the "new" marker of the right button; false uses GONE.
        mRightNew.setVisibility(isNew ? View.VISIBLE : View.GONE);
    }

    public TextView getAppStoreBtn() {
        return mAppStoreBtn;
    }

    public void setRightAdminBtnStatus(int visibility) {
        mAdminBtn.setVisibility(visibility);
    }

    public void setTopAdminBackground(int resId) {
        mAdminBtn.setBackgroundResource(resId);
    }

    public void setTopAdminClickListener(OnClickListener l) {
        mAdminBtn.setOnClickListener(l);
    }

    public void setUserAdminTipStatus(int visibility) {
        mAdminTip.setVisibility(visibility);
    }

    public void diaplayExpandImageView(int resId, Drawable drawable, OnClickListener l) {
        // A non-null drawable wins over the resource id, so pass null to use resId. Each call also
        // sets the click listener and shows the icon.
        if (drawable != null) {
            mExpandIv.setImageDrawable(drawable);
        } else {
            mExpandIv.setImageResource(resId);
        }
        mExpandIv.setOnClickListener(l);
        mExpandIv.setVisibility(View.VISIBLE);
    }

    // ---- pop-up menu button ----

    public View getPopUpBtn() {
        return mPopUpBtn;
    }

    public void setTopPopClickListener(OnClickListener l) {
        mPopUpBtn.setOnClickListener(l);
    }

    public void setPopUpBtnStatus(int visibility) {
        mPopUpBtn.setVisibility(visibility);
    }

    public void setPopUpBtnEnable(boolean enable) {
        mPopUpBtn.setEnabled(enable);
    }

    public void setPopUpBtnIcon(int resId) {
        mPopUpBtn.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setPopUpBtnText(String text) {
        mPopUpBtn.setText(text);
    }

    public void setPopUpBtnTextSize(float px) {
        mPopUpBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }

    public void setPopUpDismissListener(PopupWindow.OnDismissListener l) {
        // Kept in a field so a menu created later still gets it. It is also passed straight to a
        // menu that already exists, so the call order with getPopUpWindow does not matter.
        mPopUpDismissListener = l;
        if (mPopUpWindow != null) {
            mPopUpWindow.setOnDismissListener(l);
        }
    }

    /**
     * The menu that the "more" button opens; made on first use.
     */
    public StatusPopUpWindow getPopUpWindow() {
        if (mPopUpWindow == null) {
            // Created only on the first call and reused afterwards. Callers fill and show the
            // returned menu themselves.
            mPopUpWindow = new StatusPopUpWindow(getContext(), ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, R.style.titlebar_popup_anim, R.layout.view_titlebar_popup,
                    R.id.titlebar_popup_root);
            // May pass null when no dismiss listener has been set yet.
            mPopUpWindow.setOnDismissListener(mPopUpDismissListener);
        }
        return mPopUpWindow;
    }

    /**
     * Turns the indicator of v up while its menu is open and back when it closes.
     */
    public void showRotateView(View v, boolean open) {
        // Animates to 45 degrees when open and back to 0 when closed over 200 ms. The target is
        // absolute, so repeated calls with the same flag do not add up.
        v.animate().rotation(open ? 45 : 0).setDuration(200).start();
    }

    // ---- background and style ----

    public void setBtnStyleDark(boolean dark) {
        // Recolours the left, close, right and pop-up buttons and the title only. The admin
        // button, the to-do title and the invite buttons keep their colours.
        int color = getResources().getColor(dark ? R.color.titlebar_text_dark : R.color.titlebar_text_light);
        mLeftBtn.setTextColor(color);
        mBtnClose.setTextColor(color);
        mRightBtn.setTextColor(color);
        mPopUpBtn.setTextColor(color);
        mTitle.setTextColor(color);
    }

    public void setBtnStyleLight(boolean light) {
        setBtnStyleDark(!light);
    }

    /**
     * @param colorResId background colour
     * @param dark       dark text and buttons (for a light background), else white ones
     * @param hideLine   hide the line under the bar
     */
    public void setTitleBgColorAndStyle(int colorResId, boolean dark, boolean hideLine) {
        // Resolves the colour resource and hands over to the ARGB variant, which holds all the
        // logic.
        setTitleBgARGBColorAndStyle(getResources().getColor(colorResId), dark, hideLine);
    }

    public void setTitleBgARGBColorAndStyle(int argb, boolean dark, boolean hideLine) {
        mRoot.setBackgroundColor(argb);
        setBtnStyleDark(dark);
        // White style: the first switch saves the current back icon, then shows the light one. A
        // dark call restores the saved icon only if the light one is showing. For example, light,
        // light, dark ends with the original icon, while dark alone leaves the icon untouched.
        if (!dark) {
            if (!mBackLight) {
                // Index 0 of getCompoundDrawables is the left drawable; null if there is none,
                // which the restore then puts back as no icon.
                mBackIcon = mLeftBtn.getCompoundDrawables()[0];
                mBackLight = true;
            }
            mLeftBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.titlebar_back_light, 0, 0, 0);
        } else if (mBackLight) {
            mLeftBtn.setCompoundDrawablesWithIntrinsicBounds(mBackIcon, null, null, null);
            mBackLight = false;
        }
        mLine.setVisibility(hideLine ? View.GONE : View.VISIBLE);
    }

    public void setActionBarBackgroundDrawableId(int resId) {
        mRoot.setBackgroundResource(resId);
    }

    public void setTitlebarBackground(int color) {
        mRoot.setBackgroundColor(color);
    }

    public void setTitleBackgroundResource(int resId) {
        mRoot.setBackgroundResource(resId);
    }

    public void setActionBarAlpha(int alpha) {
        if (mRoot.getBackground() != null) {
            // mutate gives this view its own drawable state. Without it, the alpha (0 to 255)
            // would also change other views sharing the same drawable resource. Without a
            // background, the call does nothing.
            mRoot.getBackground().mutate().setAlpha(alpha);
        }
    }

    /**
     * Lets the bar's colour fill the status bar: the window draws under a translucent status bar
     * and the bar is padded by the status bar height.
     */
    public void setSystemStatusBg(Activity activity) {
        // FLAG_TRANSLUCENT_STATUS exists from API 19, so older versions keep the plain bar.
        if (Build.VERSION.SDK_INT >= 19) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // The top padding pushes the content below the status bar while the background colour
            // fills behind it. This resets the other three paddings to 0.
            mRoot.setPadding(0, ActivityIntentTools.getWindowStatusBarHeight(activity), 0, 0);
        }
    }

    public void clearSystemStatusBg(Activity activity) {
        if (Build.VERSION.SDK_INT >= 19) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Sets all four paddings to 0, including any the layout set, not only the status bar
            // padding added above.
            mRoot.setPadding(0, 0, 0, 0);
        }
    }
}
