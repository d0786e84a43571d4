/*
 * Shows a list of work-status strings and marks the selected one with a check. Rows equal to the
 * busy status get an extra tip. A blank entry is displayed and compared as the normal status
 * string. The check follows the value given to setCurrentWorkStatus, or the normal status while
 * that value is blank.
 */
package com.galvonex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.client.R;

import java.util.List;

/**
 * 个人状态列表
 */
public class PersonalWorkstatusAdapter extends BaseAdapter {

    private Context context;
    private List<String> workStatusList;
    /**
     * Status to check. Blank or null means the normal status row is checked.
     */
    private String currentWorkStatus;

    public PersonalWorkstatusAdapter(Context context, List<String> workStatusList) {
        this.context = context;
        this.workStatusList = workStatusList;
    }

    /**
     * Only stores the value. Visible rows keep their old check until the list rebinds.
     */
    public void setCurrentWorkStatus(String currentWorkStatus) {
        this.currentWorkStatus = currentWorkStatus;
    }

    @Override
    public int getCount() {
        return workStatusList.size();
    }

    @Override
    public Object getItem(int position) {
        return workStatusList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates only when there is no view to reuse. A reused view brings its ViewHolder in the
        // tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.personal_workstatus_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String workStatus = workStatusList.get(position);

        // After this, workStatus is blank only if the normal-status string itself is blank. Only
        // then does the else branch below run, hiding both marks.
        if (StringUtils.isStickBlank(workStatus)) {
            workStatus = AndroidUtils.s(R.string.contact_workstatus_normal);
        }
        if (!StringUtils.isStickBlank(workStatus)) {
            viewHolder.tv_workStatus.setText(workStatus);
            // Exact match only, so text that merely contains the busy string shows no tip.
            if (workStatus.equals(AndroidUtils.s(R.string.contact_workstatus_busy))) {
                viewHolder.tv_busy_tigs.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_busy_tigs.setVisibility(View.GONE);
            }
            // Example: currentWorkStatus is blank and the entries are "" and the busy status. The
            // "" row becomes the normal status and gets the check, while the busy row gets the tip
            // and no check.
            if (!StringUtils.isStickBlank(currentWorkStatus)) {
                if (workStatus.equals(currentWorkStatus)) {
                    viewHolder.iv_check.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.iv_check.setVisibility(View.GONE);
                }
            } else {
                if (workStatus.equals(AndroidUtils.s(R.string.contact_workstatus_normal))) {
                    viewHolder.iv_check.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.iv_check.setVisibility(View.GONE);
                }
            }
        }else {
            viewHolder.tv_busy_tigs.setVisibility(View.GONE);
            viewHolder.iv_check.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        public TextView tv_workStatus, tv_busy_tigs;
        public ImageView iv_check;

        public ViewHolder(View view) {
            tv_workStatus = (TextView) view.findViewById(R.id.tv_workStatus);
            iv_check = (ImageView) view.findViewById(R.id.iv_check);
            tv_busy_tigs = (TextView) view.findViewById(R.id.tv_busy_tigs);
        }
    }

}
