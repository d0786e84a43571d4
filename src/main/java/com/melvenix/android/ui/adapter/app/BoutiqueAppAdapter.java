/*
 * Shows a list of PortalModel apps in one row layout. For each row it asks XTAppChooseDaoHelper
 * whether the user has already added the app, works out whether the row is the last one, and
 * passes these, the activity and the listener to the view holder's boutique bind method. setData
 * only swaps the list reference, so the caller must notify the adapter afterwards.
 */
package com.melvenix.android.ui.adapter.app;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.AppCenterDataHelper;
import com.melvenix.android.dao.XTAppChooseDaoHelper;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PortalModel;
import com.galvonex.ui.viewHolder.app.AppCenterNormalViewHolder;

import java.util.ArrayList;
import java.util.List;

public class BoutiqueAppAdapter extends RecyclerView.Adapter {

    private IListener mListener;
    /**
     * Starts empty so the count is 0 before setData; it must never be set to null, because
     * getItemCount calls size on it.
     */
    private List<PortalModel> mData = new ArrayList<>();
    private Activity mContext;
    private AppCenterDataHelper mDataHelper = new AppCenterDataHelper(MelvenixApplication.getContext(), "app_tag_personal_app_list");
    private XTAppChooseDaoHelper mXTAppChooseDaoHelper = new XTAppChooseDaoHelper("");

    public BoutiqueAppAdapter(Activity activity) {
        mContext = activity;
    }

    public void setData(List<PortalModel> data) {
        mData = data;
    }

    public void setListener(IListener listener) {
        mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_center_normal_list_item, parent, false);
        return new AppCenterNormalViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AppCenterNormalViewHolder) {
            AppCenterNormalViewHolder appCenterNormalViewHolder = (AppCenterNormalViewHolder) holder;
            PortalModel portalModel = mData.get(position);
            //检查该应用是否已经被用户添加
            boolean bAppAdded = false;
            // Queried on every bind, so the added state follows the database each time a row is
            // redrawn; any non-null result counts as added.
            if (mXTAppChooseDaoHelper.query(portalModel.getAppId()) != null) {
                bAppAdded = true;
            }
            //最后一项以外为true
            boolean isNotLast = (position != getItemCount() - 1);
            appCenterNormalViewHolder.bindBoutiqueAppViewHolder(mContext, portalModel, position, bAppAdded, isNotLast, mListener);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    public interface IListener {
        void onItemClick(int position, PortalModel model);
        void onOpenApp(int position, PortalModel model);
        void onAddBtnClick(int position, PortalModel model);
    }
}
