/*
 * ListView adapter for file search results held as SearchInfo items. Data arrives through reload,
 * addAll or setDataList. reset, addAll and reload change the list under mLock and then call
 * notifyDataSetChanged. getView binds each item through a SearchFileItemViewHolder, passing it the
 * neighbouring items, the keyword and the found count from SearchParam. The group member ids and
 * selected persons go to a holder only when it is created, so they must be set before rows are
 * first built.
 */
package com.galvonex.ui.search.file;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melvenix.android.dao.XTAppChooseDaoHelper;
import com.melvenix.android.domain.SearchInfo;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.ui.search.SearchParam;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class SearchFileAdapter extends BaseAdapter {

	private final Object mLock = new Object();

	private Context mContext;

	protected List<SearchInfo> dataList = new LinkedList<SearchInfo>();
	private SearchParam mSearchParam;

	private List<String> groupPersonsIds;
	private List<PersonDetail> selectedPerson;
	private XTAppChooseDaoHelper mXTAppChooseDaoHelper = new XTAppChooseDaoHelper("");

	private final int ITEM_TYPE_COUNT = 2;
	private final int TYPE_DEFAULT = 0;
	private boolean ifHideTipsFooter;
	
	public SearchFileAdapter(Context context, SearchParam searchParam) {
		mContext = context;
		mSearchParam = searchParam;
		// A limit of zero or below hides the tips footer in every row, and any positive limit
		// shows it.
		if(mSearchParam.getLimitCount() <= 0){
			ifHideTipsFooter = true;
		}else{
			ifHideTipsFooter = false;
		}
		
	}

	public List<SearchInfo> getDataList() {
		return dataList;
	}

	public void setDataList(List<SearchInfo> dataList) {
		// Takes the caller's list as the backing list without copying it and without calling
		// notifyDataSetChanged.
		this.dataList = dataList;
	}

	public void setGroupPersonsIds(List<String> groupPersonsIds) {
		this.groupPersonsIds = groupPersonsIds;
	}

	public void setSelectedPersons(List<PersonDetail> persons) {
		this.selectedPerson = persons;
	}

	public void reset() {
		synchronized (mLock) {
			dataList.clear();
		}
		notifyDataSetChanged();
	}

	public void addAll(List<SearchInfo> items) {
		synchronized (mLock) {
			dataList.addAll(items);
			if (mSearchParam.isSearchAll()) {
				// In search-all mode the whole list is re-sorted after each append, by
				// SearchInfo's natural ordering.
				Collections.sort(dataList);
			}
		}
		notifyDataSetChanged();
	}

	public void reload(List<SearchInfo> mObjects) {
		synchronized (mLock) {
			dataList.clear();
			// A null or empty list leaves the adapter empty.
			if (mObjects != null && mObjects.size() > 0) {
				dataList.addAll(mObjects);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public SearchInfo getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return TYPE_DEFAULT;
	}

	@Override
	public int getViewTypeCount() {
		return ITEM_TYPE_COUNT;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		int type = getItemViewType(position);
		if (TYPE_DEFAULT == type) {
			SearchFileItemViewHolder holder;
			// A recycled view is reused only when its tag is a SearchFileItemViewHolder. Otherwise
			// a new row is inflated, and its holder is set up once from SearchParam and the
			// current selection data.
			if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof SearchFileItemViewHolder)) {
				convertView =  LayoutInflater.from(mContext).inflate(R.layout.v8_fag_file_item_withavatar, parent, false);
				holder = new SearchFileItemViewHolder(convertView, mContext);
				holder.setIsChooseMode(mSearchParam.isChooseMode());
				holder.setSelectedPerson(selectedPerson);
				holder.setIsSearchToForwarding(mSearchParam.isSearchToForwarding());
				holder.setIsShowQuickChat(mSearchParam.isShowQuickChat());
				holder.setGroupPersonsIds(groupPersonsIds);
				convertView.setTag(holder);
			} else {
				holder = (SearchFileItemViewHolder) convertView.getTag();
			}
			SearchInfo info = getItem(position);
			SearchInfo preItem = null;
			// Neighbours are null at the ends of the list: position 0 has no previous item and the
			// last position has no next item.
			if(position > 0){
				preItem = getItem(position -1);
			}
			SearchInfo nextItem = null;
			if(position < getCount() -1){
				nextItem = getItem(position +1);
			}
			holder.showSearchInfo(info, position, preItem, nextItem, mSearchParam.getKeyWord(), ifHideTipsFooter, mSearchParam.getMessageNumFound());
		}
		
		return convertView;
	}
}
