/*
 * Hosts MyCompanyFragment in a swipe-back screen whose title comes from the launching intent. Its
 * title bar carries a pop-up menu for creating a company, viewing invitations and, when an event
 * allows it, team association. While resumed, the activity listens on the Otto bus, and each
 * DefaultNetworkIdChangeEvent rebuilds the menu items. Leaving by the title-bar back button or the
 * Back key goes through checkShowTipsDialog, which may show a confirm dialog instead of closing.
 * That dialog is skipped when the screen was opened from Me, which is also the only case where
 * swipe-back is enabled.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dailog.StatusPopUpWindow;
import com.melvenix.android.domain.DefaultNetworkIdChangeEvent;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.baseview.impl.StatusPopWindowItem;
import com.melvenix.android.ui.fragment.MyCompanyFragment;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.squareup.otto.Subscribe;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.login.fragment.PhoneLoginFragment;

import java.util.LinkedHashMap;

public class MyCompanyActivity extends SwipeBackActivity {

    public static final String MeFragmentRightName = "mefragment_right_name";
    /**
     * Static handle to the live instance, set in onCreate and cleared in onDestroy, so getSelfAct
     * returns null when no instance is alive.
     */
    private static Activity mMyCompanyAct = null;
    private String titleName;
    MyCompanyFragment fragment = null;
    private boolean isFromMe = false;
    /**
     * Read from the BUNDLE_COM_FROM_LOGIN extra in onCreate; false when the extra is absent.
     */
    public boolean isFromLogin = false;

    public static Activity getSelfAct() {
        return mMyCompanyAct;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMyCompanyAct = this;
        setContentView(R.layout.fag_group_timeline);
        // Missing extras give false for both flags and a null title.
        isFromMe = getIntent().getBooleanExtra("BUNDLE_MYCOMPANY_FROMMe", false);
        titleName = getIntent().getStringExtra(MeFragmentRightName);
        isFromLogin = getIntent().getBooleanExtra("BUNDLE_COM_FROM_LOGIN", false);
        Bundle bundle = new Bundle();
        initActionBar(this);
        // Swipe-back is enabled only when opened from Me, matching checkShowTipsDialog, which
        // never blocks leaving in that case.
        setSwipeBackEnable(isFromMe);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        fragment = new MyCompanyFragment();
        // The fragment gets an empty argument bundle; the intent extras are kept by the activity.
        fragment.setArguments(bundle);
        ft.replace(R.id.group_timeline, fragment);
        // commitAllowingStateLoss does not throw if state has already been saved, at the cost that
        // this transaction may not be restored.
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The fragment is null only before onCreate has built it; once it exists, new intents
        // reach it as well.
        if (fragment != null) {
            fragment.onNewIntent(intent);
        }
    }

    @Override
    protected void onDestroy() {
        mMyCompanyAct = null;
        super.onDestroy();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(titleName);
        mTitleBar.setRightBtnStatus(View.GONE);
        // The pop-up list is styled here, but its items are only filled in by setPopUpWindow.
        mTitleBar.getPopUpWindow().setListViewBackGround(com.melvenix.lib.R.drawable.message_bg_list);
        mTitleBar.getPopUpWindow().setListViewMargin(
                getResources().getDimensionPixelOffset(com.melvenix.lib.R.dimen.popmenu_margin_top),
                getResources().getDimensionPixelOffset(com.melvenix.lib.R.dimen.popmenu_margin_right), 0);
        mTitleBar.setPopUpBtnIcon(R.drawable.selector_nav_btn_plus);
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkShowTipsDialog returns true when it shows the dialog, and in that case the
                // screen stays open.
                if (!checkShowTipsDialog()) {
                    finish();
                }
            }
        });
        mTitleBar.setTopPopClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtil.traceEvent("invite_mycompany_title_add");
                // The pop-up button icon rotates while the window is open; the dismiss listener
                // below rotates it back.
                mTitleBar.getPopUpWindow().showwindow(mTitleBar.getPopUpBtn());
                mTitleBar.showRotateView(mTitleBar.getPopUpBtn(), true);
            }
        });
        mTitleBar.setPopUpDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mTitleBar.showRotateView(mTitleBar.getPopUpBtn(), false);
            }
        });
    }

    @Subscribe
    public void onDefaultNetworkIdChangeEvent(DefaultNetworkIdChangeEvent event) {
        // Subscribed through Otto, so this runs only between onResume and onPause, while the
        // activity is registered on the bus.
        setPopUpWindow(event.isShowRelationBtn);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering in onResume and unregistering in onPause limits event delivery to the
        // foreground period and stops the bus from holding a paused activity.
        BusProvider.register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.unregister(this);
    }

    public void setPopUpWindow(boolean isShowRelation) {
        // Events can arrive while the activity is finishing, and the title bar is left alone then.
        if (ActivityUtils.isActivityFinishing(this)) {
            return;
        }
        mTitleBar.setPopUpBtnStatus(View.VISIBLE);
        // LinkedHashMap keeps insertion order, so the items are create, invited and, when
        // isShowRelation is true, associated: three entries for true, two for false, each with a
        // null value.
        LinkedHashMap<Integer, Integer> itemmap = new LinkedHashMap<>();
        itemmap.put(R.string.my_company_pop_item_create, null);
        itemmap.put(R.string.my_company_pop_item_invited, null);
        if (isShowRelation) {
            itemmap.put(R.string.my_company_pop_item_associated, null);
        }
        mTitleBar.getPopUpWindow().setItem(this, itemmap, new StatusPopUpWindow.StatusPopUpWindowItemClickListener() {
            @Override
            public void onitemclick(StatusPopWindowItem item, int position) {
                // The window is dismissed before any navigation starts.
                mTitleBar.getPopUpWindow().dismiss();
                // Items are matched by their string resource id, the same key used when filling
                // itemmap.
                switch (item.titleid) {
                    case R.string.my_company_pop_item_associated:
                        TrackUtil.traceEvent("team_relation");
                        ActivityIntentTools.gotoTeamAssociatedActivity(MyCompanyActivity.this);
                        break;
                    case R.string.my_company_pop_item_create:
                        TrackUtil.traceEvent("band_find_create");
                        TrackUtil.sendCompanyCreateType("\u6211\u7684\u5de5\u4f5c\u570f\u53f3\u4e0a\u89d2");
                        ActivityIntentTools.gotoCreateEnterpriseAcitivity(MyCompanyActivity.this, "", "meAdd");
                        break;
                    case R.string.my_company_pop_item_invited:
                        ActivityIntentTools.gotoActivityNotFinish(MyCompanyActivity.this, GetInvitedActivity.class);
                        TrackUtil.traceEvent("band_find_receivedInvite");
                        break;
                    case R.string.my_company_pop_item_search:
                        ActivityIntentTools.gotoFindCompanyActivity(MyCompanyActivity.this, "MYCOMPANY");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A Back press is consumed when the dialog is shown; otherwise normal handling runs, which
        // closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && checkShowTipsDialog()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows the quit confirmation dialog when leaving is not allowed yet.
     *
     * @return true if the dialog was shown
     */
    private boolean checkShowTipsDialog() {
        // Leaving is allowed without a prompt when opened from Me, before the fragment exists, or
        // when the fragment reports it can go back.
        if (isFromMe || fragment == null || fragment.ifCanBack()) {
            return false;
        }
        DialogFactory.showMyDialog2Btn(this, getString(R.string.tip), getString(R.string.ext_144),
                getString(R.string.ext_145), new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View view) {
                        // The cancel button only records the choice, and the screen stays open.
                        TrackUtil.sendMyCompanyQuitType("\u5426");
                    }
                }, getString(R.string.custom_dialog_reg_device_positive), new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View view) {
                        TrackUtil.sendMyCompanyQuitType("\u662f");
                        Bundle bundle = new Bundle();
                        // The login screen is told by simple class name which fragment to show
                        // first.
                        bundle.putString("extra_show_fagment", PhoneLoginFragment.class.getSimpleName());
                        ActivityIntentTools.gotoActivityWithBundle(MyCompanyActivity.this, LoginActivity.class, bundle);
                    }
                });
        // Neither dialog button finishes this activity here, and both callers skip their own close
        // when this returns true.
        return true;
    }
}
