/*
 * Receives tag-list events: a tap on a row, and a row moved.
 */
package com.galvonex.ui.todonoticenew.category;

public interface ITodoTagItemClickListener {
    void onItemClick(int position);

    void onItemMove(int fromPosition, int toPosition);
}
