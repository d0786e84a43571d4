/*
 * Binds course favourites to the same row layout as the book favourites: a cover from
 * getCoverPicUrl, the name, the class name and a date/time line. A tap calls
 * MineCourseFragment.toDetail with the class-course id and course date. A long press calls delete
 * with the class-course id. Rows are recycled through a ViewHolder kept in the row view's tag, and
 * every field is reset on each bind.
 */
package cn.org.renreto.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.org.renreto.base.R;
import cn.org.renreto.lib.fragment.MineCourseFragment;
import cn.org.renreto.lib.model.FavorVo;
import cn.org.renreto.lib.utils.TimeUtils;
import cn.org.renreto.lib.utils.glide.GlideUtils;

public class LibraryCourseAdapter extends BaseAdapter<FavorVo> {

	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private MineCourseFragment mineCourseFragment;

	public LibraryCourseAdapter(Context context, MineCourseFragment mineCourseFragment) {
		super(context);
		this.mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		this.mineCourseFragment = mineCourseFragment;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A null convertView leads to inflation and caching of a new holder. A non-null one is
		// reused with the holder read from its tag.
		ViewHolder holder = null;
		if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.layout_collect_course_item, null);
            holder.item_ray= (RelativeLayout) convertView.findViewById(R.id.item_ray);
            holder.item_avater = (ImageView) convertView.findViewById(R.id.item_avater);
            holder.item_title = (TextView) convertView.findViewById(R.id.item_title);
            holder.item_class_name= (TextView) convertView.findViewById(R.id.item_class_name);
            holder.item_time= (TextView) convertView.findViewById(R.id.item_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final FavorVo mBean = dataSet.get(position);
        GlideUtils.load(mContext,mBean.getCoverPicUrl(),holder.item_avater);
        holder.item_title.setText(mBean.getName());
        // Clearing the text for a null class name stops a recycled row from showing the class of
        // the item it displayed before.
        if (mBean.getClassName()!=null){
            holder.item_class_name.setText(mBean.getClassName());
        }else {
            holder.item_class_name.setText("");
        }
        // Only the begin time decides the format. When it is present the text is the course date,
        // a space and "begin-end". When it is null only the formatted course date is shown.
        if (mBean.getBeginTime() != null) {
            holder.item_time.setText(TimeUtils.getTimeDay4(mBean.getCourseDate())+" "+TimeUtils.chat_long_2_str(mBean.getBeginTime())+"-"+TimeUtils.chat_long_2_str(mBean.getEndTime()));
        } else {
            holder.item_time.setText(TimeUtils.getTimeDay4(mBean.getCourseDate()));
        }

        holder.item_ray.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The course date is passed along with the id, so the detail screen gets both
                // values from the tapped item.
                mineCourseFragment.toDetail(mBean.getClassCourseId(),mBean.getCourseDate());
            }
        });

        // Returning true consumes the long press, so delete runs without a regular tap following
        // it.
        holder.item_ray.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                mineCourseFragment.delete(mBean.getClassCourseId());
                return true;
            }
        });

		return convertView;
	}
	
	/**
	 * These five views are looked up once per inflated row, and only read from the tag after that.
	 */
	public class ViewHolder {

        RelativeLayout item_ray;
        ImageView item_avater;
        TextView item_title;
        TextView item_class_name;
        TextView item_time;
	}

}
