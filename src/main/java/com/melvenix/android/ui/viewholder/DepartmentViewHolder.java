/*
 * Holds the views of one department row in a RecyclerView list: check mark, name, member count,
 * right icon and divider, exposed as public fields for the adapter to fill.
 */
package com.melvenix.android.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.client.R;

public class DepartmentViewHolder extends RecyclerView.ViewHolder {
    /**
     * Layout to inflate for itemView; it must contain every id the constructor looks up.
     */
    public static final int LayoutResource = R.layout.department_select_item;

    public ImageView mCheckBox;
    public TextView mName;
    public TextView mCount;
    public ImageView mRightIcon;
    public View mDivider;

    public DepartmentViewHolder(View itemView) {
        super(itemView);

        mCheckBox = (ImageView) itemView.findViewById(R.id.common_member_item_iv_check);
        mName = (TextView) itemView.findViewById(R.id.common_member_item_tv_name);
        mCount = (TextView) itemView.findViewById(R.id.common_org_item_tv_count);
        mRightIcon = (ImageView) itemView.findViewById(R.id.common_member_item_iv_righticon);
        mDivider = itemView.findViewById(R.id.divider);
    }

    /**
     * Hides the check mark and right icon; name, count and divider are left for the caller to set.
     */
    public void bindViewHolder() {
        mCheckBox.setVisibility(View.GONE);
        mRightIcon.setVisibility(View.GONE);
    }
}
