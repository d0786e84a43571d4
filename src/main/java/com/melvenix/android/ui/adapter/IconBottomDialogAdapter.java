/*
 * Supplies the rows of a list of icon-and-label entries, each given as a pair of resource ids.
 * setData fills the adapter's own list, and getCount reports its size. On a first draw, getView
 * inflates a row through ViewHolder and stores the holder as the view's tag; a recycled view gives
 * its holder back through that tag. Each row then gets its label text and an icon loaded through
 * ImageLoaderUtils.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.image.Strategy;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

public class IconBottomDialogAdapter extends BaseAdapter {

    /**
     * The adapter owns this list, and setData copies entries into it, so later changes to the
     * caller's list do not reach the rows.
     */
    private List<Pair<Integer, Integer>> mData = new ArrayList<>();
    private Context mContext;

    public IconBottomDialogAdapter(Context context) {
        mContext = context;
    }

    /**
     * Clearing before adding makes this a full replace, so calling it twice with the same three
     * pairs leaves three rows, not six.
     */
    public void setData(List<Pair<Integer, Integer>> datas) {
        if (mData != null) {
            mData.clear();
            mData.addAll(datas);
        }
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Only a fresh row is inflated; a recycled row reuses the holder in its tag and skips the
        // findViewById lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder(mContext);
            convertView = viewHolder.getContentView();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // first: string resource id of the label, second: drawable resource id of the icon
        viewHolder.getName().setText(mData.get(position).first);
        // The drawable id from the pair's second slot is loaded as a bitmap and written into the
        // row's recycled ImageView.
        ImageLoaderUtils.with(mContext).load(mData.get(position).second).asBitmap().diskCacheStrategy(Strategy.SOURCE).into(viewHolder.getIcon());

        return convertView;
    }

    private class ViewHolder {
        private final int LAYOUT = R.layout.dialog_bottom_icon_list_item;

        private View mContentView;

        private TextView mName;
        private ImageView mIcon;

        public ViewHolder(Context context) {
            mContentView = LayoutInflater.from(context).inflate(LAYOUT, null);
            initView(mContentView);
        }

        public View getContentView() {
            return mContentView;
        }

        public TextView getName() {
            return mName;
        }

        public ImageView getIcon() {
            return mIcon;
        }

        private void initView(View v) {
            mName = (TextView) v.findViewById(R.id.dialog_bottom_list_item_tv);
            mIcon = (ImageView) v.findViewById(R.id.iv_icon);
        }
    }

    /**
     * Like ViewHolder, but its layout carries only a label, so initView looks up no icon view.
     */
    private class CancelViewHolder {
        private final int LAYOUT = R.layout.dialog_bottom_icon_cancel_item;

        private View mContentView;

        private TextView mName;

        public CancelViewHolder(Context context) {
            mContentView = LayoutInflater.from(context).inflate(LAYOUT, null);
            initView(mContentView);
        }

        public View getContentView() {
            return mContentView;
        }

        public TextView getName() {
            return mName;
        }

        private void initView(View v) {
            mName = (TextView) v.findViewById(R.id.dialog_bottom_list_item_tv);
        }
    }
}
