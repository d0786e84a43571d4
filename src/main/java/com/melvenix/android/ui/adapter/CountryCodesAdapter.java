/*
 * Renders country dialing codes in a list, each row with a name and a code, plus a letter header
 * over the first row of each letter group. The base adapter supplies the row view and calls render
 * for each item.
 */
package com.melvenix.android.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.melvenix.client.R;
import com.dornemex.eas.eclite.commons.adapter.CommonListAdapter;
import com.dornemex.eas.eclite.model.CountryCodeBean;

public class CountryCodesAdapter extends CommonListAdapter<CountryCodeBean> {

	public CountryCodesAdapter(Activity context) {
		super(context, R.layout.act_login_country_code_listitem);
	}

	private class ViewHolder {

		public TextView tv_first_letter;
		public TextView tvCountry;
		public TextView tvCode;

		public ViewHolder(View convertView) {
			tv_first_letter = (TextView)convertView.findViewById(R.id.tv_first_letter);
			tvCountry = (TextView) convertView.findViewById(R.id.tv_country);
			tvCode = (TextView) convertView.findViewById(R.id.tv_code);
		}
	}

	@Override
	protected void render(CountryCodeBean item, View convertView, int position) {
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}

		holder.tvCode.setText(item.code);
		holder.tvCountry.setText(item.name);

		// Hidden first because a recycled view may still show its header. For example, letters A,
		// A, B give headers at positions 0 and 2 but not 1. A previous item with a null letter
		// leaves the header hidden.
		holder.tv_first_letter.setVisibility(View.GONE);
		holder.tv_first_letter.setText(item.firstLetter);
		int prePosition = (position - 1);
		if(prePosition < 0){
			holder.tv_first_letter.setVisibility(View.VISIBLE);
		}else{
			CountryCodeBean preItem = this.getItem(prePosition);
			if(preItem != null && preItem.firstLetter != null && !preItem.firstLetter.equals(item.firstLetter)){
				holder.tv_first_letter.setVisibility(View.VISIBLE);
			}
		}
	}

}
