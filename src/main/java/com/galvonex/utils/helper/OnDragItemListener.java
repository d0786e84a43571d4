/*
 * Listener with two no-argument callbacks: item selected, item finished.
 */
package com.galvonex.utils.helper;

public interface OnDragItemListener {

	void onItemSelected();

	void onItemFinish();
}
