/*
 * Lists the app brands of one category as rows of logo, brand name and note. reload swaps in a new
 * list and redraws, and the list starts empty so the view can be attached before data arrives.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.LightAppBrand;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * App brands of a category: logo, name and note.
 */
public class AppCategoryNetAdapter extends BaseAdapter {
    private final Context mContext;
    private List<LightAppBrand> mDatas;

    public AppCategoryNetAdapter(Context context) {
        mContext = context;
        // Starting with an empty list lets getCount report 0 before the first reload.
        mDatas = new ArrayList<>();
    }

    /**
     * Shows appList instead of the current items.
     */
    public void reload(List<LightAppBrand> appList) {
        // Keeps the caller's list by reference; a null list makes getCount return 0.
        mDatas = appList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        // position must be within the current list.
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates a new row only when no recycled row is passed in.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ui_icon_title_desc_item, parent, false);
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.ui_item_icon);
        TextView title = (TextView) convertView.findViewById(R.id.ui_item_title);
        TextView desc = (TextView) convertView.findViewById(R.id.ui_item_desc);
        LightAppBrand item = mDatas.get(position);
        // logoPath is loaded into the icon, with the default app icon as placeholder.
        ImageLoaderUtils.displayImage(mContext, item.logoPath, icon, R.drawable.ui_app_icon_default);
        title.setText(item.brandName);
        desc.setText(item.note);
        return convertView;
    }
}
