/*
 * Shows a list of OrgInfo departments as a tree path, one row per department with its name. Row
 * styling depends on position: the first and middle rows use accent text on a selector background,
 * the last row uses primary text on a transparent background, and only middle rows show the arrow.
 * Tapping a row passes that department and its index to the listener registered through
 * setListener. setIsClicked turns row taps on or off and takes effect on the next bind, and
 * setDatas swaps in a new list and redraws.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.OrgInfo;

import java.util.List;

public class DepartmentSelectTreeAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<OrgInfo> departments;
    /**
     * Read only inside getView, so a change made through setIsClicked shows once rows are rebound,
     * for example by notifyDataSetChanged.
     */
    private boolean isClicked = true;

    private Context context;

    public boolean isClicked() {
        return isClicked;
    }

    public void setIsClicked(boolean isClicked) {
        this.isClicked = isClicked;
    }

    public void setListener(OnSendOrgPeronsResponse listener) {
        this.listener = listener;
    }

    /**
     * Row clicks call this with no null check, so setListener has to run before any row can be
     * tapped.
     */
    private OnSendOrgPeronsResponse listener = null;

    public DepartmentSelectTreeAdapter(Context context, List<OrgInfo> departments) {
        super();
        this.context = context;
        this.departments = departments;
        mInflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        // The list is kept by reference rather than copied, so changes made outside appear after a
        // notifyDataSetChanged.
        return departments.size();
    }

    @Override
    public Object getItem(int position) {
        return departments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow the order of the list and change when
        // setDatas replaces it.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder personDetailHolder = null;
        // A row is inflated only when none is recycled, and its holder is stored as the tag, so
        // findViewById runs once per row view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.department_tree_item, parent, false);
            personDetailHolder = new ViewHolder(convertView);
            convertView.setTag(personDetailHolder);
        } else {
            personDetailHolder = (ViewHolder) convertView.getTag();
        }
        OrgInfo person = departments.get(position);
        // A null entry skips setText, so a recycled row keeps the name from its last bind.
        if (person != null) {
            personDetailHolder.name.setText(person.getName());
        }
        // Position 0 is tested before the last index. With three entries, row 0 has accent text
        // and no arrow, row 1 has accent text and an arrow, and row 2 has primary text, a
        // transparent background and no arrow. With one entry, only the first branch runs.
        if (position == 0) {
            personDetailHolder.iv_arrow.setVisibility(View.GONE);
            personDetailHolder.name.setTextColor(context.getResources().getColor(R.color.accent_fc5));
            personDetailHolder.ll_dept_tree_bg.setBackgroundResource(R.drawable.selector_navor_horizionlistview_item);
        } else if (position == getCount() - 1) {
            personDetailHolder.name.setTextColor(context.getResources().getColor(com.melvenix.lib.R.color.primary_fc1));
            personDetailHolder.ll_dept_tree_bg.setBackgroundResource(R.drawable.transparent_background);
            personDetailHolder.iv_arrow.setVisibility(View.GONE);
        } else {
            personDetailHolder.name.setTextColor(context.getResources().getColor(R.color.accent_fc5));
            personDetailHolder.iv_arrow.setVisibility(View.VISIBLE);
            personDetailHolder.ll_dept_tree_bg.setBackgroundResource(R.drawable.selector_navor_horizionlistview_item);
        }
        // All three flags are set on every bind, so a recycled row never keeps the tap state from
        // an earlier bind.
        if (isClicked) {
            personDetailHolder.ll_dept_tree_bg.setClickable(true);
            personDetailHolder.ll_dept_tree_bg.setEnabled(true);
            personDetailHolder.ll_dept_tree_bg.setFocusable(true);
        } else {
            personDetailHolder.ll_dept_tree_bg.setClickable(false);
            personDetailHolder.ll_dept_tree_bg.setEnabled(false);
            personDetailHolder.ll_dept_tree_bg.setFocusable(false);
        }
        // Each bind attaches a new listener that captures this position and reads the list at
        // click time, so after setDatas it reports the current entry.
        personDetailHolder.ll_dept_tree_bg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onSendOk(departments.get(position), position);
            }
        });
        return convertView;
    }

    public void setDatas(List<OrgInfo> departments) {
        this.departments = departments;
        this.notifyDataSetChanged();
    }

    /**
     * Caches the name, arrow and background views of department_tree_item for reuse.
     */
    class ViewHolder {
        TextView name;
        ImageView iv_arrow;
        LinearLayout ll_dept_tree_bg;

        public ViewHolder(View convertView) {
            name = (TextView) convertView.findViewById(R.id.tv_depname);
            iv_arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
            ll_dept_tree_bg = (LinearLayout) convertView.findViewById(R.id.ll_dept_tree_bg);
        }
    }

    public interface OnSendOrgPeronsResponse {
        void onSendOk(OrgInfo org, int position);
    }

}
