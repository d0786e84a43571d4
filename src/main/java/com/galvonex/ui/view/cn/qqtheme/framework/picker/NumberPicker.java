/*
 * Option picker whose list is filled with numbers from start to end, each followed by a label.
 */
package com.galvonex.ui.view.cn.qqtheme.framework.picker;

import android.app.Activity;

/**
 * 数字选择器：start 到 end（含）按 step 递增，每项为 数字+单位
 */
public class NumberPicker extends OptionPicker {

    public NumberPicker(Activity activity) {
        super(activity, new String[]{});
    }

    public void setRangeWithLabel(int start, int end, int step, String label) {
        options.clear();
        // Start 1, end 10, step 3 and label "kg" give 1kg, 4kg, 7kg and 10kg. step must be above
        // zero.
        for (int i = start; i <= end; i += step) {
            options.add(i + label);
        }
    }
}
