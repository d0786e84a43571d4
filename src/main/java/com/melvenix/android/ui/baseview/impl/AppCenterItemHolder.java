/*
 * Looks up the child views of one app-center list row once, then toggles its extra-info labels and
 * auth badge for each model bound to that row. The constructor resolves every view from the row,
 * finding the free and renewal labels and the auth text and icon inside their own containers, so
 * those containers must exist in the layout. showExtraInfo runs again on every bind and resets any
 * state that a previous model left on the reused row.
 */
package com.melvenix.android.ui.baseview.impl;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.ui.baseview.HolderItemViews;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PortalModel;

public class AppCenterItemHolder extends HolderItemViews {
    public LinearLayout appCenterListItem;
    public ImageView appCenterListItemLogo;
    public TextView appCenterListItemTvName;
    public LinearLayout appCenterListItemLabel;
    public TextView appCenterListItemTvDel;
    public TextView appCenterListItemTvAdd;
    public ImageView appCenterListItemRightIcon;
    public View    headView;
    public TextView tvType;
    public View lineView;
    public View clickableView;
    /**
     * Container for the free and renewal labels; only those two labels make it visible.
     */
    private View layoutAppExtraInfo;
    private View viewFree;
    private View viewBout;
    //认证类型的view
    public View include_auth_type;
    public TextView tvAuthType;
    public ImageView ivAuthType;



    public AppCenterItemHolder(View convertView) {
        super(convertView);

        appCenterListItem = (LinearLayout) convertView.findViewById(R.id.app_center_list_item);
        appCenterListItemLogo = (ImageView) convertView.findViewById(R.id.app_center_list_item_logo);
        appCenterListItemTvName = (TextView) convertView.findViewById(R.id.app_center_list_item_tv_name);
        appCenterListItemLabel = (LinearLayout) convertView.findViewById(R.id.app_center_list_item_label);
        appCenterListItemTvDel = (TextView) convertView.findViewById(R.id.app_center_list_item_tv_del);
        appCenterListItemTvAdd = (TextView) convertView.findViewById(R.id.app_center_list_item_tv_add);
        appCenterListItemRightIcon = (ImageView) convertView.findViewById(R.id.app_center_list_item_right_icon);
        headView = convertView.findViewById(R.id.ll_head);
        tvType = (TextView) convertView.findViewById(R.id.tv_type);
        lineView = convertView.findViewById(R.id.bottom_line);
        clickableView =  convertView.findViewById(R.id.view_clickable);
        layoutAppExtraInfo = convertView.findViewById(R.id.layout_app_extra);
        viewFree = layoutAppExtraInfo.findViewById(R.id.tv_free);
        viewBout = layoutAppExtraInfo.findViewById(R.id.tv_bout);
        //认证
         include_auth_type =  convertView.findViewById(R.id.include_auth_type);
         tvAuthType = (TextView) include_auth_type.findViewById(R.id.tv_auth_type);
         ivAuthType = (ImageView) include_auth_type.findViewById(R.id.iv_auth_type);
    }

    /**
     * 显示是否免费和    是否续约和认证的标签
     */
    public void showExtraInfo(PortalModel portalModel) {
        // A null model leaves every label as the previous bind set it.
        if (portalModel == null)
            return;
        // Hide the container first so that a reused row whose model has neither flag ends with it
        // hidden; either branch below shows it again. Example: FIsFree 0 and fIsBout true leave
        // the free label gone, the container visible and the renewal label visible.
        if (layoutAppExtraInfo.getVisibility() != View.GONE) {
            layoutAppExtraInfo.setVisibility(View.GONE);
        }

        // Only the value 1 counts as free; any other value hides the free label.
        if (portalModel.FIsFree == 1) {
            if (layoutAppExtraInfo.getVisibility() != View.VISIBLE) {
                layoutAppExtraInfo.setVisibility(View.VISIBLE);
            }
            viewFree.setVisibility(View.VISIBLE);

        } else if (viewFree.getVisibility() != View.GONE) {
            viewFree.setVisibility(View.GONE);
        }

        if (portalModel.fIsBout) {
            if (layoutAppExtraInfo.getVisibility() != View.VISIBLE) {
                layoutAppExtraInfo.setVisibility(View.VISIBLE);
            }
            viewBout.setVisibility(View.VISIBLE);

        } else if (viewBout.getVisibility() != View.GONE) {
            viewBout.setVisibility(View.GONE);
        }
        //认证显示
        if(portalModel.authType == 1){
            //官方认证
            include_auth_type.setVisibility(View.VISIBLE);
            tvAuthType.setText(R.string.app_auth_official);
            ivAuthType.setImageResource(R.drawable.app_authed_official);
        }
        else if(portalModel.authType == 0){
            //云之家认证
            include_auth_type.setVisibility(View.VISIBLE);
            tvAuthType.setText(R.string.app_auth_yzj);
            ivAuthType.setImageResource(R.drawable.app_authed_yzj);
        }
        else {
            // Any authType other than 1 or 0 hides the badge, and both other branches set it
            // visible, so no badge state carries over from an earlier model.
            include_auth_type.setVisibility(View.GONE);
        }


    }
}
