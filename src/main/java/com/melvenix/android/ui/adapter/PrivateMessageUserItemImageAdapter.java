/*
 * Shows a grid of user avatars with screen names. A null user, or one with an empty id, becomes an
 * add tile with the add icon and no name. Each new cell gets side padding from getGridViewSpacing,
 * worked out once when the cell is inflated.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.domain.User;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;

import java.util.List;

public class PrivateMessageUserItemImageAdapter extends BaseAdapter {

	private Context ctx = null;
	private List<User> mDatas = null;

	public String type = "";

	public PrivateMessageUserItemImageAdapter(Context aCtx, List<User> aDatas) {
		ctx = aCtx;
		mDatas = aDatas;
	}

	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	public Object getItem(int position) {
		return mDatas.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		Private_Detail_UserViewHolder holder;

		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.private_message_user_image_header_item, null);

			holder = new Private_Detail_UserViewHolder();
			holder.root = convertView.findViewById(R.id.root);
			holder.portrait = (ImageView) convertView.findViewById(R.id.portrait);
			holder.screen_name = (TextView) convertView.findViewById(R.id.screen_name);
			int sapce = getGridViewSpacing();
			holder.root.setPadding(sapce, 0, sapce, 0);

			convertView.setTag(holder);
		}
		else {
			holder = (Private_Detail_UserViewHolder) convertView.getTag();
		}
		// The cell is filled only when the parent holds exactly position children; otherwise the
		// view comes back showing whatever it held before.
		if (parent.getChildCount() == position) {
			if (mDatas.get(position) != null) {
				holder.screen_name.setVisibility(View.VISIBLE);
				holder.screen_name.setText(mDatas.get(position).screenName);
				if (!Utils.isEmptyString(mDatas.get(position).id)) {
					holder.id = mDatas.get(position).id;
					String portraitUrl = mDatas.get(position).profileImageUrl;
					// With no portrait URL the default picture is shown.
					if (StringUtils.hasText(portraitUrl)) {
						ImageLoaderUtils.displayImage(ctx, portraitUrl, holder.portrait, R.drawable.common_img_people);
					}
					else {
						holder.portrait.setImageResource(R.drawable.common_img_people);
					}
				}
				else {
					holder.screen_name.setVisibility(View.GONE);
					holder.portrait.setImageResource(R.drawable.message_tip_add);
				}
			}
			else {
				holder.screen_name.setVisibility(View.GONE);
				holder.portrait.setImageResource(R.drawable.message_tip_add);
			}

		}

		return convertView;
	}

	/**
	 * Replaces the list by reference without notifying the view, so the caller must refresh it.
	 */
	public void setDataSet(List<User> aDataSet) {
		mDatas = aDataSet;
	}

	public class Private_Detail_UserViewHolder {
		public View root;
		public ImageView portrait;
		public TextView screen_name;
		public String id;
	}

	/**
	 * Takes the screen width minus 30dp, splits it into five parts, and halves what each part has
	 * left after 55dp to get the padding for each side. If dp2pix returns 30 and 55 on a 480-pixel
	 * width: (480 - 30) / 5 = 90, then 90 - 55 = 35, and 35 / 2 = 17 by integer division. The 480
	 * default applies when getDisplay returns null or an empty array.
	 */
	private int getGridViewSpacing() {
		int sWidth = 480;
		int[] display = AndroidUtils.Screen.getDisplay();
		if (display != null && display.length > 0) {
			sWidth = display[0];
		}
		return (((sWidth
					- AndroidUtils.Screen.dp2pix(30.0F)) / 5) 
					- AndroidUtils.Screen.dp2pix(55.0F)) / 2;
	}
}
