/*
 * A LinearLayout with a fixed background and side padding that swaps the images of up to two
 * ImageView children between focused and unfocused drawables. After inflation it picks out an
 * EditText and the first two ImageViews, then listens to that EditText's focus. Focus changes on
 * either the layout or the EditText go through setStatus, which applies whichever drawable ids
 * have been set.
 */
package com.galvonex.account.login.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melvenix.lib.R;

public class LoginLinearLayout extends LinearLayout implements View.OnFocusChangeListener {

    public static final int STATUS_FOCUSED = 1;
    public static final int STATUS_UNFOCUSED = 2;
    /**
     * Starts unfocused; a drawable id of -1 means unset, and setStatus leaves that icon unchanged.
     */
    private int status = STATUS_UNFOCUSED;
    private int focusedLeftDrawableId = -1;
    private int focusedRightDrawableId = -1;
    private int unfocusedLeftDrawableId = -1;
    private int unfocusedRightDrawableId = -1;
    private ImageView mLeftIcon;
    private ImageView mRightIcon;
    private EditText mEditText;
    private Context mContext;

    public LoginLinearLayout(Context context) {
        super(context);
        mContext = context;
        // init runs before the children exist, so its setStatus only records the status and
        // requests a redraw.
        init();
    }

    public LoginLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public LoginLinearLayout(Context context, AttributeSet attrs, int defStryle) {
        super(context, attrs, defStryle);
        mContext = context;
        init();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int childCount = getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                // A later EditText replaces an earlier one. ImageViews fill left, then right, in
                // child order, and a third one is ignored.
                if (child instanceof EditText) {
                    mEditText = (EditText) child;
                } else if (child instanceof ImageView) {
                    if (mLeftIcon == null) {
                        mLeftIcon = (ImageView) child;
                    } else if (mRightIcon == null) {
                        mRightIcon = (ImageView) child;
                    }
                }
            }
        }

        addListeners();
        // Horizontal padding from a shared dimension replaces any padding set in XML, and vertical
        // padding becomes zero.
        setPadding(mContext.getResources().getDimensionPixelSize(R.dimen.common_margin_dz1), 0, mContext.getResources().getDimensionPixelSize(R.dimen.common_margin_dz1), 0);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    private void init() {
        setStatus(status);
        setBackgroundResource(com.melvenix.client.R.drawable.login_zlz_edit);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    /**
     * Applies the drawable pair for the given state; any status other than STATUS_FOCUSED counts
     * as unfocused.
     */
    public void setStatus(int status) {
        this.status = status;
        if (status == STATUS_FOCUSED) {
            // 选中时更换图标
            if (mLeftIcon != null && focusedLeftDrawableId != -1) {
                mLeftIcon.setImageResource(focusedLeftDrawableId);
            }
            if (mRightIcon != null && focusedRightDrawableId != -1) {
                mRightIcon.setImageResource(focusedRightDrawableId);
            }
        } else {
            if (mLeftIcon != null && unfocusedLeftDrawableId != -1) {
                mLeftIcon.setImageResource(unfocusedLeftDrawableId);
            }
            if (mRightIcon != null && unfocusedRightDrawableId != -1) {
                mRightIcon.setImageResource(unfocusedRightDrawableId);
            }
        }

        invalidate();
    }

    /**
     * Re-applies the current status, so new ids show at once; passing -1 for a state leaves the
     * icon alone in that state.
     */
    public void setLeftDrawable(int focused, int unfocused) {
        this.focusedLeftDrawableId = focused;
        this.unfocusedLeftDrawableId = unfocused;
        setStatus(status);
    }

    public void setRightDrawable(int focused, int unfocused) {
        this.focusedRightDrawableId = focused;
        this.unfocusedRightDrawableId = unfocused;
        setStatus(status);
    }

    private void addListeners() {
        try {
            if (mEditText != null) {
                // Focus on the EditText reaches setStatus only through this listener; without an
                // EditText child, only the layout's own focus changes apply.
                mEditText.setOnFocusChangeListener(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused) {
            setStatus(STATUS_FOCUSED);
        } else {
            setStatus(STATUS_UNFOCUSED);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            setStatus(STATUS_FOCUSED);
        } else {
            setStatus(STATUS_UNFOCUSED);
        }
    }

}
