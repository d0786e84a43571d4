/*
 * Gathers the child views of one app-center list row into public fields, found once in the
 * constructor, so callers set the row's logo, name, add and delete actions, head, divider, price
 * labels and authorization-type label directly. CommonListItem builds this holder in its
 * APP_CENTER mode and then calls initAttars on it.
 */
package com.galvonex.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.client.R;

public class AppCenterHolder extends BaseHolder {
    public LinearLayout appCenterListItem;
    public ImageView appCenterListItemLogo;
    public TextView appCenterListItemTvName;
    public TextView appCenterListItemTvDel;
    public TextView appCenterListItemTvAdd;
    public ImageView appCenterListItemRightIcon;
    public View headView;
    public TextView tvType;
    public LinearLayout appCenterListItemLabel;
    public View lineView;
    public View clickableView;

    public View layoutAppExtraInfo;
    public View viewFree;
    public View viewBout;

    public View include_auth_type;
    public TextView tvAuthType;
    public ImageView ivAuthType;

    public AppCenterHolder(Context context, View convertView) {
        super(context);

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
        clickableView = convertView.findViewById(R.id.view_clickable);

        // 关于价格标签
        layoutAppExtraInfo = convertView.findViewById(R.id.layout_app_extra);
        // These two lookups search only inside layout_app_extra, so the row must contain that
        // view, or the constructor throws before any later field is set.
        viewFree = layoutAppExtraInfo.findViewById(R.id.tv_free);
        viewBout = layoutAppExtraInfo.findViewById(R.id.tv_bout);

        // 关于授权的方式的标签
        include_auth_type = convertView.findViewById(R.id.include_auth_type);
        // As with the price labels, include_auth_type must exist in the row, because its children
        // are looked up through it.
        tvAuthType = (TextView) include_auth_type.findViewById(R.id.tv_auth_type);
        ivAuthType = (ImageView) include_auth_type.findViewById(R.id.iv_auth_type);

    }

    /**
     * Left empty: this row takes no setup from XML attributes, so whatever set CommonListItem
     * passes, including null, is ignored.
     */
    @Override
    public void initAttars(AttributeSet attrs) {

    }

}
