/*
 * Holds one row for a shift-based group, showing only the group name and a link. It uses the same
 * tag-reuse pattern as the fixed row. Tapping the link passes the group bound most recently to the
 * listener, or does nothing if the listener is null.
 */
package com.galvonex.checkin.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melvenix.client.R;
import com.galvonex.checkin.domain.SignGroupInfo;

/**
 * 排班制签到组的一行：组名与"排班请在电脑端设置"链接
 */
public class CheckinGroupManageShiftItemView {

    public interface OnShiftItemClickListener {
        void onLinkClicked(SignGroupInfo groupInfo);
    }

    private final View mView;
    private final TextView mName;
    private SignGroupInfo mGroup;

    public CheckinGroupManageShiftItemView(Context context, final OnShiftItemClickListener listener) {
        mView = LayoutInflater.from(context).inflate(R.layout.item_checkin_group_manage_shift, null);
        mView.setTag(this);
        mName = (TextView) mView.findViewById(R.id.tv_group_name);
        mView.findViewById(R.id.tv_group_shift_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLinkClicked(mGroup);
                }
            }
        });
    }

    public void bind(SignGroupInfo group) {
        // The link handler reads this field when it fires, so rebinding a reused row changes which
        // group a tap reports.
        mGroup = group;
        mName.setText(group.getSignGroupName());
    }

    public View getView() {
        return mView;
    }
}
