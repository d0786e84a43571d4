/*
 * Three position-based callbacks for dismissing, moving and dropping list items; only onItemMove
 * returns a result.
 */
package com.galvonex.ui.activity.navorg.sortorg;

public interface OrganStructItemTouchHelperAdapter {
    void onItemDismiss(int position);

    boolean onItemMove(int fromPosition, int toPosition);

    void ondropListener(int position);
}
