/*
 * Lists phone contacts for inviting. A null entry draws an invite-tips row, and any other entry
 * draws a name row. That row shows a check icon while the contact is not yet invited, or an
 * invitation status text once invited. Both layouts share one view type, so getView tells them
 * apart by tag: tips rows carry a null tag, and a view without a holder is never reused for a
 * contact.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.melvenix.android.domain.PhonePeople;
import com.melvenix.android.util.VerifyTools;
import com.melvenix.client.R;

import java.util.List;

public class PhonePeopleAdapter extends BaseAdapter {

	private Context ctx = null;
	private LayoutInflater mInflater = null;
	private List<PhonePeople> mDatas = null;
	private SectionIndexer mIndexer;

	public String type = "";

	public PhonePeopleAdapter(Context aCtx, List<PhonePeople> aDatas) {
		ctx = aCtx;
		mDatas = aDatas;
		mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		PhonePeople item = mDatas.get(position);
		// The tips view is inflated fresh on every call and tagged null, so the check below never
		// treats it as a contact row.
		if (item == null) {
			convertView = mInflater.inflate(R.layout.phonepeople_list_item_invite_tips, null);
			convertView.setTag(null);
		}
		else {
			UserViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.phonepeople_list_item, null);
				holder = new UserViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.isChecked = (ImageView) convertView.findViewById(R.id.is_checked);
				holder.tvInviteTips=(TextView)convertView.findViewById(R.id.tv_invited_tips);
				convertView.setTag(holder);
			}
			else {
				holder = (UserViewHolder) convertView.getTag();
				// A recycled tips view has no holder, so a contact needs a newly inflated row.
				if (holder == null) {
					convertView = mInflater.inflate(R.layout.phonepeople_list_item, null);
					holder = new UserViewHolder();
					holder.name = (TextView) convertView.findViewById(R.id.name);
					holder.isChecked = (ImageView) convertView.findViewById(R.id.is_checked);
					holder.tvInviteTips=(TextView)convertView.findViewById(R.id.tv_invited_tips);
					convertView.setTag(holder);
				}
			}
			// Not yet invited: the name shows with a check icon that follows isChecked.
			if(!item.isInvited){
				holder.name.setText(mDatas.get(position).getName());
				holder.isChecked.setVisibility(View.VISIBLE);
				holder.tvInviteTips.setVisibility(View.GONE);

				if(mDatas.get(position).isChecked())
					holder.isChecked.setBackgroundResource(R.drawable.common_select_check);
				else
					holder.isChecked.setBackgroundResource(R.drawable.common_select_uncheck);
			}else{
				// Invited: the number stands in for an empty name, and activedStatus picks the
				// label and colour. ACTIVED and HAS_JOINED each get their own text in blue; any
				// other value, null included, gets the not-activated text in the secondary colour.
				holder.name.setText(VerifyTools.isEmpty(item.getName())?item.getNumber():item.getName());
				holder.isChecked.setVisibility(View.GONE);
				holder.tvInviteTips.setVisibility(View.VISIBLE);
				int invitedTips=R.string.team_invited_unactived;
				int invitedTipsColor=ctx.getResources().getColor(R.color.common_textcolor_secondary) ;
				if("ACTIVED".equals(item.activedStatus)){
					invitedTips=R.string.team_invited_actived;
					invitedTipsColor=ctx.getResources().getColor(R.color.common_textcolor_blue);
				}else if("HAS_JOINED".equals(item.activedStatus)){
					invitedTips=R.string.team_invited_hasjoin;
					invitedTipsColor=ctx.getResources().getColor(R.color.common_textcolor_blue);
				}
				holder.tvInviteTips.setText(invitedTips);
				holder.tvInviteTips.setTextColor(invitedTipsColor);
			}
		}
		return convertView;
	}

	/**
	 * Replaces the list by reference without notifying the view, so the caller must call
	 * notifyDataSetChanged.
	 */
	public void setDataSet(List<PhonePeople> aDataSet) {
		mDatas = aDataSet;
	}

	public class UserViewHolder {
		public TextView name;
		public String id;
		public ImageView isChecked;
		public TextView tvInviteTips;
	}


}
