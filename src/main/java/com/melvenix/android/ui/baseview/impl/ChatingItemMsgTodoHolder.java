/*
 * Looks up a to-do message row's views once, in the constructor, so a binder can reach them
 * through fields: the detail container, avatar, title, time, content and unread dot. The fields
 * are package-private, so binders in the same package such as ChatingItemMsgTodo can use them
 * directly.
 */
package com.melvenix.android.ui.baseview.impl;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.ui.baseview.HolderItemViews;
import com.melvenix.client.R;

public class ChatingItemMsgTodoHolder extends HolderItemViews {

	View itemDetail;
	TextView tvTitle;
	TextView tvTime;
	TextView tvContent;
	ImageView avatar;
	ImageView mUnreadPoint;

	public ChatingItemMsgTodoHolder(View convertView) {
		super(convertView);
		itemDetail = (View) convertView
				.findViewById(R.id.xtchating_item_msg_todo_detail);
		avatar = (ImageView) convertView
				.findViewById(R.id.xtchating_item_msg_todo_avatar);
		tvTitle = (TextView) convertView
				.findViewById(R.id.xtchating_item_msg_todo_tv_title);
		tvTime = (TextView) convertView
				.findViewById(R.id.xtchating_item_msg_todo_tv_time);
		tvContent = (TextView) convertView
				.findViewById(R.id.xtchating_item_msg_todo_tv_content);
		// The unread marker is looked up by a general iv_unread id rather than one of the to-do
		// row's own prefixed ids.
		mUnreadPoint = (ImageView) convertView.findViewById(R.id.iv_unread);

	}

}
