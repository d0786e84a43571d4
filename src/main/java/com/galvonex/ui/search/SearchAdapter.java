/*
 * Backs a search result list: it holds SearchInfo rows and renders each one with one of two row
 * layouts. reload, addAll and reset change the list under mLock, and each then calls
 * notifyDataSetChanged. getView chooses the layout from the row's searchType. It gives the row's
 * view holder the row itself, the rows before and after it, the keyword and the footer flag from
 * SearchParam. Selected persons and group member ids reach only holders created after the setters
 * run, so the setters should be called before the list first draws.
 */
package com.galvonex.ui.search;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melvenix.android.dao.XTAppChooseDaoHelper;
import com.melvenix.android.domain.SearchInfo;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.ui.viewHolder.app.AppCenterNormalViewHolder;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class SearchAdapter extends BaseAdapter {

    //List的操作lock
    private final Object mLock = new Object();
    /**
     * Handed by reference to each newly inflated SearchItemViewHolder; it stays null unless
     * setSelectedPersons is called.
     */
    private List<PersonDetail> selectedPerson;
    private List<String> groupPersonsIds;
    private XTAppChooseDaoHelper mXTAppChooseDaoHelper;

    /**
     * Must equal the number of TYPE_ values, because the list keeps a recycle pool per type and
     * getItemViewType must return a value from 0 to ITEM_TYPE_COUNT - 1.
     */
    private final int ITEM_TYPE_COUNT = 2;
    private final int TYPE_DEFAULT = 0;
    private final int TYPE_APP = 1;

    private Context mContext;
    protected List<SearchInfo> dataList;
    private SearchParam mSearchParam;
    private boolean ifHideTipsFooter;

    /**
     * The tips footer is hidden when the limit count is zero or negative: a limit of 0 hides it,
     * and a limit of 3 shows it.
     */
    public SearchAdapter(Context context, SearchParam searchParam) {
        mXTAppChooseDaoHelper = new XTAppChooseDaoHelper("");
        dataList = new LinkedList<>();
        this.mContext = context;
        this.mSearchParam = searchParam;
        if (searchParam.getLimitCount() <= 0) {
            ifHideTipsFooter = true;
        } else {
            ifHideTipsFooter = false;
        }
    }

    public List<SearchInfo> getDataList() {
        return dataList;
    }

    public void setDataList(List<SearchInfo> dataList) {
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

    /**
     * Only "search all" and group/external-contact searches re-sort the whole list after
     * appending, so earlier rows can move; other modes keep arrival order.
     */
    public void addAll(List<SearchInfo> items) {
        synchronized (mLock) {
            dataList.addAll(items);
            if (mSearchParam.isSearchAll()) {
                Collections.sort(dataList);
            } else if (mSearchParam.isSearchGroupExfriendContact()) {
                Collections.sort(dataList);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * A null or empty argument leaves the list cleared instead of failing.
     */
    public void reload(List<SearchInfo> mObjects) {
        synchronized (mLock) {
            dataList.clear();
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

    /**
     * The id is just the position, so ids do not stay with an item once addAll re-sorts the list.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        SearchInfo searchInfo = getItem(position);
        // Rows whose searchType is 6 use the app layout; every other value uses the default row.
        return searchInfo.searchType == 6 ? TYPE_APP : TYPE_DEFAULT;
    }

    @Override
    public int getViewTypeCount() {
        return ITEM_TYPE_COUNT;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_DEFAULT:
                SearchItemViewHolder holder;
                // A new row is inflated unless the recycled view already carries a holder of this
                // exact type; choose-mode settings are applied only at that point.
                if (convertView == null || convertView.getTag() == null
                        || !(convertView.getTag() instanceof SearchItemViewHolder)) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.v8_fag_common_item_withavatar, parent, false);
                    holder = new SearchItemViewHolder(convertView, mContext);
                    holder.setIsChooseMode(mSearchParam.isChooseMode());
                    holder.setSelectedPerson(selectedPerson);
                    holder.setIsSearchToForwarding(mSearchParam.isSearchToForwarding());
                    holder.setIsShowQuickChat(mSearchParam.isShowQuickChat());
                    holder.setGroupPersonsIds(groupPersonsIds);
                    convertView.setTag(holder);
                } else {
                    holder = (SearchItemViewHolder) convertView.getTag();
                }
                SearchInfo info = this.getItem(position);
                // The neighbours let the holder compare a row with the rows next to it; row 0 gets
                // a null previous row and the last row gets a null next row.
                SearchInfo preItem = null;
                if(position > 0)
                    preItem = this.getItem(position - 1);
                SearchInfo nextItem = null;
                if(position < (getCount() -1))
                    nextItem = this.getItem(position + 1);
                holder.showSearchInfo(info, position, preItem, nextItem, mSearchParam.getKeyWord(), ifHideTipsFooter, mSearchParam.getMessageNumFound());
                break;
            case TYPE_APP:
                AppCenterNormalViewHolder viewHolder;
                if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof AppCenterNormalViewHolder)) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.app_center_normal_list_item, parent, false);
                    viewHolder = new AppCenterNormalViewHolder(convertView);
                } else {
                    viewHolder = (AppCenterNormalViewHolder) convertView.getTag();
                }
                // The app counts as chosen when the DAO lookup by its app id returns a record.
                boolean isChosen = mXTAppChooseDaoHelper.query(dataList.get(position).getAppPortalModel().getAppId()) != null;
                SearchInfo info1 = this.getItem(position);
                SearchInfo preItem1 = null;
                if(position > 0)
                    preItem1 = this.getItem(position - 1);
                SearchInfo nextItem1 = null;
                if(position < (getCount() -1))
                    nextItem1 = this.getItem(position + 1);
                // This cast requires the adapter to be built with an Activity context; an
                // application context would throw ClassCastException here.
                viewHolder.showMsgSearchApp((Activity) mContext, dataList.get(position).getAppPortalModel(), position, isChosen, info1, preItem1, nextItem1, mSearchParam.getKeyWord(), ifHideTipsFooter);
                break;
        }

        return convertView;
    }
}
