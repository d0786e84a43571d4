/*
 * Lists AppContent entries through a BaseAdapter that reuses the shared CommonMemberHolder row,
 * showing only the first text line, the app icon and a right arrow.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melvenix.android.domain.AppContent;
import com.melvenix.android.util.StringUtils;
import com.melvenix.client.R;

import java.util.ArrayList;

public class ApplicationAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<AppContent> appListDatas;

	public ApplicationAdapter(Context context,
			ArrayList<AppContent> appListDatas) {
		mContext = context;
		this.appListDatas = appListDatas;
	}

	/**
	 * Replaces the backing list without notifying; callers must call notifyDataSetChanged for the
	 * list to redraw.
	 */
	public void setDataSet(ArrayList<AppContent> appListDatas) {
		this.appListDatas = appListDatas;
	}

	@Override
	public int getCount() {
		return appListDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return appListDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they are not stable across data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// initConvertView and returnHolder supply the row and its CommonMemberHolder, and every
		// row is bound with the second text line hidden.
		convertView = CommonMemberHolder.initConvertView(mContext,
				convertView);
		CommonMemberHolder holder = CommonMemberHolder
				.returnHolder(convertView);
		holder.contactInfoHolder.setSecondTextVisibility(View.GONE);
		// A null entry still yields a row. An empty name or icon URL falls back to blank text and the default icon.
		if (appListDatas.get(position) != null) {
			String name = appListDatas.get(position).getAppName();
			String iconUrl = appListDatas.get(position).getIconUrl();

			if (StringUtils.hasText(name)) {
				holder.contactInfoHolder.setFirstText(name);
			} else {
				holder.contactInfoHolder.setFirstText("");
			}

			if (StringUtils.hasText(iconUrl)) {
				holder.contactInfoHolder.setAvator(iconUrl,
						R.drawable.app_img_app_normal);
			} else {
				holder.contactInfoHolder.setAvator(null,
						R.drawable.app_img_app_normal);
			}
			holder.contactInfoHolder.setRightArrowVisibility(View.VISIBLE);

		}

		return convertView;
	}
}
