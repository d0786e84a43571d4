/*
 * Creates holders inflated from the app center list item layout, but reports zero items and binds
 * nothing, so a RecyclerView using it shows no rows.
 */
package com.galvonex.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvenix.client.R;
import com.galvonex.ui.adapter.ViewHolder.GroupAppViewHolder;

public class GroupAppAdapter extends RecyclerView.Adapter<GroupAppViewHolder> {
	private Context mContext;
	public GroupAppAdapter(Context context){
		this.mContext = context;
	}

	@Override
	public GroupAppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflates against the parent without attaching, so the RecyclerView adds the view itself.
		View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_center_normal_list_item,parent, false);
		GroupAppViewHolder viewHolder = new GroupAppViewHolder(item);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(GroupAppViewHolder holder, int position) {

	}

	@Override
	public int getItemCount() {
		return 0;
	}

}
