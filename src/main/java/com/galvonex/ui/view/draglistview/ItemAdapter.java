/*
 * Binds a drag-sortable list of (id, app) pairs to rows that show each app's name and icon, plus a
 * delete button. The delete button appears only in edit mode and only for apps that allow
 * deletion. Each pair's first value is the stable item id, and setHasStableIds relies on it. An
 * icon comes from a local drawable name, or from the image loader when it is an http or https URL.
 * The edit-mode flag, the delete listener and mItemList are inherited from DragItemAdapter,
 * because this class does not declare them.
 */
package com.galvonex.ui.view.draglistview;

import android.content.res.Resources;
import android.support.v4.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.client.R;
import com.galvonex.domain.ChatAppBean;
import com.galvonex.utils.AppListUtils;

import java.util.List;

public class ItemAdapter extends DragItemAdapter<Pair<Long, ChatAppBean>, ItemAdapter.ViewHolder> {
	
	private int mLayoutId;
	private int mGrabHandleId;
	private boolean mDragOnLongPress;
	
	public ItemAdapter(List<Pair<Long, ChatAppBean>> list, int layoutId, int grabHandleId, boolean dragOnLongPress) {
		mLayoutId = layoutId;
		mGrabHandleId = grabHandleId;
		mDragOnLongPress = dragOnLongPress;
		// Ids come from getItemId below, that is, each pair's first value, so those values need to
		// be unique across the list.
		setHasStableIds(true);
		setItemList(list);
	}
	
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false);
		return new ViewHolder(view);
	}
	
	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		super.onBindViewHolder(holder, position);
		String text = mItemList.get(position).second.getAppName();
		holder.mText.setText(text);

		String imgUrl = mItemList.get(position).second.getIconUrl();
		if (!imgUrl.startsWith("http://") && !imgUrl.startsWith("https://")) {
			try {
				holder.icon.setBackgroundDrawable(AppListUtils.getDrawable(imgUrl));
				// The tag records which icon source the view now shows, and it is null when the
				// fallback image is used.
				holder.icon.setTag(imgUrl);
			} catch (Resources.NotFoundException e) {
				holder.icon.setImageResource(R.drawable.app_img_app_normal_v8);
				holder.icon.setTag(null);
			}
		} else {
			// Remote icons go through the image loader, which uses the same default drawable as
			// both placeholder and error image.
			ImageLoaderUtils.displayV8AppIconStyle(MelvenixApplication.getContext(),imgUrl,
					holder.icon, R.drawable.app_img_app_normal_v8, R.drawable.app_img_app_normal_v8,true);
			holder.icon.setTag(imgUrl);
		}

		if (isEditMode && mItemList.get(position).second.getIsEnableDel()){
			holder.deleteIcon.setVisibility(View.VISIBLE);
		}else {
			holder.deleteIcon.setVisibility(View.GONE);
		}
		// The delete button carries the row position as its plain tag and the group app id under a
		// keyed tag. A single shared click listener can then tell which item to remove.
		holder.deleteIcon.setTag(position);
		holder.deleteIcon.setTag(R.id.tag_app_sort_fid,mItemList.get(position).second.getGroupAppFID());
		// When no listener is set, the button's listener is left as it was, including on a
		// recycled holder.
		if (delListener != null) {
			holder.deleteIcon.setOnClickListener(delListener);
		}
	}
	
	@Override
	public long getItemId(int position) {
		return mItemList.get(position).first;
	}

	public class ViewHolder extends DragItemAdapter.ViewHolder {
		public TextView mText;
		public ImageView icon;
		public ImageView deleteIcon;

		public ViewHolder(final View itemView) {
			super(itemView, mGrabHandleId,mDragOnLongPress);
			mText = (TextView) itemView.findViewById(R.id.session_func_item_text);
			icon = (ImageView)itemView.findViewById(R.id.session_func_item_icon);
			deleteIcon = (ImageView)itemView.findViewById(R.id.del_btn);
		}

		@Override
		public void onItemClicked(View view) {
			
		}

		@Override
		public boolean onItemLongClicked(View view) {
			// Returning true consumes the long click.
			return true;
		}

	}
}
