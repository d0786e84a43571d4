/*
 * Shows CRM contacts as rows holding the company name, the responsible person and a right-side
 * control chosen by status, with an optional footer view added as the last row. The footer exists
 * only while footerView is non-null, and getItemCount, getItemViewType and the ViewHolder
 * constructor all check it. Row taps and right-text taps report the bound position through
 * OnClickListenerCallback.
 */
package com.galvonex.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvenix.android.util.AndroidUtils;
import com.melvenix.client.R;
import com.galvonex.domain.CRMContactBean;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.ContactInfoHolder;

import java.util.List;

public class CRMContactRecyclerAdapter extends RecyclerView.Adapter<CRMContactRecyclerAdapter.ViewHolder> {

    /**
     * View type codes that getItemViewType returns and onCreateViewHolder switches on.
     */
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_FOOTER = 1;
    /**
     * When non-null, this view counts as one extra row after all contacts.
     */
    private View footerView;

    private List<CRMContactBean> mContactBeanList;
    private OnClickListenerCallback mOnClickListenerCallback;

    public CRMContactRecyclerAdapter(List<CRMContactBean> contactBeanList, OnClickListenerCallback onClickListenerCallback) {
        this.mContactBeanList = contactBeanList;
        mOnClickListenerCallback = onClickListenerCallback;
    }

    /**
     * Only replaces the reference; it does not notify the RecyclerView.
     */
    public void setContactBeanList(List<CRMContactBean> contactBeanList) {
        this.mContactBeanList = contactBeanList;
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
        // By the time of this call, getItemCount already counts the footer, so getItemCount() - 1
        // is the footer's index: with 5 contacts the count is 6 and the insert is reported at 5.
        notifyItemInserted(getItemCount() - 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last row is the footer, and only while a footer view is set.
        if (footerView != null &&
                position == (getItemCount() - 1)) {
            return TYPE_FOOTER;
        }

        return TYPE_NORMAL;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = null;
        if (viewType == TYPE_FOOTER) {
            // Wraps the supplied footer view itself instead of inflating a layout.
            holder = new ViewHolder(footerView);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.crm_contact_item, parent, false);
            holder = new ViewHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Footer holders have no contactInfoHolder, so they must be skipped here.
        if (getItemViewType(position) != TYPE_FOOTER) {
            CRMContactBean contactBean = mContactBeanList.get(position);
            holder.contactInfoHolder.setFirstText(contactBean.companyName);

            // Fills the responsible_name format string with the responsible person's name.
            holder.contactInfoHolder.setSecondText(String.format(AndroidUtils.s(R.string.responsible_name), contactBean.responsiblePersonName));
            // Status 2 shows an enabled, clickable apply_focus button. Status 3 shows a disabled
            // apply_wait label. Any other status hides the right text and shows the arrow, and the
            // enable, colour and background settings then stay as the last bind left them, out of
            // sight.
            switch (contactBean.status) {
                case 2: {
                    holder.contactInfoHolder.setRightArrowVisibility(View.GONE);
                    holder.contactInfoHolder.setRightTextVisibility(View.VISIBLE);
                    holder.contactInfoHolder.setRightText(AndroidUtils.s(R.string.apply_focus));
                    holder.contactInfoHolder.setRightTextEnable(true);
                    holder.contactInfoHolder.setRightTextClickable(true);
                    holder.contactInfoHolder.setRightTextColor(AndroidUtils.getColor(com.melvenix.lib.R.color.primary_light_fc6));
                    holder.contactInfoHolder.setRightTextBackgroupResource(R.drawable.selector_bg_btn_invite);
                }
                break;
                case 3: {
                    holder.contactInfoHolder.setRightArrowVisibility(View.GONE);
                    holder.contactInfoHolder.setRightTextVisibility(View.VISIBLE);
                    holder.contactInfoHolder.setRightText(AndroidUtils.s(R.string.apply_wait));
                    holder.contactInfoHolder.setRightTextEnable(false);
                    holder.contactInfoHolder.setRightTextClickable(false);
                    holder.contactInfoHolder.setRightTextColor(AndroidUtils.getColor(com.melvenix.lib.R.color.secondary_fc2));
                    holder.contactInfoHolder.setRightTextBackgroupResource(R.drawable.transparent_background);
                }
                break;
                default: {
                    holder.contactInfoHolder.setRightTextVisibility(View.GONE);
                    holder.contactInfoHolder.setRightArrowVisibility(View.VISIBLE);
                }
            }
            // Both listeners capture the position passed to this bind, not a live adapter
            // position. mOnClickListenerCallback is called without a null check, so it must be
            // supplied to the constructor.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnClickListenerCallback.onItemClick(position);
                }
            });
            holder.contactInfoHolder.setRightTextClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnClickListenerCallback.onItemRightIconClick(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Adds one to the contact count while a footer is set: 5 contacts give 6 rows with a
        // footer and 5 without.
        return footerView != null ? mContactBeanList.size() + 1 : mContactBeanList.size();
    }

    public interface OnClickListenerCallback {
        void onItemClick(int position);

        void onItemRightIconClick(int position);
    }

    /**
     * A non-static inner class, so its constructor can compare against the adapter's footerView.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        ContactInfoHolder contactInfoHolder;

        public ViewHolder(View itemView) {
            super(itemView);

            // The footer layout has no common_list_item, so contactInfoHolder stays null for
            // footer holders.
            if (itemView == footerView) {
                return;
            }

            contactInfoHolder = ((CommonListItem)itemView.findViewById(R.id.common_list_item)).getContactInfoHolder();
        }
    }
}
