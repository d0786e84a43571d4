/*
 * Single-method callback through which a sign click is reported.
 */
package com.galvonex.ui.todonoticenew;

public interface ITodoFragmentSignListener {
	public void onClickSign();

}
