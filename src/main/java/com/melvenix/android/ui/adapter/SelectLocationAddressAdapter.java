/*
 * Shows a list of KDLocation entries with one highlighted row. index marks the selected position,
 * and setCurrent changes it and redraws. setDataSet copies the given locations into the adapter's
 * own list and notifies. Each row shows the feature name, the address only when it is not blank, a
 * selection marker, and a location icon controlled by showLoc. setShowLoc does not notify, so it
 * takes effect on the next redraw.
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
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.checkin.domain.KDLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择地址适配器
 */
public class SelectLocationAddressAdapter extends BaseAdapter {
    /**
     * Owned by the adapter: the constructor sets another empty list, and setDataSet refills it in
     * place rather than replacing it.
     */
    private List<KDLocation> addressList = new ArrayList<>();
    /**
     * Position of the selected row, 0 by default, so the first row starts highlighted; direct
     * writes do not refresh, but setCurrent does.
     */
    public int index = 0;
    private LayoutInflater layoutInflater;
    private boolean showLoc;

    public SelectLocationAddressAdapter(Context context) {
        this.addressList = new ArrayList<>();
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return addressList.size();
    }

    @Override
    public KDLocation getItem(int position) {
        return addressList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setDataSet(List<KDLocation> dataSet) {
        addressList.clear();
        // dataSet must not be null, and because it is copied, later changes to the caller's list
        // do not appear until setDataSet is called again.
        addressList.addAll(dataSet);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Passing parent with false applies the parent's layout params to the row without
            // attaching it.
            convertView = layoutInflater.inflate(R.layout.select_location_item,
                    parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (index == position) {
            holder.selected.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the marker's space, so row content does not shift when the selection
            // moves.
            holder.selected.setVisibility(View.INVISIBLE);
        }
        if (showLoc) {
            holder.iv_loc.setVisibility(View.VISIBLE);
        } else {
            // GONE drops the icon's space entirely when locations are not shown.
            holder.iv_loc.setVisibility(View.GONE);
        }
        KDLocation addr = getItem(position);
        // For a null entry the row's text views are left as they were.
        if (addr != null) {
            holder.layoutPOI.setVisibility(View.VISIBLE);
            holder.featureName.setText(addr.getFeatureName());
            // The address view is hidden whenever StringUtils.isStickBlank reports the address
            // blank.
            if(StringUtils.isStickBlank(addr.getAddress())){
                holder.addressName.setVisibility(View.GONE);
            }else{
                holder.addressName.setVisibility(View.VISIBLE);
                holder.addressName.setText(addr.getAddress());
            }
        }
        return convertView;
    }
    /**
     * Any int is accepted; a value outside 0..getCount()-1, such as -1, matches no position, so no
     * row is highlighted.
     */
    public void setCurrent(int index){
        this.index = index;
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        TextView featureName;
        TextView addressName;
        ImageView iv_loc;
        LinearLayout layoutPOI;
        ImageView selected;

        public ViewHolder(View convertView) {
            featureName = (TextView) convertView.findViewById(R.id.tv_feature);
            addressName = (TextView) convertView.findViewById(R.id.tv_address);
            iv_loc = (ImageView) convertView.findViewById(R.id.iv_loc);
            layoutPOI = (LinearLayout) convertView.findViewById(R.id.layout_poi);
            selected=(ImageView)convertView.findViewById(R.id.select_area);
        }
    }

    public boolean isShowLoc() {
        return showLoc;
    }

    /**
     * Does not notify; the icons change on the next redraw, for example after setCurrent or
     * setDataSet.
     */
    public void setShowLoc(boolean showLoc) {
        this.showLoc = showLoc;
    }
}
