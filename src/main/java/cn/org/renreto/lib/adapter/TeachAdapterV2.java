/*
 * Binds TeachCourseWareV2 items into list rows, where each item carries one or more class sessions
 * in classCourseList. getView reuses rows through TeachViewHolder and shows a date header when the
 * item's courseDate differs from the previous item's. It then uses either a single-session row or
 * a multi-class block with a start button and an expandable list of sessions. Expansion state is
 * kept on the item's expand field, and toggling it calls notifyDataSetChanged to redraw.
 * handleState and handleStateView turn a session status into a label, colour and icon for both
 * layouts, and taps open LiveActivity when the day-level status is not 0.
 */
package cn.org.renreto.lib.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.org.renreto.base.R;
import cn.org.renreto.lib.activity.LiveActivity;
import cn.org.renreto.lib.model.TeachCourseResponseV2;
import cn.org.renreto.lib.utils.TimeUtils;

import java.util.Locale;

public class TeachAdapterV2 extends BaseAdapter<TeachCourseResponseV2.TeachCourseWareV2> {

    private Context mContext;
    private final LayoutInflater mLayoutInflater;

    public TeachAdapterV2(Context context) {
        super(context);
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TeachViewHolder holder = null;
        if (convertView == null) {
            holder = new TeachViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_teach_class, null);
            holder.viewRoot = convertView.findViewById(R.id.layout_root);
            holder.group_item_lay = (LinearLayout) convertView.findViewById(R.id.group_item_lay);
            holder.txt_group_title = (TextView) convertView.findViewById(R.id.txt_group_title);
            holder.txt_class_name = (TextView) convertView.findViewById(R.id.txt_class_name);
            holder.txt_class_time = (TextView) convertView.findViewById(R.id.txt_class_time);
            holder.txt_course_name = (TextView) convertView.findViewById(R.id.txt_course_name);
            holder.txt_class_status = (TextView) convertView.findViewById(R.id.txt_class_status);
            holder.iv_class_status = (ImageView) convertView.findViewById(R.id.iv_class_status);
            holder.child_item_ray = (RelativeLayout) convertView.findViewById(R.id.child_item_ray);
            holder.line_ray = (RelativeLayout) convertView.findViewById(R.id.line_ray);
            holder.iv_group = (ImageView) convertView.findViewById(R.id.iv_group);

            // multi
            holder.layoutMulti = convertView.findViewById(R.id.layout_multi);
            holder.btnMultiStart = (Button) convertView.findViewById(R.id.btn_multi_start);
            holder.llMultiContainer = (LinearLayout)convertView.findViewById(R.id.layout_multi_class_container);
            holder.tvMultiTitle = (TextView)convertView.findViewById(R.id.tv_multi_title);

            convertView.setTag(holder);
        } else {
            holder = (TeachViewHolder) convertView.getTag();
        }
        // The shared ViewHolder is built on the row root and reaches by id the views that
        // TeachViewHolder does not keep.
        ViewHolder commonHolder = ViewHolder.get(mContext,holder.viewRoot);
        final TeachCourseResponseV2.TeachCourseWareV2 mBean = dataSet.get(position);
        // Starts at 0, so the first row shows a header unless its own courseDate is also 0.
        long lastItemDate = 0;
        if (position > 0) {
            TeachCourseResponseV2.TeachCourseWareV2 lastItem = dataSet.get(position - 1);
            lastItemDate = lastItem.courseDate;
        }

        // This compares only with the previous item, so items of one date must be adjacent.
        // Example: dates [A, A, B, A] show headers at rows 0, 2 and 3.
        if (lastItemDate != mBean.courseDate) {
            holder.txt_group_title.setVisibility(View.VISIBLE);
            holder.line_ray.setVisibility(View.VISIBLE);
            if (TimeUtils.isToday(mBean.courseDate)) {
                holder.txt_group_title.setText("今天 " + TimeUtils.getTimeDay3(mBean.courseDate)
                        + " " + TimeUtils.getWeekOfDate(mBean.courseDate));
                holder.iv_group.setImageResource(R.drawable.red_cycle);
            } else {
                holder.txt_group_title.setText(TimeUtils.getTimeDay3(mBean.courseDate) + " "
                        + TimeUtils.getWeekOfDate(mBean.courseDate));
                holder.iv_group.setImageResource(R.drawable.time_cycle);
            }
        } else {
            holder.txt_group_title.setVisibility(View.GONE);
            holder.line_ray.setVisibility(View.GONE);
        }

        // Day-level status from the course date gates every tap below, while the labels use each
        // session's own begin and end times.
        int courseStatus = TimeUtils.getClassStatus(mBean.courseDate);

        // More than one session switches to the multi-class block. The else branch reads element
        // 0, so classCourseList must hold at least one session.
        if (mBean.classCourseList.size() > 1) {
            holder.tvMultiTitle.setText(mBean.name);
            holder.child_item_ray.setVisibility(View.GONE);
            holder.layoutMulti.setVisibility(View.VISIBLE);
            // A reused row's container still holds session views from its previous binding, so
            // they are removed before rebuilding.
            holder.llMultiContainer.removeAllViews();

            TeachCourseResponseV2.TeachClassCourseV2 firstCourse = mBean.classCourseList.get(0);
            // The flag lives on the data item rather than the view, so it survives row reuse. The
            // full redraw then rebuilds this block expanded or collapsed.
            commonHolder.getView(R.id.layout_multi_title).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mBean.expand = !mBean.expand;
                    notifyDataSetChanged();
                }
            });
            // The label carries the session count, for example 3 for a list of three sessions.
            holder.btnMultiStart.setText(String.format(Locale.CHINA,"合班上课(%d)",mBean.classCourseList.size()));
            if (mBean.expand) {
                commonHolder.setImageResource(R.id.iv_multi_arrow,R.drawable.icon_arrow_up);
                // One session row is inflated per session only while expanded; the container is
                // passed for layout params, and the row is attached by addView.
                for (final TeachCourseResponseV2.TeachClassCourseV2 classCourseV2 : mBean.classCourseList) {
                    View v = mLayoutInflater.inflate(R.layout.item_teach_class_multi_item, holder.llMultiContainer, false);
                    ViewHolder rowHolder = ViewHolder.get(mContext, v);
                    rowHolder.setText(R.id.tv_multi_time, TimeUtils.chat_long_2_str(classCourseV2.beginTime) + "-" + TimeUtils.chat_long_2_str(classCourseV2.endTime));
                    rowHolder.setText(R.id.tv_multi_class_name, classCourseV2.className);
                    int classStatus = TimeUtils.getClassStatusV2(classCourseV2.beginTime,classCourseV2.endTime);
                    handleState((TextView) rowHolder.getView(R.id.tv_multi_status), classCourseV2, (ImageView) rowHolder.getView(R.id.iv_multi_class_play), classStatus);
                    holder.llMultiContainer.addView(v);
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The intent carries the tapped session's ids together with the
                            // day-level status.
                            if (courseStatus != 0) {
                                Intent intent = new Intent(mContext, LiveActivity.class);
                                intent.putExtra("classCourseId",classCourseV2.id);
                                intent.putExtra("classId",classCourseV2.classId);
                                intent.putExtra("classStatus",courseStatus);
                                mContext.startActivity(intent);
                            }
                        }
                    });
                }
            } else {
                commonHolder.setImageResource(R.id.iv_multi_arrow, R.drawable.icon_arrow_down);
            }
            // The start button launches only the first session, flagged with multi_class.
            if (firstCourse != null) {
                final TeachCourseResponseV2.TeachClassCourseV2 finalFirstCourse = firstCourse;
                holder.btnMultiStart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (courseStatus != 0) {
                            Intent intent = new Intent(mContext, LiveActivity.class);
                            intent.putExtra("classCourseId",finalFirstCourse.id);
                            intent.putExtra("classId",finalFirstCourse.classId);
                            intent.putExtra("classStatus",courseStatus);
                            intent.putExtra("multi_class",true);
                            mContext.startActivity(intent);
                        }
                    }
                });
            }

        } else {
            holder.child_item_ray.setVisibility(View.VISIBLE);
            holder.layoutMulti.setVisibility(View.GONE);
            // The single-session layout shows element 0's time span and class name, with the
            // item's name as the course name.
            final TeachCourseResponseV2.TeachClassCourseV2 classCourseV2 =  mBean.classCourseList.get(0);
            int classStatus = TimeUtils.getClassStatusV2(classCourseV2.beginTime,classCourseV2.endTime);
            holder.txt_class_time.setText(TimeUtils.chat_long_2_str(classCourseV2.beginTime) + "-" + TimeUtils.chat_long_2_str(classCourseV2.endTime));
            holder.txt_class_name.setText(classCourseV2.className);
            holder.txt_course_name.setText(mBean.name);
            handleState(holder.txt_class_status, classCourseV2, holder.iv_class_status, classStatus);

            holder.child_item_ray.setTag(mBean);
            holder.child_item_ray.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap is gated by the day-level status, but the intent carries the
                    // session's own status computed from its times.
                    if (courseStatus != 0) {
                        Intent intent = new Intent(mContext, LiveActivity.class);
                        intent.putExtra("classCourseId",classCourseV2.id);
                        intent.putExtra("classId",classCourseV2.classId);
                        intent.putExtra("classStatus",classStatus);
                        mContext.startActivity(intent);
                    }

                }
            });
        }
        return convertView;
    }

    /**
     * Holds the row's views; the fields after the multi mark belong to the block shown for items
     * with more than one session.
     */
    private static final class TeachViewHolder {
        LinearLayout group_item_lay;
        RelativeLayout line_ray;
        RelativeLayout child_item_ray;
        TextView txt_group_title;
        TextView txt_class_name;
        TextView txt_class_time;
        TextView txt_course_name;
        TextView txt_class_status;
        ImageView iv_class_status;
        ImageView iv_group;

        // multi
        View viewRoot;
        View layoutMulti;
        Button btnMultiStart;
        LinearLayout llMultiContainer;
        TextView tvMultiTitle;
    }

    /**
     * Maps status 0, 2 and 3 to a label, colour resource and icon; any other value leaves the
     * views as they were last set.
     */
    private void handleState(TextView tv, TeachCourseResponseV2.TeachClassCourseV2 classCourseV2, ImageView iv, int classStatus) {
        if (classStatus == 0) {
            handleStateView(tv, classCourseV2, R.color.text_home_letter_color, "未开课",iv, R.drawable.icon_class_wait);
        } else if (classStatus == 2) {
            handleStateView(tv, classCourseV2, R.color.dialog_theme_color, "上课中", iv,R.drawable.icon_class_play);
        } else if (classStatus == 3) {
            handleStateView(tv, classCourseV2, R.color.text_home_letter_color, "已上完", iv,R.drawable.icon_class_complete);
        }
    }

    /**
     * Sets the label text, the icon and the text colour, resolving the colour resource through the
     * context on each call.
     */
    private void handleStateView(TextView tv, TeachCourseResponseV2.TeachClassCourseV2 data, int colorRes, String text, ImageView ivStatus,int picRes) {
        tv.setText(text);
        ivStatus.setImageResource(picRes);
        tv.setTextColor(mContext.getResources().getColor(colorRes));
    }


}
