/*
 * Callback for a tag row being tapped or dragged to a new position.
 */
package com.galvonex.ui.todonotice.category;

public interface ITodoTagItemClickListener {

    void onItemClick(int position);

    void onItemMove(int fromPosition,int toPosition);
}
