/*
 * Caches the views of one row in the enterprise app sort list, most of them as public fields that
 * binding code writes to directly. showExtraInfo reads a PortalModel's free flag, bout flag and
 * auth type to decide which badges and auth label appear.
 */
package com.melvenix.android.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PortalModel;

public class EnterpriseSortViewHolder extends RecyclerView.ViewHolder {
    public static final int LayoutResource = R.layout.fag_app_center_enterprise_item;
    public ImageView mDrag;
    public ImageView mDeleteIcon;
    public TextView mName;
    public TextView mAdd;
    public ImageView mItemLogo;
    public ImageView mRightIcon;
    public View mItemView;
    public View mBottomLine;
    public View include_auth_type;
    public TextView tvAuthType;
    public ImageView ivAuthType;
    public LinearLayout mGroupItem;
    public LinearLayout mItemLabel;
    private View layoutAppExtraInfo;
    private View viewFree;
    private View viewBout;

    public EnterpriseSortViewHolder(View itemView) {
        super(itemView);
        mItemView = itemView;
        // Every row view is given the same id here, replacing whatever id the layout gave its
        // root.
        itemView.setId(R.id.item_view_id);
        mGroupItem = (LinearLayout) itemView.findViewById(R.id.app_center_list_item);
        mDeleteIcon = (ImageView) itemView.findViewById(R.id.delete_item);
        mItemLogo = (ImageView) itemView.findViewById(R.id.app_center_list_item_logo);
        mName = (TextView) itemView.findViewById(R.id.app_center_list_item_tv_name);
        mItemLabel = (LinearLayout) itemView.findViewById(R.id.app_center_list_item_label);
        mAdd = (TextView) itemView.findViewById(R.id.app_center_list_item_tv_add);
        mDrag = (ImageView) itemView.findViewById(R.id.drag_item);
        mBottomLine = itemView.findViewById(R.id.bottom_line);
        mRightIcon = (ImageView) itemView.findViewById(R.id.app_center_list_item_right_icon);
        layoutAppExtraInfo = itemView.findViewById(R.id.layout_app_extra);
        // The free and bout badges are looked up inside the extra-info container, so hiding that
        // container hides both.
        viewFree = layoutAppExtraInfo.findViewById(R.id.tv_free);
        viewBout = layoutAppExtraInfo.findViewById(R.id.tv_bout);
        include_auth_type = itemView.findViewById(R.id.include_auth_type);
        // The auth text and icon live inside one included block, which is shown or hidden as a
        // whole.
        tvAuthType = (TextView) include_auth_type.findViewById(R.id.tv_auth_type);
        ivAuthType = (ImageView) include_auth_type.findViewById(R.id.iv_auth_type);
    }

    public void showExtraInfo(PortalModel model) {
        // With a null model, every badge keeps the state left by the previous binding.
        if (model != null) {
            // The container starts hidden and is shown again only if a badge applies; for example,
            // FIsFree 0 with fIsBout false leaves it gone.
            if (layoutAppExtraInfo.getVisibility() != View.GONE) {
                layoutAppExtraInfo.setVisibility(View.GONE);
            }

            if (model.FIsFree == 1) {
                if (layoutAppExtraInfo.getVisibility() != View.VISIBLE) {
                    layoutAppExtraInfo.setVisibility(View.VISIBLE);
                }
                // The badge is set visible on every binding, because an earlier binding of this
                // recycled row may have hidden it.
                viewFree.setVisibility(View.VISIBLE);
            } else {
                if (viewFree.getVisibility() != View.GONE) {
                    viewFree.setVisibility(View.GONE);
                }
            }

            if (model.fIsBout) {
                if (layoutAppExtraInfo.getVisibility() != View.VISIBLE) {
                    layoutAppExtraInfo.setVisibility(View.VISIBLE);
                }
                viewBout.setVisibility(View.VISIBLE);
            } else {
                if (viewBout.getVisibility() != View.GONE) {
                    viewBout.setVisibility(View.GONE);
                }
            }

            // authType 1 and 0 each pick their own label and icon pair; any other value, for
            // example 2, hides the whole auth block.
            if (model.authType == 1) {
                include_auth_type.setVisibility(View.VISIBLE);
                tvAuthType.setText(R.string.app_auth_official);
                ivAuthType.setImageResource(R.drawable.app_authed_official);
            } else if (model.authType == 0) {
                include_auth_type.setVisibility(View.VISIBLE);
                tvAuthType.setText(R.string.app_auth_yzj);
                ivAuthType.setImageResource(R.drawable.app_authed_yzj);
            } else {
                include_auth_type.setVisibility(View.GONE);
            }
        }
    }

}
