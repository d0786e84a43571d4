/*
 * Lists the layout steps that a FlowDragLayoutManager delegates to a helper: laying out in
 * reverse, placing one row of views, recycling views that are no longer visible, and a hook run
 * before unvisible views are calculated.
 */
package com.galvonex.ui.todonoticenew.category.flowlayout;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galvonex.ui.todonotice.category.flowlayout.FlowDragLayoutManager;

import java.util.List;

public interface ILayoutHelper {
    void layoutReverse(RecyclerView.Recycler mRecycler, RecyclerView.State mState, FlowDragLayoutManager manager);

    void layoutARow(List<View> lineViews, RecyclerView.Recycler recycler, FlowDragLayoutManager flowDragLayoutManager, boolean left);

    void recycleUnvisibleViews(RecyclerView.Recycler mRecycler, RecyclerView.State mState, FlowDragLayoutManager flowDragLayoutManager);

    void willCalculateUnVisibleViews();
}
