/*
 * Shows a list of Network entries as contact-style rows through CommonMemberHolder: the name, with
 * an extra marker for entries that cannot be entered, and a logo.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melvenix.android.domain.Network;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;

import java.util.List;

public class NetworkAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	public List<Network> mDatas;
	private Context ctx;

	public NetworkAdapter(Context ctx,List<Network> datas) {
		this.ctx = ctx;
		this.mDatas = datas;
		mInflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Replaces only the list reference; the caller must call notifyDataSetChanged for the view to
	 * refresh.
	 */
	public void setDatas(List<Network> datas) {
		this.mDatas = datas;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// CommonMemberHolder inflates or reuses the row and returns the holder attached to it; the
		// subtitle is hidden on every row.
		View view = CommonMemberHolder.initConvertView(ctx,convertView);
		CommonMemberHolder holder=CommonMemberHolder.returnHolder(view);
		holder.contactInfoHolder.setSecondTextVisibility(View.GONE);

		String community_name = mDatas.get(position).name;

		//不能进入圈子
		if(mDatas.get(position).isALLowInto.equals("0")){
			community_name += ctx.getString(R.string.ext_184);
		}
		holder.contactInfoHolder.setFirstText(community_name);
		long messageCount = mDatas.get(position).message_count.intValue();
		String portraitUrl = mDatas.get(position).getLogo_url();
		//圈子头像
		if (!Utils.isEmptyString(portraitUrl)){
			holder.contactInfoHolder.setAvator(portraitUrl,R.drawable.common_img_company_logo);
		}else{
			holder.contactInfoHolder.setAvator(R.drawable.common_img_company_logo);
		}
		return view;
	}
}
