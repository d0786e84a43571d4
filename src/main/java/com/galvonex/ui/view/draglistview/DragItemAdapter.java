/*
 * Keeps the row list of a RecyclerView whose rows can be dragged into a new order or removed, and
 * a ViewHolder that records which child view a drag starts from. moveItem and removeItem change
 * the list in place and send the matching notification, so the list and the shown rows stay in
 * step.
 */
package com.galvonex.ui.view.draglistview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Adapter base whose rows BoardView can reorder by drag (see {@link #moveItem}).
 */
public abstract class DragItemAdapter<T, VH extends DragItemAdapter.ViewHolder> extends RecyclerView.Adapter<VH> {

	protected List<T> mItemList = new ArrayList<>();
	protected boolean isEditMode;
	protected View.OnClickListener delListener;

	public void setItemList(List<T> itemList) {
		mItemList = itemList;
		notifyDataSetChanged();
	}

	public List<T> getItemList() {
		return mItemList;
	}

	/**
	 * Adjacent swaps carry the item to position to and shift the items between by one: from 1 to 4
	 * turns A,B,C,D,E into A,C,D,E,B. That is a remove plus an insert, which is what
	 * notifyItemMoved reports.
	 */
	public void moveItem(int from, int to) {
		if (from < to) {
			for (int i = from; i < to; i++) Collections.swap(mItemList, i, i + 1);
		} else {
			for (int i = from; i > to; i--) Collections.swap(mItemList, i, i - 1);
		}
		notifyItemMoved(from, to);
	}

	public T removeItem(int position) {
		T item = mItemList.remove(position);
		notifyItemRemoved(position);
		return item;
	}

	@Override
	public int getItemCount() {
		return mItemList == null ? 0 : mItemList.size();
	}

	@Override
	public void onBindViewHolder(VH holder, int position) {
		holder.itemView.setVisibility(View.VISIBLE);
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		public View mGrabView;
		public boolean mLongPressDrag;

		public ViewHolder(View itemView, int grabHandleId, boolean dragOnLongPress) {
			super(itemView);
			mGrabView = itemView.findViewById(grabHandleId);
			// If the row has no view with the grab handle id, the whole row serves as the handle.
			if (mGrabView == null) mGrabView = itemView;
			mLongPressDrag = dragOnLongPress;
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onItemClicked(v);
				}
			});
		}

		public void onItemClicked(View view) {
		}

		public boolean onItemLongClicked(View view) {
			return false;
		}
	}
}
