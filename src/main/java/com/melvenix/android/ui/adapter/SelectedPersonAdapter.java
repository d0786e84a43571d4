/*
 * Lists the chosen PersonDetail entries. Each row shows a circular avatar loaded from photoUrl at
 * size 180 and the person's name. The user list is held by reference, and setDatas replaces it and
 * redraws. Row views are inflated once and keep their holder in the view tag for reuse.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

/**
 * 所选择的人列表适配器
 */
public class 	SelectedPersonAdapter extends BaseAdapter {

	private Context context;
	private List<PersonDetail> users;
	private LayoutInflater mInflater;

	public SelectedPersonAdapter(Context context, List<PersonDetail> users) {
		this.context = context;
		this.users = users;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// users must be non-null, whether it came from the constructor or from setDatas.
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder personDetailHolder;
		// A new row is built only when there is no view to recycle; otherwise its holder comes
		// back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.act_selected_person_item, null);
			personDetailHolder = new ViewHolder(convertView);
			convertView.setTag(personDetailHolder);
		} else {
			personDetailHolder = (ViewHolder) convertView.getTag();
		}
		PersonDetail person = users.get(position);
		// Asks ImageLoaderUtils for a resized URL at 180 before loading.
		String url = ImageLoaderUtils.getResizeUrl(person.photoUrl,
				180);
		// Loads on every bind, so a recycled row's avatar is replaced by this person's.
		ImageLoaderUtils.displayImageCircle(context, url, personDetailHolder.avatar);
		personDetailHolder.name.setText(person.name);
		return convertView;
	}

	/**
	 * Keeps the caller's list by reference and notifies, so all rows rebind against it.
	 */
	public void setDatas(List<PersonDetail> users) {
		this.users = users;
		notifyDataSetChanged();
	}

	class ViewHolder {
		ImageView avatar;
		TextView name;

		public ViewHolder(View convertView) {
			avatar = (ImageView) convertView.findViewById(R.id.iv_user_avatar);
			name = (TextView) convertView.findViewById(R.id.tv_user_name);
		}
	}

}
