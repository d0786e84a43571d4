/*
 * Fills a grid of filter entries, each showing an app icon and name. A check mark appears on the
 * entry whose appid equals the chosen id. setChooseItem stores that id and redraws, so at most the
 * matching cells show the mark.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.domain.TodoNoticeFilter;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

public class TodoNoticeFilterAdapter extends BaseAdapter {

	private List<TodoNoticeFilter> filters;
	private LayoutInflater layoutInflater;
	private Context context;
	/**
	 * Null means nothing is chosen, since a check is drawn only when a non-null appid equals this
	 * value.
	 */
	private String mChooseAppId=null;

	public TodoNoticeFilterAdapter(Context context,List<TodoNoticeFilter> filters) {
		this.filters = new ArrayList<TodoNoticeFilter>();
		this.context=context;
		layoutInflater=LayoutInflater.from(context);
		// After this assignment the adapter reads the caller's list directly.
		this.filters=filters;
	}

	@Override
	public int getCount() {
		return filters.size();
	}

	@Override
	public Object getItem(int position) {
		return filters.get(position);
	}

	@Override
	public long getItemId(int postion) {
		return postion;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {

			convertView = layoutInflater.inflate(
					R.layout.todo_pub_grid_item, null);
			ViewHolder holder = new ViewHolder();
		    holder.mainItemLayout = (LinearLayout)convertView.findViewById(R.id.main_item_layout);	
			holder.ivAppLayout = (FrameLayout) convertView.findViewById(R.id.iv_app_layout);
			holder.appIconLayout = (RelativeLayout) convertView.findViewById(R.id.app_icon_layout);
			holder.icAppIco = (ImageView) convertView.findViewById(R.id.ic_app_ico);
			holder.ivCheck = (ImageView) convertView.findViewById(R.id.iv_check);
			holder.icAppName = (TextView) convertView.findViewById(R.id.ic_app_name);
			
			convertView.setTag(holder);
		}

		// The holder is read back from the tag for both new and recycled views, so the binding
		// code has one path.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		initializeViews(position, holder);

		return convertView;
	}
	public void setChooseItem(String appid){
		mChooseAppId = appid;
		// Redrawing makes every visible cell recheck against the new id.
		notifyDataSetChanged();
	}
	private void initializeViews(int position, ViewHolder holder) {
		TodoNoticeFilter filter = filters.get(position);
		
		ImageLoaderUtils.displayImageCircle(context, filter.appimageurl, holder.icAppIco, R.drawable.app_img_app_circle);
		holder.icAppName.setText(filter.appname);
		if(filter.appid!=null&&filter.appid.equals(mChooseAppId)){
			holder.ivCheck.setVisibility(View.VISIBLE);
		}else{
			
			// INVISIBLE rather than GONE keeps the check's space, so cells with and without a
			// check keep the same layout.
			holder.ivCheck.setVisibility(View.INVISIBLE);
		}
	}

	protected class ViewHolder {
		private LinearLayout mainItemLayout;
		private FrameLayout ivAppLayout;
		private RelativeLayout appIconLayout;
		private ImageView icAppIco;
		private ImageView ivCheck;
		private TextView icAppName;
	}

}
