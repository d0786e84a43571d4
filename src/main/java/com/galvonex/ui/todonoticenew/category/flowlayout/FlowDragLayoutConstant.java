/*
 * Declares four alignment mode integers, TWO_SIDE through CENTER, plus an IntDef annotation
 * limiting values to them.
 */
package com.galvonex.ui.todonoticenew.category.flowlayout;

import android.support.annotation.IntDef;

public interface FlowDragLayoutConstant {

    int TWO_SIDE = 0;
    int LEFT = 1;
    int RIGHT = 2;
    int CENTER = 3;

    @IntDef({TWO_SIDE, LEFT, RIGHT, CENTER})
    public @interface AlignMode {
    }

}
