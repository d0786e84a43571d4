/*
 * Lists courseware lessons as single-choice rows, each showing its date and name. The radio marker
 * is filled only on the row whose position equals the stored selection in clickTemp.
 */
package cn.org.renreto.lib.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.org.renreto.base.R;
import cn.org.renreto.lib.model.CoursewareInfo;
import cn.org.renreto.lib.utils.TimeUtils;

public class HomeWorkSelectClassAdapter extends BaseAdapter<CoursewareInfo>{
	
	private Context mContext;
	private ViewHolder holder;
	// 记录选中项
	private int clickTemp = -1;
	
	/**
	 * Without a selected position, clickTemp stays -1, which matches no row, so every radio marker
	 * starts unpressed.
	 */
	public HomeWorkSelectClassAdapter(Context context){
		super(context);
		mContext = context;
	}
	
	public HomeWorkSelectClassAdapter(Context context,int selectedPosition) {
		super(context);
		mContext = context;
		// 默认选中项
		setSeclection(selectedPosition);
	}

	// 选中
	public void setSeclection(int position) {
		// Only stores the index; rows show the new marker on their next getView call, so the
		// caller must refresh the list.
		clickTemp = position;
	}

	// 获取选中项
	public int getClickTemp() {
		return clickTemp;
	}

	public void setClickTemp(int clickTemp) {
		this.clickTemp = clickTemp;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			// Rows are inflated by the inherited inflater with a null parent, and their views are
			// found through getViewById.
			convertView = mInflater.inflate(R.layout.layout_select_class_item, null);
			holder.radio_iv = (ImageView) getViewById(convertView, R.id.radio_iv);
			holder.txt_time = (TextView) getViewById(convertView, R.id.txt_time);
			holder.txt_name = (TextView) getViewById(convertView, R.id.txt_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CoursewareInfo mBean = dataSet.get(position);
		holder.txt_time.setText(TimeUtils.getTimeDay3(mBean.getCourseDate()));
		holder.txt_name.setText(dataSet.get(position).getName());
		// 设置选中状态
		if (clickTemp == position) {
			holder.radio_iv.setBackgroundResource(R.drawable.icon_radio_press);
		}else{
			holder.radio_iv.setBackgroundResource(R.drawable.icon_radio_normal);
		}
		return convertView;
	}
	
	class ViewHolder {
		ImageView radio_iv;
		TextView txt_time;
		TextView txt_name;
	}
}
