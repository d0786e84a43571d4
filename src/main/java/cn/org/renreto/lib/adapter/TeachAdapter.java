/*
 * Binds a flat list of TeachCourseResponse items into list rows grouped under date headers.
 * getView reuses rows through a ViewHolder and calls getPositionForSection to see whether the row
 * is the first one for its course date. Only that first row shows the header with the date and
 * weekday. Each row then shows the time span, the class name and a status label coloured from
 * TimeUtils.getClassStatus. A tap on a row whose status is not 0 opens LiveActivity with the
 * course and class ids.
 */
package cn.org.renreto.lib.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.org.renreto.base.R;
import cn.org.renreto.lib.activity.LiveActivity;
import cn.org.renreto.lib.model.TeachCourseResponse;
import cn.org.renreto.lib.utils.TimeUtils;

public class TeachAdapter extends BaseAdapter<TeachCourseResponse> {
    private Context mContext;
    private final LayoutInflater mLayoutInflater;

    public TeachAdapter(Context context) {
        super(context);
        mContext =context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means there is no row to reuse, so one is inflated and its child
        // views are looked up once into the holder; reused rows get the holder back from the tag.
        if(convertView ==null){
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.time_child_item, null);
            holder.group_item_lay = (LinearLayout) convertView.findViewById(R.id.group_item_lay);
            holder.child_item_lay = (LinearLayout) convertView.findViewById(R.id.child_item_lay);
            holder.txt_group_title = (TextView) convertView.findViewById(R.id.txt_group_title);
            holder.txt_class_name = (TextView) convertView.findViewById(R.id.txt_class_name);
            holder.txt_class_time = (TextView) convertView.findViewById(R.id.txt_class_time);
            holder.txt_course_name = (TextView) convertView.findViewById(R.id.txt_course_name);
            holder.txt_class_status = (TextView) convertView.findViewById(R.id.txt_class_status);
            holder.iv_class_status = (ImageView) convertView.findViewById(R.id.iv_class_status);
            holder.child_item_ray = (RelativeLayout) convertView.findViewById(R.id.child_item_ray);
            holder.line_ray = (RelativeLayout) convertView.findViewById(R.id.line_ray);
            holder.iv_group = (ImageView) convertView.findViewById(R.id.iv_group);

            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        final TeachCourseResponse mBean = dataSet.get(position);
        // Index of the first item with the same courseDate, found by scanning from the start of
        // the list for every row.
        int section = getPositionForSection(mBean.getCourseDate());

        // Only the first row of each date shows the header and line. Example: dates [A, A, B] give
        // sections 0, 0, 2, so rows 0 and 2 show headers and row 1 hides them. Both branches set
        // visibility because a reused row may come from another position.
        if(position==section){
            holder.txt_group_title.setVisibility(View.VISIBLE);
            holder.line_ray.setVisibility(View.VISIBLE);
            // Today's header gets a fixed prefix and the red_cycle dot; other dates get the plain
            // date and time_cycle.
            if(TimeUtils.isToday(mBean.getCourseDate())){
                holder.txt_group_title.setText("今天 "+TimeUtils.getTimeDay3(mBean.getCourseDate()) +" "+ TimeUtils.getWeekOfDate(mBean.getCourseDate()));
                holder.iv_group.setImageResource(R.drawable.red_cycle);
            }else{
                holder.txt_group_title.setText(TimeUtils.getTimeDay3(mBean.getCourseDate()) +" "+TimeUtils.getWeekOfDate(mBean.getCourseDate()));
                holder.iv_group.setImageResource(R.drawable.time_cycle);
            }
        }else{
            holder.txt_group_title.setVisibility(View.GONE);
            holder.line_ray.setVisibility(View.GONE);
        }
        holder.txt_class_time.setText(TimeUtils.chat_long_2_str(mBean.getBeginTime()) +"-"+TimeUtils.chat_long_2_str(mBean.getEndTime()));
        holder.txt_class_name.setText(mBean.getClassName());

        // Status is derived from the course date only; 0, 2 and 3 each pick an icon and a label,
        // and any other value leaves both untouched.
        int classStatus = TimeUtils.getClassStatus(mBean.getCourseDate());

        if (classStatus==0){
            holder.iv_class_status.setImageResource(R.drawable.icon_class_wait);
            holder.txt_course_name.setText(mBean.getName() +"  [未开课]");
            // The span starts after the name and its two spaces, so only the bracketed label is
            // coloured. Example: a 4-character name plus a 5-character label gives a length of 11,
            // coloured from index 6 to 11.
            Spannable span = new SpannableString(holder.txt_course_name.getText());
            span.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_home_letter_color)), mBean.getName().length()+2, holder.txt_course_name.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.txt_course_name.setText(span);
        }else if(classStatus==2){
            holder.txt_course_name.setText(mBean.getName() +"  [上课中]");
            Spannable span = new SpannableString(holder.txt_course_name.getText());
            span.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.dialog_theme_color)), mBean.getName().length()+2, holder.txt_course_name.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.txt_course_name.setText(span);
            holder.iv_class_status.setImageResource(R.drawable.icon_class_play);
        }else if(classStatus==3){
            holder.txt_course_name.setText(mBean.getName() +"  [已上完]");
            Spannable span = new SpannableString(holder.txt_course_name.getText());
            span.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_home_letter_color)), mBean.getName().length()+2, holder.txt_course_name.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.txt_course_name.setText(span);
            holder.iv_class_status.setImageResource(R.drawable.icon_class_complete);
        }

        // Storing the bound item on the clickable view lets the listener read back the item of the
        // current binding.
        holder.child_item_ray.setTag(mBean);
        holder.child_item_ray.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TeachCourseResponse mData = (TeachCourseResponse) v.getTag();
                // Status is recomputed at tap time, so it can differ from the one drawn; 0 starts
                // nothing, and any other value is passed on to LiveActivity.
                int status = TimeUtils.getClassStatus(mBean.getCourseDate());
                if(status==0){
                }else {
                    Intent intent = new Intent(mContext, LiveActivity.class);
                    intent.putExtra("classCourseId",mData.getId());
                    intent.putExtra("classId",mData.getClassId());
                    intent.putExtra("classStatus",status);
                    mContext.startActivity(intent);
                }

            }
        });

        return convertView;
    }

    static final class ViewHolder {
        LinearLayout group_item_lay;
        LinearLayout child_item_lay;
        RelativeLayout line_ray;
        RelativeLayout child_item_ray;
        TextView txt_group_title;
        TextView txt_class_name;
        TextView txt_class_time;
        TextView txt_course_name;
        TextView txt_class_status;
        ImageView iv_class_status;
        ImageView iv_group;
    }

    /**
     * Returns the index of the first item whose courseDate equals the value, or -1 when none does,
     * as with an empty list. getView passes a row's own date, so the result is at most that row's
     * position.
     */
    public int getPositionForSection(long section) {
        for (int i = 0; i < getCount(); i++) {
            TeachCourseResponse courseInfo = dataSet.get(i);
            long courseTime = courseInfo.getCourseDate();
            if (courseTime == section) {
                return i;
            }
        }
        return -1;
    }
}
