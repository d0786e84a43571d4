/*
 * Shows a checkable list of phone contacts: each row shows the contact's name, hides the number
 * and invite hint, and shows a check icon that reflects the item's isChecked flag. Rows reuse a
 * view holder stored in the view tag. setDataSet swaps the list without notifying, so the caller
 * must call notifyDataSetChanged afterwards.
 */
package com.dornemex.eas.eclite.commons.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.melvenix.client.R;
import com.melvenix.android.domain.PhonePeople;

import java.util.List;

/**
 * 添加手机联系人适配器
 */
public class PhonePeopleAdapter extends BaseAdapter {
    private List<PhonePeople> mDatas;
    private Context ctx;
    private LayoutInflater mInflater;

    private SectionIndexer mIndexer;
    public String type = "";

    public PhonePeopleAdapter(Context aCtx, List<PhonePeople> aDatas) {
        ctx = aCtx;
        mDatas = aDatas;
        mInflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows then.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserViewHolder holder;
        PhonePeople item = mDatas.get(position);

        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.eclite_phonepeople_list_item, parent, false);
            holder = new UserViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.number = (TextView) convertView.findViewById(R.id.number);
            holder.isChecked = (ImageView) convertView.findViewById(R.id.is_checked);
            holder.tvInviteTips = (TextView)convertView.findViewById(R.id.tv_invited_tips);
            convertView.setTag(holder);
        } else {
            holder = (UserViewHolder) convertView.getTag();
            // A recycled view without a holder tag was not built by this adapter, so a fresh row
            // is inflated instead of reusing it.
            if (holder == null) {
                convertView = mInflater.inflate(
                        R.layout.eclite_phonepeople_list_item, parent, false);
                holder = new UserViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.number = (TextView) convertView.findViewById(R.id.number);
                holder.isChecked = (ImageView) convertView.findViewById(R.id.is_checked);
                holder.tvInviteTips = (TextView)convertView.findViewById(R.id.tv_invited_tips);
                convertView.setTag(holder);
            }
        }

        holder.name.setText(item.getName());
        holder.number.setText(item.getNumber());

        // Visibility is set on every bind, so a recycled row never keeps the state of its previous
        // item.
        holder.number.setVisibility(View.GONE);
        holder.isChecked.setVisibility(View.VISIBLE);
        holder.tvInviteTips.setVisibility(View.GONE);

        // Setting the background each time likewise replaces the previous item's check state.
        if (mDatas.get(position).isChecked()) {
            holder.isChecked.setBackgroundResource(R.drawable.common_select_check);
        } else {
            holder.isChecked.setBackgroundResource(R.drawable.common_select_uncheck);
        }

        return convertView;
    }

    public void setDataSet(List<PhonePeople> aDataSet) {
        mDatas = aDataSet;
    }

    /**
     * Caches the row's child views; as an inner class, each holder keeps a reference to its
     * adapter.
     */
    public class UserViewHolder {
        public TextView name;
        public TextView number;
        public ImageView isChecked;
        /** 是否已邀请*/
        public TextView tvInviteTips;

        public String id;

    }

}
