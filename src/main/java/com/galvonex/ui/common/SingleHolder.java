/*
 * Binds one settings row, with a left icon and text, right text, a notice dot, a switch and a
 * right arrow. The views are looked up once in the constructor. The left text can also come from
 * the SingleHolder styleable attributes in XML. Showing the switch hides the arrow, and the switch
 * state and listeners are passed through to the CompoundButton.
 */
package com.galvonex.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.client.R;

/**
 * CommonListItem 的 SINGLE 模式：设置项一行（左侧图标与文字，右侧文字/开关/箭头，提示红点）。
 */
public class SingleHolder extends BaseHolder {

    private final ImageView ivLeftIcon;
    private final TextView tvLeft;
    private final TextView tvRight;
    private final View ivNoticeCircle;
    private final CompoundButton mSwitch;
    private final ImageView ivRightArrow;

    public SingleHolder(Context context, View convertView) {
        super(context);
        ivLeftIcon = (ImageView) convertView.findViewById(R.id.single_iv_left_icon);
        tvLeft = (TextView) convertView.findViewById(R.id.single_tv_left);
        tvRight = (TextView) convertView.findViewById(R.id.single_tv_right);
        ivNoticeCircle = convertView.findViewById(R.id.single_iv_notice_circle);
        mSwitch = (CompoundButton) convertView.findViewById(R.id.single_switch);
        ivRightArrow = (ImageView) convertView.findViewById(R.id.single_iv_right_arrow);
    }

    @Override
    public void initAttars(AttributeSet attrs) {
        // Rows built in code have no attribute set, so there is nothing to read.
        if (attrs == null) return;
        android.content.res.TypedArray ta = mContext.obtainStyledAttributes(attrs, R.styleable.SingleHolder);
        setLeftText(ta.getString(R.styleable.SingleHolder_single_left_text));
        // The TypedArray must be recycled after use so it can be reused.
        ta.recycle();
    }

    public void setLeftIconVisibility(int visibility) {
        ivLeftIcon.setVisibility(visibility);
    }

    public void setLeftText(String text) {
        tvLeft.setText(text);
    }

    public void setLeftTextSize(int unit, int size) {
        tvLeft.setTextSize(unit, size);
    }

    public TextView getRightText() {
        return tvRight;
    }

    public String getRightTextString() {
        // Returns the current text as a String, including what was set by resource id.
        return tvRight.getText().toString();
    }

    public void setRightText(String text) {
        tvRight.setText(text);
    }

    public void setRightText(int resId) {
        tvRight.setText(resId);
    }

    public void setRightTextColor(int color) {
        tvRight.setTextColor(color);
    }

    public void setRightTextVisibility(int visibility) {
        tvRight.setVisibility(visibility);
    }

    public void setRightArrowBackgroud(int resId) {
        // Sets the arrow's background, not its image.
        ivRightArrow.setBackgroundResource(resId);
    }

    public void setNoticeCircleVisibility(int visibility) {
        ivNoticeCircle.setVisibility(visibility);
    }

    /** 开关行：显示开关并设置状态，右侧箭头隐藏 */
    public void setSwitchCheck(boolean checked) {
        // Switch rows have no arrow; nothing in this class shows the arrow again, so a recycled
        // row keeps it hidden.
        mSwitch.setVisibility(View.VISIBLE);
        ivRightArrow.setVisibility(View.GONE);
        // CompoundButton calls a listener that is already set when the state actually changes, so
        // setting the listener after this avoids a callback for the first bind.
        mSwitch.setChecked(checked);
    }

    public boolean isSwitchChecked() {
        return mSwitch.isChecked();
    }

    public void setSwitchOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        mSwitch.setOnCheckedChangeListener(listener);
    }

    public void setSwitchOnClickListener(View.OnClickListener listener) {
        mSwitch.setOnClickListener(listener);
    }
}
