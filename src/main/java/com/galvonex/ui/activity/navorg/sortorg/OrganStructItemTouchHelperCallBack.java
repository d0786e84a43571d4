/*
 * Drives drag-to-reorder for an organization list by passing ItemTouchHelper events to an adapter.
 * Moves go to onItemMove, and the end of each interaction goes to ondropListener.
 */
package com.galvonex.ui.activity.navorg.sortorg;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * 组织架构管理时上下拖动部门排序：移动交给 adapter.onItemMove，松手时调用 adapter.ondropListener
 */
public class OrganStructItemTouchHelperCallBack extends ItemTouchHelper.Callback {

    private final OrganStructItemTouchHelperAdapter mAdapter;

    public OrganStructItemTouchHelperCallBack(OrganStructItemTouchHelperAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Long-press dragging is off, so a drag starts only when code calls startDrag on the
        // ItemTouchHelper.
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Only vertical drags are allowed; the swipe flags are 0, so swiping is off.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return mAdapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // clearView runs when the interaction ends, so this reports the final position, which can
        // be NO_POSITION if the holder is unbound.
        mAdapter.ondropListener(viewHolder.getAdapterPosition());
    }
}
