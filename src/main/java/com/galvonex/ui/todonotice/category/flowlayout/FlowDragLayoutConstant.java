/*
 * Four int alignment constants, plus an IntDef annotation that limits AlignMode-annotated ints to
 * them.
 */
package com.galvonex.ui.todonotice.category.flowlayout;

import android.support.annotation.IntDef;

public interface FlowDragLayoutConstant {
    int TWO_SIDE = 0;
    int LEFT = 1;
    int RIGHT = 2;
    int CENTER = 3;

    @IntDef({TWO_SIDE, LEFT, RIGHT, CENTER})
    @interface AlignMode {
    }
}
