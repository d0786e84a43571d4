/*
 * Feeds an expandable list in which each group row is one LearningCourseResponse (a course) and
 * its children are the coursewares of that course's first class only. Group rows show course name,
 * a status label, term, enrolment count, cover and first class name. Taps open class detail or
 * work statistics, and the arrow hands expand/collapse to whichever StudyFragment or
 * AlreadyLearningActivity was given at construction. Child rows show each lesson's time and
 * homework buttons, and open the live screen once the lesson has started. The data list is held by
 * reference, so addData, setmDataList and removeAll all act on the caller's own list.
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
import cn.org.renreto.lib.activity.AlreadyLearningActivity;
import cn.org.renreto.lib.activity.CheckHomeWorkActivity;
import cn.org.renreto.lib.activity.ClassDetailActivity;
import cn.org.renreto.lib.activity.LiveActivity;
import cn.org.renreto.lib.activity.WorkStatisActivity;
import cn.org.renreto.lib.fragment.StudyFragment;
import cn.org.renreto.lib.model.CoursewareInfo;
import cn.org.renreto.lib.model.LearningCourseResponse;
import cn.org.renreto.lib.model.MyClassInfo;
import cn.org.renreto.lib.utils.TimeUtils;
import cn.org.renreto.lib.utils.glide.GlideUtils;

import java.util.List;

public class AlreadyAdapter extends BaseExpandableListAdapter {

    /**
     * Used for inflating, formatting strings, loading images and starting every activity launched
     * from the rows.
     */
    private final Context mContext;

    private final LayoutInflater mLayoutInflater;

    /**
     * Stays null until addData or setmDataList; every count method treats null as empty.
     */
    private List<LearningCourseResponse> mDataList;

    /**
     * Set only by the fragment constructor; when present it takes precedence over mActivity for
     * arrow clicks.
     */
    private StudyFragment mFragment;

    /**
     * Set only by the activity constructor; arrow clicks reach it only if it is an
     * AlreadyLearningActivity.
     */
    private Activity mActivity;

    /**
     * With this constructor neither mFragment nor mActivity is set, so the group arrow click does
     * nothing.
     */
    public AlreadyAdapter(Context context) {

        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public AlreadyAdapter(Context context,StudyFragment fragment) {

        mContext = context;
        mFragment = fragment;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public AlreadyAdapter(Context context,Activity activity) {

        mContext = context;
        mActivity = activity;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Replaces the list by reference rather than appending, and does not call
     * notifyDataSetChanged, so the view refreshes only when the caller triggers it.
     */
    public void addData(List<LearningCourseResponse> data) {

        mDataList = data;

    }

    /**
     * Clears the shared list in place, so the list passed to addData is emptied as well; a null
     * list stays null.
     */
    public void removeAll() {

        if (mDataList != null) {
            mDataList.clear();
        }
    }


    @Override
    public int getGroupCount() {

        // A null list yields zero groups, so getGroupView is never asked for a row before data is
        // set.
        return mDataList != null? mDataList.size() : 0;

    }

    @Override
    public Object getGroup(int groupPosition) {

        // Returns the course object of the entry, not the whole response.
        return mDataList!= null? mDataList.get(groupPosition).getCourse() : 0;
    }

    @Override
    public long getGroupId(int groupPosition) {

        // The position doubles as the id; with hasStableIds false the list does not rely on it
        // across data changes.
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {

        GroupViewHolder groupViewHolder;
        // Rows are recycled: a new view is inflated and its holder stored in the tag only the
        // first time; afterwards the holder is read back.
        if (convertView == null) {

            groupViewHolder = new GroupViewHolder();

            convertView = mLayoutInflater.inflate(R.layout.activity_list_group_item, parent, false);
            groupViewHolder.group_title = (TextView) convertView.findViewById(R.id.group_title);
            groupViewHolder.group_class_status = (TextView) convertView.findViewById(R.id.group_class_status);
            groupViewHolder.group_txt_term = (TextView)convertView.findViewById(R.id.group_txt_term);
            groupViewHolder.group_txt_enroll = (TextView) convertView.findViewById(R.id.group_txt_enroll);
            groupViewHolder.group_cover_img = (ImageView) convertView.findViewById(R.id.group_cover_img);
            groupViewHolder.group_expanded_image = (ImageView) convertView.findViewById(R.id.group_expanded_image);
            groupViewHolder.group_item_text = (TextView) convertView.findViewById(R.id.group_item_text);
            groupViewHolder.group_job_statistic = (TextView) convertView.findViewById(R.id.group_job_statistic);

            groupViewHolder.study_item = (LinearLayout) convertView.findViewById(R.id.study_item);

            convertView.setTag(groupViewHolder);
        }else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }


        // groupPosition is always below getGroupCount, which is non-zero only when mDataList is
        // set.
        final LearningCourseResponse mCourseBean = mDataList.get(groupPosition);
        // A null course blanks every field, so a recycled row does not keep showing the previous
        // course.
        if ( null != mCourseBean.getCourse()  ) {

            if (mCourseBean.getCourse().getName()!=null){
                groupViewHolder.group_title.setText(mCourseBean.getCourse().getName());
            } else {
                groupViewHolder.group_title.setText("");
            }

            // Statuses 0, 5, 6 and any unlisted value all end with this same default label; only 1
            // to 4 get their own text.
            String status = "未学习";

            if (mCourseBean.getCourse().getStatus()==0){
                status = "未学习";
            }else if (mCourseBean.getCourse().getStatus()==1){
                status = "报名中";
            }else if (mCourseBean.getCourse().getStatus()==2){
                status = "待开班";
            }else if (mCourseBean.getCourse().getStatus()==3){
                status = "学习中";
            }else if (mCourseBean.getCourse().getStatus()==4){
                status = "已学习";
            }else if (mCourseBean.getCourse().getStatus()==5){
                status = "未学习";
            }else if (mCourseBean.getCourse().getStatus()==6){
                status = "未学习";
            }
            groupViewHolder.group_class_status.setText(status);
            // The day count is turned into a string before formatting, so e.g. 30 days is inserted
            // into term_str as "30".
            groupViewHolder.group_txt_term.setText(mContext.getString(R.string.term_str,mCourseBean.getCourse().getDays()+""));
            groupViewHolder.group_txt_enroll.setText(mContext.getString(R.string.enroll_str,mCourseBean.getCourse().getSignUpNumbers()+""));
            GlideUtils.loadItem(mContext, mCourseBean.getCourse().getCoverPhotoUrl(),groupViewHolder.group_cover_img);
        } else {
            groupViewHolder.group_title.setText("");
            groupViewHolder.group_class_status.setText("");
            groupViewHolder.group_txt_term.setText("");
            groupViewHolder.group_txt_enroll.setText("");
            groupViewHolder.group_cover_img.setImageDrawable(null);
        }

        // Only the first class of the list is shown; with a class "A" in group "G" the text
        // becomes "A(G)", without a group just "A".
        if ( null != mCourseBean.getClassList() && mCourseBean.getClassList().size()>0){
            if (null!=mCourseBean.getClassList().get(0).getGroup()){
                groupViewHolder.group_item_text.setText(mCourseBean.getClassList().get(0).getName()+"("+mCourseBean.getClassList().get(0).getGroup().getName()+")");
            }else {
                groupViewHolder.group_item_text.setText(mCourseBean.getClassList().get(0).getName());
            }
        }else {
            groupViewHolder.group_item_text.setText("");
        }
        // The statistic link is shown only when the first class's leader flag equals the string
        // "true" and that class has a group. Null or any other value hides it.
        if ( null != mCourseBean.getClassList() && mCourseBean.getClassList().size()>0){
            if ("true".equals(mCourseBean.getClassList().get(0).getIsGroupLeader()) && null != mCourseBean.getClassList().get(0).getGroup()){
                groupViewHolder.group_job_statistic.setVisibility(View.VISIBLE);
            }else {
                groupViewHolder.group_job_statistic.setVisibility(View.GONE);
            }
        }else {
            groupViewHolder.group_job_statistic.setVisibility(View.GONE);
        }
        // The row's data rides on the view tag, so each listener reads the course bound at the
        // latest bind, even after recycling.
        groupViewHolder.group_job_statistic.setTag(mCourseBean);
        groupViewHolder.group_job_statistic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // The link is visible only when the first class has a group, so getGroup() here
                 // is non-null for clicks on a visible link.
                 LearningCourseResponse data = (LearningCourseResponse) v.getTag();
                 Intent intent = new Intent(mContext, WorkStatisActivity.class);
                 intent.putExtra("groupId",data.getClassList().get(0).getGroup().getId());
                 intent.putExtra("classId",data.getClassList().get(0).getId());
                 mContext.startActivity(intent);
            }
        });

        groupViewHolder.study_item.setTag(mCourseBean);
        groupViewHolder.study_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LearningCourseResponse data = (LearningCourseResponse) v.getTag();
                // A course with no classes has no detail to open, so the tap is ignored.
                if (data.getClassList() == null || data.getClassList().isEmpty()) {
                    return;
                }
                Intent intent = new Intent(mContext,ClassDetailActivity.class);
                // The detail screen receives the first class's course id under the key "id".
                intent.putExtra("id", data.getClassList().get(0).getCourseId());
                mContext.startActivity(intent);
            }
        });

        // The arrow points down while expanded and up while collapsed.
        int iconRes = isExpanded ? R.drawable.icon_arrow_down : R.drawable.icon_arrow_up;
        groupViewHolder.group_expanded_image.setImageResource(iconRes);
        // isExpanded and groupPosition are captured at bind time; the list rebinds the row on
        // expand or collapse, so the listener carries the current state.
        groupViewHolder.group_expanded_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFragment != null) {
                    mFragment.operateGroup(isExpanded, groupPosition);
                } else if (mActivity != null && mActivity instanceof AlreadyLearningActivity) {
                    ((AlreadyLearningActivity) mActivity).operateGroup(isExpanded, groupPosition);
                }
            }
        });
        return convertView;
    }


    /**
     * Children are the coursewares of the first class only; the count is 0 when the list is null,
     * the course has no classes, or the courseware list is null.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
         int count = 0;
         if (mDataList != null && mDataList.get(groupPosition).getClassList()!=null && mDataList.get(groupPosition).getClassList().size()>0){
             count = mDataList.get(groupPosition).getClassList().get(0).getCoursewareList() != null? mDataList.get(groupPosition).getClassList().get(0).getCoursewareList().size() : 0;
         }
        return count;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the child position itself rather than the courseware.
        return childPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {

        return childPosition;

    }

    /**
     * Uses the same recycling pattern as group rows, with its own holder type.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if(convertView==null){
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.activity_list_child_item, parent, false);
            holder.txt_class_name=(TextView)convertView.findViewById(R.id.txt_class_name);
            holder.txt_class_status=(TextView)convertView.findViewById(R.id.txt_class_status);
            holder.txt_class_time=(TextView)convertView.findViewById(R.id.txt_class_time);
            holder.iv_class_status = (ImageView) convertView.findViewById(R.id.iv_class_status);

            holder.write_homework = (TextView)convertView.findViewById(R.id.write_homework);
            holder.check_homework = (TextView)convertView.findViewById(R.id.check_homework);

            holder.learn_child_item_ray = (RelativeLayout) convertView.findViewById(R.id.learn_child_item_ray);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Safe only because the list asks for children below getChildrenCount, which already
        // checked that the class and courseware lists exist.
        final CoursewareInfo mInfo = mDataList.get(groupPosition).getClassList().get(0).getCoursewareList().get(childPosition);

        holder.txt_class_name.setText(mInfo.getName());
        // A begin time of 0 means no exact start, so only the course date is shown; otherwise the
        // begin time is formatted.
        if(mInfo.getBeginTime() == 0) {
            holder.txt_class_time.setText(TimeUtils.getTimeDay3(mInfo.getCourseDate()));
        }else{
            holder.txt_class_time.setText(TimeUtils.f_long_4_str(mInfo.getBeginTime()));
        }

        // Check-homework shows only when submitJob is true and jobStatus is 1; every other
        // combination hides both buttons, and write-homework is hidden in all branches here.
        if (mInfo.submitJob){
            if (mInfo.getJobStatus() == 0){
                holder.write_homework.setVisibility(View.GONE);
                holder.check_homework.setVisibility(View.GONE);
            }else if (mInfo.getJobStatus() == 1){
                holder.write_homework.setVisibility(View.GONE);
                holder.check_homework.setVisibility(View.VISIBLE);
            }else {
                holder.write_homework.setVisibility(View.GONE);
                holder.check_homework.setVisibility(View.GONE);
            }
        }else {
            holder.write_homework.setVisibility(View.GONE);
            holder.check_homework.setVisibility(View.GONE);
        }


        // A status of 0 hides both homework buttons whatever was set above; e.g. submitJob true,
        // jobStatus 1 and status 0 leave check-homework hidden.
        int classStatus = TimeUtils.getClassStatus(mInfo.getCourseDate());
        if (classStatus == 0){
            holder.txt_class_status.setText("未上课");
            holder.iv_class_status.setImageResource(R.drawable.icon_class_wait);
            holder.write_homework.setVisibility(View.GONE);
            holder.check_homework.setVisibility(View.GONE);
        }else if (classStatus == 2){
            holder.txt_class_status.setText("正在上课");
            holder.iv_class_status.setImageResource(R.drawable.icon_class_play);
        }else if (classStatus == 3){
            holder.txt_class_status.setText("已上课");
            holder.iv_class_status.setImageResource(R.drawable.icon_class_complete);
        }
        // The status text view is hidden on every bind, whichever branch above ran.
        holder.txt_class_status.setVisibility(View.GONE);
        holder.write_homework.setTag(mInfo);
        holder.write_homework.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CoursewareInfo data = (CoursewareInfo)v.getTag();
                // Hands the courseware to the fragment, which handles the homework entry.
                mFragment.writeHomework(data);
            }
        });

        holder.check_homework.setTag(mInfo);
        holder.check_homework.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CoursewareInfo data = (CoursewareInfo)v.getTag();
                Intent intent = new Intent(mContext,CheckHomeWorkActivity.class);
                // The courseware id is passed under the key "classCourseId".
                intent.putExtra("classCourseId", data.getId());
                mContext.startActivity(intent);
            }
        });

        holder.learn_child_item_ray.setTag(mInfo);
        holder.learn_child_item_ray.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CoursewareInfo data = (CoursewareInfo)v.getTag();
                // Status is worked out again at click time, so a row bound before class began
                // opens the live screen once the class has started.
                int classStatus = TimeUtils.getClassStatus(data.getCourseDate());

                // Only statuses 2 and 3 open the live screen; 0 and any other value ignore the
                // tap.
                if ( classStatus == 2 || classStatus == 3) {
                    Intent intent = new Intent(mContext,LiveActivity.class);
                    intent.putExtra("classCourseId", data.getId());
                    intent.putExtra("classId", data.getClassId());
                    intent.putExtra("classStatus", classStatus);
                    mContext.startActivity(intent);
                }

            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable; taps are handled by the listeners on their inner views.
        return false;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Caches the child row's views so recycling skips the findViewById lookups.
     */
    public class ViewHolder {
        TextView txt_class_name;
        TextView txt_class_status;
        TextView txt_class_time;
        ImageView iv_class_status;
        TextView write_homework;
        TextView check_homework;
        RelativeLayout learn_child_item_ray;
    }

    /**
     * Caches the group row's views; study_item is the tappable area that opens class detail.
     */
    public class GroupViewHolder {
        TextView group_title;
        TextView group_class_status;
        TextView group_txt_term;
        TextView group_txt_enroll;
        ImageView group_cover_img;
        ImageView group_expanded_image;
        TextView group_item_text;
        TextView group_job_statistic;

        LinearLayout study_item;
    }

    public List<LearningCourseResponse> getmDataList() {
        return mDataList;
    }

    /**
     * Same effect as addData: swaps the list by reference without notifying the view.
     */
    public void setmDataList(List<LearningCourseResponse> mDataList) {
        this.mDataList = mDataList;
    }
}
