/*
 * Holds the label for the confirm button row in the department list; getButtonText turns a null
 * label into an empty string.
 */
package com.galvonex.ui.activity.departmentGroup;

import android.text.TextUtils;

import me.drakeet.multitype.Item;

/**
 * 部门群列表中button的数据bean，多类型列表用到
 */

public class ButtonBean implements Item {
    private String buttonText;

    public ButtonBean(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getButtonText() {
        return TextUtils.isEmpty(buttonText) ? "" : buttonText;
    }
}
