package com.galvonex.ui.todonoticenew.category;

/**
 * Callback notifying a view holder of item selection/finish events.
 */
public interface ITodoTagTouchHelperViewHolder {

    void onItemSelected();

    /**
     * Called when the drag on this row has ended.
     */
    void onItemFinish();
}
