/*
 * Hosts an AppCenterFragment, configured from the launching intent's show type and optional
 * category. onCreate reads those extras, sets the title bar's visibility and title, then places a
 * new fragment in the group_timeline container.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.domain.AppCategory;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.AppCenterFragment;
import com.melvenix.client.R;

public class AppCenterActivity extends SwipeBackActivity {

    private int showType;
    private AppCategory appCategory;
    private AppCenterFragment appCenterFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fag_group_timeline);
        initActionBar(this);
        initDatas(getIntent());
        // show type 2 is the app search mode, which has no title bar
        mTitleBar.setVisibility(showType == 2 ? View.GONE : View.VISIBLE);
        // A null category or an empty name leaves the title bar's existing title in place.
        if (appCategory != null && !TextUtils.isEmpty(appCategory.categoryName)) {
            mTitleBar.setTopTitle(appCategory.categoryName);
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        appCenterFragment = new AppCenterFragment();
        appCenterFragment.setShowTypeAndCategory(showType, appCategory);
        ft.replace(R.id.group_timeline, appCenterFragment);
        // commitAllowingStateLoss lets the commit go ahead even after the activity state has been
        // saved, at the cost of the change not being kept if that state is later restored.
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.ext_54);
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
    }

    private void initDatas(Intent intent) {
        if (intent == null) {
            finish();
        } else {
            // showType falls back to 0 when the extra is absent, and appCategory may be null,
            // which the title check above allows for.
            showType = intent.getIntExtra("BUNDLE_SHOW_TYPE", 0);
            appCategory = (AppCategory) intent.getSerializableExtra("BUNDLE_APP_CATEGORY");
        }
    }

}
