/*
 * Shows the three team types a user can pick for enterprise authentication: company, public
 * institution and other organization. Each list row is a two-string array: a type code from
 * Constants, shown as the row name, and a localized description. Tapping a row opens
 * EnterpriseAuthInputActivity with that row's type code.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.config.Constants;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.commons.adapter.CommonListAdapter;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 企业认证选择认证类型
 */
public class EnterpriseAuthTypeActivity extends MelveNixFragmentActivity {
    /**
     * Kept so the adapter's click listener can start the next screen from this activity.
     */
    private Activity mAct;
    private ListView listview;
    // 企业
    private String s_Qy = AndroidUtils.s(R.string.contact_apply_company_business_license_if_you_have);    //有营业执照可选这个
    // 事业单位
    private String s_Sydw = AndroidUtils.s(R.string.contact_government_organization_should_apply_organization_license);    //党群组织请选这个
    // 组织
    private String s_Zz = AndroidUtils.s(R.string.contact_apply_organization_license_if_do_not_belong_government);    //非政府组织可选这个

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAct = this;
        setContentView(R.layout.act_enterauth_type);
        initActionBar(this);
        listview = (ListView) findViewById(R.id.listview);

        // The adapter is attached while still empty. reload then supplies the three rows in
        // display order.
        MyAdapter adapter = new MyAdapter(mAct, R.layout.list_auth_type_item);
        listview.setAdapter(adapter);
        List<String[]> datas = new ArrayList<String[]>();
        // In each row, index 0 is the type code, which is both shown and passed on when tapped,
        // and index 1 is the description.
        datas.add(new String[]{Constants.ENT_AUTH_QYE, s_Qy});    // 企业
        datas.add(new String[]{Constants.ENT_AUTH_SYDW, s_Sydw});    // 事业单位
        datas.add(new String[]{Constants.ENT_AUTH_ELSE, s_Zz});    //组织

        adapter.reload(datas);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.contact_please_choose_team_tyle);
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
    }

    /**
     * 绑定列表数据的适配器。
     */
    class MyAdapter extends CommonListAdapter<String[]> {

        public MyAdapter(Context c, int rId) {
            super(c, rId);
        }

        /**
         * Reuses the ViewHolder stored in the view's tag and creates one only on the first bind.
         * The click listener is set again on every bind, so a recycled row always opens the type
         * it currently shows.
         */
        @Override
        protected void render(final String[] item, View view, int position) {
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder(view);
                view.setTag(holder);
            }

            holder.tvName.setText(item[0]);
            holder.tvContent.setText(item[1]);

            // Only the inner ll_clicked layout reacts to taps, not the whole row view.
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EnterpriseAuthInputActivity.actionAuth(mAct, item[0]);
                }
            });
        }

        private class ViewHolder {
            public View view;
            // name,content
            public TextView tvName, tvContent;

            public ViewHolder(View view) {
                // The holder's view field points to the clickable inner layout, not to the row
                // passed in.
                this.view = view.findViewById(R.id.ll_clicked);
                this.tvName = (TextView) view.findViewById(R.id.tv_head);
                this.tvContent = (TextView) view.findViewById(R.id.tv_content);
            }
        }
    }

}
