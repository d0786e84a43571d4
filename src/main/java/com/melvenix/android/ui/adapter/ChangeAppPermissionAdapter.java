/*
 * Shows a read-only RecyclerView of departments and members for an app permission change, one
 * ChangeAppPermissionWrapper per row. getItemViewType maps each wrapper's view type to a
 * department or member code, onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder fills the holder by the same code, so the casts there match the holder created.
 * Department rows hide their checkbox, count and right icon; member rows show a name, a job title
 * and a circular avatar.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.entity.ChangeAppPermissionWrapper;
import com.melvenix.android.ui.viewholder.DepartmentViewHolder;
import com.melvenix.android.ui.viewholder.MemberViewHolder;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.ArrayList;
import java.util.List;

public class ChangeAppPermissionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<ChangeAppPermissionWrapper> mDataList = new ArrayList<>();
    /**
     * Internal row codes; the values only need to differ from each other.
     */
    private final int VIEW_TYPE_DEPARTMENT = 1;
    private final int VIEW_TYPE_MEMBER = 2;

    public ChangeAppPermissionAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Replaces the list reference without notifying; call a notify method afterwards to redraw.
     */
    public void setDataList(List<ChangeAppPermissionWrapper> dataList) {
        this.mDataList = dataList;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        switch (viewType) {
            case VIEW_TYPE_DEPARTMENT:
                view = LayoutInflater.from(mContext).inflate(R.layout.department_select_item, parent, false);
                viewHolder = new DepartmentViewHolder(view);
                break;
            case VIEW_TYPE_MEMBER:
                view = LayoutInflater.from(mContext).inflate(R.layout.colleague_list_item_new, parent, false);
                viewHolder = new MemberViewHolder(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding picks the layout by holder.getItemViewType(), the code set when the holder was
        // created for this position's type.
        ChangeAppPermissionWrapper changeAppPermissionWrapper = mDataList.get(position);
        switch (holder.getItemViewType()) {
            case VIEW_TYPE_DEPARTMENT:
                DepartmentViewHolder departmentViewHolder = (DepartmentViewHolder) holder;
                departmentViewHolder.mRightIcon.setVisibility(View.GONE);
                // A department's name comes from its OrgDetail when present, and otherwise from
                // its OrgInfo.
                if(changeAppPermissionWrapper.getOrgDetail()!=null){
                    departmentViewHolder.mName.setText(changeAppPermissionWrapper.getOrgDetail().getName());
                }else{
                    departmentViewHolder.mName.setText(changeAppPermissionWrapper.getOrgInfo().getName());
                }
                // The checkbox is INVISIBLE, keeping its space, while the count and right icon are
                // GONE, so department rows offer no selection.
                departmentViewHolder.mCheckBox.setVisibility(View.INVISIBLE);
                departmentViewHolder.mCount.setVisibility(View.GONE);
                departmentViewHolder.mDivider.setVisibility(View.VISIBLE);
                break;
            case VIEW_TYPE_MEMBER:
                MemberViewHolder memberViewHolder = (MemberViewHolder) holder;
                memberViewHolder.mTitleLayout.setVisibility(View.GONE);
                memberViewHolder.mColleagueName.setText(changeAppPermissionWrapper.getPersonDetail().name);
                memberViewHolder.mColleagueJob.setVisibility(View.VISIBLE);
                memberViewHolder.mColleagueJob.setText(changeAppPermissionWrapper.getPersonDetail().jobTitle);
                memberViewHolder.mDivider.setVisibility(View.VISIBLE);
                memberViewHolder.mRemindRegister.setVisibility(View.INVISIBLE);
                // The person detail is cast to PersonDetail to read photoUrl; common_img_people is
                // the default avatar.
                ImageLoaderUtils.displayCircleRadixAvatar(mContext, ((PersonDetail) changeAppPermissionWrapper.getPersonDetail()).photoUrl, memberViewHolder.mPortraitIcon, R.drawable.common_img_people);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        switch (mDataList.get(position).getViewType()) {
            case DEPARTMENT:
                viewType = VIEW_TYPE_DEPARTMENT;
                break;
            case MEMBER:
                viewType = VIEW_TYPE_MEMBER;
                break;
            // Any view type other than DEPARTMENT or MEMBER is drawn as a department row.
            default:
                viewType = VIEW_TYPE_DEPARTMENT;
                break;
        }
        return viewType;
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }
}
