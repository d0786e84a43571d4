/*
 * Shows each external-contact tag as one list row with the tag name and a member count, reading
 * the list passed to the constructor on every call. getCount treats a null list as empty. getView
 * inflates a row only when no recycled view is given and then overwrites both texts, so a reused
 * row never shows stale values.
 */
package com.galvonex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvenix.client.R;
import com.galvonex.domain.ExtFriendTagInfo;

import java.util.List;

/**
 * 外部联系人标签列表：标签名与标签下的人数
 */
public class ExtFriendTagsAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * Kept as the caller's list itself, not a copy, so changes the caller makes show up after the
     * owning list view is notified.
     */
    private final List<ExtFriendTagInfo> mTags;

    public ExtFriendTagsAdapter(Context context, List<ExtFriendTagInfo> tags) {
        mContext = context;
        mTags = tags;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the list view never calls getItem or getView for it.
        return mTags == null ? 0 : mTags.size();
    }

    @Override
    public ExtFriendTagInfo getItem(int position) {
        return mTags.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they change when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with attachToRoot false, because the list view adds the row itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gv_item_extfriend_tag, parent, false);
        }
        ExtFriendTagInfo tag = getItem(position);
        ((TextView) convertView.findViewById(R.id.gv_tv_tag_name)).setText(tag.getTag());
        ((TextView) convertView.findViewById(R.id.gv_tv_tag_count)).setText(
                mContext.getString(R.string.gv_tag_member_count, tag.getExtUsers().size()));
        return convertView;
    }
}
