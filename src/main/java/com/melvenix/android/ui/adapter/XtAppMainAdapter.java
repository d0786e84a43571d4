/*
 * Feeds an application-center list from a list of AppcenterModel rows, choosing a layout per row
 * from its type_from value. Rows of type 1 and 2 are drawn by AppCenterMainItem, which also
 * receives the previous row's model. Type 0 rows are drawn here as a strip of up to four app
 * slots. Each type-0 row compares its first app's source type with its neighbours' to decide
 * whether to show a section header above and a white spacer below. Tapping a slot goes through
 * appClicked, which either opens the add-app screen or records statistics and opens the app, and a
 * long press opens the editor for that source type.
 */
package com.melvenix.android.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.activity.AppOperatorActivity;
import com.melvenix.android.ui.activity.XtApplicationEditActivity;
import com.melvenix.android.ui.baseview.impl.AppCenterMainItem;
import com.melvenix.android.util.AppOperationsUtil;
import com.melvenix.android.util.LightStatisticsUtil;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.AppcenterModel;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;

import java.util.List;

public class XtAppMainAdapter extends BaseAdapter {

    private Activity mContext;
    private LayoutInflater mInflater;
    private List<AppcenterModel> appCases;

    public XtAppMainAdapter(Activity context, List<AppcenterModel> appCases) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.appCases = appCases;
    }

    /**
     * The list is replaced by reference, not copied, and the view is refreshed immediately.
     */
    public void setDatas(List<AppcenterModel> list) {
        this.appCases = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return appCases.size();
    }

    @Override
    public int getViewTypeCount() {
        // type_from is used directly as the view type, so every row's value has to fall in the
        // range 0 to 2 for ListView recycling to work.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        return appCases.get(position).type_from;
    }

    @Override
    public AppcenterModel getItem(int position) {
        return appCases.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final AppcenterModel item = getItem(position);
        // Types 1 and 2 share the AppCenterMainItem layout, which handles its own view creation
        // and recycling.
        if (getItemViewType(position) == 1
                || getItemViewType(position) == 2) {
            convertView = AppCenterMainItem.initConvertView(mContext,
                    convertView);
            if (item != null) {
                AppCenterMainItem appcenter = AppCenterMainItem.getAppCenterItemView(mContext, convertView, true);
                // The first row has no predecessor, so null is passed. Every other row gets the
                // model just above it, which AppCenterMainItem can compare against.
                if (position <= 0) {
                    appcenter.setPreModel(null);
                } else {
                    appcenter.setPreModel(getItem(position - 1));
                }
                appcenter.bindView(position, item);
            }
        } else {
            ViewHolder holder = null;
            if (convertView == null) {
                // Only type 0 reaches this branch, so the switch always creates or reuses the
                // four-slot holder.
                switch (getItemViewType(position)) {
                    case 0:
                        convertView = mInflater.inflate(R.layout.local_apps_listall_item, null);
                        holder = new ViewHolder(convertView);
                        convertView.setTag(holder);
                        break;
                }
            } else {
                switch (getItemViewType(position)) {
                    case 0:
                        holder = (ViewHolder) convertView.getTag();
                        break;
                }
            }

            // reset
            for (View viewApp : holder.viewApps) {
                viewApp.setVisibility(View.INVISIBLE);
            }
            holder.viewHead.setVisibility(View.GONE);
            List<PortalModel> apps = item.apps;
            // A row with no apps shows nothing but empty slots, and it returns before the header
            // and spacer logic runs.
            if (apps == null || apps.isEmpty()) {
                return convertView;
            }
            // The section is identified by the first app's add-source type, and the long-press
            // editor receives that same value.
            final int type = apps.get(0).getAddSourceType();
            // Each app fills the slot with the same index, so a row can hold at most four apps,
            // the size of viewApps.
            for (int i = 0; i < apps.size(); i++) {
                holder.viewApps[i].setVisibility(View.VISIBLE);
                final PortalModel pm = apps.get(i);
                // A non-null default drawable id is held as a string and parsed into a local
                // resource id. Otherwise the logo is loaded from its address, with the normal app
                // image shown as placeholder and on error.
                if (pm.getDefaultDrawableId() != null) {
                    holder.appViewHolder[i].app_log_iv.setImageResource(Integer.parseInt(pm.getDefaultDrawableId()));
                } else {
                    ImageLoaderUtils.displayV8AppIconStyle(mContext, pm.getAppLogo(),
                            holder.appViewHolder[i].app_log_iv,
                            R.drawable.app_img_app_normal_v8,
                            R.drawable.app_img_app_normal_v8, true);
                }
                holder.appViewHolder[i].app_name_tv.setText(pm.getAppName());

                // click
                holder.viewApps[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        appClicked(pm);
                    }
                });

                // long click
                holder.viewApps[i].setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        // Returning true consumes the long press, so the normal click listener
                        // does not also fire.
                        XtApplicationEditActivity.actionEditApp(mContext, type);
                        return true;
                    }
                });
            }

            // The header appears at the start of each section. For example, if row 1 starts with
            // source type 0 and row 2 with type 1, row 2 shows the header and row 1 does not.
            if (position == 0) {
                holder.viewHead.setVisibility(View.VISIBLE);
            } else {
                AppcenterModel am = getItem(position - 1);
                if (am != null) {
                    if (am.apps.get(0).getAddSourceType() != type) {
                        holder.viewHead.setVisibility(View.VISIBLE);
                    }
                }
            }

            // The white spacer marks the end of a block. It shows when the next row has a
            // different type_from or starts with a different source type, and the last row never
            // shows it.
            holder.bottomView.setVisibility(View.GONE);
            if (position + 1 < getCount()) {
                AppcenterModel nextAppCenter = getItem(position + 1);
                if (nextAppCenter != null && nextAppCenter.type_from != item.type_from) {
                    holder.bottomView.setVisibility(View.VISIBLE);
                }
                if (nextAppCenter != null && nextAppCenter.apps != null && !nextAppCenter.apps.isEmpty()
                        && nextAppCenter.apps.get(0).getAddSourceType() != type) {
                    holder.bottomView.setVisibility(View.VISIBLE);
                }
            }
        }


        return convertView;
    }

    /**
     * Caches the header, the bottom spacer and the four fixed app slots of one type-0 row, each
     * with its own icon-and-name holder.
     */
    private class ViewHolder {
        /**
         * 标题栏
         */
        public View viewHead;

        public View bottomView; //底部白色条块
        /**
         * 四个app的布局框子
         */
        public View[] viewApps;
        public AppViewHolder[] appViewHolder;


        public ViewHolder(View convertView) {
            viewHead = convertView.findViewById(R.id.ll_head);

            bottomView = convertView.findViewById(R.id.bottom_view_white);
            View viewApp1 = convertView.findViewById(R.id.vie_app1);
            View viewApp2 = convertView.findViewById(R.id.vie_app2);
            View viewApp3 = convertView.findViewById(R.id.vie_app3);
            View viewApp4 = convertView.findViewById(R.id.vie_app4);
            viewApps = new View[]{viewApp1, viewApp2, viewApp3, viewApp4};

            AppViewHolder appViewHolder1 = new AppViewHolder(viewApp1);
            AppViewHolder appViewHolder2 = new AppViewHolder(viewApp2);
            AppViewHolder appViewHolder3 = new AppViewHolder(viewApp3);
            AppViewHolder appViewHolder4 = new AppViewHolder(viewApp4);
            appViewHolder = new AppViewHolder[]{appViewHolder1, appViewHolder2, appViewHolder3, appViewHolder4};
        }

    }

    private class AppViewHolder {
        ImageView app_log_iv;
        TextView app_name_tv;

        public AppViewHolder(View convertView) {
            app_log_iv = (ImageView) convertView.findViewById(R.id.ic_app_ico);
            app_name_tv = (TextView) convertView.findViewById(R.id.ic_app_name);
        }

    }

    /**
     * The special app id marks the add-app entry, which opens the operator screen instead of
     * launching an app.
     */
    private void appClicked(PortalModel portalModel) {
        if (portalModel == null) {
            return;
        }
        if ("portalmodel_add_app".equals(portalModel.getAppId())) {
            Intent intent = new Intent();
            intent.setClass(mContext, AppOperatorActivity.class);
            mContext.startActivity(intent);
        } else {
            // Tracking and the click upload are sent before the app opens. An extra event is
            // logged when the app's name matches the localized meeting notification string.
            TrackUtil.traceEvent("app_open", portalModel.getAppName());
            TrackUtil.sendAppClickByAppId(portalModel.getAppId());
            // 轻应用点击统计
            LightStatisticsUtil.uploadLightAppClick(portalModel);
            AppOperationsUtil.openApp(mContext, portalModel);
            if (AndroidUtils.s(R.string.meeting_notfication).equals(
                    portalModel.getAppName())) {
                TrackUtil.traceEvent("app_mass_response_open");
            }
        }
    }

}
