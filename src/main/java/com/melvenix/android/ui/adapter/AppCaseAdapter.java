/*
 * Lists an app's customer cases. Each row shows the case icon, loaded with a default placeholder,
 * plus its title and description text.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.domain.AppCase;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Customer cases of an app: icon, title and description.
 */
public class AppCaseAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Holds the list passed to the constructor as is and may be null. Nothing here replaces it.
     */
    private List<AppCase> mDatas;

    public AppCaseAdapter(Context context, List<AppCase> appCases) {
        mContext = context;
        mDatas = appCases;
    }

    @Override
    public int getCount() {
        // A null list gives an empty list view instead of a crash.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        // Reads the list directly, so position must lie within it.
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is given. The child views are still looked up on each
        // call.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ui_icon_title_desc_item, parent, false);
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.ui_item_icon);
        TextView title = (TextView) convertView.findViewById(R.id.ui_item_title);
        TextView desc = (TextView) convertView.findViewById(R.id.ui_item_desc);
        AppCase item = mDatas.get(position);
        // Shows the default app icon until the image loads, or when item.icon gives nothing.
        ImageLoaderUtils.displayImage(mContext, item.icon, icon, R.drawable.ui_app_icon_default);
        title.setText(item.title);
        desc.setText(item.desc);
        return convertView;
    }
}
