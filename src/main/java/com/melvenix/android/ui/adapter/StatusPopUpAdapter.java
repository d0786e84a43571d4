/*
 * Supplies the rows of a popup list built from a list of StatusPopWindowItem entries, inflating
 * status_pop_item only when no recycled view is given and caching its subviews in a ViewHolder.
 * getView draws one of two kinds of row: an action row with the item's title and optional
 * drawable, or a header row that shows the stored user's avatar and screen name. The header row is
 * chosen when the item is null or its title reads "header". A red dot appears only for non-null
 * items whose showRedCircle flag is set.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.User;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.ui.baseview.impl.StatusPopWindowItem;
import com.melvenix.client.R;

import java.util.ArrayList;

/**
 * 弹出的popupWindow的adapter
 */
public class StatusPopUpAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * 条目Item集合
     */
    private ArrayList<StatusPopWindowItem> mActionItems;
    private LayoutInflater mInflater;

    public StatusPopUpAdapter(Context context, ArrayList<StatusPopWindowItem> actionItems) {
        mContext = context;
        // The caller's list is kept by reference, so getCount and getItem read whatever the caller
        // has put in it by the time the list redraws.
        mActionItems = actionItems;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mActionItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mActionItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not stay with an item when the list changes.
        return position;
    }

    /**
     * Stored as the row's tag so a recycled row reuses its looked-up subviews instead of calling
     * findViewById again.
     */
    public static class ViewHolder {
        public TextView tv;
        public ImageView im;
        public View redCircle;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.status_pop_item, null);
            holder = new ViewHolder();
            holder.tv = (TextView) convertView
                    .findViewById(com.melvenix.lib.R.id.popup_username);
            holder.im = (ImageView) convertView
                    .findViewById(com.melvenix.lib.R.id.popup_portrait);

            holder.redCircle = convertView.findViewById(R.id.red_circle);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        StatusPopWindowItem item = mActionItems.get(position);
        // A null item or one titled "header" falls through to the header branch, which reads the
        // user from UserPrefs instead of the item.
        if (item != null && !item.mTitle.toString().equals("header") ) {
            holder.tv.setText(item.mTitle);
            // Gravity is reset on every bind because a recycled row may still be centered from an
            // earlier item that had no drawable.
            holder.tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            if (item.mDrawable == null) {
                holder.im.setVisibility(View.GONE);
                // With no icon the title is centered across the whole row.
                holder.tv.setGravity(Gravity.CENTER);
            } else {
                holder.im.setVisibility(View.VISIBLE);
                holder.im.setImageDrawable(item.mDrawable);
            }
        } else {
            // 头部条目显示当前用户的头像和名称
            User user = UserPrefs.getUser();
            String netAvatar = ImageUtils.spec180(user.profileImageUrl);
            // The loader gets the 180-size avatar URL with "_roundcorner" appended, falling back
            // to common_img_people.
            String avatarKey = netAvatar + "_roundcorner";
            holder.tv.setText(user.screenName);
            holder.tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            holder.im.setVisibility(View.VISIBLE);
            ImageLoaderUtils.displayImage(mContext,
                    avatarKey,
                    holder.im,
                    R.drawable.common_img_people);
        }

        // Both branches set the dot's visibility so a recycled row never keeps the dot of a
        // previous item.
        if (item != null && item.showRedCircle) {
            holder.redCircle.setVisibility(View.VISIBLE);
        } else {
            holder.redCircle.setVisibility(View.GONE);
        }

        return convertView;
    }
}
