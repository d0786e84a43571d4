/*
 * RecyclerView adapter over FellowListItemWrapper rows, each showing the wrapped entity's name,
 * synopsis and icon, an optional divider line and a top margin. Binding converts the wrapper's
 * margin from dp to pixels on the row's layout params. A tap opens the entity through LightAppJump
 * with its app id and URL. setData swaps the list by reference without notifying, so callers must
 * notify afterwards; getItemCount treats a null list as empty.
 */
package com.melvenix.android.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.entity.FellowListItemWrapper;
import com.melvenix.android.ui.viewholder.FellowListItemViewHolder;
import com.melvenix.android.util.DensityUtil;
import com.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;

import java.util.ArrayList;
import java.util.List;

/**
 * 同事圈 适配器
 */
public class FellowListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts as an empty list so the adapter can be attached before any data arrives.
     */
    private List<FellowListItemWrapper> mData = new ArrayList<FellowListItemWrapper>();
    private Activity mActivity;

    public FellowListAdapter(Activity activity) {
        mActivity = activity;
    }

    public void setData(List<FellowListItemWrapper> data) {
        mData = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder hoder = null;
        // Inflating against the parent without attaching gives the root RecyclerView layout
        // params, which onBindViewHolder later casts to set margins.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.fellow_list_item, parent, false);
        hoder = new FellowListItemViewHolder(view);
        return hoder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final FellowListItemWrapper wrapper = mData.get(position);

        if (holder instanceof FellowListItemViewHolder) {
            FellowListItemViewHolder h = (FellowListItemViewHolder) holder;
            h.first_line_text.setText(wrapper.mEntity.mName);
            h.second_line_text.setText(wrapper.mEntity.mSynopsis);

            // The image is loaded with the application context rather than the activity held by
            // this adapter.
            ImageLoaderUtils.displayDrawable(MelvenixApplication.getContext(), wrapper.mEntity.mIcon,
                    h.avatar, R.drawable.me_colleague_item, false);
            h.mLine.setVisibility(wrapper.bShowLine ? View.VISIBLE : View.GONE);

            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) h.mRoot.getLayoutParams();
            // The margin is stored in dp and converted to pixels for the current screen. All four
            // margins are set on every bind, so a recycled row does not keep an earlier row's
            // offset.
            int top = DensityUtil.dip2px(mActivity, wrapper.mMarginTop);
            p.setMargins(0, top, 0, 0);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The wrapper captured at bind time supplies the app id and URL for this tap.
                    LightAppJump.gotoLightAppWithAppId(mActivity, wrapper.mEntity.mAppId, wrapper.mEntity.mUrl);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }
}
