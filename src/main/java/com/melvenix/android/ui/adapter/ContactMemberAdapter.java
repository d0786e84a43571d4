/*
 * Lists a team's members, each row showing a round avatar and the name. The description view of
 * the shared row layout is hidden.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.domain.CompanyContactUser;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Avatars and names of a team's members.
 */
public class ContactMemberAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * The caller's list, kept by reference; it may be null.
     */
    private List<CompanyContactUser> mDatas;

    public ContactMemberAdapter(Context context, List<CompanyContactUser> users) {
        mContext = context;
        mDatas = users;
    }

    @Override
    public int getCount() {
        // Null data shows as an empty list.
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
            // Inflates the row only when there is no recycled one to reuse.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ui_avatar_name_item, parent, false);
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.ui_item_icon);
        TextView title = (TextView) convertView.findViewById(R.id.ui_item_title);
        TextView desc = (TextView) convertView.findViewById(R.id.ui_item_desc);
        CompanyContactUser item = mDatas.get(position);
        // Draws photoUrl as a circle, with the default avatar as placeholder.
        ImageLoaderUtils.displayImageCircle(mContext, item.photoUrl, icon, R.drawable.ui_avatar_default);
        title.setText(item.name);
        // The shared layout has a description line, but member rows show only the name.
        desc.setVisibility(View.GONE);
        return convertView;
    }
}
