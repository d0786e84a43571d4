/*
 * Drives an expandable list where each group is a class (MyClassInfo) and its children are that
 * class's courseware entries. Group rows show the class name, with its group name when there is
 * one, an expand arrow, and a homework-statistics link shown only to group leaders. Child rows
 * show the lesson name, a time, a status icon and a check-homework button, and open the live,
 * homework-check or statistics screens on click. Each clickable view is tagged with the item bound
 * to it, so the click handlers, recreated on every bind, read the current item rather than a stale
 * position.
 */
package cn.org.renreto.lib.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.org.renreto.base.R;
import cn.org.renreto.lib.activity.CheckHomeWorkActivity;
import cn.org.renreto.lib.activity.LiveActivity;
import cn.org.renreto.lib.activity.WorkStatisActivity;
import cn.org.renreto.lib.model.CoursewareInfo;
import cn.org.renreto.lib.model.MyClassInfo;
import cn.org.renreto.lib.utils.TimeUtils;

import java.util.List;

public class ClassesExpandableListViewAdapter extends BaseExpandableListAdapter {

	private LayoutInflater mLayoutInflater;
	private List<MyClassInfo> classes;
	private Context mContext;
	private Activity mActivity;

	/**
	 * The list is kept by reference and read live, so changes to it need a notifyDataSetChanged
	 * call to show.
	 */
	public ClassesExpandableListViewAdapter(List<MyClassInfo> classes, Context context, Activity activity){
		this.classes = classes;
		mContext = context;
		mActivity = activity;
		mLayoutInflater =(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getGroupCount() {
		return classes.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A class whose courseware list is null reports zero children.
		return classes.get(groupPosition).getCoursewareList()!=null?classes.get(groupPosition).getCoursewareList().size():0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return classes.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return classes.get(groupPosition).getCoursewareList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// IDs are plain positions, and hasStableIds returns false, so the list does not rely on
		// them across data changes.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	//组
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		PatientViewHolder groupViewHolder = null;
		if (convertView == null) {
			groupViewHolder = new PatientViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.activity_parent_group_item, parent, false);
			groupViewHolder.group_expanded_image = (ImageView) convertView.findViewById(R.id.group_expanded_image);
			groupViewHolder.group_item_text = (TextView)convertView.findViewById(R.id.group_item_text);
			groupViewHolder.group_job_statistic = (TextView)convertView.findViewById(R.id.group_job_statistic);
			convertView.setTag(groupViewHolder);
		} else {
			groupViewHolder = (PatientViewHolder) convertView.getTag();
		} 
		if(classes!= null && classes.size() > 0){
			//对群组元素设置数据
			if(classes.get(groupPosition).getGroup() != null){
				// Example: a class named "Grade 3" with group name "A" shows "Grade 3(A)"; without
				// a group, only the class name shows.
				groupViewHolder.group_item_text.setText(classes.get(groupPosition).getName()+"("+classes.get(groupPosition).getGroup().getName()+")");
			}else{
				groupViewHolder.group_item_text.setText(classes.get(groupPosition).getName());
			}
		}else{
			groupViewHolder.group_item_text.setText("");
		}
		//作业统计（前提：是组长）
		if(classes != null && classes.size() > 0){
			// The leader flag is compared with the string "true", constant first, so null or any
			// other value simply hides the statistics link.
			if("true".equals(classes.get(groupPosition).getIsGroupLeader())){
				groupViewHolder.group_job_statistic.setVisibility(View.VISIBLE);
			}else{
				groupViewHolder.group_job_statistic.setVisibility(View.GONE);
			}
		}else{
			groupViewHolder.group_job_statistic.setVisibility(View.GONE);
		}
		groupViewHolder.group_job_statistic.setTag(classes.get(groupPosition));
		groupViewHolder.group_job_statistic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyClassInfo data = (MyClassInfo) v.getTag();
				Intent intent = new Intent(mContext,WorkStatisActivity.class);
				// The groupId and classId extras identify the class for the statistics screen.
				intent.putExtra("groupId", data.getGroup().getId());
				intent.putExtra("classId", data.getId());
				mContext.startActivity(intent);
			}
		});
		groupViewHolder.group_item_text.setTag(classes.get(groupPosition));
		groupViewHolder.group_item_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// 根据展开状态设置群组箭头
		int arrowResId = isExpanded ? R.drawable.icon_arrow_down : R.drawable.icon_arrow_up;
		groupViewHolder.group_expanded_image.setImageResource(arrowResId);
		
		return convertView;
	}
	//子元素
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.activity_list_child_item, parent, false);
			holder.txt_class_name = (TextView) convertView.findViewById(R.id.txt_class_name);
			holder.txt_class_status = (TextView) convertView.findViewById(R.id.txt_class_status);
			holder.txt_class_time = (TextView) convertView.findViewById(R.id.txt_class_time);
			holder.iv_class_status = (ImageView) convertView.findViewById(R.id.iv_class_status);
			holder.write_homework = (TextView) convertView.findViewById(R.id.write_homework);
			holder.check_homework = (TextView) convertView.findViewById(R.id.check_homework);
			holder.learn_child_item_ray = (RelativeLayout) convertView.findViewById(R.id.learn_child_item_ray);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		} 
		//绑定孩子数据
		CoursewareInfo mInfo = (CoursewareInfo) classes.get(groupPosition).getCoursewareList().get(childPosition);
		holder.txt_class_name.setText(mInfo.getName());
		// A begin time of 0 is treated as unset, so the row falls back to formatting the course
		// date; otherwise the begin time itself is formatted.
		if(mInfo.getBeginTime() == 0){
			holder.txt_class_time.setText(TimeUtils.getTimeDay3(mInfo.getCourseDate()));
		}else{
			holder.txt_class_time.setText(TimeUtils.f_long_4_str(mInfo.getBeginTime()));
		}
		//作业状态
		if(mInfo.submitJob == true){
			// Status 0 hides both buttons and 1 shows only the check button. Any other status
			// hides both as well.
			if(mInfo.getJobStatus() == 0){
				holder.write_homework.setVisibility(View.GONE);
				holder.check_homework.setVisibility(View.GONE);
			}else if(mInfo.getJobStatus() == 1){
				holder.write_homework.setVisibility(View.GONE);
				holder.check_homework.setVisibility(View.VISIBLE);
			}else{
				holder.write_homework.setVisibility(View.GONE);
				holder.check_homework.setVisibility(View.GONE);
			}
		}else{
			// Without submitJob, both homework buttons stay hidden.
			holder.write_homework.setVisibility(View.GONE);
			holder.check_homework.setVisibility(View.GONE);
		}
		// TimeUtils derives the status from the course date; 0 shows the waiting icon, 2 the
		// playing icon, and any other value the completed icon.
		int classStatus = TimeUtils.getClassStatus(mInfo.getCourseDate());
		holder.iv_class_status.setImageResource(classStatus == 0 ? R.drawable.icon_class_wait : classStatus == 2 ? R.drawable.icon_class_play : R.drawable.icon_class_complete);
		// The text status is always hidden, leaving the icon as the only indicator of class state.
		holder.txt_class_status.setVisibility(View.GONE);
		// Listeners are reassigned on every bind, so a recycled row never keeps handlers for an
		// item it no longer shows.
		holder.write_homework.setTag(mInfo);
		holder.write_homework.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		holder.check_homework.setTag(mInfo);
		holder.check_homework.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CoursewareInfo data = (CoursewareInfo) v.getTag();
				Intent intent = new Intent(mContext,CheckHomeWorkActivity.class);
				// classCourseId carries the id of the tapped courseware entry.
				intent.putExtra("classCourseId",data.getId());
				mContext.startActivity(intent);
			}
		});
		holder.learn_child_item_ray.setTag(mInfo);
		holder.learn_child_item_ray.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CoursewareInfo data = (CoursewareInfo) v.getTag();
				// The status is computed again at tap time, so the live screen gets the state at
				// the moment of the click, which can differ from the icon drawn at bind time.
				int status = TimeUtils.getClassStatus(data.getCourseDate());
				//跳转播放页
				Intent intent = new Intent(mContext,LiveActivity.class);
				intent.putExtra("classCourseId", data.getId());
				intent.putExtra("classId", data.getClassId());
				intent.putExtra("classStatus", status);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	// 为ListView的子项元素设置点击事件，必须有次方法，且要返回true
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child row is selectable.
		return true;
	}

	/**
	 * Cached views of a group row, stored as the row's tag in getGroupView.
	 */
	public class PatientViewHolder{
		ImageView group_expanded_image;
		TextView group_item_text;
		TextView group_job_statistic;
		LinearLayout study_item;
	}
	
	/**
	 * Cached views of a child row, stored as the row's tag in getChildView.
	 */
	public class ViewHolder{
		TextView txt_class_name;
		TextView txt_class_status;
		TextView txt_class_time;
		ImageView iv_class_status;
		TextView write_homework;
		TextView check_homework;
		RelativeLayout learn_child_item_ray;
	}
}
