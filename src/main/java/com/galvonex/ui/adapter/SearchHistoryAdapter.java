/*
 * Backs a grid of recent search keywords and routes every tap to the one listener given to the
 * constructor. On each getView the row's keyword is stored as the view tag
 * R.id.search_history_item, so the listener reads the keyword from the tapped view instead of from
 * a position. loadData replaces the whole list and redraws.
 */
package com.galvonex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvenix.android.domain.SearchHistory;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史关键字（网格）。点击一项时把关键字放在 tag R.id.search_history_item 上交给 listener
 */
public class SearchHistoryAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * The same listener is set on every row; it has to tell rows apart by the tag, not by which
     * listener fired.
     */
    private final View.OnClickListener mListener;
    private List<SearchHistory> mData = new ArrayList<>();

    public SearchHistoryAdapter(Context context, View.OnClickListener listener) {
        mContext = context;
        mListener = listener;
    }

    public void loadData(List<SearchHistory> data) {
        // A null argument becomes an empty list; a non-null list is kept as is, not copied.
        mData = data == null ? new ArrayList<SearchHistory>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public SearchHistory getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they are only stable until the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gv_item_search_history, parent, false);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.gv_tv_search_history);
        String keyword = getItem(position).keyWord;
        tv.setText(keyword);
        // The tag is rewritten on every bind, so a recycled row carries the keyword of its current
        // position and not the one it showed before.
        convertView.setTag(R.id.search_history_item, keyword);
        convertView.setOnClickListener(mListener);
        return convertView;
    }
}
