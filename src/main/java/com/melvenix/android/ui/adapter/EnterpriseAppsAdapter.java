/*
 * ListView adapter over a list of AppcenterModel entries, each row drawn by AppCenterMainItem.
 * getView first lets AppCenterMainItem create or reuse the row view, then gets an item view
 * configured by whether the user is an app manager. It gives that item the entry above it, binds
 * the current entry, and installs a refresh listener that redraws the whole list. The list given
 * to the constructor is kept by reference, so edits made through getDataList appear after
 * notifyDataSetChanged.
 */
package com.melvenix.android.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.ui.baseview.impl.AppCenterItemView;
import com.melvenix.android.ui.baseview.impl.AppCenterMainItem;
import com.dornemex.eas.eclite.model.AppcenterModel;
import com.dornemex.eas.eclite.model.PortalModel;

import java.util.List;

public class EnterpriseAppsAdapter extends BaseAdapter {
    private Activity mContext;

    private LayoutInflater mInflater;

    private List<AppcenterModel> appCases;

    public EnterpriseAppsAdapter(Activity context, List<AppcenterModel> appcenterInfos) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        this.appCases = appcenterInfos;
    }

    public List<AppcenterModel> getDataList() {
        return appCases;
    }

    @Override
    public int getCount() {
        return appCases.size();
    }

    @Override
    public AppcenterModel getItem(int position) {
        return appCases.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unused")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        AppcenterModel appCase = this.getItem(position);

        convertView = AppCenterMainItem.initConvertView(mContext, convertView);

        if (appCase != null) {
            // Read from preferences on every bind, so a change in the app-manager flag shows on
            // the next redraw.
            boolean isA = TeamPrefs.getIsAppManager();
            AppCenterMainItem tmpAli = AppCenterMainItem.getAppCenterItemView(mContext, convertView, isA);
            // The first row has no predecessor, so it gets null; any later row gets the entry just
            // above it, e.g. position 3 receives item 2.
            if (position <= 0) {
                tmpAli.setPreModel(null);
            } else {
                tmpAli.setPreModel(getItem(position - 1));
            }
            tmpAli.setListener(new AppCenterItemView.RefreshListener() {

                @Override
                public void onRefresh(int postion, PortalModel item) {
                    // A refresh from any single item redraws every row; the position and item
                    // passed to the callback are not used.
                    notifyDataSetChanged();
                }
            });
            tmpAli.bindView(position, appCase);

        }
        return convertView;
    }

}
