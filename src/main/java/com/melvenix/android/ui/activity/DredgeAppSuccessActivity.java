/*
 * Shows the result after an app has been opened to users. The two tips are filled from the
 * portal's app name and from the scope text passed under "extra_app_open_success_info", and the
 * start button opens the app through AppOperationsUtil.
 */
package com.melvenix.android.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.AppOperationsUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PortalModel;

public class DredgeAppSuccessActivity extends SwipeBackActivity implements View.OnClickListener {

    private PortalModel mAppPortalModel;
    private TextView mStartUse;
    private TextView mSuccessTip1;
    private TextView mSuccessTip2;
    private String mInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_dredge_app_success_layout);

        initActionBar(this);

        mAppPortalModel = (PortalModel) getIntent().getSerializableExtra("extra_app_portal");
        mInfo = getIntent().getStringExtra("extra_app_open_success_info");
        initFindViews();
        initViewStatus();
        initListener();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        getTitleBar().setTopTitle(R.string.ext_92);
        getTitleBar().setRightBtnStatus(View.INVISIBLE);
        // The left title button goes through onBackPressed, so it acts like the system back key.
        getTitleBar().setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void initFindViews() {
        mStartUse = (TextView) findViewById(R.id.tv_start);
        mSuccessTip1 = (TextView) findViewById(R.id.tv_tip);
        mSuccessTip2 = (TextView) findViewById(R.id.tv_tip2);
    }

    private void initViewStatus() {
        // Both tips are format strings: the first takes the app name and the second takes the
        // scope text, which is an empty string when the sending screen had no radio checked.
        mSuccessTip1.setText(String.format(getResources().getString(R.string.open_app_success_tip), mAppPortalModel.getAppName()));
        mSuccessTip2.setText(String.format(getResources().getString(R.string.open_app_success_tip2), mInfo));
    }

    private void initListener() {
        mStartUse.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.tv_start:
                AppOperationsUtil.openApp(this, mAppPortalModel);
                break;
        }
    }
}
