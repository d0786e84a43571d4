/*
 * Expandable list adapter that shows a user's classes as groups and, for classes whose status is 3
 * or higher, their coursewares as children. The owner passes in a list of MyClassInfo through
 * updateData or setmDataList and then has the list redraw. Group rows show name, state, dates and
 * action buttons, and child rows show the schedule, live status and homework buttons. Clicks
 * either start activities directly through mContext or call back into the StudyFragment or
 * AlreadyLearningActivity given at construction, so which callbacks work depends on the
 * constructor used. Group and child ids are plain positions.
 */
package cn.org.renreto.lib.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.org.renreto.base.R;
import cn.org.renreto.lib.activity.AlreadyLearningActivity;
import cn.org.renreto.lib.activity.CheckHomeWorkActivity;
import cn.org.renreto.lib.activity.LiveActivity;
import cn.org.renreto.lib.activity.ReadLessonActivity;
import cn.org.renreto.lib.activity.WorkStatisActivity;
import cn.org.renreto.lib.fragment.StudyFragment;
import cn.org.renreto.lib.model.CoursewareInfo;
import cn.org.renreto.lib.model.MyClassInfo;
import cn.org.renreto.lib.moments.LearningCricleDetialActivity;
import cn.org.renreto.lib.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class StudyAdapterV2 extends BaseExpandableListAdapter{

    /**
     * Only stored and returned through isInit and setInit; nothing else in this adapter reads it,
     * so its meaning rests with the caller.
     */
    private boolean  isInit = false;
    /**
     * 布局infalter
     */
    private final LayoutInflater mLayoutInflater;
    /**
     * 上下文对象
     */
    private final Context mContext;

    /**
     * Held by reference, not copied: removeAll clears the caller's own list, and changes the
     * caller makes to it appear on the next redraw.
     */
    private List<MyClassInfo> mDataList;

    private Activity mActivity;

    private StudyFragment mFragment;

    /**
     * With neither an activity nor a fragment, the expand, cancel and write-homework clicks do
     * nothing, because each of those callbacks is null-checked.
     */
    public StudyAdapterV2(Context context) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext
                .getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * From mActivity, only an AlreadyLearningActivity is ever called back, for toggling groups;
     * any other activity is stored but not used.
     */
    public StudyAdapterV2(Context context, Activity activity) {
        this.mContext = context;
        this.mActivity =activity;
        mLayoutInflater = (LayoutInflater) mContext
                .getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The fragment receives the expand, cancel and write-homework callbacks, and takes priority
     * over an activity when toggling groups.
     */
    public StudyAdapterV2(Context context, StudyFragment fragment) {
        mContext = context;
        this.mFragment =fragment;
        mLayoutInflater = (LayoutInflater) mContext
                .getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Swaps the list reference without notifying, so the caller must call notifyDataSetChanged
     * afterwards for the list to redraw.
     */
    public void updateData(List<MyClassInfo> list) {
        mDataList = list;
    }

    public void removeAll() {
        if (mDataList != null) {
            mDataList.clear();
        }
    }

    @Override
    public int getGroupCount() {
        // A null list counts as zero groups, so the adapter can be attached before any data
        // arrives.
        return mDataList != null ?  mDataList.size() : 0;
    }

    @Override
    public MyClassInfo getGroup(final int groupPosition) {
        return mDataList != null ? mDataList.get(groupPosition) : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {

        ViewHolder holder = ViewHolder.get(mContext, convertView, parent,
                R.layout.activity_list_my_class_item, groupPosition);
        // Reads mDataList directly; the list only asks for group views while getGroupCount is
        // above 0, which needs a non-null list.
        final  MyClassInfo item = mDataList.get(groupPosition);

        holder.setText(R.id.tv_class_name, item.getName());
        holder.setText(R.id.tv_class_status, item.makeStateStr());
        // The circle link appears only when the class has a learning circle id. The name, status
        // and info clicks below open the same circle and do nothing when the id is empty.
        holder.setVisibility(R.id.tv_class_circle, TextUtils.isEmpty(item.learningCircleId)
                ? View.GONE:View.VISIBLE);

        holder.getView(R.id.tv_class_circle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(item.learningCircleId)){
                    LearningCricleDetialActivity.open(mContext, item.learningCircleId);
                }
            }
        });
        holder.getView(R.id.tv_class_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(item.learningCircleId)){
                    LearningCricleDetialActivity.open(mContext, item.learningCircleId);
                }
            }
        });
        holder.getView(R.id.tv_class_status).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(item.learningCircleId)){
                    LearningCricleDetialActivity.open(mContext, item.learningCircleId);
                }
            }
        });
        holder.getView(R.id.tv_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(item.learningCircleId)){
                    LearningCricleDetialActivity.open(mContext, item.learningCircleId);
                }
            }
        });

        // Replaces a null courseware list with an empty one on the model itself, so the size check
        // for the expand arrow further down cannot hit null.
        if (item.coursewareList == null){
            item.coursewareList = new ArrayList<>();
        }

        // Status 3 and above shows the dates, group info and expand arrow. Lower statuses only
        // show the opening date and never have children, which matches getChildrenCount.
        if (item.status >=3){
            // The statistics entry is shown only when the leader flag is the string "true" and
            // doWork is 1. For example, "true" with doWork 0 does not show it.
            holder.setVisibleOrInv(R.id.group_job_statistic, "true".equals(item.getIsGroupLeader())&&1 ==item.getDoWork());
            // The class is stored in the view's tag so the click handler can read it back from the
            // view.
            holder.getView(R.id.group_job_statistic).setTag(item);
            holder.getView(R.id.group_job_statistic).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyClassInfo data = (MyClassInfo) v.getTag();
                    Intent intent = new Intent(mContext , WorkStatisActivity.class);
                    intent.putExtra("groupId" , data.getGroup().getId());
                    intent.putExtra("classId", data.getId());
                    mContext.startActivity(intent);
                }
            });

            // With a group, tv_info holds the date range and the second line holds the group name.
            // Without a group, tv_info is hidden and the date range moves to the second line.
            if (item.group != null){
                holder.setVisible(R.id.tv_info, true);
                holder.setText(R.id.tv_info, TimeUtils.g_long_2_str(item.startDate)+ "-" + TimeUtils.g_long_2_str(item.endDate));
                holder.setText(R.id.tv_info_second, item.group.getName());
            }else {
                holder.setVisible(R.id.tv_info, false);
                holder.setText(R.id.tv_info_second, TimeUtils.g_long_2_str(item.startDate)+ "-" + TimeUtils.g_long_2_str(item.endDate));
            }

            // The arrow is shown only when there are coursewares to expand.
            holder.setVisible(R.id.group_expanded_image,item.coursewareList.size() != 0);
        }else {
            holder.setVisible(R.id.group_expanded_image, false);
            holder.setVisible(R.id.tv_info, false);
            holder.setVisibleOrInv(R.id.group_job_statistic, false);
            holder.setText(R.id.tv_info_second, "开班时间:"+TimeUtils.g_long_2_str(item.startDate));
        }

        // Cancel is offered only for status 2 with signupStatus 0, and the click is handed to the
        // fragment's cancelDialog.
        holder.setVisible(R.id.btn_cancel, (item.status ==2&& item.signupStatus ==0)?true:false);
        holder.setOnClickListener(R.id.btn_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFragment != null){
                    mFragment.cancelDialog(item);
                }
            }
        });

        // The arrow points up while the group is expanded and down while it is collapsed.
        int resId = isExpanded ? R.drawable.icon_arrow_up : R.drawable.icon_arrow_down;
        holder.setImageResource(R.id.group_expanded_image, resId);
        // The listener uses the isExpanded and groupPosition captured when this row was bound. The
        // owner therefore decides whether to expand or collapse from that snapshot.
        holder.getView(R.id.group_expanded_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFragment != null){
                    mFragment.operateGroup(isExpanded, groupPosition);
                }else if (mActivity!=null && mActivity instanceof AlreadyLearningActivity){
                    ((AlreadyLearningActivity)mActivity).operateGroup(isExpanded, groupPosition);
                }
            }
        });
        return holder.getConvertView();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int count = 0;
        if (mDataList != null){
            MyClassInfo info = getGroup(groupPosition);
            // Mirrors the group view: below status 3, or without a list, there are no children. A
            // status-2 class that has coursewares therefore still shows none.
            if (info.status < 3 || info.getCoursewareList()  == null){
                return 0;
            }
            count = mDataList.get(groupPosition).getCoursewareList().size();
        }
        return count;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the child index boxed as an Integer, not the courseware; getChildView reads
        // coursewares from mDataList instead.
        return childPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        // Only new rows are inflated and have their views cached in a ChildViewHolder; recycled
        // rows take the holder back from the tag.
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = mLayoutInflater.inflate(
                    R.layout.activity_list_child_item_v2, parent, false);
            holder.txt_class_name = (TextView) convertView
                    .findViewById(R.id.txt_class_name);
            holder.txt_class_status = (TextView) convertView
                    .findViewById(R.id.txt_class_status);
            holder.txt_class_date = (TextView) convertView
                    .findViewById(R.id.txt_class_date);
            holder.txt_class_time = (TextView) convertView
                    .findViewById(R.id.txt_class_time);
            holder.btn_read = (TextView) convertView.findViewById(R.id.btn_read);
            holder.iv_class_status = (ImageView) convertView
                    .findViewById(R.id.iv_class_status);
            holder.write_homework = (TextView) convertView
                    .findViewById(R.id.write_homework);
            holder.check_homework = (TextView) convertView
                    .findViewById(R.id.check_homework);
            holder.learn_child_item_ray = (RelativeLayout) convertView
                    .findViewById(R.id.learn_child_item_ray);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // The courseware is read straight from the group's list. Children are only requested while
        // getChildrenCount is above 0, and that requires the list to be non-null.
        final CoursewareInfo mInfo = mDataList.get(groupPosition)
                .getCoursewareList().get(childPosition);
        /**
         * 判断是否是任意时间的课程
         */
        if (mInfo.getBeginTime() == 0){
            // A begin time of 0 marks a course with no fixed time. The date comes from courseDate,
            // and the time text is cleared in this branch.
            holder.txt_class_date.setText(TimeUtils.getTimeDay3(mInfo
                    .getCourseDate()));
            holder.txt_class_time.setText("");
        }else {
            // A timed course shows the date from its begin time and a begin-to-end time range.
            holder.txt_class_date.setText(TimeUtils.getTimeDay3(mInfo
                    .getBeginTime()));
            holder.txt_class_time.setText(TimeUtils.chat_long_2_str(mInfo
                    .getBeginTime())
                    + "-"
                    + TimeUtils.chat_long_2_str(mInfo.getEndTime()));
        }


        // Job status 0 shows write, 1 shows check. Any other value hides both buttons.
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
        } else {
            holder.write_homework.setVisibility(View.GONE);
            holder.check_homework.setVisibility(View.GONE);
        }

        // TimeUtils derives the status from the course date, and only 0, 2 and 3 are handled here.
        // Any other value leaves statusStr null, so the status text is cleared and the icon keeps
        // whatever it had.
        int status = TimeUtils.getClassStatus(mInfo.getCourseDate());

        String statusStr = null;
        holder.txt_class_name.setText(mInfo.getName());
        if (status == 0) {
            statusStr = "未上课";
            holder.iv_class_status.setImageResource(R.drawable.icon_class_wait);
            // Courses not yet started hide both homework buttons. This overrides the submitJob
            // choice made above, so it must run after it.
            holder.write_homework.setVisibility(View.GONE);
            holder.check_homework.setVisibility(View.GONE);
        } else if (status == 2) {
            // Within status 2, the exact times decide the text: before begin means upcoming, after
            // end means finished, otherwise in progress. With a begin time of 0 (an any-time
            // course), currTime is never less than it, so only the last two apply.
            long currTime = System.currentTimeMillis();
            if (currTime < mInfo.getBeginTime()) {
                statusStr = "即将开始";
            } else if (mInfo.getEndTime() < currTime) {
                statusStr = "已上课";
            } else {
                statusStr = "正在上课";
            }
            holder.iv_class_status.setImageResource(R.drawable.icon_class_play);
        } else if (status == 3) {
            statusStr = "已上课";
            holder.iv_class_status.setImageResource(R.drawable.icon_class_complete);
        }
        holder.txt_class_status.setText(statusStr);

        // Each button carries its courseware in its tag, and its handler reads that courseware
        // back from the view.
        holder.write_homework.setTag(mInfo);
        holder.write_homework.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CoursewareInfo data = (CoursewareInfo) v.getTag();
                // Writing homework is handed to the fragment and does nothing without one.
                if (mFragment != null){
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
                intent.putExtra("classCourseId", data.getId());
                mContext.startActivity(intent);
            }
        });

        holder.learn_child_item_ray.setTag(mInfo);
        holder.learn_child_item_ray
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CoursewareInfo data = (CoursewareInfo) v.getTag();
                        // The status is recomputed at click time, so the current date decides it,
                        // not the date of binding. Only statuses 2 and 3 open the live screen, and
                        // that status is passed along as classStatus.
                        int status = TimeUtils.getClassStatus(data
                                .getCourseDate());
                        if (status == 2 || status == 3) {
                            Intent intent = new Intent(mContext,
                                    LiveActivity.class);
                            intent.putExtra("classCourseId", data.getId());
                            intent.putExtra("classId", data.getClassId());
                            intent.putExtra("classStatus", status);
                            mContext.startActivity(intent);
                        }
                    }
                });

        // Reading is offered only when the courseware has a book URL. The whole CoursewareInfo is
        // passed as the startData extra, so it must be a type an Intent can carry.
        holder.btn_read.setVisibility(TextUtils.isEmpty(mInfo.bookUrl) ? View.GONE : View.VISIBLE);
        holder.btn_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ReadLessonActivity.class);
                intent.putExtra("startData", mInfo);
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they do not stay stable across data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable; actions run only through the listeners set on views inside
        // the row.
        return false;
    }

    public List<MyClassInfo> getmDataList() {
        return mDataList;
    }

    public void setmDataList(List<MyClassInfo> mDataList) {
        this.mDataList = mDataList;
    }

    public boolean isInit() {
        return isInit;
    }

    public void setInit(boolean init) {
        isInit = init;
    }


    /**
     * Caches a child row's views so that recycled rows skip the findViewById lookups.
     */
    public class ChildViewHolder {
        TextView txt_class_name, btn_read, txt_class_status, txt_class_date,
                txt_class_time, write_homework, check_homework;
        RelativeLayout learn_child_item_ray;
        ImageView iv_class_status;
    }
}
