/*
 * Renders a DeptBean as a row showing the department name and a check or uncheck icon. A tap posts
 * a ChooseDeptEvent with the bound bean. DeptGroupListActivity flips the hasChoosen flags and asks
 * the adapter to rebind the affected rows, which redraws the icons here.
 */
package com.galvonex.ui.activity.departmentGroup;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvenix.android.util.BusProvider;
import com.melvenix.client.R;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.SingleHolder;

import me.drakeet.multitype.ItemViewProvider;

public class DeptBeanViewProvider extends ItemViewProvider<DeptBean, DeptBeanViewProvider.ViewHolder> {
    @NonNull
    @Override
    protected DeptBeanViewProvider.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_dept_bean, parent, false);
        return new DeptBeanViewProvider.ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull DeptBeanViewProvider.ViewHolder holder, @NonNull DeptBean deptBean) {
        holder.singleHolder.setLeftText(deptBean.getOrgName());
        // The icon depends only on hasChoosen, so it changes on screen only after the activity
        // updates the flag and calls notifyItemChanged for this position.
        holder.singleHolder.setRightArrowBackgroud(deptBean.hasChoosen ? R.drawable.common_select_check : R.drawable.common_select_uncheck);
        // Storing the bean as the view's tag lets the click handler read whichever bean is
        // currently bound to this recycled row.
        holder.itemView.setTag(deptBean);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeptBean dept = (DeptBean) v.getTag();
                // The activity finds this row again with indexOf on its item list, so the bean
                // posted here must be the same element the list holds.
                BusProvider.postOnMain(new ChooseDeptEvent(dept));
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public SingleHolder singleHolder;

        ViewHolder(View itemView) {
            super(itemView);
            // The layout must contain a CommonListItem with id dept. Caching its SingleHolder
            // avoids a view lookup on every bind.
            CommonListItem commonListItem = (CommonListItem) itemView.findViewById(R.id.dept);
            singleHolder = commonListItem.getSingleHolder();
        }
    }
}
