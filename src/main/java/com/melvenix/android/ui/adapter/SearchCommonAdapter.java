/*
 * Backs a search result list that mixes app center entries with other results. Each SearchInfo's
 * searchType picks a layout resource id, and that id also serves as the row's view type. getView
 * reuses a recycled view only when the SearchCommonViewHolder in its tag maps back to the same
 * layout; otherwise it inflates a new row. bindViewHolder hands the holder the item, its previous
 * and next neighbours, the keyword and the header and footer flags, and the holder draws the row.
 * The mutating methods change dataList under mLock and then notify, while the flag and keyword
 * setters do not refresh, so they apply from the next redraw.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melvenix.android.domain.SearchInfo;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.ui.adapter.ViewHolder.SearchCommonViewHolder;

import java.util.LinkedList;
import java.util.List;

public class SearchCommonAdapter extends BaseAdapter {
    private List<PersonDetail> selectedPerson;

    private String keyWord;

    private boolean ifHideTipsHeader = false;
    private boolean ifHideTipsFooter = false;
    private boolean isShowQuickChat = false;
    private boolean isChooseMode = false;
    private boolean isSearchToForwarding = false;
    /**
     * Stays -1 until setMessageNumFound is called; only contact-style rows receive it, while app
     * center rows are given 0.
     */
    private int messageNumFound = -1;

    private Context mContext;

    /**
     * Only the mutating methods take this lock; getCount, getItem and the list getters read
     * dataList without it.
     */
    private final Object mLock = new Object();

    /**
     * Starts as a LinkedList, but setDataList can replace it with the caller's list, which the
     * mutators then change in place.
     */
    protected List<SearchInfo> dataList = new LinkedList<SearchInfo>();

    public SearchCommonAdapter(Context context) {
        mContext = context;
    }

    public void setIfHideTipsHeader(boolean ifHideTipsHeader) {
        this.ifHideTipsHeader = ifHideTipsHeader;
    }

    public void setIfHideTipsFooter(boolean ifHideTipsFooter) {
        this.ifHideTipsFooter = ifHideTipsFooter;
    }

    public void setIsShowQuickChat(boolean isShowQuickChat) {
        this.isShowQuickChat = isShowQuickChat;
    }

    public void setIsChooseMode(boolean isChooseMode) {
        this.isChooseMode = isChooseMode;
    }

    public void setSelectedPersons(List<PersonDetail> persons) {
        selectedPerson = persons;
    }

    public void setIsSearchToForwarding(boolean isSearchToForwarding) {
        this.isSearchToForwarding = isSearchToForwarding;
    }

    public void setMessageNumFound(int messageNumFound) {
        this.messageNumFound = messageNumFound;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    /**
     * Returns the live list, not a copy, as getCurrentList also does.
     */
    public List<SearchInfo> getDataList() {
        return dataList;
    }

    /**
     * Unlike reload, this does not notify the view.
     */
    public void setDataList(List<SearchInfo> dataList) {
        this.dataList = dataList;
    }

    public void reset() {
        synchronized (mLock) {
            dataList.clear();
        }
        notifyDataSetChanged();
    }

    public List<SearchInfo> getCurrentList() {
        return dataList;
    }

    /**
     * Null or empty input leaves the list cleared. Otherwise the items are copied in, so later
     * changes to mObjects do not reach the adapter.
     */
    public void reload(List<SearchInfo> mObjects) {
        synchronized (mLock) {
            dataList.clear();
            if (mObjects != null && mObjects.size() > 0)
                dataList.addAll(mObjects);
        }
        notifyDataSetChanged();
    }

    public void add(SearchInfo item) {
        synchronized (mLock) {
            dataList.add(item);
        }
        notifyDataSetChanged();
    }

    /**
     * items must not be null, because List.addAll throws NullPointerException on a null
     * collection.
     */
    public void addAll(List<SearchInfo> items) {
        synchronized (mLock) {
            dataList.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Removes only the first element equal to item.
     */
    public void remove(SearchInfo item) {
        synchronized (mLock) {
            dataList.remove(item);
        }
        notifyDataSetChanged();
    }

    public void removeAll() {
        synchronized (mLock) {
            dataList.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Removes every element that is also contained in all.
     */
    public void removeAll(List<SearchInfo> all) {
        synchronized (mLock) {
            dataList.removeAll(all);
        }
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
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
    public View getView(int position, View convertView, ViewGroup parent) {

        // reuse convertView if possible
        if (convertView != null && getItemViewType(position) == getItemViewTypeByTag(convertView.getTag())) {
            bindViewHolder(convertView, position);

        } else {
            LayoutInflater inflater = LayoutInflater.from(mContext);

            // The view type is itself a layout id, so it can be inflated directly.
            convertView = inflater.inflate(getItemViewType(position), null);
            // The holder stored as the tag is what getItemViewTypeByTag reads when this view is
            // offered for reuse.
            SearchCommonViewHolder viewHolder = SearchCommonViewHolder.returnHolder(convertView);
            convertView.setTag(viewHolder);

            bindViewHolder(convertView, position);
        }

        return convertView;
    }

    private void bindViewHolder(View convertView, int position) {
        // Data
        SearchInfo info = getItem(position);
        // The neighbours are null at the ends of the list. In a 3-item list, position 0 gets no
        // preItem and item 1 as nextItem, and position 2 gets item 1 and no nextItem.
        SearchInfo preItem = null;
        if (position > 0) {
            preItem = getItem(position - 1);
        }
        SearchInfo nextItem = null;
        if (position < (getCount() - 1)) {
            nextItem = getItem(position + 1);
        }

        // View
        SearchCommonViewHolder holder = SearchCommonViewHolder.returnHolder(convertView);
        if (holder != null) {
            // Choose mode and the selection are reapplied on every bind, so a recycled row
            // reflects the current state.
            holder.setIsChooseMode(isChooseMode);
            holder.setSelectedPerson(selectedPerson);

            if (holder.appCenterHolder != null) {

                // App center rows get 0 in place of messageNumFound.
                holder.showSearchInfo(info, position, preItem, nextItem, keyWord, ifHideTipsHeader, ifHideTipsFooter, 0, mContext);
            } else if (holder.contactInfoHolder != null) {

                // These two flags are passed only when true; when they are false, the holder is
                // not called.
                if (isSearchToForwarding)
                    holder.setIsSearchToForwarding(isSearchToForwarding);
                if (isShowQuickChat)
                    holder.setIsShowQuickChat(isShowQuickChat);

                holder.showSearchInfo(info, position, preItem, nextItem, keyWord, ifHideTipsHeader, ifHideTipsFooter, messageNumFound, mContext);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {

        final SearchInfo searchInfo = getItem(position);
        // searchType 6 selects the app center layout, and every other value falls back to the
        // common avatar layout.
        switch (searchInfo.searchType) {
            case 6:
                // app center results use their own layout
                return R.layout.v8_fag_app_center_list_item;

            default:
                return R.layout.v8_fag_common_item_withavatar;
        }
    }

    /**
     * Maps a view's tag back to the layout it was inflated from, checking the contact sub-holder
     * first. It expects the SearchCommonViewHolder tag set in getView. It returns 0 when neither
     * sub-holder is set, and 0 matches neither layout id, so such a view is never reused.
     */
    public int getItemViewTypeByTag(Object viewTag) {
        SearchCommonViewHolder holder = (SearchCommonViewHolder) viewTag;
        if (holder.contactInfoHolder != null) {
            return R.layout.v8_fag_common_item_withavatar;
        } else if (holder.appCenterHolder != null) {
            return R.layout.v8_fag_app_center_list_item;
        } else {
            return 0;
        }
    }

}
