/*
 * Settings row built from an inflated layout into a vertical LinearLayout. The constructor looks
 * up every child once. The setters only forward to those children, so they can be called at any
 * time after construction.
 */
package com.melvenix.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.client.R;

/**
 * A settings row: icon, key text, value text, arrow and a line under it.
 */
public class SettingItemView extends LinearLayout {
    private final ImageView mIcon;
    private final TextView mKey;
    private final TextView mValue;
    private final ImageView mArrow;
    private final android.view.View mDownLine;

    public SettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_setting_item, this);
        mIcon = (ImageView) findViewById(R.id.setting_item_icon);
        mKey = (TextView) findViewById(R.id.setting_item_key);
        mValue = (TextView) findViewById(R.id.setting_item_value);
        mArrow = (ImageView) findViewById(R.id.setting_item_arrow);
        mDownLine = findViewById(R.id.setting_item_line);
    }

    public void setIcon(int resId) {
        mIcon.setImageResource(resId);
        // Setting an icon also makes it visible, overriding any visibility the icon had before.
        mIcon.setVisibility(VISIBLE);
    }

    public void setKey(String key) {
        mKey.setText(key);
    }

    public void setValue(String value) {
        mValue.setText(value);
    }

    /**
     * The setters ending in Status take View.VISIBLE, INVISIBLE or GONE. INVISIBLE keeps the row's
     * spacing, while GONE frees it.
     */
    public void setValueStatus(int visibility) {
        mValue.setVisibility(visibility);
    }

    public void setArrowStatus(int visibility) {
        mArrow.setVisibility(visibility);
    }

    public void setDownLineStatus(int visibility) {
        mDownLine.setVisibility(visibility);
    }
}
