/*
 * Shows an administrator area: a banner image and four list items that each open a web page or a
 * light app by app id, plus a footer whose highlighted word opens the phone dialer. initUI looks
 * up the views, builds the footer span and registers this activity as the single click listener.
 * onClick then dispatches on the view id.
 */
package com.galvonex.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.HightLightTaskClickSpan;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.utils.AppIdAndUrlUtil;

public class ManagerAreaActivity extends SwipeBackActivity implements View.OnClickListener {
    /**
     * Alias for this, used as the context for the navigation calls and the footer span.
     */
    private Activity mActivity;
    private ImageView im_manager_area;
    private CommonListItem item_company_data;//工作数据
    private CommonListItem item_company_auth;//企业认证
    private CommonListItem item_company_service;//预约上门服务
    private CommonListItem item_company_vip;//会员
    private TextView tv_service_call;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_manager_area);
        mActivity = this;
        initActionBar(this);
        initIntent();
        initUI();
    }

    private void initIntent() {

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(AndroidUtils.s(R.string.ext_243));
    }

    private void initUI() {
        im_manager_area = (ImageView) findViewById(R.id.im_manage_area);
        item_company_data = (CommonListItem) findViewById(R.id.item_company_data);
        item_company_auth = (CommonListItem) findViewById(R.id.item_company_auth);
        item_company_service = (CommonListItem) findViewById(R.id.item_company_service);
        item_company_vip = (CommonListItem) findViewById(R.id.item_company_vip);
        tv_service_call = (TextView) findViewById(R.id.me_footer_tips);
        // Must run after tv_service_call is looked up, because the span is applied to that
        // TextView.
        frakChange();
        im_manager_area.setOnClickListener(this);
        item_company_data.setOnClickListener(this);
        item_company_auth.setOnClickListener(this);
        item_company_service.setOnClickListener(this);
        item_company_vip.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any id not matched below falls to default and does nothing.
        switch (v.getId()) {
            case R.id.im_manage_area:
                TrackUtil.traceEvent("banner_area_administrator_open");
                // The banner opens the web page at AppIdAndUrlUtil.MANAGER_BANNER, titled with the
                // same string as this screen.
                ActivityUtils.gotoNewsWebActivity(mActivity, AppIdAndUrlUtil.MANAGER_BANNER, getString(R.string.ext_243));
                break;
            case R.id.item_company_vip:
                LightAppJump.gotoLightAppWithAppId(mActivity, "10151", "");
                break;
            case R.id.item_company_auth:
                TrackUtil.traceEvent("EnterpriseAuthentication_open");
                // Only this entry appends a query string, and it carries the openToken read at
                // click time. The service entry passes a title string plus an empty last argument,
                // and the data and VIP entries pass an empty string.
                LightAppJump.gotoLightAppWithAppId(mActivity, "10203", "?openToken=" + AppSPConfigModule.getInstance().getOpenToken());
                break;
            case R.id.item_company_service:
                TrackUtil.traceEvent("appointment_services_open ");
                LightAppJump.gotoLightAppWithAppId(mActivity, "10282", getResources().getString(R.string.me_setting_visiting_service), "");
                break;
            case R.id.item_company_data:
                LightAppJump.gotoLightAppWithAppId(mActivity, "10168", "");
                break;
            default:
                break;
        }
    }

    private void frakChange() {
        // Highlights the R.string.call text inside the company_call text in accent_fc5. Tapping
        // the highlighted part runs the listener below.
        final SpannableString ss = new SpannableString(AndroidUtils.s(R.string.company_call));
        ActivityUtils.makeHigthLightTaskText(mActivity,
                tv_service_call, ss, AndroidUtils.s(R.string.call),
                new HightLightTaskClickSpan.HightLightTaskClickListener() {
                    @Override
                    public void onClick(String taskName) {
                        // ACTION_DIAL only opens the dialer with the number filled in; the user
                        // must place the call. The taskName argument is ignored.
                        Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:"
                                + MelvenixConfiguration.OFFICE_CUSTOMER_SERVICE_PHONE));
                        // Starts the dialer in a new task.
                        phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(phoneIntent);
                    }
                },R.color.accent_fc5);
    }
}
