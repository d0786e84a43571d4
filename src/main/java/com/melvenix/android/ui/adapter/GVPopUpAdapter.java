/*
 * Binds a list of popup menu entries to rows that each show a text and an optional image. getView
 * treats an entry that is null or titled "header" as a profile row built from the stored current
 * user, and any other entry as a plain action row with its own title and drawable. Rows are
 * recycled through a ViewHolder kept in the view's tag, so each bind has to set every field again.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.User;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.ui.baseview.impl.StatusPopWindowItem;
import com.melvenix.client.R;

import java.util.ArrayList;

public class GVPopUpAdapter extends BaseAdapter {
	private Context                    mContext;
	private ArrayList<StatusPopWindowItem> mActionItems = null;
	private LayoutInflater                mInflater;

	public GVPopUpAdapter(Context context, ArrayList<StatusPopWindowItem> mActionItems)
	{
		this.mContext = context;
		this.mActionItems=mActionItems;
		// The string key is the same service name as Context.LAYOUT_INFLATER_SERVICE.
		mInflater=(LayoutInflater)mContext.getSystemService("layout_inflater");
	}

	@Override
	public int getCount()
	{
		return  this.mActionItems.size();
	}

	@Override
	public Object getItem(int position)
	{
		return this.mActionItems.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.gv_pop_item, null);
			viewHolder=new ViewHolder();
			viewHolder.tv=(TextView)convertView.findViewById(com.melvenix.lib.R.id.popup_username);
			viewHolder.im=(ImageView)convertView.findViewById(com.melvenix.lib.R.id.popup_portrait);
			convertView.setTag(viewHolder);
		} else {
			viewHolder=(ViewHolder)convertView.getTag();
		}
		StatusPopWindowItem item=mActionItems.get(position);
		// The null check runs first, so a null entry reaches the header branch without its title
		// ever being read.
		if(item == null
				|| item.mTitle.toString().equals("header")){
			User user=UserPrefs.getUser();

			String spec180=ImageUtils.spec180(user.profileImageUrl);
			// The URL from ImageUtils.spec180 gets a "_roundcorner" suffix before loading, with
			// the people drawable as the fallback image.
			String strNew = spec180+"_roundcorner";


			viewHolder.tv.setText(user.screenName);
			// Visibility is set again because a recycled row may come from an action row whose
			// image was hidden.
			viewHolder.im.setVisibility(View.VISIBLE);
			ImageLoaderUtils
					.displayImage(mContext, strNew, viewHolder.im,R.drawable.common_img_people);
		}
		else{
			viewHolder.tv.setText(item.mTitle);
			// A missing drawable collapses the image with GONE, so the title takes its space
			// instead of leaving a blank slot.
			if(item.mDrawable==null){
				viewHolder.im.setVisibility(View.GONE);
			}else{
				viewHolder.im.setVisibility(View.VISIBLE);
				viewHolder.im.setImageDrawable(item.mDrawable);

			}
		}
		return convertView;
	}
	public static class ViewHolder {
		public TextView tv;
		public ImageView im;
	}
}
