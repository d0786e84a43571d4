/*
 * Lists departments for selection, each row with a name, an optional person count, an arrow for
 * non-leaf departments and a check icon. In multi-select mode a row is checked when
 * mChosenMultiOrgs contains it; in single mode it is checked when its position equals checkStatus,
 * which clicks set. A non-blank selectOrgId then overrides either result by matching ids. Clicks
 * are reported to OnItemClickedListener. The adapter does not redraw itself after a click or after
 * setDatas, so the caller must notify.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class DepartmentRadioAdapter extends BaseAdapter {

    public class DepartmentRadioHolder {
        TextView name;
        ImageView iv_righticon;
        ImageView check_btn;
        TextView common_org_item_tv_count;
    }

    private Context mContext;
    private List<OrgInfo> orgInfos;
    /**
     * Position of the last clicked row in single-select mode; -1 means none, and setDatas resets
     * it to -1.
     */
    int checkStatus = -1;

    private boolean isMult = false;
    private String selectOrgId;
    /**
     * The caller's list of chosen departments, held by reference so that changes made elsewhere
     * show on the next redraw.
     */
    private ArrayList<OrgInfo> mChosenMultiOrgs;

    public DepartmentRadioAdapter(Context context,boolean isMulti,ArrayList<OrgInfo> chosenMultiOrgs) {
        this.mContext = context;
        this.isMult = isMulti;
        this.mChosenMultiOrgs = chosenMultiOrgs;
    }

    public void setSelectOrgId(String oid) {
        selectOrgId = oid;
    }

    public void setDatas(List<OrgInfo> orgInfos) {

        // After the first call, new data is copied into the list held from that call instead of
        // replacing the reference.
        if (this.orgInfos != null) {
            this.orgInfos.clear();
            this.orgInfos.addAll(orgInfos);
        } else {
            this.orgInfos = orgInfos;
        }
        checkStatus = -1;
    }

    @Override
    public int getCount() {
        return orgInfos != null ? orgInfos.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return orgInfos != null ? orgInfos.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final OrgInfo orgInfo = orgInfos.get(position);
        DepartmentRadioHolder departmentRadioHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.department_select_item, null);
            departmentRadioHolder = new DepartmentRadioHolder();
            departmentRadioHolder.name = (TextView) convertView.findViewById(R.id.common_member_item_tv_name);
            departmentRadioHolder.check_btn = (ImageView) convertView.findViewById(R.id.common_member_item_iv_check);
            departmentRadioHolder.iv_righticon = (ImageView) convertView.findViewById(R.id.common_member_item_iv_righticon);
            departmentRadioHolder.common_org_item_tv_count = (TextView) convertView.findViewById(R.id.common_org_item_tv_count);
            // An extra tag under its own key holds the row position alongside the holder tag.
            convertView.setTag(R.id.common_member_it, Integer.valueOf(position));
            convertView.setTag(departmentRadioHolder);
        } else {
            departmentRadioHolder = (DepartmentRadioHolder) convertView.getTag();
        }

        String id = orgInfo.id;
        String parentId = orgInfo.parentId;
        String name = orgInfo.name;
        final boolean isLeaf = orgInfo.isLeaf;

        final String personCount = orgInfo.personCount;

        if (!com.dornemex.eas.eclite.ui.utils.StringUtils.isStickBlank(name))
            departmentRadioHolder.name.setText(name.trim());
        else
            departmentRadioHolder.name.setText("");

        if (com.dornemex.eas.eclite.ui.utils.StringUtils.isStickBlank(personCount)) {
            departmentRadioHolder.common_org_item_tv_count.setVisibility(View.GONE);
        } else {
            departmentRadioHolder.common_org_item_tv_count.setVisibility(View.VISIBLE);
            departmentRadioHolder.common_org_item_tv_count.setText(personCount);
        }

        // Leaves have no children to open, so the arrow is hidden but still keeps its space.
        departmentRadioHolder.iv_righticon.setVisibility(isLeaf ? View.INVISIBLE : View.VISIBLE);
        convertView.setTag(R.id.common_member_it, Integer.valueOf(position));//同一个holder被复用，position值也变化，所以这里需要重新置为当前页面的position值
        // Reads back the position just stored, so tag equals position here.
        int tag = Integer.parseInt(String.valueOf(convertView.getTag(R.id.common_member_it)));
        if(isMult){
            // When mChosenMultiOrgs is null, this block does not set the check icon.
            if(mChosenMultiOrgs != null){
                if(mChosenMultiOrgs.contains(orgInfo)){
                    departmentRadioHolder.check_btn.setImageResource(R.drawable.common_select_check);
                }else{
                    departmentRadioHolder.check_btn.setImageResource(R.drawable.common_select_uncheck);
                }
            }
        }else{
            if(checkStatus != -1){
                if (checkStatus == tag) {
                    departmentRadioHolder.check_btn.setImageResource(R.drawable.common_select_check);
                }else {
                    departmentRadioHolder.check_btn.setImageResource(R.drawable.common_select_uncheck);
                }
            }else{
                departmentRadioHolder.check_btn.setImageResource(R.drawable.common_select_uncheck);
            }
        }

        // Applied last, so a preset id wins over both modes. For example, with selectOrgId "a",
        // only the row whose id is "a" is checked, even if checkStatus points at another row.
        if (!StringUtils.isStickBlank(selectOrgId)) {
            if (orgInfo.id.equals(selectOrgId)) {
                departmentRadioHolder.check_btn.setImageResource(R.drawable.common_select_check);
            } else {
                departmentRadioHolder.check_btn.setImageResource(R.drawable.common_select_uncheck);
            }
        }

        // Both click listeners record the position in checkStatus before calling back; the icon
        // changes only once the list is redrawn.
        departmentRadioHolder.check_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                checkStatus = position;
                if (onItemClickedListener != null) {
                    onItemClickedListener.onCheckClicked(orgInfo);
                }
            }
        });

        // A row tap also passes isLeaf, captured at bind time, along with the department.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                checkStatus = position;
                if (onItemClickedListener != null) {
                    onItemClickedListener.onItemClicked(orgInfo, isLeaf);
                }
            }
        });

        return convertView;
    }

    public void setOnItemClickedListener(OnItemClickedListener onItemClickedListener) {
        this.onItemClickedListener = onItemClickedListener;
    }

    /**
     * Null until set; clicks before then still update checkStatus.
     */
    private OnItemClickedListener onItemClickedListener;

    public interface OnItemClickedListener {
        void onItemClicked(OrgInfo orgInfo, boolean isLeaf);

        void onCheckClicked(OrgInfo orgInfo);

    }
}
