/*
 * Holds the views of one common_member_item row so that adapters look them up only once.
 * initConvertView inflates a row and tags it with a new holder only when no recycled view is
 * given. returnHolder then reads that tag back, which works only on views made this way.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.client.R;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.ContactInfoHolder;

public class CommonMemberHolder {
	public TextView tv_title;
	public View titleLayout;

	public ImageView iv_listview_divider;


	public ContactInfoHolder contactInfoHolder;
	
	public CommonMemberHolder(View convertView) {
		CommonListItem common_item=(CommonListItem)convertView.findViewById(R.id.common_list_item);
		contactInfoHolder=common_item.getContactInfoHolder();
		iv_listview_divider = (ImageView)convertView.findViewById(R.id.iv_listview_divider);
		titleLayout = convertView.findViewById(R.id.titleLayout);
		// The title view id comes from the library's R class rather than the app's.
		tv_title = (TextView) convertView.findViewById(com.melvenix.lib.R.id.tv_title);
		
	}

	public static View initConvertView(Context context,View convertView) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.common_member_item, null);
			CommonMemberHolder holder=new CommonMemberHolder(convertView);
			convertView.setTag(holder);
		}
		return convertView;
	}

	public static CommonMemberHolder returnHolder(View convertView) {
		return (CommonMemberHolder) convertView.getTag();
	}

	

}
