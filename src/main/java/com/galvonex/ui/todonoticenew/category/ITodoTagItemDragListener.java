/*
 * Lets a row ask its owner to start dragging its view holder.
 */
package com.galvonex.ui.todonoticenew.category;

import android.support.v7.widget.RecyclerView;

public interface ITodoTagItemDragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);

}
