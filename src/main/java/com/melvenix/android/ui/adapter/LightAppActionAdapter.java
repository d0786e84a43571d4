/*
 * Shows each undertaker from GetActionUnderTakerParams as a row with its icon and name, keeping
 * its own list that setData refills. getView recycles rows through a LightAppActionViewHolder kept
 * in the view tag.
 */
package com.melvenix.android.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.viewholder.LightAppActionViewHolder;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openapi.operation.params.GetActionUnderTakerParams;

import java.util.ArrayList;
import java.util.List;

public class LightAppActionAdapter extends BaseAdapter {
	private List<GetActionUnderTakerParams.UnderTaker>mDatas = new ArrayList<>();

	public void setData(List<GetActionUnderTakerParams.UnderTaker> data){
		// A null argument leaves the current rows as they are; setData does not notify, so the
		// view changes only after notifyDataSetChanged.
		if(data != null){
			mDatas.clear();
			mDatas.addAll(data);
		}
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) { 
		LightAppActionViewHolder holder;
		if (convertView==null) {
			convertView = LayoutInflater.from(MelvenixApplication.getContext()).inflate(R.layout.item_img_word, null);
			holder = new LightAppActionViewHolder(convertView);
			convertView.setTag(holder);
		}else {
			holder = (LightAppActionViewHolder) convertView.getTag();
		} 
		// common_img_place_pic serves as both loading and failure image.
		ImageLoaderUtils.displayV8AppIconStyle(MelvenixApplication.getContext(), mDatas.get(position).icon, holder.icon, R.drawable.common_img_place_pic, R.drawable.common_img_place_pic, true);
		holder.text.setText(mDatas.get(position).name);
		return convertView;
	}

}
