/*
 * Expandable list adapter that lists students grouped by group name, where each group has exactly
 * one child row holding a grid of that group's users. The owner supplies the groups with addData
 * and the shared user lookup map with setUserMap. Every child bind builds a fresh AvaterAdapter
 * over the group's user list and the current map.
 */
package cn.org.renreto.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cn.org.renreto.base.R;
import cn.org.renreto.common.ZlzUserInfo;
import cn.org.renreto.lib.model.StudentListResponse;
import cn.org.renreto.lib.widget.NoScrollGridView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudyOnLineAdapter extends BaseExpandableListAdapter {
	/**
	 * 布局infalter
	 */
	private final LayoutInflater mLayoutInflater;
	/**
	 * 上下文对象
	 */
	private final Context mContext;

	private List<StudentListResponse> mDataList;

	/**
	 * Starts empty and is handed to each grid adapter, so a map replaced through setUserMap
	 * reaches the rows bound after that.
	 */
	private Map<String,ZlzUserInfo> userMap = new HashMap<>();

	public StudyOnLineAdapter(Context context) {
		mContext = context;
		mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 加载list数据
	 * 
	 */
	public void addData(List<StudentListResponse> dataList) {
		// Keeps the caller's list without notifying, so the caller must refresh the list itself.
		this.mDataList = dataList;
	}

	/**
	 * 删除所有adapter数据
	 */
	public void removeAll() {
		if (mDataList != null) {
			mDataList.clear();
		}
	}

	public class ViewHolder {
		NoScrollGridView item_gridview;

	}

	public class GroupViewHolder {
		TextView txt_group_title;

	}
	

	/**
	 * 获取Group长度
	 */
	@Override
	public int getGroupCount() {
		return mDataList != null ? mDataList.size() : 0;
	}

	/**
	 * 获取组数据
	 */
	@Override
	public Object getGroup(int groupPosition) {
		// Returns the group name, or Integer 0 when there is no data.
		return mDataList != null ? mDataList.get(groupPosition).getGroupName() : 0;
	}

	/**
	 * 获取Group的ID
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * 创建group视图
	 */
	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded,
			View convertView, ViewGroup parent) {

		final int headerPosition = groupPosition;
		GroupViewHolder groupViewHolder;
		if (convertView == null) {
			groupViewHolder = new GroupViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.student_group_item,
					parent, false);

			groupViewHolder.txt_group_title = (TextView) convertView
					.findViewById(R.id.txt_group_title);
			convertView.setTag(groupViewHolder);
		} else {
			groupViewHolder = (GroupViewHolder) convertView.getTag();
		}
        StudentListResponse mStudentBean = mDataList.get(headerPosition);
		groupViewHolder.txt_group_title.setText(mStudentBean.getGroupName());
		return convertView;

	}

	/**
	 * 获取child长度
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		// Each group has a single child, the grid of all its users; for example, 3 groups give 3
		// grid rows.
		return mDataList != null ? 1 : 0;
	}

	/**
	 * 获取对应的child
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// With one child per group, childPosition is 0, so this returns the group's first user.
		return mDataList != null ? (Serializable) mDataList.get(groupPosition).getUserList().get(childPosition)
				: 0;
	}

	/**
	 * 获取childID
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * 创建child视图
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.student_child_item, parent, false);
			holder.item_gridview = (NoScrollGridView) convertView
					.findViewById(R.id.item_gridview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A new grid adapter is built on every bind, so a recycled row always shows the users of
		// the group it is now bound to.
		AvaterAdapter gridImgAdapter = new AvaterAdapter(mContext);
		gridImgAdapter.setUserMap(userMap);
		// The grid is set disabled, non-clickable and unpressed, in line with isChildSelectable
		// returning false.
		holder.item_gridview.setEnabled(false);
		holder.item_gridview.setClickable(false);
		holder.item_gridview.setPressed(false);
		holder.item_gridview.setAdapter(gridImgAdapter);
		gridImgAdapter.setDataSet(mDataList.get(groupPosition).getUserList());
		gridImgAdapter.notifyDataSetChanged();
		return convertView;
	}

	/**
	 * 设置是否拥有子视图的Id
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * 判断点击是否有效
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}


	public void setUserMap(Map<String, ZlzUserInfo> userMap) {
		this.userMap = userMap;
		// Notifies so that bound child rows are rebuilt with grid adapters holding the new map.
		notifyDataSetChanged();
	}
}
