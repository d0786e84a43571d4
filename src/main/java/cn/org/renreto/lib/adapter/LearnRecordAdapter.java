/*
 * Binds learning-record items to recycled list rows that show a schedule line and the record name.
 * Tapping a row opens LiveActivity with the record's class-course id as the "classCourseId" extra.
 * getView inflates the layout only when Android offers no view to reuse. Otherwise it reads back
 * the ViewHolder stored as the view's tag, then fills every view from the current record.
 */
package cn.org.renreto.lib.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.org.renreto.base.R;
import cn.org.renreto.lib.activity.LiveActivity;
import cn.org.renreto.lib.model.LearnRecordPO;
import cn.org.renreto.lib.utils.TimeUtils;

public class LearnRecordAdapter extends BaseAdapter<LearnRecordPO> {
    private Context mContext;
    private final LayoutInflater mLayoutInflater;

    /**
     * Caches the row's child views so a recycled row can skip repeated findViewById calls. It is
     * attached to the row view as its tag.
     */
    class ViewHolder {

        TextView txt_class_time;
        TextView txt_course_name;
        LinearLayout child_item_ray;
    }

    public LearnRecordAdapter(Context context) {
        super(context);
        this.mContext = context;
        this.mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to reuse, so the layout is inflated and a new
        // holder is attached. Otherwise the holder saved when that row was created is read back.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.learn_record_item,null);
            holder.txt_class_time = (TextView) convertView.findViewById(R.id.txt_class_time);
            holder.txt_course_name = (TextView) convertView.findViewById(R.id.txt_course_name);
            holder.child_item_ray = (LinearLayout) convertView.findViewById(R.id.child_item_ray);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final LearnRecordPO mBean = dataSet.get(position);
        String classTimeText="";
        // An end time of 0 is treated as having no end, so the text is the date, a space, the
        // start time, a line break and the class name. Any other value adds "-" and the end time
        // after the start time.
        if (mBean.getEndTime()==0){
            classTimeText=TimeUtils.getTimeDay3(mBean.getStartTime())+" "+ TimeUtils.chat_long_2_str(mBean.getStartTime())+"\n"+mBean.getClassname();
        }else {
            classTimeText=TimeUtils.getTimeDay3(mBean.getStartTime())+" "+ TimeUtils.chat_long_2_str(mBean.getStartTime())+ "-"+ TimeUtils.chat_long_2_str(mBean.getEndTime())+"\n"+mBean.getClassname();
        }
        holder.txt_class_time.setText(classTimeText);
        holder.txt_course_name.setText(mBean.getName());
        // The record is stored on the row container and read back in the click handler. Each tap
        // therefore acts on whichever record the recycled row shows at that moment.
        holder.child_item_ray.setTag(mBean);
        holder.child_item_ray.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LearnRecordPO mData= (LearnRecordPO) view.getTag();
                Intent in = new Intent(mContext, LiveActivity.class);
                in.putExtra("classCourseId", mData.getClassCourseId());
                mContext.startActivity(in);
            }
        });



        return convertView;
    }
}
