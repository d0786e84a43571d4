/*
 * Looks up and keeps the views of a user-info footer section for external friends: remark text and
 * type, the remark containers, a tags row and a CRM block. The constructor finds most of these
 * views directly in the footer view. It then passes the CRM block to initFooterCrmType, which
 * searches only inside that block for the CRM type and company views. All fields are public, so
 * callers fill in and show these views directly. Any id missing from the layout leaves its field
 * null.
 */
package com.galvonex.ui.view.userinfofooterview;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.client.R;

public class XTUserInfoExtFriendViewHolder {

    public XTUserInfoExtFriendViewHolder(View mFooterView) {

        tv_extfriend_content = (TextView) mFooterView.findViewById(R.id.tv_extfriend_content);
        iv_remark_ho_row_img = (ImageView) mFooterView.findViewById(R.id.iv_remark_ho_row_img);
        tv_remark_type = (TextView) mFooterView.findViewById(R.id.tv_remark_type);
        ll_extfriend_remark_root = (LinearLayout) mFooterView.findViewById(R.id.ll_extfriend_remark_root);
        rl_extfriend_remarks = (RelativeLayout) mFooterView.findViewById(R.id.rl_extfriend_remarks);
        ll_extra_remark_container = (LinearLayout) mFooterView.findViewById(R.id.ll_extra_remark_container);

        rl_item_tags = (RelativeLayout) mFooterView.findViewById(R.id.rl_item_tags);
        tv_tags_value = (TextView) mFooterView.findViewById(R.id.tv_tags_value);

        // The CRM block is kept as a plain View, and only its children are cast to concrete widget
        // types.
        ly_crm_item = mFooterView.findViewById(R.id.ly_crm_item);
        initFooterCrmType(ly_crm_item);
    }

    public RelativeLayout rl_extfriend_remarks;
    public TextView tv_extfriend_content;
    public ImageView iv_remark_ho_row_img;
    public TextView tv_remark_type;
    public LinearLayout ll_extfriend_remark_root;
    public LinearLayout ll_extra_remark_container;
    public RelativeLayout rl_item_tags;
    public TextView tv_tags_value;

    public View ly_crm_item;
    public RelativeLayout rl_crmtype_layout;
    public TextView tv_crm_type_values;
    public RelativeLayout  rl_crmcompany_layout;
    public TextView tv_crmcompany_type_values;
    public TextView tv_crmcompany_move;
    public ImageView iv_crmcompany_right;


    /**
     * Must run after ly_crm_item is assigned, because every lookup here is scoped to that view.
     */
    private void initFooterCrmType(View ly_crm_item) {
        rl_crmtype_layout = (RelativeLayout) ly_crm_item.findViewById(R.id.rl_crmtype_layout);
        tv_crm_type_values = (TextView) ly_crm_item.findViewById(R.id.tv_crm_type_values);
        rl_crmcompany_layout = (RelativeLayout) ly_crm_item.findViewById(R.id.rl_crmcompany_layout);
        tv_crmcompany_type_values = (TextView) ly_crm_item.findViewById(R.id.v_crmcompany_type_values);
        tv_crmcompany_move = (TextView) ly_crm_item.findViewById(R.id.tv_crmcompany_move);
        iv_crmcompany_right = (ImageView) ly_crm_item.findViewById(R.id.iv_crmcompany_right);
    }
}
