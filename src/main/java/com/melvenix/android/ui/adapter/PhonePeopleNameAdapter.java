/*
 * Shows the names of the phone contacts chosen for an invitation, one per item. It uses the
 * ui_name_item layout, and only the title gets text.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.domain.PhonePeople;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Names of the phone contacts chosen for an invitation, in a row.
 */
public class PhonePeopleNameAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * The caller's list, kept by reference; it may be null.
     */
    private List<PhonePeople> mDatas;

    public PhonePeopleNameAdapter(Context context, List<PhonePeople> people) {
        mContext = context;
        mDatas = people;
    }

    @Override
    public int getCount() {
        // Null data shows no items.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        // position must be within the list.
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates ui_name_item only when there is no recycled view.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ui_name_item, parent, false);
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.ui_item_icon);
        TextView title = (TextView) convertView.findViewById(R.id.ui_item_title);
        TextView desc = (TextView) convertView.findViewById(R.id.ui_item_desc);
        PhonePeople item = mDatas.get(position);
        // Only the contact's name is set. Icon and description keep whatever the layout or a
        // recycled view holds.
        title.setText(item.getName());
        return convertView;
    }
}
