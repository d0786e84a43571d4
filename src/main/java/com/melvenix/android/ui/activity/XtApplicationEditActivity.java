/*
 * Hosts an application-editing fragment and passes the launching intent's extras, including the
 * app type, as its arguments. Other screens start it through actionEditApp for a result with
 * request code 202. On finish it reports RESULT_OK only when the fragment's onBackPress returns
 * true; otherwise no result is set.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.XTApplicationEditFragment;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;

/**
 * 应用编辑
 */
public class XtApplicationEditActivity extends SwipeBackActivity {

    private XTApplicationEditFragment appCenterFragment = null;

    private int showType;      //类型

    /** 应用类型 **/
    public static final String Extra_Bundle_ApType = "extra_bundle_appType";

    public static final int Req_Code_App_Re = 202;

    /**
     * App types 1 and 2 log different tracking events; any other type logs nothing but still opens
     * the screen.
     */
    public static void actionEditApp(final Activity activity, final int appType) {
        if(appType == 1) {
            TrackUtil.traceEvent("app_mycompany_edit");
        }else if(appType == 2) {
            TrackUtil.traceEvent("app_selfcompany_edit");
        }
        Intent intent = new Intent(activity, XtApplicationEditActivity.class);
        intent.putExtra(Extra_Bundle_ApType, appType);
        activity.startActivityForResult(intent, Req_Code_App_Re);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fag_group_timeline);
        initActionBar(this);
        initDatas(getIntent());
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // The fragment replaces whatever is in the group_timeline container;
        // commitAllowingStateLoss lets the commit go through even after the state has been saved.
        appCenterFragment = new XTApplicationEditFragment();
        appCenterFragment.setArguments(getIntent().getExtras());
        ft.replace(R.id.group_timeline, appCenterFragment);
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.ext_169);
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
    }

    /**
     * Finishes when there is no intent; otherwise reads the app type, defaulting to 0.
     */
    private void initDatas(Intent intent) {
        if (null == intent) {
            XtApplicationEditActivity.this.finish();
        } else {
            showType = intent.getIntExtra(Extra_Bundle_ApType,0);
        }
    }

    @Override
    public void finish() {
        // Every finish path asks the fragment, not just the back key, and the result must be set
        // before super.finish for the caller to receive it.
        if (appCenterFragment != null) {
            if (appCenterFragment.onBackPress())
                XtApplicationEditActivity.this.setResult(Activity.RESULT_OK);
        }
        super.finish();
    }

}
