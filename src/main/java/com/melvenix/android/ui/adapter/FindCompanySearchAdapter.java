/*
 * ListView adapter for company search results that shows each contact's networkName through a
 * highlight helper using the current search key. setCurrentKey only stores the key, which the next
 * getView reads, so callers set it before notifying the list. Rows are reused through a ViewHolder
 * kept in the view's tag. Only the result text is filled; the count text and the right icon are
 * looked up but left as the layout defines them.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.client.R;

import java.util.List;

public class FindCompanySearchAdapter extends BaseAdapter {
    private List<CompanyContact> companyContacts;

    private LayoutInflater mInflater;
    /**
     * Null until setCurrentKey is called; passed unchanged to the highlight helper on every bind.
     */
    private String mCurrentKey = null;

    public FindCompanySearchAdapter(Context context, List<CompanyContact> companyContacts) {
        mInflater = LayoutInflater.from(context);
        this.companyContacts = companyContacts;
    }

    public void setCurrentKey(String key) {
        mCurrentKey = key;
    }

    @Override
    public int getCount() {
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

        ViewHolder holder;
        // Views are looked up once per inflated row; recycled rows take their holder back from the
        // tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.act_find_company_search_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CompanyContact company = companyContacts.get(position);

        // Passes the row's text view, the company's networkName and the current key to
        // hightlightMatch, the only place this row's text is set. Because every bind rewrites it,
        // a recycled row does not keep an earlier result.
        ActivityUtils.hightlightMatch(holder.tvResult, company.networkName, mCurrentKey);

        return convertView;
    }

    private class ViewHolder {
        TextView tvResult;
        TextView tvCount;
        ImageView rightIcon;

        public ViewHolder(View convertView) {
            tvResult = (TextView) convertView
                    .findViewById(R.id.find_company_search_item_tv_result);
            tvCount = (TextView) convertView
                    .findViewById(R.id.find_company_search_item_tv_count);
            rightIcon = (ImageView) convertView.findViewById(R.id.find_company_h_right);
        }
    }
}
