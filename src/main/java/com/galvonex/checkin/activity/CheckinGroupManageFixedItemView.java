/*
 * Holds one inflated row for a fixed-schedule group. The constructor inflates the layout, caches
 * the three text views, tags the root view with this object so the adapter can reuse it, and wires
 * the edit and remove buttons to the listener. bind stores the group and fills in the name, the
 * points and the departments. The click handlers read mGroup when they fire, so they act on the
 * group bound most recently.
 */
package com.galvonex.checkin.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melvenix.client.R;
import com.galvonex.checkin.domain.SignDepartmentInfo;
import com.galvonex.checkin.domain.SignGroupInfo;
import com.galvonex.checkin.domain.SignPointInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 固定班制签到组的一行：组名、签到点、部门，编辑与删除按钮
 */
public class CheckinGroupManageFixedItemView {

    public interface OnFixedItemClickListener {
        void onRemoveBtnClicked(SignGroupInfo groupInfo);

        void onEditBtnClicked(SignGroupInfo groupInfo);
    }

    private final View mView;
    private final TextView mName;
    private final TextView mPoints;
    private final TextView mDepts;
    private SignGroupInfo mGroup;

    public CheckinGroupManageFixedItemView(Context context, final OnFixedItemClickListener listener) {
        // Inflating with a null parent means the layout_ attributes of the XML root are not
        // applied.
        mView = LayoutInflater.from(context).inflate(R.layout.item_checkin_group_manage_fixed, null);
        mView.setTag(this);
        mName = (TextView) mView.findViewById(R.id.tv_group_name);
        mPoints = (TextView) mView.findViewById(R.id.tv_group_points);
        mDepts = (TextView) mView.findViewById(R.id.tv_group_depts);
        mView.findViewById(R.id.tv_group_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener both buttons do nothing.
                if (listener != null) {
                    listener.onEditBtnClicked(mGroup);
                }
            }
        });
        mView.findViewById(R.id.tv_group_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRemoveBtnClicked(mGroup);
                }
            }
        });
    }

    public void bind(SignGroupInfo group) {
        mGroup = group;
        mName.setText(group.getSignGroupName());
        List<String> points = new ArrayList<>();
        // The loop needs getSignPointList() to return a non-null list; the same holds for
        // getSignDeptList() below.
        for (SignPointInfo point : group.getSignPointList()) {
            // A non-empty alias wins over the point name: alias "Gate" shows "Gate", while an
            // empty alias with pointName "HQ" shows "HQ".
            points.add(TextUtils.isEmpty(point.alias) ? point.pointName : point.alias);
        }
        // Names are joined with "、", so "A" and "B" show as "A、B"; an empty list shows empty text.
        mPoints.setText(TextUtils.join("、", points));
        List<String> depts = new ArrayList<>();
        for (SignDepartmentInfo dept : group.getSignDeptList()) {
            depts.add(dept.departmentName);
        }
        mDepts.setText(TextUtils.join("、", depts));
    }

    public View getView() {
        return mView;
    }
}
