/*
 * Holds the views of a red-packet chat message row: a general title, an exclusive-packet section
 * with a grid of recipient avatars, and a reward-packet section with a title and a source-app
 * label. Each setter skips null, empty or blank input, so a recycled row keeps its earlier content
 * in those cases. The inner adapter fills the avatar grid, one cell per recipient.
 */
package com.melvenix.android.ui.baseview.impl;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.domain.ExclusiveRedPacketPerson;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.baseview.HolderItemViews;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

import java.util.List;

public class ChatingItemMsgRedPaperHolder extends HolderItemViews {

	View itemDetail;
	TextView tvTitle;
	// 专属红包
	RecyclerView avatarRecyclerView;
	TextView exclusiveRedpaperTitle;
	View exclusiveRedpaper;
	//奖励红包
	View rewardRedpaper;
	TextView rewardRedpaperTitle;
	TextView rewardFromApp;

	public ChatingItemMsgRedPaperHolder(View convertView) {
		super(convertView);


		itemDetail = (View) convertView
				.findViewById(R.id.xtchating_item_msg_redpaper);
		tvTitle = (TextView) convertView
				.findViewById(R.id.xtchating_item_msg_redpaper_title);

		//专属红包
		exclusiveRedpaper = (View) convertView
				.findViewById(R.id.xtchating_item_msg_exclusive_redpaper);
		exclusiveRedpaperTitle = (TextView) convertView
				.findViewById(R.id.exclusive_redpaper_title);
		avatarRecyclerView = (RecyclerView) convertView
				.findViewById(R.id.avatarRecyclerView);

		//奖励红包
		rewardRedpaper = (View) convertView
				.findViewById(R.id.reward_layout);
		rewardRedpaperTitle = (TextView) convertView
				.findViewById(R.id.reawrd_redpaper_title);
		rewardFromApp = (TextView) convertView
				.findViewById(R.id.form_app);
	}


	public void addExclusiveRedpaperAvatar(List<ExclusiveRedPacketPerson> persons, Context context) {
		if (persons != null && persons.size() > 0){
			// The span count equals the number of recipients, so every avatar sits in a single
			// row; three persons give three columns. A null or empty list leaves the recycled
			// view's earlier layout manager and adapter in place.
			RecyclerView.LayoutManager layoutManager = new GridLayoutManager(context,persons.size());
			avatarRecyclerView.setLayoutManager(layoutManager);
			// The grid's size does not depend on its content, so RecyclerView can skip
			// re-measuring itself when items change.
			avatarRecyclerView.setHasFixedSize(true);
			ExclusiveRedpaperAdapter adapter = new ExclusiveRedpaperAdapter(persons,context);
			avatarRecyclerView.setAdapter(adapter);
		}
	}

	public void setExclusiveRedpaperTitle(String message){
		// A blank message keeps the earlier title instead of clearing it.
		if (!StringUtils.isBlank(message)) {
			exclusiveRedpaperTitle.setText(message);
		}
	}

	/**
	 * Title and source app are checked separately, so either one can update while the other keeps
	 * its old text.
	 */
	public void initRewardRedPacket(String title, String app) {
		if (!StringUtils.isBlank(title)) {
			rewardRedpaperTitle.setText(title);
		}

		if (!StringUtils.isBlank(app)) {
			rewardFromApp.setText(app);
		}
	}


	/**
	 * An inner class, so each adapter holds a reference to its enclosing holder; it stores the
	 * caller's list itself rather than a copy.
	 */
	public class ExclusiveRedpaperAdapter extends RecyclerView.Adapter<ExclusiveRedpaperAdapter.ViewHolder> {

		private List<ExclusiveRedPacketPerson> persons;
		private Context context;

		public class ViewHolder extends RecyclerView.ViewHolder {
			ImageView avatar;
			TextView name;

			ViewHolder(View view) {
				super(view);
				avatar = (ImageView) view.findViewById(R.id.avatar);
				name = (TextView)view.findViewById(R.id.name);
			}
		}

		public ExclusiveRedpaperAdapter(List<ExclusiveRedPacketPerson> persons, Context context) {
			this.persons = persons;
			this.context = context;
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// attachToRoot is false because RecyclerView attaches item views itself; the parent is
			// still passed so the item's layout parameters are resolved.
			View view = LayoutInflater.from(context).inflate(R.layout.exclusive_redpaper_adapter_item, parent, false);
			return new ViewHolder(view);
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			// getItemCount already limits position to the list size, so this guard passes whenever
			// a bind takes place.
			if(persons != null && persons.size() > 0) {
				ImageLoaderUtils.displayImageCircle(context, persons.get(position).getAvatarUrl(), holder.avatar);
				// An empty name keeps whatever text the reused cell showed before.
				if (!TextUtils.isEmpty(persons.get(position).name)){
					holder.name.setText(persons.get(position).name);
				}
			}
		}

		@Override
		public int getItemCount() {
			// A null list yields zero cells.
			return persons == null ? 0 : persons.size();
		}

	}

}
