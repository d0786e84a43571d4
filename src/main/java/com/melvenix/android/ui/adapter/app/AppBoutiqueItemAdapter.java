/*
 * Renders a horizontal row of app tiles, each with a logo, a name and one action button, and turns
 * taps into calls on an IListener supplied by the owner. The owner sets the list through setData,
 * the listener through setListener and button visibility through setShowAddBtn. Each bind picks
 * the button's look from the app type. Types 3 and 5 depend on whether mXTAppChooseDaoHelper.query
 * finds the app id, and other types read canOpen. The button's click handler runs the same test
 * again at tap time, so the callback it chooses, onAddBtnClick or onOpenApp, follows the state at
 * that moment.
 */
package com.melvenix.android.ui.adapter.app;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTAppChooseDaoHelper;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.DensityUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PortalModel;
import com.galvonex.ui.viewHolder.app.AppBoutiqueAppItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AppBoutiqueItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Positions passed to these callbacks are indexes into the list given to setData.
     */
    public interface IListener {
        void onAddBtnClick(int position, PortalModel portalModel);

        void onItemClick(int position, PortalModel portalModel);

        void onOpenApp(int position, PortalModel portalModel);
    }

    private List<PortalModel> mData = new ArrayList<>();
    private IListener mListener;
    private boolean bShowAddBtn = true;
    private XTAppChooseDaoHelper mXTAppChooseDaoHelper = new XTAppChooseDaoHelper("");

    /**
     * Keeps the caller's list reference as it is and does not notify the view. A caller that swaps
     * data after the adapter is attached must trigger a refresh itself. A null list makes
     * getItemCount return 0.
     */
    public void setData(List<PortalModel> data) {
        mData = data;
    }

    public void setListener(IListener listener) {
        mListener = listener;
    }

    /**
     * Defaults to true and takes effect on the next bind.
     */
    public void setShowAddBtn(boolean showAddBtn) {
        bShowAddBtn = showAddBtn;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_center_boutique_app_item, parent, false);
        return new AppBoutiqueAppItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof AppBoutiqueAppItemViewHolder) {
            AppBoutiqueAppItemViewHolder viewHolder = (AppBoutiqueAppItemViewHolder) holder;
            // The position indexes mData directly, so it must be below mData.size(), which
            // getItemCount reports.
            final PortalModel portalModel = mData.get(position);
            ImageLoaderUtils.displayImageWithRadix(MelvenixApplication.getContext(),
                    portalModel.getAppLogo(),
                    viewHolder.mAppLogo,
                    R.drawable.app_img_app_normal_12,
                    DensityUtil.dip2px(MelvenixApplication.getContext(), 12));
            viewHolder.mAppName.setText(portalModel.getAppName());
            // Types 3 and 5 take their button state from a local lookup by app id. Any other type
            // uses the canOpen field.
            if (portalModel.getAppType() == 5 || portalModel.getAppType() == 3) {
                // A null result from query means no record exists for this app id, which gives
                // ext_170 text on bg_icon_app_add in accent_fc5. A found record gives ext_171 text
                // on bg_icon_app_open in disable_fc3.
                if (mXTAppChooseDaoHelper.query(portalModel.getAppId()) == null) {
                    viewHolder.mAddBTN.setText(R.string.ext_170);
                    viewHolder.mAddBTN.setBackgroundResource(R.drawable.bg_icon_app_add);
                    viewHolder.mAddBTN.setTextColor(MelvenixApplication.getContext().getResources().getColor(R.color.accent_fc5));
                } else {
                    viewHolder.mAddBTN.setText(R.string.ext_171);
                    viewHolder.mAddBTN.setBackgroundResource(R.drawable.bg_icon_app_open);
                    viewHolder.mAddBTN.setTextColor(MelvenixApplication.getContext().getResources().getColor(com.melvenix.lib.R.color.disable_fc3));
                }
            } else {
                // canOpen 0 and 1 map onto the same two looks as the lookup branch above. Other
                // values set nothing here.
                if (portalModel.canOpen == 0) {
                    viewHolder.mAddBTN.setText(R.string.ext_170);
                    viewHolder.mAddBTN.setBackgroundResource(R.drawable.bg_icon_app_add);
                    viewHolder.mAddBTN.setTextColor(MelvenixApplication.getContext().getResources().getColor(R.color.accent_fc5));
                } else if (portalModel.canOpen == 1) {
                    viewHolder.mAddBTN.setText(R.string.ext_171);
                    viewHolder.mAddBTN.setBackgroundResource(R.drawable.bg_icon_app_open);
                    viewHolder.mAddBTN.setTextColor(MelvenixApplication.getContext().getResources().getColor(com.melvenix.lib.R.color.disable_fc3));
                }
            }

            // GONE rather than INVISIBLE, so the hidden button takes no space in the tile.
            viewHolder.mAddBTN.setVisibility(bShowAddBtn ? View.VISIBLE : View.GONE);
            viewHolder.mAddBTN.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The state is evaluated again at tap time rather than read from what was
                    // drawn. For types other than 3 and 5, any canOpen value other than 0 routes
                    // to onOpenApp.
                    if (mListener != null) {
                        if (portalModel.getAppType() == 5 || portalModel.getAppType() == 3) {
                            if (mXTAppChooseDaoHelper.query(portalModel.getAppId()) == null) {
                                mListener.onAddBtnClick(position, portalModel);
                            } else {
                                mListener.onOpenApp(position, portalModel);
                            }
                        } else {
                            if (portalModel.canOpen == 0) {
                                mListener.onAddBtnClick(position, portalModel);
                            } else {
                                mListener.onOpenApp(position, portalModel);
                            }

                        }
                    }
                }
            });

            // A tap anywhere else on the tile reports onItemClick, whatever state the button is
            // in.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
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
