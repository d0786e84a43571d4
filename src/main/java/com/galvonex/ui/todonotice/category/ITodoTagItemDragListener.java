/*
 * Callback a row uses to ask its owner to start dragging that row's view holder.
 */
package com.galvonex.ui.todonotice.category;

import android.support.v7.widget.RecyclerView;

/**
 * 应用拖拽回调类
 */
public interface ITodoTagItemDragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
