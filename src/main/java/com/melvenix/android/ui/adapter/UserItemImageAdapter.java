/*
 * Supplies row views for a list of task executors, each row showing a circular portrait, a screen
 * name and a finished marker. getView inflates a row only when no recycled view is passed in,
 * keeps its child views in a holder stored as the view's tag, and applies the side padding at that
 * moment. Data is bound only when the position equals the parent's current child count. Rows for a
 * null executor, a null user or a user with an empty id show a placeholder icon instead of a
 * person.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.domain.Task;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;

import java.util.List;

public class UserItemImageAdapter extends BaseAdapter {

	private Context ctx;
	private List<Task.Executor> mDatas;
	public String type = "";
	/**
	 * Left and right padding in pixels for each row's root. It is read only when a row is first
	 * inflated, so changing it affects only rows inflated afterwards.
	 */
	public int itemPadding;
	public UserItemImageAdapter(Context aCtx, List<Task.Executor> aDatas) {
		ctx = aCtx;
		mDatas = aDatas;
	}

	public int getCount() {
		// A null list reports zero rows, so the list asks this adapter for no items or views.
		return mDatas == null ? 0 : mDatas.size();
	}

	public Object getItem(int position) {
		// The position must lie in 0..size-1; List.get throws outside that range.
		return mDatas.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView,
			ViewGroup parent) {
		Private_Detail_UserViewHolder holder;
		// A recycled view already carries its holder in the tag, so inflation and the findViewById
		// lookups run only once per row view.
		if (convertView == null) {
			convertView = ((LayoutInflater) ctx
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.user_image_header_item, null);

			holder = new Private_Detail_UserViewHolder();
			holder.root = convertView.findViewById(R.id.root);
			holder.portrait = (ImageView) convertView.findViewById(R.id.portrait);
			holder.is_finish_icon = (ImageView) convertView.findViewById(R.id.is_finish_icon);

			holder.screen_name = (TextView) convertView.findViewById(R.id.screen_name);
			holder.portraitLayout = (LinearLayout) convertView.findViewById(R.id.portraitLayout);
			
			// Padding is set here and nowhere else, so reused views keep the padding they were
			// created with.
			holder.root.setPadding(itemPadding, 0, itemPadding, 0);
			
			convertView.setTag(holder);
		} else {
			holder = (Private_Detail_UserViewHolder) convertView.getTag();
		}

		// only bind when this position is the next child being added to the parent
		if (parent.getChildCount() == position) {
			if (mDatas.get(position) == null
					|| mDatas.get(position).user == null) {
				holder.screen_name.setVisibility(View.GONE);
				holder.portrait.setImageResource(R.drawable.detail_icon_more);
				holder.is_finish_icon.setVisibility(View.GONE);
			} else {
				if(mDatas.get(position).isFinish){
					holder.is_finish_icon.setVisibility(View.VISIBLE);
				}else{
					holder.is_finish_icon.setVisibility(View.GONE);
				}
				

				holder.screen_name.setVisibility(View.VISIBLE);
				holder.screen_name.setText(mDatas.get(position).user.screenName);
				// An empty id is treated like a missing user: name and finished marker hidden,
				// placeholder icon shown. holder.id is written only on this branch, so a reused
				// holder otherwise keeps the id of the row it showed before.
				if(!Utils.isEmptyString(mDatas.get(position).user.getId())){
					holder.id = mDatas.get(position).user.getId();
					String photoUrl = ImageLoaderUtils.getResizeUrl(
							mDatas.get(position).user.profileImageUrl, 180);
					ImageLoaderUtils.displayImageCircle(ctx, photoUrl,
							holder.portrait, R.drawable.common_img_people);
				}else{
					holder.screen_name.setVisibility(View.GONE);
					holder.portrait.setImageResource(R.drawable.detail_icon_more);
					holder.is_finish_icon.setVisibility(View.GONE);
				}
				
			}
		}

		return convertView;
	}

	public class Private_Detail_UserViewHolder {
		public String id;
		public View root;
		public ImageView portrait;
		public ImageView is_finish_icon;
		
		public TextView screen_name;
		public LinearLayout portraitLayout;
	}

	public void setDataSet(List<Task.Executor> aDataSet) {
		// Only the reference is replaced; callers must call notifyDataSetChanged themselves for
		// the list to redraw.
		mDatas = aDataSet;
	}

	private int getGridViewSpacing() {
		int []display = AndroidUtils.Screen.getDisplay();
		int sWidth = 480;
		if(display!=null&&display.length>0){
			sWidth = display[0];
		}
		int spacing = (sWidth-(AndroidUtils.Screen.dp2pix(55)*4)-84)/8;
		return spacing;
	}



	public int getItemPadding() {
		return itemPadding;
	}

	public void setItemPadding(int itemPadding) {
		this.itemPadding = itemPadding;
	}
	
}
