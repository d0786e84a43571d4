/*
 * Holds the views of an app detail header row, each looked up once in the constructor, and toggles
 * an extra-info strip of free and certified badges from a PortalModel. Most fields are public so
 * the adapter fills them directly. The company-auth container, icon and text are private and used
 * nowhere else in this class.
 */
package com.melvenix.android.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PortalModel;

public class AppDetailHeadViewHolder extends RecyclerView.ViewHolder {

    public static final int LayoutResource = R.layout.act_app_details_layout_head;
    public TextView portal_app_title_txt;
    public TextView portal_ver_txt;
    public TextView portal_app_detail_con;
    public ImageView detail_app_img;
    public TextView add_app_btn;
    public TextView tv_introduce;

    public TextView tv_developer;
    public View ll_developer;
    public View viewAuth;
    private LinearLayout ll_company_authData;
    private ImageView ivAuth;
    private TextView tvAuth;
    private View layoutAppExtraInfo;
    private View viewFree;
    private View viewBout;

    public AppDetailHeadViewHolder(View view) {
        super(view);
        portal_app_title_txt = (TextView) view.findViewById(R.id.portal_app_title_txt);
        portal_ver_txt = (TextView) view.findViewById(R.id.portal_ver_txt);
        portal_app_detail_con = (TextView) view.findViewById(R.id.portal_app_detail_con);
        detail_app_img = (ImageView) view.findViewById(R.id.detail_app_img);
        add_app_btn = (TextView) view.findViewById(R.id.add_app_btn);
        tv_introduce = (TextView) view.findViewById(R.id.tv_introduce);

        tv_developer = (TextView) view.findViewById(R.id.head_tv_developer);
        ll_developer = view.findViewById(R.id.head_ll_developer);
        viewAuth = view.findViewById(R.id.include_auth_type);
        ll_company_authData= (LinearLayout) view.findViewById(R.id.ll_company_authData);
        ivAuth=(ImageView) view.findViewById(R.id.iv_auth_type);
        tvAuth = (TextView) view.findViewById(R.id.tv_auth_type);

        layoutAppExtraInfo = view.findViewById(R.id.layout_app_extra);
        // The two badges are looked up inside the extra-info layout, so that layout must contain
        // tv_free and tv_bout.
        viewFree = layoutAppExtraInfo.findViewById(R.id.tv_free);
        viewBout = layoutAppExtraInfo.findViewById(R.id.tv_bout);
    }

    /**
     * 显示app收费 或 认证
     */
    public void showExtraInfo(PortalModel data) {
        // A null model leaves every view exactly as it was.
        if (data != null) {
            // The strip is hidden first and shown again only if a badge applies, so a model with
            // FIsFree other than 1 and fIsBout false leaves it gone. The visibility guards skip
            // setVisibility calls that would change nothing.
            if (layoutAppExtraInfo.getVisibility() != View.GONE) layoutAppExtraInfo.setVisibility(View.GONE);
            // 免费
            if (data.FIsFree == 1) {
                if (layoutAppExtraInfo.getVisibility() != View.VISIBLE) layoutAppExtraInfo.setVisibility(View.VISIBLE);
                viewFree.setVisibility(View.VISIBLE);
            } else {
                if (viewFree.getVisibility() != View.GONE) viewFree.setVisibility(View.GONE);
            }

            // 认证
            if(data.fIsBout){
                if (layoutAppExtraInfo.getVisibility() != View.VISIBLE) layoutAppExtraInfo.setVisibility(View.VISIBLE);
                viewBout.setVisibility(View.VISIBLE);
            } else {
                if (viewBout.getVisibility() != View.GONE) viewBout.setVisibility(View.GONE);
            }
        }

    }

}
