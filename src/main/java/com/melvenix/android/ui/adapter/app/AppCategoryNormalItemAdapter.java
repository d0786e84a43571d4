/*
 * Binds a horizontal list of app cards showing each app's name, profile text and logo, and reports
 * card taps to an optional IListener. The owner sets the list and the listener. setData keeps the
 * given reference, and a null list yields zero items.
 */
package com.melvenix.android.ui.adapter.app;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.DensityUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PortalModel;
import com.galvonex.ui.viewHolder.app.AppCategoryNormalItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AppCategoryNormalItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface IListener {
        /**
         * The position given is the card's index in the list passed to setData.
         */
        void onItemClick(int RealPosition, PortalModel portalModel);
    }

    private List<PortalModel> mData = new ArrayList<>();
    private IListener mListener;

    public void setData(List<PortalModel> data) {
        mData = data;
    }

    public void setListener(IListener listener) {
        mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(MelvenixApplication.getContext()).inflate(R.layout.app_center_normal_sort_item, parent, false);
        return new AppCategoryNormalItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof AppCategoryNormalItemViewHolder) {
            final AppCategoryNormalItemViewHolder itemViewHolder = (AppCategoryNormalItemViewHolder) holder;
            final PortalModel portalModel = mData.get(position);
            itemViewHolder.mAppName.setText(portalModel.getAppName());
            itemViewHolder.mAppDetail.setText(portalModel.FProfile);
            // Loads the logo with the app_img_app_normal_8 drawable and 8dp converted to pixels
            // through DensityUtil.dip2px.
            ImageLoaderUtils.displayImageWithRadix(MelvenixApplication.getContext(), portalModel.getAppLogo(),
                    itemViewHolder.mAppLogo, R.drawable.app_img_app_normal_8,
                    DensityUtil.dip2px(MelvenixApplication.getContext(), 8));
            // The listener is read at tap time, so setListener may be called after binding. The
            // position and model are the values captured when the card was bound.
            itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClick(position, portalModel);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }


}
