/*
 * Shows a placeholder screen for when no organisation structure exists, with a message and one
 * action button whose meaning depends on whether the user is an administrator. onCreate reads the
 * intent extras into fields before the view steps, because those steps read isAdmin, tipsContent
 * and isFromScheme. It then looks up the views, fills their text and wires the button, in that
 * order, since each step uses views found by the one before. Administrators are sent to the
 * organisation screen, and others are asked to confirm sending a message to the administrator.
 * When the screen is opened from a scheme link, an extra close button returns to the home screen
 * instead of simply closing.
 */
package com.melvenix.android.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AppOperationsUtil;
import com.melvenix.android.util.StringUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.ui.invites.DepartmentSelectActivity;
import com.galvonex.ui.activity.navorg.OrganStructureActivity;

public class XTColleagueOrgNullActivity extends SwipeBackActivity {

    /**
     * 判断是否是管理员
     */
    public static final String BUNDLE_ISADMIN = "IsAdmin";
    /**
     * 父节点的ID
     */
    public static final String BUNDLE_PARENTID = "ParentOrgId";
    /**
     * From Activity Name
     */
    public static final String BUNDLE_ACTIVITY_NAME = "from_activity";
    /**
     * tips content
     */
    public static final String BUNDLE_TIPS_CONTENT = "TipsContent";

    /**
     * Defaults to true when the extra is missing, so a caller that omits it gets the administrator
     * title, label and button action.
     */
    private boolean isAdmin;
    private LinearLayout ly_include;
    private LinearLayout ly_manage;
    private TextView tv_person_content;
    private TextView tv_manage_title;
    private TextView tv_manage_ts;
    private TextView tv_manage_content;
    /**
     * Optional text that replaces the title chosen by the admin check in initViewsValue, but only
     * when it is not blank.
     */
    private String tipsContent;
    private Button btn_manage_set;
    /**
     * Holds this activity for use inside anonymous listeners and dialogs, where this would refer
     * to the listener object.
     */
    private Activity that;
    private String parentOrgId;
    /**
     * Compared in onActivityResult with the simple name of DepartmentSelectActivity to decide
     * whether the screen only closes or opens the organisation screen first.
     */
    private String fromClassName;//from activity's simpleName
    /**
     * onActivityResult handles a result only when it carries this request code together with
     * RESULT_OK; any other result is ignored.
     */
    public static final int Req_Code_New_Dep = 101;
    /**
     * Read from the intent_isform_scheme extra and defaults to false; when true, the title bar
     * shows a close button that leads to the home screen.
     */
    private boolean isFromScheme = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.colleague_org_null_include_layout);
        that = this;
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // A missing IsAdmin extra reads as true here, unlike the scheme flag below, which reads as
        // false.
        isAdmin = bundle.getBoolean(BUNDLE_ISADMIN, true);
        parentOrgId = bundle.getString(BUNDLE_PARENTID);
        fromClassName = bundle.getString(BUNDLE_ACTIVITY_NAME);
        tipsContent = bundle.getString(BUNDLE_TIPS_CONTENT);
        isFromScheme = bundle.getBoolean("intent_isform_scheme", false);
        initActionBar(this);
        initFindViews();
        initViewsValue();
        initViewsEvent();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitleBar().setTopTitle(getString(R.string.org_root_title));
        // The right button is hidden, yet it still gets a listener, and like the left button it
        // only finishes the activity.
        getTitleBar().setRightBtnStatus(View.INVISIBLE);
        getTitleBar().setRightBtnText(getString(R.string.contact_close));
        getTitleBar().setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XTColleagueOrgNullActivity.this.finish();
            }
        });
        getTitleBar().setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XTColleagueOrgNullActivity.this.finish();
            }
        });
        // Only scheme launches get the close button, and it broadcasts a home-fragment change and
        // reopens the home activity rather than only returning to the previous screen.
        if (isFromScheme) {
            getTitleBar().setBtnClose(View.VISIBLE);
            getTitleBar().getBtn_close().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoXTColleagueFragment();
                }
            });
        } else {
            getTitleBar().setBtnClose(View.GONE);
        }
    }

    public void initFindViews() {
        tv_person_content = (TextView) findViewById(R.id.tv_person_content);
        tv_manage_title = (TextView) findViewById(R.id.tv_manage_title);
        tv_manage_ts = (TextView) findViewById(R.id.tv_manage_ts);
        tv_manage_content = (TextView) findViewById(R.id.tv_manage_content);
        btn_manage_set = (Button) findViewById(R.id.btn_manage_set);
        ly_manage = (LinearLayout) findViewById(R.id.ly_manage);
        ly_include = (LinearLayout) findViewById(R.id.ly_include);
    }

    private void gotoXTColleagueFragment() {
        // The action string must match what a receiver registers for, and the home activity is
        // started only after the broadcast is sent.
        Intent intent1 = new Intent("define_change_homemain_fragment");
        sendBroadcast(intent1);
        gotoHomeMainFragmentActivity(this);
        finish();
    }

    public void initViewsEvent() {
        btn_manage_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isAdmin is checked at click time, but it is only assigned once, in onCreate.
                if (isAdmin) {
                    gotoOrgActivity();
                } else {
                    // Non-admins get a two-button dialog in which the cancel button has no
                    // listener of its own, so only the confirm button calls sendAdminMessage.
                    DialogFactory.showMyDialog2Btn(that, getString(R.string.warm_tips_im), getString(R.string.contact_are_you_sure_to_send_msgtomanage_to_setnavorg),
                            getString(R.string.cancel), null,
                            getString(R.string.confirm), new MyDialogBase.onBtnClickListener() {
                                @Override
                                public void onBtnClick(View button) {
                                    AppOperationsUtil.sendAdminMessage(that);
                                }
                            });
                }
            }
        });
    }

    private void gotoOrgActivity() {
        Intent aIntent = new Intent();
        // The organisation screen is started with two edit-mode extras and a fromwhere tag naming
        // this class, and finishing right after removes this placeholder from the back stack.
        aIntent.putExtra("NavorgEditModle", true);
        aIntent.putExtra("intent_is_editModel", true);
        aIntent.setClass(this, OrganStructureActivity.class);
        aIntent.putExtra("fromwhere", "XTColleagueOrgNullActivity");
        startActivity(aIntent);
        finish();
    }

    public void initViewsValue() {
        ly_include.setBackgroundColor(getResources().getColor(R.color.common_all_bg));
        StringBuilder stringBuilder = new StringBuilder();
        // Example: an admin sees colleague_org_str_title with the add label, while a non-admin
        // sees colleague_org_str_person_content with the notice label.
        if (isAdmin) {
            tv_manage_title.setText(R.string.colleague_org_str_title);
            btn_manage_set.setText(R.string.colleague_org_str_add);
        } else {
            tv_manage_title.setText(R.string.colleague_org_str_person_content);
            btn_manage_set.setText(R.string.colleague_org_str_btn_notice);
        }
        // A TipsContent extra that StringUtils.isStickBlank does not report as blank overrides
        // either title; otherwise the title from the branch above stays.
        if (!StringUtils.isStickBlank(tipsContent)) {
            tv_manage_title.setText(tipsContent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both checks must pass, so a cancelled result or a different request code leaves the
        // screen open.
        if (resultCode == RESULT_OK && requestCode == Req_Code_New_Dep) {
            // When this screen was opened from department selection, it just closes; otherwise it
            // opens the organisation screen with the edit-mode extra and closes through
            // ActivityUtils.finishActivityDelay.
            if (DepartmentSelectActivity.class.getSimpleName().equals(fromClassName)) {
                // 从部门选择界面过来的
                finish();
            } else {
                Intent aIntent = new Intent();
                aIntent.putExtra("intent_is_editModel", true);
                aIntent.setClass(that, OrganStructureActivity.class);
                startActivity(aIntent);
                ActivityUtils.finishActivityDelay(this);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void gotoHomeMainFragmentActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, HomeMainFragmentActivity.class);
        // With CLEAR_TOP, an existing home activity in the task is reused and the activities above
        // it are closed, while NEW_TASK allows the start from a context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
    }

}
