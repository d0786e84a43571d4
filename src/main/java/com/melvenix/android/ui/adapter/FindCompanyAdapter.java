/*
 * ListView adapter over CompanyContact rows, each drawn by FindCompanyItemView. getView inflates a
 * row only when none is recycled, gets the item view tied to that row through
 * FindCompanyItemView.getInstance, and binds the contact and its position to it. The list is held
 * by reference, so changes to it appear after notifyDataSetChanged.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.ui.baseview.impl.FindCompanyItemView;
import com.melvenix.client.R;

import java.util.List;

public class FindCompanyAdapter extends BaseAdapter {
    private List<CompanyContact> companyContacts;

    private LayoutInflater mInflater;

    public FindCompanyAdapter(Context context, List<CompanyContact> companyContacts) {
        mInflater = LayoutInflater.from(context);
        this.companyContacts = companyContacts;
    }

    @Override
    public int getCount() {
        // A null list passed to the constructor makes this throw, because there is no null check.
        return companyContacts.size();
    }

    @Override
    public CompanyContact getItem(int position) {
        return companyContacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unused")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.act_find_company_item, null);
        }
        // This adapter keeps no holder of its own; getInstance is handed the row view on every
        // bind, whether the row is new or recycled.
        FindCompanyItemView qiv = FindCompanyItemView.getInstance(convertView);

        qiv.bindView(position, companyContacts.get(position));
        return convertView;
    }
}
