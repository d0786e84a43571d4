/*
 * Lists users to pick who can see a timeline entry, each row showing a name, a department, an
 * avatar and a checked or unchecked icon. A row is checked when selectedUsers contains its user.
 * The selection list is shared by reference with the caller, who edits it and triggers the redraw.
 * Neither setter notifies the list.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melvenix.android.domain.User;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.StringUtils;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 时间轴可见人列表界面通讯录listview适配器
 */
public class ContactListTimelineAdapter extends BaseAdapter {

	LayoutInflater mInflater;

	public List<User> selectedUsers = new ArrayList<User>();

	private List<User> mUserList;

	private Context ctx;
	/**
	 * Gates the avatar click: only when true does tapping an avatar open that user's info page.
	 * The three-argument constructor sets it to true.
	 */
	private boolean isShield;

	public ContactListTimelineAdapter(Context aCtx, List<User> userList, List<User> selectedUsers_) {
		this.ctx = aCtx;
		this.mUserList = userList;
		this.isShield = true;
		this.selectedUsers = selectedUsers_;
		mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public ContactListTimelineAdapter(Context aCtx, List<User> userList, List<User> selectedUsers_,
			boolean isShield) {
		this.ctx = aCtx;
		this.mUserList = userList;
		this.isShield = isShield;
		this.selectedUsers = selectedUsers_;
		mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list reads as empty rather than failing.
		return mUserList == null ? 0 : mUserList.size();
	}

	@Override
	public Object getItem(int position) {
		return mUserList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final User user_item = mUserList.get(position);
		CommonMemberHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.common_member_item, null);
			holder = new CommonMemberHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (CommonMemberHolder) convertView.getTag();
		}
		// Rebound on each call so the click opens the user currently in the row.
		holder.contactInfoHolder.setAvatarOnClicklistener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isShield) {
					ActivityIntentTools.gotoUserInfoActivity(ctx,user_item);
				}
			}
		});
		holder.contactInfoHolder.setFirstText(user_item.getScreenName());
		// The literal text "null" counts as no department, so the second line is left blank
		// instead of showing that word.
		if (StringUtils.hasText(user_item.getDepartment())
				&& (!"null".equals(user_item.getDepartment()))) {
			holder.contactInfoHolder.setSecondText(user_item.getDepartment());
		} else {
			holder.contactInfoHolder.setSecondText("");
		}
		String portraitUrl = ImageLoaderUtils.getResizeUrl(user_item.profileImageUrl, 180);
		holder.contactInfoHolder.setAvator(portraitUrl);
		// Relies on contains, so a row is checked only for the same user object or one equal to it
		// under User.equals.
		if (selectedUsers.contains(user_item)) {
			holder.contactInfoHolder.setRightIconBackgroundResource(R.drawable.common_select_check);
		} else {
			holder.contactInfoHolder.setRightIconBackgroundResource(R.drawable.common_select_uncheck);
		}
		
		return convertView;
	}

	public void setDataSet(List<User> auserList) {
		this.mUserList = auserList;
	}

	// 初始化用户列表
	public void setUserTemp(List<User> selectUserList) {
		// A null argument keeps the current selection list.
		if (selectUserList != null) {
			this.selectedUsers = selectUserList;
		}
	}

}
