/*
 * Feeds a horizontal RecyclerView of medals, each item showing a name and an image loaded from a
 * URL. loadData swaps in a whole new list and redraws everything. onCreateViewHolder inflates an
 * item and caches its two views in a MedalHolder, and onBindViewHolder fills them for a position.
 */
package com.galvonex.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.client.R;
import com.galvonex.response.MedalInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人资料页的勋章（横向列表）：图标与名称
 */
public class MedalRecycleAdapter extends RecyclerView.Adapter<MedalRecycleAdapter.MedalHolder> {

    private final Context mContext;
    /**
     * Starts empty so getItemCount works before the first loadData call.
     */
    private List<MedalInfo> mData = new ArrayList<>();

    public MedalRecycleAdapter(Context context) {
        mContext = context;
    }

    public void loadData(List<MedalInfo> data) {
        // A null argument becomes an empty list; a non-null one is kept as is, not copied, so
        // later changes to it appear on the next notify.
        mData = data == null ? new ArrayList<MedalInfo>() : data;
        // Rebinds every item, since no finer change information is tracked.
        notifyDataSetChanged();
    }

    @Override
    public MedalHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MedalHolder(LayoutInflater.from(mContext).inflate(R.layout.gv_item_medal, parent, false));
    }

    @Override
    public void onBindViewHolder(MedalHolder holder, int position) {
        MedalInfo medal = mData.get(position);
        holder.name.setText(medal.name);
        // The medal drawable is the fallback image shown while the URL loads or when it cannot be
        // loaded.
        ImageLoaderUtils.displayImage(mContext, medal.picUrl, holder.icon, R.drawable.gv_icon_medal);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Looks up the icon and name views once per inflated item, so binding does not search the view
     * tree again.
     */
    static class MedalHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        MedalHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.gv_iv_medal);
            name = (TextView) itemView.findViewById(R.id.gv_tv_medal);
        }
    }
}
