/*
 * Feeds a RecyclerView of menu entries, each a pair of a string resource id used as the label and
 * a drawable resource id used as the icon. A click passes the entry's string id to the listener
 * from setListener, which must be set before any row is clicked.
 */
package com.melvenix.android.ui.adapter;

import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvenix.android.dailog.AnimationPopUpWindow;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.viewholder.PlusItemViewHolder;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

public class PlusItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private List<Pair<Integer,Integer>> mDataList = new ArrayList<>();
	private AnimationPopUpWindow.OnItemClickListener mListener;

	public void setListener(AnimationPopUpWindow.OnItemClickListener mListener){
		this.mListener = mListener;
	}

	/**
	 * Copies the entries into the adapter's own list and does not notify, so the caller must
	 * refresh the view.
	 */
	public void setData(List<Pair<Integer,Integer>> datas){
		mDataList.clear();
		mDataList.addAll(datas);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.plus_item_layout,parent,false);
		return new PlusItemViewHolder(itemView,parent.getContext());
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

		PlusItemViewHolder itemViewHolder = (PlusItemViewHolder) holder;
		final Pair<Integer,Integer> pair = mDataList.get(position);
		// The create-group entry gets a badge only while UserPrefs reports personal space and the
		// show-create-group preference is still true. Clicking that entry clears the preference,
		// so the badge is gone at the next bind.
		if(pair.first == R.string.titlebar_popupwinodw_item_moretalk && UserPrefs.isPersonalSpace()  && UserPrefs.getIsShowPersonalSpaceCreateGroup()){
			itemViewHolder.badge.showOnlyIcon(true,8,6);
		}else{
			itemViewHolder.badge.hide();
		}

		itemViewHolder.getText().setText(pair.first);
		itemViewHolder.getImage().setImageResource(pair.second);
		itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(pair.first == R.string.titlebar_popupwinodw_item_moretalk && UserPrefs.isPersonalSpace()  && UserPrefs.getIsShowPersonalSpaceCreateGroup()){
					UserPrefs.setIsShowPersonalSpaceCreateGroup(false);
				}
				mListener.onItemClick(pair.first);
			}
		});

	}


	@Override
	public int getItemCount() {
		return mDataList.size();
	}

}
