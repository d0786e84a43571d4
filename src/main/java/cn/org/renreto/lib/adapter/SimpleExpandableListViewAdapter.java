/*
 * Lists learning courses, where each course is a group and its only child is a nested expandable
 * list of that course's classes. The group row shows the course name, status, term, enrolment
 * count and cover image. Tapping its study_item area opens ClassDetailActivity for the course id
 * of the first class. Each child row is built by getGenericExpandableListView, which wraps the
 * course's classList in a CustomExpandableListView driven by ClassesExpandableListViewAdapter.
 * Data arrives through the list constructor or through addData, which replaces the whole list and
 * refreshes.
 */
package cn.org.renreto.lib.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.org.renreto.base.R;
import cn.org.renreto.lib.activity.ClassDetailActivity;
import cn.org.renreto.lib.model.LearningCourseResponse;
import cn.org.renreto.lib.model.MyClassInfo;
import cn.org.renreto.lib.utils.glide.GlideUtils;
import cn.org.renreto.lib.widget.CustomExpandableListView;

import java.io.Serializable;
import java.util.List;

/**
 * 一级列表adapter
 * 二级列表view也在adapter中设置
 */
public class SimpleExpandableListViewAdapter extends BaseExpandableListAdapter{

    /**数据源
     */
    private List<LearningCourseResponse> mDataList;
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    private Activity mActivity;

    /**
     * Sets up context and inflater but no data. The group count stays 0 until addData supplies a
     * list.
     */
    public SimpleExpandableListViewAdapter(Context mContext, Activity mActivity) {
        this.mContext = mContext;
        this.mActivity = mActivity;
        this.mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public SimpleExpandableListViewAdapter(List<LearningCourseResponse> dataList, Activity activity) {
        this.mDataList = dataList;
        this.mActivity = activity;
    }

    /**
     * Replaces the current list by reference instead of appending, then notifies the list to
     * redraw.
     */
    public void addData(List<LearningCourseResponse> dataList){
        this.mDataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return mDataList != null? mDataList.size():0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // When there is no list yet, the Integer 0 is returned in place of a group object.
        return mDataList != null ? (Serializable) mDataList.get(groupPosition):0;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mDataList.get(groupPosition).classList.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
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

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        final GroupViewHolder viewHolder;
        // The course row is inflated once per recycled view. Its subviews are cached in a
        // GroupViewHolder kept as the tag.
        if(convertView==null){
            viewHolder  = new GroupViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.activity_root_group_item, parent, false);
            viewHolder.group_title=(TextView)convertView.findViewById(R.id.group_title);
            viewHolder.group_class_status=(TextView)convertView.findViewById(R.id.group_class_status);
            viewHolder.group_txt_term=(TextView)convertView.findViewById(R.id.group_txt_term);
            viewHolder.group_txt_enroll=(TextView)convertView.findViewById(R.id.group_txt_enroll);
            viewHolder.group_cover_img=(ImageView)convertView.findViewById(R.id.group_cover_img);
            viewHolder.study_item=(LinearLayout)convertView.findViewById(R.id.study_item);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(GroupViewHolder)convertView.getTag();
        }
        final LearningCourseResponse mCourseBean= mDataList.get(groupPosition);
        if(mCourseBean.getCourse()!=null){
            if(mCourseBean.getCourse().getName()!=null){
                viewHolder.group_title.setText(mCourseBean.getCourse().getName());
            }else{
                viewHolder.group_title.setText("");
            }
            // Maps the course status code to a label, and any code not listed keeps the default.
            // Codes 0, 5 and 6 all show "not studied", 1 "enrolling", 2 "awaiting class start", 3
            // "studying" and 4 "studied". For example, status 3 shows 学习中.
            String status_str="未学习";
            if(mCourseBean.getCourse().getStatus()==0){
                status_str="未学习";
            }else if(mCourseBean.getCourse().getStatus()==1){
                status_str="报名中";
            }else if(mCourseBean.getCourse().getStatus()==2){
                status_str="待开班";
            }else if(mCourseBean.getCourse().getStatus()==3){
                status_str="学习中";
            }else if(mCourseBean.getCourse().getStatus()==4){
                status_str="已学习";
            }else if(mCourseBean.getCourse().getStatus()==5){
                status_str="未学习";
            }else if(mCourseBean.getCourse().getStatus()==6){
                status_str="未学习";
            }
            viewHolder.group_class_status.setText(status_str);
            // Days and sign-up numbers are turned into strings before being placed into the
            // term_str and enroll_str format resources.
            viewHolder.group_txt_term.setText(mContext.getString(R.string.term_str,""+mCourseBean.getCourse().getDays()));
            viewHolder.group_txt_enroll.setText(mContext.getString(R.string.enroll_str,""+mCourseBean.getCourse().getSignUpNumbers()));
            String img_url=mCourseBean.getCourse().getCoverPhotoUrl();
            GlideUtils.loadItem(mContext,img_url,viewHolder.group_cover_img);
        }

        // The course is stored on the view so the click handler reads the bean of the current
        // bind, even after the row is recycled for another group.
        viewHolder.study_item.setTag(mCourseBean);

        viewHolder.study_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LearningCourseResponse mLearningCourseResponse=(LearningCourseResponse)v.getTag();
                Intent intent = new Intent(mContext,ClassDetailActivity.class);
                // Expects classList to hold at least one entry, a MyClassInfo, because its course
                // id is what ClassDetailActivity receives as "id".
                intent.putExtra("id",  ((MyClassInfo) mLearningCourseResponse.getClassList().get(0)).getCourseId());
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A new nested list is built on every call and convertView is ignored, so child rows are
        // never recycled.
        return getGenericExpandableListView(mDataList.get(groupPosition));
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public class GroupViewHolder{
        TextView group_title;
        TextView group_class_status;
        TextView group_txt_term;
        TextView group_txt_enroll;
        ImageView group_cover_img;
        LinearLayout study_item;
    }

    /**
     * Builds the child view for one course. It creates a nested list with transparent, zero-height
     * dividers and no group indicator, so it blends into the outer row.
     */
    public ExpandableListView getGenericExpandableListView(LearningCourseResponse college){
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ExpandableListView explv = new CustomExpandableListView(mContext);
        explv.setChildDivider(new ColorDrawable(mContext.getResources().getColor(R.color.transparent)));
        explv.setGroupIndicator(null);
        explv.setDividerHeight(0);
        explv.setDivider(new ColorDrawable(mContext.getResources().getColor(R.color.transparent)));
        ClassesExpandableListViewAdapter madapter=new ClassesExpandableListViewAdapter(college.getClassList(),mContext,mActivity);
        explv.setAdapter(madapter);
        // A course with exactly one class opens that class already expanded. With several classes,
        // all stay collapsed until tapped.
        if(college.getClassList().size()==1){
            explv.expandGroup(0);
        }
        return explv;
    }
}
