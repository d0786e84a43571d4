/*
 * Calls onBottom when scrolling settles with the last item visible; onBottom is empty here, so
 * subclasses override it.
 */
package com.galvonex.ui.activity.announcement;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView 滚动到最后一项时回调 onBottom（加载下一页）
 */
public class OnRcvScrollListener extends RecyclerView.OnScrollListener implements OnBottomListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        // Example: with 20 items, a last visible position of 19 fires onBottom, while an empty
        // list never does. It fires again on each idle stop at the bottom.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && lm instanceof LinearLayoutManager
                && lm.getChildCount() > 0
                && ((LinearLayoutManager) lm).findLastVisibleItemPosition() >= lm.getItemCount() - 1) {
            onBottom();
        }
    }

    @Override
    public void onBottom() {
    }
}
