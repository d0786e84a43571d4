/*
 * Shows a list of auth types as rows, each with its name, an optional description and a divider
 * line that is hidden on the last row. A tap on a row hands that row's item to the optional
 * ItemListener. The constructor or setContext supplies the Activity used to inflate rows. setData
 * swaps in the caller's list reference without notifying the RecyclerView, so the caller must
 * trigger the refresh itself.
 */
package com.galvonex.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvenix.client.R;
import com.galvonex.request.AppAuthTypeListRequest;
import com.galvonex.ui.adapter.ViewHolder.AppPermissionSettingViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AppPermissionSettingAdapter<T extends AppAuthTypeListRequest.AuthType> extends RecyclerView
        .Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts as an empty list, so getItemCount returns 0 until setData is called; a null list
     * passed to setData would make getItemCount throw on size().
     */
    private List<T> mData = new ArrayList<>();
    private Activity mContext;
    private ItemListener<T> mItemListener;

    public void setContext(Activity context) {
        this.mContext = context;
    }

    public void setData(List<T> data) {
        // Makes no notify call, so rows on screen change only after the caller calls
        // notifyDataSetChanged or a similar method.
        this.mData = data;
    }

    public void setItemListener(ItemListener<T> itemListener) {
        this.mItemListener = itemListener;
    }

    public AppPermissionSettingAdapter(Activity context) {
        this.mContext = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflation uses mContext rather than parent's context, so a context must be set before
        // the RecyclerView asks for rows.
        View view = LayoutInflater.from(mContext).inflate(R.layout.viewholder_app_permission_setting, parent, false);
        AppPermissionSettingViewHolder viewHolder = new AppPermissionSettingViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AppPermissionSettingViewHolder viewHolder = (AppPermissionSettingViewHolder) holder;
        T data = this.mData.get(position);
        // The listener captures the item bound now, but it reads mItemListener when the click
        // happens, so a listener set after binding still receives clicks.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemListener != null) {
                    mItemListener.onItemClick(data);
                }
            }
        });
        viewHolder.getListItem().getSingleHolder().setLeftText(data.getName());
        // Hides the divider only on the last row: with 3 items, position 2 hides it while 0 and 1
        // show it. Both branches set visibility because recycled holders keep their old state.
        if (position == getItemCount() - 1) {
            viewHolder.getLine().setVisibility(View.GONE);
        } else {
            viewHolder.getLine().setVisibility(View.VISIBLE);
        }

        // TextUtils.isEmpty is true for null as well as "", so a missing description hides the
        // view instead of showing blank space.
        if (TextUtils.isEmpty(data.getDesc())) {
            viewHolder.getDesc().setVisibility(View.GONE);
        } else {
            viewHolder.getDesc().setVisibility(View.VISIBLE);
            viewHolder.getDesc().setText(data.getDesc());
        }
    }

    @Override
    public int getItemCount() {
        return this.mData.size();
    }

    public interface ItemListener<T> {
        void onItemClick(T data);
    }
}
