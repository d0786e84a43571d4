/*
 * Runs the home screen. A footer grid of eleven buttons maps each position to a tab index; showTab
 * builds each tab's fragment once under a "home_tab_N" tag, then hides and shows it on later
 * visits. Intents reach the screen through onCreate and onNewIntent: getStartTab picks the tab,
 * and handleIntent opens a push message or scheme URI. A change of team (Me.open_eid) removes
 * every tab fragment so they are rebuilt for the new team. A static reference keeps a single live
 * instance, and an Otto subscription turns pushed group calls into the incoming-call screen.
 */
package com.melvenix.android.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.galvonex.account.util.AccountUtil;
import com.dornemex.eas.eclite.model.CommonAdList;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.ui.fragment.XTPersonalSpaceColleagueFragment;
import com.galvonex.update.UpdateManager;
import com.galvonex.vvoip.audio.ui.InComingCallActivity;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.dao.XTCommonAdsCacheHelper;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.GridMenuItem;
import com.melvenix.android.domain.PushMessage;
import com.melvenix.android.event.AgoraPushEvent;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.KDBaseFragmentActivity;
import com.melvenix.android.ui.adapter.GVMenuAdapter;
import com.melvenix.android.ui.push.MelvenixPushManager;
import com.melvenix.android.ui.push.NotificationManagerUtil;
import com.melvenix.android.util.AdsManager;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.PushJumpUtil;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.client.R;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import cn.org.renreto.lib.fragment.ClassFragment;
import cn.org.renreto.lib.fragment.HomeLiveFragment;
import cn.org.renreto.lib.fragment.LearnMethodFragment;
import cn.org.renreto.lib.fragment.LibraryFragment;
import cn.org.renreto.lib.fragment.MineFragment;
import cn.org.renreto.lib.intro.IntroConst;
import cn.org.renreto.lib.moments.HallFragment;
import cn.org.renreto.lib.widget.dialog.ToolsDialog;

/**
 * Home screen: hosts the main tabs (education rooms first, in the order of the IntroConst room
 * types, then messages, contacts, apps, me, moments and live; the last footer button opens the
 * tools panel) and opens the scheme URIs and push messages that are handed to it. Only one instance lives at a time (getSelfAct/finishSelf).
 */
public class HomeMainFragmentActivity extends KDBaseFragmentActivity {
    /**
     * Tab indices double as footer positions and TAB_NAMES indices. TAB_LEARN to TAB_MINE also
     * match the room types that getStartTab accepts from the intro intent.
     */
    public static final int TAB_LEARN = 0;
    public static final int TAB_CLASS = 1;
    public static final int TAB_LIBRARY = 2;
    public static final int TAB_MINE = 3;
    public static final int TAB_MESSAGE = 4;
    public static final int TAB_CONTACT = 5;
    public static final int TAB_APP = 6;
    public static final int TAB_ME = 7;
    public static final int TAB_HALL = 8;
    public static final int TAB_LIVE = 9;
    /**
     * Not a tab: the last footer button opens the education tools panel.
     */
    public static final int TAB_TOOLS = 10;
    /**
     * Eleven names, one per index from TAB_LEARN to TAB_TOOLS, so the footer has one more button
     * than there are tabs.
     */
    private static final int[] TAB_NAMES = {R.string.home_tab_learn, R.string.home_tab_class, R.string.home_tab_library,
            R.string.home_tab_mine, R.string.home_tab_message, R.string.home_tab_contact, R.string.home_tab_app,
            R.string.home_tab_me, R.string.home_tab_hall, R.string.home_tab_live, R.string.home_tab_tools};
    private static final String EXTRA_PUSH_MESSAGE = "NOTIFICATION_BAIDU_PUSH_MESSAGE";
    /**
     * This data string is skipped by handleIntent instead of being parsed as a scheme URI.
     */
    private static final String PUSH_EMBEDED_DATA = "emp10213://embeded";

    /**
     * Set in onCreate and cleared in finishSelf or onDestroy, so it is null whenever no home
     * screen is alive.
     */
    private static HomeMainFragmentActivity sSelf;

    private GridView mFooterGridMenu;
    private GVMenuAdapter mMenuAdapter;
    /**
     * -1 means no tab is shown yet (at start or after removeTabs), so neither showTab's repeat
     * guard nor getStartTab's fallback matches a real tab.
     */
    private int mCurrentTab = -1;
    /** The team whose data the tabs show. */
    private String mTabsTeam;
    private List<CommonAdList> mCommonAds;

    private final BroadcastReceiver mNotifyCancelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The status-bar shortcut's close button: hide it until the setting turns it on again.
            RuntimeConfig.cancelNotiy = true;
            NotificationManagerUtil.cancelIconOnStatus();
        }
    };

    public static HomeMainFragmentActivity getSelfAct() {
        return sSelf;
    }

    public static void finishSelf() {
        if (sSelf != null) {
            sSelf.finish();
            // Cleared here and not only in onDestroy, so getSelfAct returns null as soon as the
            // finish is requested.
            sSelf = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A second home screen (for example one started from a notification) finishes the older
        // one, so one instance remains.
        if (sSelf != null && sSelf != this) {
            sSelf.finish();
        }
        sSelf = this;
        setContentView(R.layout.act_home_main);
        // The footer must exist before showTab, which marks the chosen tab through mMenuAdapter.
        initFooterMenu();
        registerReceiver(mNotifyCancelReceiver, new IntentFilter(MelvenixPushManager.NOTI_CANCEL_BROADCAST));
        BusProvider.register(this);
        loadCommonAds();
        // The vendor push (Xiaomi, Huawei) registers this device with the server while new messages are received.
        MelvenixPushManager.seletPushPort();
        if (UserPrefs.getReceiverMsg()) MelvenixPushManager.registerPush(this);
        // The team is recorded before the first tab is built, so onNewIntent can later tell
        // whether the team changed.
        mTabsTeam = Me.get().open_eid;
        // The tab is shown before handleIntent, so a push or scheme target opens over a home
        // screen that already has its tab.
        showTab(getStartTab(getIntent()));
        handleIntent(getIntent());
        AccountUtil.getInstance().checkHasPhotoAndNameThenNext(this);
        // the silent check for a newer version (About's check is the manual one)
        UpdateManager.getInstance().updateFromHome(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent, so the extras handleIntent
        // removes are gone from the current intent.
        setIntent(intent);
        if (!TextUtils.equals(mTabsTeam, Me.get().open_eid)) {
            // another team (switched to, or just created): every tab is made again for it
            mTabsTeam = Me.get().open_eid;
            // The start tab is read before removeTabs, because removeTabs resets mCurrentTab to -1
            // and the fallback would then give TAB_LEARN. For example, on the apps tab (6) with no
            // extras, a team switch rebuilds and shows tab 6 again.
            int tab = getStartTab(intent);
            removeTabs();
            showTab(tab);
        } else if (intent.hasExtra(IntroConst.INTENT_ROOM_TYPE) || intent.hasExtra(IntroConst.INTENT_ACTION)) {
            // Within the same team the tab changes only if the intent asks for a room type or
            // action, so an intent carrying just a push or URI leaves the current tab alone.
            showTab(getStartTab(intent));
        }
        handleIntent(intent);
    }

    /**
     * The tab that an intent asks for: the room type from the education intro, or messages for
     * its message action; else the tab shown now (or the first one).
     */
    private int getStartTab(Intent intent) {
        if (IntroConst.ACTION_GO_MSG.equals(intent.getStringExtra(IntroConst.INTENT_ACTION))) {
            return TAB_MESSAGE;
        }
        int type = intent.getIntExtra(IntroConst.INTENT_ROOM_TYPE, -1);
        // Only room types 0 to 3 are accepted; any other value, or the -1 default when the extra
        // is absent, falls through to the current tab.
        if (type >= TAB_LEARN && type <= TAB_MINE) {
            return type;
        }
        return mCurrentTab < 0 ? TAB_LEARN : mCurrentTab;
    }

    /**
     * Opens what the intent carries: a push message, a notification target, or a scheme URI.
     */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        PushMessage pm = (PushMessage) intent.getSerializableExtra(EXTRA_PUSH_MESSAGE);
        if (pm != null) {
            // The extra is removed before the jump, so handling the same intent again does not
            // open the message twice; the return skips the URI handling.
            intent.removeExtra(EXTRA_PUSH_MESSAGE);
            PushJumpUtil.jumpToAppointedActivity(this, pm);
            return;
        }
        PushJumpUtil.jump(this, intent);
        String uri = intent.getDataString();
        // The URI is parsed only when it is non-empty, is not the embedded-push marker and no
        // verification is pending for the scheme. Clearing the data first keeps the URI from being
        // parsed again when the intent is seen again.
        if (!TextUtils.isEmpty(uri) && !PUSH_EMBEDED_DATA.equals(uri) && !SchemeUtil.isNeedVerifyScheme(this)) {
            intent.setData(null);
            SchemeUtil.parseSchemeUri(this, uri, null);
        }
    }

    private Fragment createTab(int index) {
        switch (index) {
            case TAB_LEARN:
                return new LearnMethodFragment();
            case TAB_CLASS:
                return new ClassFragment();
            case TAB_LIBRARY:
                return new LibraryFragment();
            case TAB_MINE:
                return new MineFragment();
            case TAB_MESSAGE:
                return NewMsgFragment.newInstance(NewMsgFragment.SHOW_TYPE_MAIN);
            case TAB_CONTACT:
                // The contact tab's class depends on the personal-space setting at the moment it
                // is created; a kept fragment is not swapped if the setting changes later.
                return UserPrefs.isPersonalSpace() ? new XTPersonalSpaceColleagueFragment() : new XTColleagueFragment();
            case TAB_APP:
                return new XTApplicationFragment();
            case TAB_ME:
                return new MeFragment();
            case TAB_HALL:
                return new HallFragment();
            // TAB_LIVE and any index not listed above get the live fragment; showTab never passes
            // TAB_TOOLS here.
            default:
                return new HomeLiveFragment();
        }
    }

    /**
     * The footer menu: one button per tab, in tab order (the order is not saved, so a position is
     * a tab index).
     */
    private void initFooterMenu() {
        mFooterGridMenu = (GridView) findViewById(R.id.home_main_footer_menu);
        List<GridMenuItem> items = new ArrayList<>();
        for (int name : TAB_NAMES) {
            items.add(new GridMenuItem(name, getString(name), R.drawable.home_tab_icon_normal, R.drawable.home_tab_icon_down));
        }
        int tabWidth = getResources().getDimensionPixelSize(R.dimen.home_main_tab_width);
        ViewGroup.LayoutParams lp = mFooterGridMenu.getLayoutParams();
        // The grid is widened to one column per button so all of them sit in a single row. For
        // example, a tab width of 72 px gives 11 × 72 = 792 px.
        lp.width = tabWidth * items.size();
        mFooterGridMenu.setLayoutParams(lp);
        mFooterGridMenu.setColumnWidth(tabWidth);
        mFooterGridMenu.setNumColumns(items.size());
        mMenuAdapter = new GVMenuAdapter(this, items);
        mMenuAdapter.setIsNeedSave(false);
        mMenuAdapter.setClickListener(new GVMenuAdapter.ClickListener() {
            @Override
            public void onMultiClick(int position) {
                onTabClick(position, true);
            }

            @Override
            public void onSingleClick(int position) {
                onTabClick(position, false);
            }
        });
        mFooterGridMenu.setAdapter(mMenuAdapter);
    }

    public View getMFooterGridMenu() {
        return mFooterGridMenu;
    }

    private void onTabClick(int index, boolean doubleClick) {
        // TAB_TOOLS opens the tools dialog and never becomes the current tab.
        if (index == TAB_TOOLS) {
            new ToolsDialog(this).show();
            return;
        }
        // Tapping a different tab switches to it; only a tap on the tab already shown reaches the
        // repeat and double-click handling below.
        if (index != mCurrentTab) {
            showTab(index);
            return;
        }
        Fragment f = getSupportFragmentManager().findFragmentByTag(tabTag(index));
        if (f instanceof KDBaseFragment) {
            if (doubleClick) {
                ((KDBaseFragment) f).onShowDoubleClick(this);
            } else {
                ((KDBaseFragment) f).onShowRepeat(this);
            }
        }
        // A double tap on a fragment that is both a KDBaseFragment and an ITabDoubleClick gets
        // both callbacks.
        if (doubleClick && f instanceof ITabDoubleClick) {
            ((ITabDoubleClick) f).onDoubleClick();
        }
    }

    private static String tabTag(int index) {
        return "home_tab_" + index;
    }

    /**
     * Shows tab index; its fragment is made on first use and kept (hidden) afterwards.
     */
    public void showTab(int index) {
        // Indices outside 0 to TAB_LIVE, TAB_TOOLS itself and the tab already shown are ignored,
        // so repeat calls commit nothing.
        if (index < 0 || index >= TAB_TOOLS || index == mCurrentTab) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Every other tab fragment that exists is hidden, not removed, so each keeps its state and
        // views.
        for (int i = 0; i < TAB_TOOLS; i++) {
            Fragment old = getSupportFragmentManager().findFragmentByTag(tabTag(i));
            if (i != index && old != null) {
                ft.hide(old);
            }
        }
        Fragment f = getSupportFragmentManager().findFragmentByTag(tabTag(index));
        if (f == null) {
            f = createTab(index);
            ft.add(R.id.home_main_container, f, tabTag(index));
        } else {
            ft.show(f);
        }
        // commitAllowingStateLoss lets a switch from onNewIntent or a click go through even after
        // the state has been saved; such a switch is not restored if the activity is recreated.
        ft.commitAllowingStateLoss();
        mCurrentTab = index;
        mMenuAdapter.setSelectedIconRes(index);
        if (f instanceof KDBaseFragment) {
            ((KDBaseFragment) f).onShowInParentActivity(this);
        }
    }

    private void removeTabs() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < TAB_TOOLS; i++) {
            Fragment f = getSupportFragmentManager().findFragmentByTag(tabTag(i));
            if (f != null) {
                ft.remove(f);
            }
        }
        // commitNow runs the removal at once, so the showTab that follows in onNewIntent finds no
        // old fragment and builds a new one for the new team.
        ft.commitNowAllowingStateLoss();
        // Resetting to -1 keeps showTab's repeat guard from skipping the tab that was shown before
        // removal.
        mCurrentTab = -1;
    }

    public int getCurrentTab() {
        return mCurrentTab;
    }

    /**
     * The cached common ads (the contact tabs show the "contact" module of them).
     */
    public List<CommonAdList> getCommonAds() {
        return mCommonAds;
    }

    private void loadCommonAds() {
        // Starts a network refresh of the contact ads; the cached copy is then read on the
        // concurrent task manager.
        AdsManager.remoteGetCommonAdsFromNet("contact");
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {
            List<CommonAdList> ads;

            @Override
            public void run(Object data) throws AbsException {
                ads = XTCommonAdsCacheHelper.getInstance().getAdsFromCacheByLocation("contact");
            }

            @Override
            public void success(Object data) {
                // The field is set even when the cache has nothing, so getCommonAds returns null
                // until ads are cached.
                mCommonAds = ads;
                if (ads == null || isFinishing()) {
                    return;
                }
                // Only a contact tab that already exists is told about the ads; one created later
                // can read them through getCommonAds.
                Fragment f = getSupportFragmentManager().findFragmentByTag(tabTag(TAB_CONTACT));
                if (f instanceof KDBaseFragment) {
                    ((KDBaseFragment) f).onRefreshAds(ads);
                }
            }

            @Override
            public void fail(Object data, AbsException exception) {
            }
        });
    }

    /**
     * A group voice call pushed while the app is open rings on the incoming-call screen.
     */
    @Subscribe
    public void onAgoraPushEvent(AgoraPushEvent event) {
        Intent intent = new Intent(this, InComingCallActivity.class);
        // The call group from the event is passed under the "xcallgroup" key.
        intent.putExtra("xcallgroup", event.getCallGroup());
        startActivity(intent);
    }

    /**
     * Back leaves the app running in the background instead of closing the home screen.
     */
    public void moveTaskToBack() {
        moveTaskToBack(true);
    }

    @Override
    public void onBackPressed() {
        // With no tab shown, tabTag(-1) finds nothing and the task goes to the background.
        Fragment f = getSupportFragmentManager().findFragmentByTag(tabTag(mCurrentTab));
        // The apps fragment always takes back presses; the home screen never moves to the
        // background while it is the current tab.
        if (f instanceof XTApplicationFragment) {
            ((XTApplicationFragment) f).onBackPress();
            return;
        }
        // Any other KDBaseFragment can consume back by returning true; otherwise the app moves to
        // the background.
        if (f instanceof KDBaseFragment && ((KDBaseFragment) f).onBackPressed()) {
            return;
        }
        moveTaskToBack();
    }

    @Override
    protected void onDestroy() {
        // The bus unregister and the receiver unregister match the registrations in onCreate, so
        // events and broadcasts stop reaching a destroyed screen.
        BusProvider.unregister(this);
        unregisterReceiver(mNotifyCancelReceiver);
        // A newer instance may already have replaced sSelf in its onCreate; clearing it only when
        // it still points here keeps that newer reference intact.
        if (sSelf == this) {
            sSelf = null;
        }
        super.onDestroy();
    }
}
