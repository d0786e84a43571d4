/*
 * Screen offering two ways to add a check-in group. The fixed button opens the add-or-modify
 * screen for a result, and the shift button opens a web guidance page for shift scheduling.
 */
package com.galvonex.checkin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.UrlUtils;
import com.melvenix.client.R;

public class CheckinGroupAddActivity extends SwipeBackActivity implements View.OnClickListener {

    /**
     * Starts the screen with a plain startActivity, so no result is returned to the caller.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CheckinGroupAddActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_checkin_group_add);
        initActionBar(this);
        findViewById(R.id.btn_fixed).setOnClickListener(this);
        findViewById(R.id.btn_shift).setOnClickListener(this);

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        mTitleBar.setTopTitle(R.string.checkin_group_add);
        mTitleBar.setTitleBgColorAndStyle(com.melvenix.lib.R.color.guide_fc5, false, true);
        mTitleBar.setSystemStatusBg(this);
    }

    @Override
    public void onClick(View view) {
        // Any other view id falls through to default and does nothing.
        switch (view.getId()) {
            case R.id.btn_fixed:
                // Passes "fromAdd" as the origin marker and 101 as the request code, so the result
                // returned to this activity carries 101.
                CheckinGroupAddAndModifyActivity.startForResult(this,"fromAdd",101);
                break;
            case R.id.btn_shift:
                // The host and scheme are read from MelvenixConfiguration (ip, isHttps) on every
                // click, so a changed server applies without restarting.
                String url = UrlUtils.createNormalUrl("/attendancelight/guidance/schedule-guidance.html");
                ActivityUtils.gotoNewsWebActivity(this, url, "");
                break;
            default:
                break;
        }

    }
}
