/*
 * Renders a DeptGroupBean as a contact-style row showing the department name. It uses the
 * ContactInfoHolder of the CommonListItem inflated from item_dept_group_bean.
 */
package com.galvonex.ui.activity.departmentGroup;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvenix.client.R;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.ContactInfoHolder;

import me.drakeet.multitype.ItemViewProvider;

public class DeptGroupBeanViewProvider extends ItemViewProvider<DeptGroupBean, DeptGroupBeanViewProvider.ViewHolder> {
    @NonNull
    @Override
    protected DeptGroupBeanViewProvider.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_dept_group_bean, parent, false);
        return new DeptGroupBeanViewProvider.ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull DeptGroupBeanViewProvider.ViewHolder holder, @NonNull DeptGroupBean deptGroupBean) {
        // Only the organisation name is shown, in the first text slot of the contact layout.
        holder.contactInfoHolder.setFirstText(deptGroupBean.getOrgName());
        holder.contactInfoHolder.setAvator("");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public ContactInfoHolder contactInfoHolder;

        ViewHolder(View itemView) {
            super(itemView);
            // The layout must contain a CommonListItem with id common_list_item. The holder keeps
            // its ContactInfoHolder so each bind reuses it.
            CommonListItem commonListItem = (CommonListItem) itemView.findViewById(R.id.common_list_item);
            contactInfoHolder = commonListItem.getContactInfoHolder();
        }
    }
}
