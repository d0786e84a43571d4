/*
 * Feeds a RecyclerView with one card per course, each listing its coursewares, and shows a single
 * placeholder card when the data is empty. getItemCount and getItemViewType both report the empty
 * case, so onCreateViewHolder inflates the empty layout for it. courseTs, set through setCourseTs,
 * decides for every card whether the start button is shown. That button gathers all class session
 * ids of the course and opens LiveActivity as a multi-class start.
 */
package cn.org.renreto.lib.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.org.renreto.base.R;
import cn.org.renreto.lib.activity.LiveActivity;
import cn.org.renreto.lib.activity.TeachCourseWareDetailActivity;
import cn.org.renreto.lib.model.TeachCourseResponseV2;
import cn.org.renreto.lib.model.TeachCourseResponseV3;
import cn.org.renreto.lib.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Locale;

public class TeachAdapterV3 extends CommonRecyclerAdapter<TeachCourseResponseV3.CourseV3>{

    private Context mContext;
    private final LayoutInflater mLayoutInflater;
    private final int TYPE_NORMAL = 0;
    private final int TYPE_EMPTY = 1;
    /**
     * Timestamp behind the status of all cards; it stays 0 until setCourseTs is called, and a new
     * value shows only after the cards are bound again.
     */
    private long courseTs;

    public TeachAdapterV3(Context context) {
        super(context);
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        int layoutId = viewType == TYPE_NORMAL ? R.layout.item_teach_class_v3 : R.layout.layout_empty;
        View v = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
        return new RecyclerView.ViewHolder(v) {
        };
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends on whether the whole list is empty, not on the position.
        return mData.size() == 0 ? TYPE_EMPTY : TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        // A count of 1 on an empty list keeps one row for the placeholder.
        return mData.size() == 0 ? 1 : mData.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder recyclerHolder, final int position) {
        final ViewHolder holder = ViewHolder.get(mContext, recyclerHolder.itemView);
        if (mData.size() == 0) {
            holder.setText(R.id.txt_empty, "暂无课程安排");
        } else {
            final TeachCourseResponseV3.CourseV3 item = getItem(position);
            ViewGroup vGroup = (ViewGroup) holder.getView(R.id.layout_multi_class_container);
            // A recycled card still holds the rows of the course it showed before, so they are
            // cleared first.
            vGroup.removeAllViews();
            String s = String.format(Locale.CHINA, "%s (%d个班,%d人参加学习)", item.courseName,item.classListTotal,item.courseStudentCount);
            holder.setText(R.id.tv_title,s);
            // A null list is replaced on the item itself, which also lets the button's loop below
            // run over an empty list.
            if (item.courseWareList == null) {
                item.courseWareList = new ArrayList<>();
            }
            for (final TeachCourseResponseV2.TeachCourseWareV2 courseWareV2 : item.courseWareList) {
                View v = mLayoutInflater.inflate(R.layout.item_teach_class_v3_multi_item, vGroup, false);
                ViewHolder tempHolder = ViewHolder.get(mContext,v);
                String timeStr =  TimeUtils.chat_long_2_str(courseWareV2.beginTime) + "-" + TimeUtils.chat_long_2_str(courseWareV2.endTime);
                tempHolder.setText(R.id.tv_multi_time, timeStr + " " + courseWareV2.name);
                vGroup.addView(v);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each courseware row opens the detail screen with that courseware as the
                        // startData extra.
                        mContext.startActivity(new Intent(mContext, TeachCourseWareDetailActivity.class).putExtra("startData",courseWareV2));
                    }
                });
            }
            final int courseStatus = TimeUtils.getClassStatus(courseTs);

            if(courseStatus == 0) {
                holder.setVisible(R.id.btn_multi_start,false);
            }else {
                holder.setVisible(R.id.btn_multi_start,true);
                holder.setOnClickListener(R.id.btn_multi_start, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TeachCourseResponseV2.TeachClassCourseV2 finalFirstCourse = null;
                        StringBuilder builder = new StringBuilder();
                        // Walks every session of every courseware, keeping the first as the
                        // primary session and joining all ids with commas. Example: ids 5, 7 and 9
                        // give classCourseId 5 and multiClassId "5,7,9" once the trailing comma is
                        // cut.
                        for (final TeachCourseResponseV2.TeachCourseWareV2 courseWareV2 : item.courseWareList) {
                            if (courseWareV2.classCourseList != null) {
                                for (final TeachCourseResponseV2.TeachClassCourseV2 classCourseV2 : courseWareV2.classCourseList) {
                                    if (finalFirstCourse == null) {
                                        finalFirstCourse = classCourseV2;
                                    }
                                    builder.append(classCourseV2.id).append(",");
                                }
                            }
                        }

                        // With no session found at all, nothing is started.
                        if (finalFirstCourse != null) {
                            if (builder.length() > 0) {
                                builder.setLength(builder.length() - 1);
                            }

                            Intent intent = new Intent(mContext, LiveActivity.class);
                            intent.putExtra("classCourseId", finalFirstCourse.id);
                            intent.putExtra("classId", finalFirstCourse.classId);
                            intent.putExtra("classStatus", courseStatus);
                            intent.putExtra("multiClassId", builder.toString());
                            intent.putExtra("multi_class", true);
                            mContext.startActivity(intent);
                        }
                    }
                });
            }

        }

    }

    public void setCourseTs(long courseTs) {
        this.courseTs = courseTs;
    }
}
