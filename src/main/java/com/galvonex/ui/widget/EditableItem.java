/*
 * A compound row view that inflates a layout holding a title label and an editable value field,
 * then fills both from the EditableItem XML attributes. Setters turn null or empty text into an
 * empty string, and getters return trimmed text, so spaces typed around the value are never
 * returned.
 */
package com.galvonex.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.client.R;

public class EditableItem extends LinearLayout {

    private TextView mTitleView;
    private EditText mValueView;

    public EditableItem(Context context) {
        this(context, null);
    }

    public EditableItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 添加布局
        inflate(context, R.layout.view_editable_item, this);
        // 初始化组件
        mTitleView = (TextView) findViewById(com.melvenix.lib.R.id.tv_title);
        mValueView = (EditText) findViewById(R.id.tv_value);

        // 获取自定义属性并解析出来
        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.EditableItem);

        // Attributes are read by index 0 to 3, which follows the order of entries in the
        // EditableItem styleable; an absent title, value or hint comes back null and the setters
        // turn it into an empty string.
        final String title = ta.getString(0);
        final String value = ta.getString(1);
        final String valueHint = ta.getString(2);
        // Editing stays enabled when the attribute is not set.
        final boolean editable = ta.getBoolean(3, true);

        setTitle(title);
        setValue(value);
        setValueHint(valueHint);
        setEditable(editable);

        // 释放资源
        ta.recycle();
    }

    public void setTitle(String title) {
        title = TextUtils.isEmpty(title) ? "" : title;
        mTitleView.setText(title);
    }

    @NonNull
    public String getTitle() {
        return mTitleView.getText().toString().trim();
    }

    public void setValue(String value) {
        value = TextUtils.isEmpty(value) ? "" : value;
        mValueView.setText(value);
    }

    @NonNull
    public String getValue() {
        return mValueView.getText().toString().trim();
    }

    public void setValueHint(String hint) {
        hint = TextUtils.isEmpty(hint) ? "" : hint;
        mValueView.setHint(hint);
    }

    /**
     * Turning editing off disables the whole field rather than only blocking text changes.
     */
    public void setEditable(boolean editable) {
        mValueView.setEnabled(editable);
    }
}
