/*
 * Binds app cards from a list set by the caller, each showing a name, profile text parsed as HTML
 * and a logo, and has no tap handling. The logo comes from a local resource when the model carries
 * a default drawable id. Otherwise it is loaded from the app's logo URL with the
 * app_img_app_normal_12 drawable and 12dp converted to pixels. getData returns the exact list
 * reference stored by setData.
 */
package com.melvenix.android.ui.adapter.app;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.viewholder.app.AppExperienceViewHolder;
import com.melvenix.android.util.DensityUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PortalModel;

import java.util.ArrayList;
import java.util.List;

public class AppExperienceRedPacketAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<PortalModel> mData = new ArrayList<>();

    public void setData(List<PortalModel> data) {
        this.mData = data;
    }

    public List<PortalModel> getData() {
        return mData;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(MelvenixApplication.getContext()).inflate(R.layout.app_experience_list_item, parent, false);
        return new AppExperienceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The model is read before the holder type is checked, so the position must be within
        // mData in every case.
        PortalModel portalModel = mData.get(position);
        if (holder instanceof AppExperienceViewHolder) {
            AppExperienceViewHolder viewHolder = (AppExperienceViewHolder) holder;
            viewHolder.mAppName.setText(portalModel.getAppName());
            // FProfile is parsed as HTML, so its tags show as styling rather than as literal text.
            viewHolder.mAppIntro.setText(Html.fromHtml(portalModel.FProfile));
            if (portalModel.getDefaultDrawableId() != null) {
                // The string id is parsed to an int resource id. A value that is not a decimal
                // integer throws NumberFormatException here.
                viewHolder.mAppLogo.setImageResource(Integer.parseInt(portalModel.getDefaultDrawableId()));
            } else {
                ImageLoaderUtils.displayImageWithRadix(MelvenixApplication.getInstance(), portalModel.getAppLogo(),
                        viewHolder.mAppLogo, R.drawable.app_img_app_normal_12,
                        DensityUtil.dip2px(MelvenixApplication.getContext(), 12));
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero items instead of failing.
        return mData == null ? 0 : mData.size();
    }
}
