/*
 * Lets list rows be dragged up and down with a long press (ItemTouchHelper's default). Each step
 * from one adapter position to another goes to the listener; there are no swipe directions.
 */
package com.melvenix.android.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Long-press drag up and down that reports each step to the listener; no swipe.
 */
public class ItemTouchHelpCallback extends ItemTouchHelper.Callback {
    private final DragRecyclerViewAdapter.ItemTouchListener mListener;

    public ItemTouchHelpCallback(DragRecyclerViewAdapter.ItemTouchListener listener) {
        mListener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // UP|DOWN for drag and 0 for swipe, so rows can only be reordered.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // The listener is expected to move the item in its data. Returning true tells the helper
        // the move happened.
        mListener.itemTouchOnMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
