/*
 * Deprecated binder for to-do chat message rows that builds a ChatingItemMsgTodoHolder for each
 * converted view. It keeps a user id and person detail given through setPubAcctInfo and a
 * long-click listener, and setMyTime hides the holder's detail view.
 */
package com.melvenix.android.ui.baseview.impl;

import android.view.View;

import com.melvenix.android.ui.baseview.BaseViewTemplate;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;

@Deprecated
public class ChatingItemMsgTodo extends
		BaseViewTemplate<RecMessageItem, ChatingItemMsgTodoHolder> {

	private String userId;
	private PersonDetail personDetail;

	/**
	 * Both values are kept as plain fields, replacing whatever an earlier call stored.
	 */
	public void setPubAcctInfo(String userId, PersonDetail personDetail) {
		this.userId = userId;
		this.personDetail = personDetail;
	}

	@Override
	public ChatingItemMsgTodoHolder returnNewViewHolder(View convertView) {
		return new ChatingItemMsgTodoHolder(convertView);
	}

	/**
	 * Neither message is read; every call hides the detail view, whatever its arguments.
	 */
	public void setMyTime(RecMessageItem curItem, RecMessageItem preItem) {
		((ChatingItemMsgTodoHolder) mHolder).itemDetail.setVisibility(View.GONE);

	}

	@Override
	public void bindView(int position, final RecMessageItem data) {
	}

	private onTodoLongClickListener mListener = null;

	public void setOnTodoLongClickListener(onTodoLongClickListener listener) {
		mListener = listener;
	}

	public interface onTodoLongClickListener {
		boolean onLongClick(RecMessageItem message);
	}
}
