/*
 * Lists per-app personal authorisations as rows, each with the app name and a switch that reflects
 * the item's status. A tap on either the row or its switch flips that item's status in place and
 * then hands the changed item to the optional IListener. The adapter makes no notify call after
 * the flip, so any rebind is left to the listener or caller.
 */
package com.galvonex.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvenix.client.R;
import com.galvonex.request.AppPersonAuthListReq;
import com.galvonex.ui.adapter.ViewHolder.AppPersonalAuthViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AppPersonalAuthAdapter<T extends AppPersonAuthListReq.PersonAuth> extends RecyclerView.Adapter<RecyclerView
        .ViewHolder> {
    private List<T> mData = new ArrayList<>();
    private IListener<T> mListener;

    public void setData(List<T> data) {
        this.mData = data;
    }

    public void setListener(IListener<T> listener) {
        this.mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context, so this adapter needs no context of its own.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_app_personal_auth, parent,
                false);
        AppPersonalAuthViewHolder viewHolder = new AppPersonalAuthViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AppPersonalAuthViewHolder viewHolder = (AppPersonalAuthViewHolder) holder;
        T data = this.mData.get(position);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A status of 1 becomes 0 and any other value becomes 1. The model is changed
                // before the listener runs, so the listener sees the new status.
                data.setStatus(data.getStatus() == 1 ? 0 : 1);
                if (mListener != null) {
                    mListener.onItemClick(data);
                }
            }
        };
        // The switch and the whole row share one listener, so a tap on either flips the status
        // once.
        viewHolder.getListItem().getSingleHolder().setSwitchOnClickListener(onClickListener);
        viewHolder.itemView.setOnClickListener(onClickListener);
        viewHolder.getListItem().getSingleHolder().setLeftText(data.getAppName());
        // The switch is checked for any non-zero status. For example, status 2 shows as on, and a
        // tap sets it to 1, which still shows as on.
        viewHolder.getListItem().getSingleHolder().setSwitchCheck(data.getStatus() != 0);
    }

    @Override
    public int getItemCount() {
        return this.mData.size();
    }

    public interface IListener<T> {
        void onItemClick(T data);
    }
}
