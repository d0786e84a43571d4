/*
 * Contract a layout helper fulfils for FlowDragLayoutManager: lay out one row of views, lay out in
 * reverse, and recycle views that are off screen, each call given the manager and, where needed,
 * the recycler.
 */
package com.galvonex.ui.todonotice.category.flowlayout;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

public interface ILayoutHelper {
    void willCalculateUnVisibleViews();

    void layoutReverse(RecyclerView.Recycler recycler, RecyclerView.State state, FlowDragLayoutManager manager);

    void layoutARow(List<View> lineViews, RecyclerView.Recycler recycler, FlowDragLayoutManager manager, boolean lastLineExist);

    void recycleUnvisibleViews(RecyclerView.Recycler recycler, RecyclerView.State state, FlowDragLayoutManager manager);
}
