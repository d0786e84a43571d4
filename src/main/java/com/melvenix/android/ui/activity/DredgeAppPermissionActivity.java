/*
 * Hosts one of two fragments chosen by the type extra. Type 1, the default, shows
 * DredgeAppPermissionFragment and type 2 shows ChangeAppPermissionFragment, and the title bar
 * title follows the same type. Any other type adds no fragment and sets no title. The portal model
 * and category are read from the intent into fields.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.welrirex.imagechoose.view.fragment.BaseFragment;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.ChangeAppPermissionFragment;
import com.melvenix.android.ui.fragment.DredgeAppPermissionFragment;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PortalModel;

public class DredgeAppPermissionActivity extends SwipeBackActivity {

    public static final int TYPE_SET_PERMISSION = 1;
    public static final int TYPE_CHANGE_PERMISSION = 2;

    public static final String EXTRA_TYPE = "extra_type";
    public static final String EXTRA_APP_OPEN_SUCCESS_INFO = "extra_app_open_success_info";
    public static final String EXTRA_APP_PORTAL = "extra_app_portal";
    public static final String EXTRA_APP_CATEGORY = "extra_app_category";
    public static final String EXTRA_APP_PERMISSION_DETAIL = "extra_app_permission_detail";
    public static final int REQ_CODE_GET_CONTACT = 1;
    public static final int REQ_CODE_GET_DEPARTMENT = 2;
    private PortalModel mPortalModel;
    private String mAppCategory;

    private int mType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_dredge_app_permission);

        handleIntent(getIntent());
        BaseFragment fragment = null;
        switch (mType) {
            case TYPE_SET_PERMISSION:
                fragment = new DredgeAppPermissionFragment();
                break;
            case TYPE_CHANGE_PERMISSION:
                fragment = new ChangeAppPermissionFragment();
                break;
        }
        // The fragment is added only on first creation, because after a restore the fragment
        // manager brings back the earlier one and a second add would stack a duplicate.
        if (fragment != null && savedInstanceState == null) {
            addFragment(fragment);
        }

        initActionBar(this);
    }

    private void handleIntent(Intent intent) {
        mType = intent.getIntExtra(EXTRA_TYPE, 1);
        mPortalModel = (PortalModel) getIntent().getSerializableExtra(EXTRA_APP_PORTAL);
        mAppCategory = getIntent().getStringExtra(EXTRA_APP_CATEGORY);
    }

    protected void addFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTran = fm.beginTransaction();
        // The tag is the Class toString, e.g. "class
        // com.melvenix.android.ui.fragment.DredgeAppPermissionFragment".
        fragmentTran.add(com.melvenix.lib.R.id.fragment_container, fragment, fragment.getClass() + "");
        // commitAllowingStateLoss lets the add go through even after state has been saved, at the
        // cost that this transaction can be lost on restore.
        fragmentTran.commitAllowingStateLoss();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        switch (mType) {
            case TYPE_SET_PERMISSION:
                getTitleBar().setTopTitle(R.string.ext_90);
                break;
            case TYPE_CHANGE_PERMISSION:
                getTitleBar().setTopTitle(R.string.ext_91);
                break;
        }
        // The left button goes through onBackPressed, so it behaves like the system back key.
        getTitleBar().setRightBtnStatus(View.INVISIBLE);
        getTitleBar().setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
}
