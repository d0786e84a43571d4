/*
 * Binds a small section-title row: one text view plus the row root, whose background color can be
 * set. The title can be set as a string or a resource id. An English mode turns off upper-case and
 * single-line display.
 */
package com.galvonex.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.melvenix.client.R;

/**
 * CommonListItem 的 TITLE 模式：列表中的小标题（分组字母、分类名）。
 */
public class SmallTitleHolder extends BaseHolder {

    private final View mRoot;
    private final TextView tvTitle;

    public SmallTitleHolder(Context context, View convertView) {
        super(context);
        // Kept so the background color applies to the whole row and not only to the text.
        mRoot = convertView;
        tvTitle = (TextView) convertView.findViewById(R.id.small_title_tv);
    }

    @Override
    public void initAttars(AttributeSet attrs) {
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setTitle(int resId) {
        tvTitle.setText(resId);
    }

    public void setTitleBackground(int color) {
        mRoot.setBackgroundColor(color);
    }

    /** 英文标题：不转大写、不限制单行截断 */
    public void changeToEnglishMode() {
        // Nothing in this class switches these back, so a reused row stays in English mode.
        tvTitle.setAllCaps(false);
        tvTitle.setSingleLine(false);
    }
}
