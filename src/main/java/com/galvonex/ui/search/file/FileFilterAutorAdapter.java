/*
 * RecyclerView adapter that lists FileFilterAutorInfo senders, each row with a normal layout and a
 * selected layout. onBindViewHolder asks the SearchFileModule singleton whether the row's sender
 * id is selected and shows one of the two layouts. A row click reports its position to the
 * registered IFileFilterAutorItemListener. The adapter owns its list, and setItemData replaces the
 * contents in place.
 */
package com.galvonex.ui.search.file;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

public class FileFilterAutorAdapter extends RecyclerView.Adapter<FileFilterAutorAdapter.ItemViewHolder>  {

	private final List<FileFilterAutorInfo> mAutorInfos = new ArrayList<FileFilterAutorInfo>();
	private IFileFilterAutorItemListener mOnItemClickListener = null;

	public FileFilterAutorAdapter() {
	}

	/**
	 * 更新数据
	 * @param autorInfos
	 */
	public void setItemData(List<FileFilterAutorInfo> autorInfos) {
		// A null list is ignored and the current rows stay. An empty list clears them.
		if (autorInfos != null) {
			mAutorInfos.clear();
			mAutorInfos.addAll(autorInfos);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * 获取列表中所有的数据
	 */
	public List<FileFilterAutorInfo> getItemData() {
		// Returns the live backing list. Changes made by the caller alter the adapter's data
		// directly and need a notify call before they are drawn.
		return mAutorInfos;
	}

	@Override
	public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		final View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.act_search_file_filter_autor_item, parent, false);
		return new ItemViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ItemViewHolder holder, final int position) {
		// Binding does nothing when the list is empty or the position is past its end, so the
		// holder keeps whatever it showed before.
		if (holder != null && mAutorInfos.size() > 0) {
			if (mAutorInfos.size() > position) {
				holder.tvFilterNameNormal.setText(mAutorInfos.get(position).senderName);
				holder.tvFilterNameSelect.setText(mAutorInfos.get(position).senderName);
				// Selection is looked up by sender id, while both text views show senderName.
				// Exactly one of the two layouts is left visible.
				if (SearchFileModule.getInstance().checkIsAutorNameSelect(mAutorInfos.get(position).sender)) {
					holder.rlFilterItemSelect.setVisibility(View.VISIBLE);
					holder.rlFilterItemNormal.setVisibility(View.GONE);
				} else {
					holder.rlFilterItemNormal.setVisibility(View.VISIBLE);
					holder.rlFilterItemSelect.setVisibility(View.GONE);
				}

				holder.itemView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mOnItemClickListener != null) {
							// Reports the position captured when this row was bound, and only when
							// a listener has been set.
							mOnItemClickListener.onItemClick(position);
						}
					}
				});
			}

		}
	}

	/**
	 * 设置item点击回调监听
	 * @param listener
	 */
	public void setOnItemClickListener(IFileFilterAutorItemListener listener) { 
		this.mOnItemClickListener = listener;
	}


	@Override
	public int getItemCount() {
		return mAutorInfos.size();
	}

	/**
	 * ViewHolder缓存控件用于复用
	 */
	public class ItemViewHolder
			extends
				RecyclerView.ViewHolder  {
		/** 完整item区域 **/
		public RelativeLayout rlFileFilterItem = null;
		/** 默认名称 **/
		public TextView tvFilterNameNormal = null;
		/** 选中名称 **/
		public TextView tvFilterNameSelect = null;
		
		/** 默认状态 **/
		public RelativeLayout rlFilterItemNormal = null;
		/** 选中状态 **/
		public RelativeLayout rlFilterItemSelect = null;

		/**
		 * Looks up the row's views once so later binds can reuse them.
		 */
		public ItemViewHolder(View itemView) {
			super(itemView);
			rlFileFilterItem = (RelativeLayout) itemView.findViewById(R.id.rl_search_file_filter_item);
			tvFilterNameNormal = (TextView) itemView.findViewById(R.id.tv_filter_name_normal);
			tvFilterNameSelect = (TextView) itemView.findViewById(R.id.tv_filter_name_select);
			rlFilterItemNormal = (RelativeLayout) itemView.findViewById(R.id.tv_filter_item_normal);
			rlFilterItemSelect = (RelativeLayout) itemView.findViewById(R.id.tv_filter_item_select);

		}
	}

}
