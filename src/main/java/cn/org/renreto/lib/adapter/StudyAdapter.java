/*
 * Binds a list of learning-course responses to an expandable list. Each group row shows one course
 * with its first class, and each child row shows one courseware entry of that first class.
 * getGroupView and getChildView reuse recycled views through the two holder classes and refill
 * them from mDataList on every bind. They also reattach click listeners that read the bound object
 * back from the view's tag. Clicks open detail, statistics, homework-check or live screens, or
 * pass expand/collapse and homework writing to the fragment or activity given to the constructor.
 */
package cn.org.renreto.lib.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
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
import cn.org.renreto.lib.utils.TimeUtils;
import cn.org.renreto.lib.utils.glide.GlideUtils;

import java.util.List;

public class StudyAdapter extends BaseExpandableListAdapter {

    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    /**
     * Held by reference, not copied, so removeAll clears the caller's own list. A null list means
     * zero groups.
     */
    private List<LearningCourseResponse> mDataList;
    /**
     * Only stored and returned through isInit and setInit; no code in the adapter reads it.
     */
    private boolean isInit = false;
    /**
     * Set only by the fragment constructor. When it is null, write-homework clicks do nothing and
     * arrow clicks fall back to mActivity.
     */
    private StudyFragment mFragment;
    private Activity mActivity;

    /**
     * With no owner, arrow clicks and write-homework clicks have no effect.
     */
    public StudyAdapter(Context context) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public StudyAdapter(Context context,Activity activity) {
        mContext = context;
        mActivity = activity;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public StudyAdapter(Context context,StudyFragment fragment) {
        mContext = context;
        mFragment = fragment;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Only swaps the reference. Neither this method nor removeAll calls notifyDataSetChanged, so
     * the caller must refresh the list view afterwards.
     */
    public void updateData(List<LearningCourseResponse> data) {
        mDataList = data;
    }

    public void removeAll() {
        if (mDataList != null) {
            mDataList.clear();
        }
    }

    @Override
    public int getGroupCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the course object, or the boxed integer 0 when no list has been set.
        return mDataList != null ? mDataList.get(groupPosition).getCourse() : 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds returns false.
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        if (convertView == null) {
            groupViewHolder = new GroupViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.activity_list_group_item, parent, false);
            groupViewHolder.group_title = (TextView) convertView.findViewById(R.id.group_title);
            groupViewHolder.group_class_status = (TextView) convertView.findViewById(R.id.group_class_status);
            groupViewHolder.group_txt_term = (TextView) convertView.findViewById(R.id.group_txt_term);
            groupViewHolder.group_txt_enroll = (TextView) convertView.findViewById(R.id.group_txt_enroll);
            groupViewHolder.group_cover_img = (ImageView) convertView.findViewById(R.id.group_cover_img);
            groupViewHolder.group_expanded_image = (ImageView) convertView.findViewById(R.id.group_expanded_image);
            groupViewHolder.group_item_text = (TextView) convertView.findViewById(R.id.group_item_text);
            groupViewHolder.group_job_statistic = (TextView) convertView.findViewById(R.id.group_job_statistic);
            groupViewHolder.study_item = (LinearLayout) convertView.findViewById(R.id.study_item);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        LearningCourseResponse mCourseBean = mDataList.get(groupPosition);
        // Stores the whole response under the list_view_data key, separately from the holder kept
        // as the plain tag, so the row's data can be read back from the view.
        convertView.setTag(R.id.list_view_data, mCourseBean);
        // When the course is null, the title, status, term, enroll count and cover keep whatever a
        // recycled view last showed.
        if (mCourseBean.getCourse() != null) {
            if (mCourseBean.getCourse().getName() != null) {
                groupViewHolder.group_title.setText(mCourseBean.getCourse().getName());
            } else {
                groupViewHolder.group_title.setText("");
            }
            String status;
            // Statuses 5, 6 and any unlisted value all fall back to the same label as status 0.
            if (mCourseBean.getCourse().getStatus() == 0) {
                status = "未学习";
            } else if (mCourseBean.getCourse().getStatus() == 1) {
                status = "报名中";
            } else if (mCourseBean.getCourse().getStatus() == 2) {
                status = "待开班";
            } else if (mCourseBean.getCourse().getStatus() == 3) {
                status = "学习中";
            } else if (mCourseBean.getCourse().getStatus() == 4) {
                status = "已学习";
            } else if (mCourseBean.getCourse().getStatus() == 5) {
                status = "未学习";
            } else if (mCourseBean.getCourse().getStatus() == 6) {
                status = "未学习";
            } else {
                status = "未学习";
            }
            groupViewHolder.group_class_status.setText(status);
            // Days and sign-up numbers are turned into strings first, so the term_str and
            // enroll_str resources receive string arguments.
            groupViewHolder.group_txt_term.setText(mContext.getString(R.string.term_str, mCourseBean.getCourse().getDays() + ""));
            groupViewHolder.group_txt_enroll.setText(mContext.getString(R.string.enroll_str, mCourseBean.getCourse().getSignUpNumbers() + ""));
            GlideUtils.loadItem(mContext, mCourseBean.getCourse().getCoverPhotoUrl(), groupViewHolder.group_cover_img);
        }

        // Only the first class is shown. When it has a group, the text becomes the class name
        // followed by the group name in parentheses.
        if (mCourseBean.getClassList() != null && mCourseBean.getClassList().size() > 0) {
            if (mCourseBean.getClassList().get(0).getGroup() != null) { // 有分组时显示分组名
                groupViewHolder.group_item_text.setText(mCourseBean.getClassList().get(0).getName() + "(" + mCourseBean.getClassList().get(0).getGroup().getName() + ")");
            } else {
                groupViewHolder.group_item_text.setText(mCourseBean.getClassList().get(0).getName());
            }
        } else {
            groupViewHolder.group_item_text.setText("");
        }
        if (mCourseBean.getClassList() != null && mCourseBean.getClassList().size() > 0) { // 判断是不是班长权限
            // The statistics link shows only when the first class's leader flag is the string
            // "true" and its doWork value is 1. Comparing against the literal first means a null
            // flag simply hides the link.
            if ("true".equals(mCourseBean.getClassList().get(0).getIsGroupLeader()) && 1 == mCourseBean.getClassList().get(0).getDoWork()) {
                groupViewHolder.group_job_statistic.setVisibility(View.VISIBLE);
            } else {
                groupViewHolder.group_job_statistic.setVisibility(View.GONE);
            }
        } else {
            groupViewHolder.group_job_statistic.setVisibility(View.GONE);
        }
        // Listeners are rebuilt on every bind and read the response from the tag, so a recycled
        // row acts on the course it currently shows.
        groupViewHolder.group_job_statistic.setTag(mCourseBean);
        groupViewHolder.group_job_statistic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LearningCourseResponse data = (LearningCourseResponse) v.getTag();
                Intent intent = new Intent(mContext, WorkStatisActivity.class);
                intent.putExtra("groupId", data.getClassList().get(0).getGroup().getId());
                intent.putExtra("classId", data.getClassList().get(0).getId());
                mContext.startActivity(intent);
            }
        });
        groupViewHolder.study_item.setTag(mCourseBean);
        groupViewHolder.study_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LearningCourseResponse data = (LearningCourseResponse) v.getTag();
                // Courses without any class ignore the tap.
                if (data.getClassList() == null || data.getClassList().isEmpty()) {
                    return;
                }
                Intent intent = new Intent(mContext, ClassDetailActivity.class);
                // Opens the class detail screen with the first class's course id under the key
                // "id".
                intent.putExtra("id", data.getClassList().get(0).getCourseId());
                mContext.startActivity(intent);
            }
        });

        // The arrow points down while the group is expanded and up while it is collapsed.
        int i = isExpanded ? R.drawable.icon_arrow_down : R.drawable.icon_arrow_up;
        groupViewHolder.group_expanded_image.setImageResource(i);
        // isExpanded and groupPosition are captured from this bind, so the owner receives the
        // state as of the last draw. The fragment takes precedence, and an activity is used only
        // if it is an AlreadyLearningActivity.
        groupViewHolder.group_expanded_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 if(mFragment!= null){
                     mFragment.operateGroup(isExpanded,groupPosition);
                 }else if(mActivity!=null && mActivity instanceof AlreadyLearningActivity){
                     ((AlreadyLearningActivity)mActivity).operateGroup(isExpanded,groupPosition);
                 }
            }
        });
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Counts the courseware of the first class only. The result is zero when the list, the
        // class list or the courseware list is null, or the class list is empty. For example, a
        // course whose first class holds 4 courseware entries gets 4 children, whatever its other
        // classes hold.
        return mDataList != null &&
                mDataList.get(groupPosition).getClassList() != null &&
                mDataList.get(groupPosition).getClassList().size() > 0 ?
                mDataList.get(groupPosition).getClassList().get(0).getCoursewareList() != null ?
                        mDataList.get(groupPosition).getClassList().get(0).getCoursewareList().size() :
                        0 : 0;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the position itself, not the courseware; getChildView looks the entry up
        // directly.
        return childPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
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
        // Follows the same path as getChildrenCount, so childPosition stays in range as long as
        // both read the same list.
        final CoursewareInfo mInfo = mDataList.get(groupPosition).getClassList().get(0).getCoursewareList().get(childPosition);
        // A begin time of 0 is treated as unset, so only the course date is shown through the day
        // formatter.
        if (mInfo.getBeginTime() == 0) {
            holder.txt_class_time.setText(TimeUtils.getTimeDay3(mInfo.getCourseDate()));
        } else {
            holder.txt_class_time.setText(TimeUtils.f_long_4_str(mInfo.getBeginTime()));
        }

        // Without submitJob, neither homework button shows. With it, job status 0 shows write, 1
        // shows check, and anything else shows neither. The not-started branch below hides both
        // again, so it must run after this block.
        if (mInfo.submitJob) {
            if (mInfo.getJobStatus() == 0) {
                holder.write_homework.setVisibility(View.VISIBLE);
                holder.check_homework.setVisibility(View.GONE);
            } else if (mInfo.getJobStatus() == 1) {
                holder.write_homework.setVisibility(View.GONE);
                holder.check_homework.setVisibility(View.VISIBLE);
            } else {
                holder.write_homework.setVisibility(View.GONE);
                holder.check_homework.setVisibility(View.GONE);
            }
        }else {
            holder.write_homework.setVisibility(View.GONE);
            holder.check_homework.setVisibility(View.GONE);
        }

         // Statuses 0, 2 and 3 each set a label and an icon. Any other value leaves the title and
         // icon as they were before this bind.
         int classStatus = TimeUtils.getClassStatus(mInfo.getCourseDate());
        if (classStatus == 0) {
            holder.txt_class_name.setText(mInfo.getName() + "  [未上课]");
            Spannable span = new SpannableString(holder.txt_class_name.getText());
            // The label follows two spaces, so colouring starts at the name length plus 2, the
            // opening bracket, and runs to the end. For a 5-character name, the span covers index
            // 7 onward.
            span.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mine_grey_color)), mInfo.getName().length() + 2, holder.txt_class_name.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.txt_class_name.setText(span);
            holder.iv_class_status.setImageResource(R.drawable.icon_class_wait);
            holder.write_homework.setVisibility(View.GONE);
            holder.check_homework.setVisibility(View.GONE);
        } else if (classStatus == 2) {
            // On the class day, the label depends on the current time: before the begin time,
            // after the end time, or between them, each with its own label.
            long currentTime = System.currentTimeMillis();

            if (currentTime < mInfo.getBeginTime()) {
                holder.txt_class_name.setText(mInfo.getName() + "  [即将开始]");
            } else if (mInfo.getEndTime() < currentTime) {
                holder.txt_class_name.setText(mInfo.getName() + "  [已上课]");
            } else {
                holder.txt_class_name.setText(mInfo.getName() + "  [正在上课]");
            }

            Spannable span = new SpannableString(holder.txt_class_name.getText());
            // Active-day rows use the theme colour for the label and the play icon.
            span.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.dialog_theme_color)), mInfo.getName().length() + 2, holder.txt_class_name.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.txt_class_name.setText(span);
            holder.iv_class_status.setImageResource(R.drawable.icon_class_play);
        } else if (classStatus == 3) {
            holder.txt_class_name.setText(mInfo.getName() + "  [已上课]");
            Spannable span = new SpannableString(holder.txt_class_name.getText());
            span.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mine_grey_color)), mInfo.getName().length() + 2, holder.txt_class_name.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.txt_class_name.setText(span);
            holder.iv_class_status.setImageResource(R.drawable.icon_class_complete);
        }
        holder.write_homework.setTag(mInfo);
        holder.write_homework.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CoursewareInfo data = (CoursewareInfo) v.getTag();
                // Only an adapter owned by a fragment can write homework; otherwise the tap is
                // ignored.
                if (mFragment != null) {
                    mFragment.writeHomework(data);
                }
            }
        });
        holder.check_homework.setTag(mInfo);
        holder.check_homework.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CoursewareInfo data = (CoursewareInfo) v.getTag();
                Intent intent = new Intent(mContext, CheckHomeWorkActivity.class);
                // Passes the courseware id as classCourseId.
                intent.putExtra("classCourseId", data.getId());
                mContext.startActivity(intent);
            }
        });
        holder.learn_child_item_ray.setTag(mInfo);
        holder.learn_child_item_ray.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CoursewareInfo data = (CoursewareInfo) v.getTag();
                // The status is recomputed from the course date at tap time, so a row drawn
                // earlier can open once the status has become 2 or 3. Any other status does
                // nothing.
                int classStatus = TimeUtils.getClassStatus(data.getCourseDate());
                if (classStatus == 2 || classStatus == 3) {
                    Intent intent = new Intent(mContext, LiveActivity.class);
                    intent.putExtra("classCourseId", data.getId());
                    intent.putExtra("classId", data.getClassId());
                    // Sends the recomputed status along with the courseware and class ids.
                    intent.putExtra("classStatus", classStatus);
                    mContext.startActivity(intent);
                }
            }
        });
          return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, which change whenever the list changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable; taps are handled by the listeners on the row layout and
        // buttons instead.
        return false;
    }

    /**
     * Holds the views looked up once per inflated group row, kept as that row's plain tag.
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

    /**
     * Holds the views looked up once per inflated child row, kept as that row's tag.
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
     * Returns the same list reference the adapter binds from.
     */
    public List<LearningCourseResponse> getmDataList() {
        return mDataList;
    }

    /**
     * Has the same effect as updateData, and likewise triggers no refresh.
     */
    public void setmDataList(List<LearningCourseResponse> mDataList) {
        this.mDataList = mDataList;
    }

    public boolean isInit() {
        return isInit;
    }

    public void setInit(boolean init) {
        isInit = init;
    }
}
