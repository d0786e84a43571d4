/*
 * Lists tag strings and highlights at most one chosen position with an accent colour and a check
 * image. The choice is set by index with setChosenPos or looked up by value with setChosenTag, and
 * each change redraws the list.
 */
package com.melvenix.android.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.util.StringUtils;
import com.melvenix.client.R;

import java.util.List;

public class SettingContactTagAdapter extends BaseAdapter {
	private List<String> mTags;
	private Activity mContext;
	/**
	 * -1 means no position is chosen.
	 */
	private int mChosenPos = -1;

	public SettingContactTagAdapter(Activity context, List<String> datas) {
		this.mContext = context;
		this.mTags = datas;
	}

	public void setDataSet(List<String> datas) {
		this.mTags = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mTags != null ? mTags.size() : 0;
	}

	@Override
	public String getItem(int position) {
		return mTags != null ? mTags.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		String personDetail = mTags.get(position);
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);

			convertView = inflater.inflate(
					R.layout.setting_contacttag_list_item, parent, false);

			vh = new ViewHolder(convertView);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		setPersonDetailItem(vh, personDetail, position);

		return convertView;
	}

	private void setPersonDetailItem(ViewHolder vh, String personDetail, int pos) {
		// Blank strings and the literal text "null" show as empty; other text is trimmed.
		if (StringUtils.hasText(personDetail) && !("null".equals(personDetail))) {
			vh.title.setText(personDetail.trim());
		} else {
			vh.title.setText("");
		}
		// Both branches set the colour and the visibility, because recycled rows keep whatever
		// state they had before.
		if (mChosenPos == pos) {
			vh.title.setTextColor(mContext.getResources().getColor(R.color.accent_fc5));
			vh.mIv.setVisibility(View.VISIBLE);
		} else {
			vh.mIv.setVisibility(View.GONE);
			vh.title.setTextColor(mContext.getResources().getColor(
					com.melvenix.lib.R.color.primary_fc1));
		}

	}

	/**
	 * There is no bounds check; a position outside the list simply highlights nothing.
	 */
	public void setChosenPos(int pos) {
		mChosenPos = pos;
		notifyDataSetChanged();
	}

	public void setChosenTag(String tag) {
		// With no data the selection and the display are left unchanged. A tag that is not found
		// sets -1 and clears the highlight.
		if (mTags != null) {
			int pos = -1;
			for (int i = 0; i < getCount(); i++) {
				// When a tag appears more than once, the first match is chosen.
				if (tag.equals(getItem(i))) {
					pos = i;
					break;
				}
			}
			mChosenPos = pos;
			notifyDataSetChanged();
		}
	}

	private class ViewHolder {
		TextView title;
		ImageView mIv;

		public ViewHolder(View view) {
			title = (TextView) view.findViewById(R.id.tv_tag);
			mIv = (ImageView) view.findViewById(R.id.iv_chosen);
		}
	}
}
