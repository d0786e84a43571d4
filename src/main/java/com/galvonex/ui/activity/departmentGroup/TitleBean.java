/*
 * Holds the text of a section title row; getTitle turns a null title into an empty string.
 */
package com.galvonex.ui.activity.departmentGroup;

import android.text.TextUtils;

import me.drakeet.multitype.Item;

/**
 * 部门群列表中标题的bean，多类型列表用到
 */

public class TitleBean implements Item {
    private String title;

    public TitleBean(String title) {
        this.title = title;
    }

    public String getTitle() {
        return TextUtils.isEmpty(title) ? "" : title;
    }
}
