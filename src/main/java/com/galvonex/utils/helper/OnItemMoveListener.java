/*
 * Listener receiving an item's old and new positions when it moves.
 */
package com.galvonex.utils.helper;

public interface OnItemMoveListener {

	void onItemMove(int fromPosition, int toPosition);

}
