/*
 * Renders each PortalModel in the app center list as a row, telling the row whether the app is
 * already in the local app table and hiding the divider under the last row. A row tap opens app
 * details and the open button launches the app. The add button branches on openStatus: status 1
 * leads to an access-control web page or to DredgeAppActivity, and statuses 2 and 3 add the app
 * through AccountUtil with the helper from setDataHelper.
 */
package com.melvenix.android.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.dao.AppCenterDataHelper;
import com.melvenix.android.dao.XTAppChooseDaoHelper;
import com.melvenix.android.ui.activity.DredgeAppActivity;
import com.melvenix.android.ui.adapter.app.BoutiqueAppAdapter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppOperationsUtil;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.commons.adapter.CommonListAdapter;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.galvonex.account.util.AccountUtil;
import com.galvonex.ui.viewHolder.app.AppCenterNormalViewHolder;

public class AppCenterNetAdapter extends CommonListAdapter<PortalModel> {
    /**
     * Queried by app id on every render to work out the added state that is passed to the row.
     */
    private XTAppChooseDaoHelper mXTAppChooseDaoHelper = new XTAppChooseDaoHelper("");
    private Activity mContext;
    /**
     * Passed to AccountUtil.addApp for status 2 and 3 clicks; it stays null until setDataHelper is
     * called, so set it before such a click can happen.
     */
    private AppCenterDataHelper mDataHelper;

    public AppCenterNetAdapter(Activity context) {
        super(context, R.layout.app_center_normal_list_item);
        this.mContext = context;
    }

    public void setDataHelper(AppCenterDataHelper dataHelper) {
        this.mDataHelper = dataHelper;
    }

    @Override
    protected void render(final PortalModel item, View view, int position) {
        AppCenterNormalViewHolder holder;

        // The holder is cached in the row's tag, so a new row creates and stores one and recycled
        // rows reuse it.
        if (view.getTag() == null) {
            holder = new AppCenterNormalViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (AppCenterNormalViewHolder) view.getTag();
        }

        // app表中是否已经存在此app
        boolean bAppAdded = false;
        // A non-null query result means the app is already stored locally, and the holder receives
        // this as bAppAdded.
        if (mXTAppChooseDaoHelper.query(item.getAppId()) != null) {
            bAppAdded = true;
        } else {
            bAppAdded = false;
        }

        // 是否显示分割线
        boolean bShowBottemDivider = true;
        // Only the last row, position getCount() - 1, loses its bottom divider; with 5 items that
        // is position 4.
        if (position == getCount() - 1) {
            bShowBottemDivider = false;
        }
        holder.bindAppCenterNetViewHolder(mContext, item, position, bAppAdded, bShowBottemDivider, new BoutiqueAppAdapter.IListener() {
            @Override
            public void onItemClick(int position, PortalModel item) {
                ActivityIntentTools.gotoAppDetailActivity(mContext, item);
            }

            @Override
            public void onAddBtnClick(int position, PortalModel item) {
                // Items whose app id is blank according to StringUtils.isStickBlank ignore the add
                // button; open statuses other than 1, 2 and 3 also do nothing.
                if(!StringUtils.isStickBlank(item.getAppId())){
                    switch (item.openStatus) {
                        case 1:
                            // The web page route is taken only when access control is on and its
                            // index URL is non-empty; otherwise the model and the app_recommend
                            // category go as extras to DredgeAppActivity.
                            if (item.accessControl && !TextUtils.isEmpty(item.accessControlIndexUrl)) {
                                LightAppJump.gotoAccessControlWebPage(mContext, item);
                            } else {
                                Intent intent = new Intent();
                                intent.putExtra("extra_app_portal", item);
                                intent.putExtra("extra_app_category", "app_recommend");
                                intent.setClass(mContext, DredgeAppActivity.class);
                                mContext.startActivity(intent);
                            }
                            break;
                        case 2:
                        case 3:
                            // Only the string error reaches the user, as a toast; the success
                            // callback and the SendMessageItem error are ignored here.
                            AccountUtil.getInstance().addApp(mContext, item, mDataHelper, new AccountUtil.AddAppListener() {
                                @Override
                                public void onAddListener(boolean value) {
                                }

                                @Override
                                public void onError(String content) {
                                    ToastUtils.showMessage(mContext, content);
                                }

                                @Override
                                public void onError(SendMessageItem errorItem) {

                                }
                            });
                            break;
                    }
                }
            }

            @Override
            public void onOpenApp(int position, PortalModel item) {
                AppOperationsUtil.openApp(mContext, item);
            }
        });
    }

}
