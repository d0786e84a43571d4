/*
 * Shows one department of an organization tree: a RecyclerView of managers, sub-departments,
 * dividers, members and a load-more row, a horizontal breadcrumb of parent departments, an
 * optional search bar and an optional bottom bar of chosen people. The activity builds the views
 * and forwards every tap to OrganStructPresenter, which calls back through the IOrganStructView
 * methods (refreshOrgList, refreshDeptListView, refreshBottomSelectView and the show methods) to
 * refill the shared lists mItems, parentOrgList and mSelectedPersons in place. Intent extras read
 * in initData pick the starting department and the select, edit and concern-person modes, which
 * decide which bars appear and whether admins can drag rows. One-time hint popups are anchored to
 * views after layout, and work posted on mHandler is dropped in onDestroy.
 */
package com.galvonex.ui.activity.navorg;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.dailog.StatusPopUpWindow;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.DepartmentTreeAdapter;
import com.melvenix.android.ui.adapter.SelectedPersonAdapter;
import com.melvenix.android.ui.view.HorizontalListView;
import com.melvenix.android.ui.view.WaterMarkRecycleView;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.Utils;
import com.melvenix.android.util.WaterMarkDrawCanvasUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.galvonex.ui.activity.navorg.items.OrganStructLoadMoreViewItem;
import com.galvonex.ui.activity.navorg.items.OrganStructManagersViewItem;
import com.galvonex.ui.activity.navorg.items.OrganStructMembersViewItem;
import com.galvonex.ui.activity.navorg.items.OrganStructOrgsViewItem;
import com.galvonex.ui.activity.navorg.items.OrganStructTypeDividerViewItem;
import com.galvonex.ui.activity.navorg.providers.OrganStructDividerProvider;
import com.galvonex.ui.activity.navorg.providers.OrganStructLoadMoreProvider;
import com.galvonex.ui.activity.navorg.providers.OrganStructMainAdapter;
import com.galvonex.ui.activity.navorg.providers.OrganStructManagersProvider;
import com.galvonex.ui.activity.navorg.providers.OrganStructMembersProvider;
import com.galvonex.ui.activity.navorg.providers.OrganStructOrgsProvider;
import com.galvonex.ui.activity.navorg.sortorg.OrganStructItemTouchHelperCallBack;
import com.galvonex.ui.contract.IOrganStructContract;
import com.galvonex.ui.presenter.OrganStructPresenter;
import com.galvonex.ui.view.NavOrgHeaderBodyView;

import java.util.ArrayList;
import java.util.List;

/**
 * 组织架构
 */
public class OrganStructureActivity extends SwipeBackActivity implements IOrganStructContract.IOrganStructView {
    /**
     * Set in initData from getIntent() and stays null when the activity has no intent, in which
     * case every mode flag keeps its default.
     */
    private Intent intent;
    /**
     * Holds only the most recently built hint popup, because initPopUpView replaces it on every
     * call; onBackPressed and onDestroy dismiss this one.
     */
    private StatusPopUpWindow popUpWindow;


    /**
     * 是否选着人员
     */
    private boolean isSelectModel = false;

    /**
     * 底部确定按钮是否可点击
     */
    private boolean isBottomBtnSelectedEmpty = false;

    /**
     * 是否为轻应用 指定/管理 -点击出现的页面
     */
    private boolean isFromLightAppSetDeptHeader = false;
    /**
     * 是否为选择关注人进入的通讯录
     */
    private boolean isFromSelectConcernPersons = false;
    /**
     * 是否可编辑模式
     */
    private boolean isEditModel = false;

    /**
     * 根据跳来的orgid选择默认orgid
     */
    private String orgId = "";
    /**
     * 从轻应用点击设置管理用
     */
    private String intentGroupId = "";

    /**
     * The department id from the intent_scheme_orgid extra, used as the start department only when
     * the orgId extra is blank.
     */
    private String schemeOrgId = "";

    /**
     * Stays null until initPresenter, the last step of onCreate, so the listeners set up earlier
     * may use it only from click callbacks, never while being registered.
     */
    private IOrganStructContract.IOrganStructPresenter mPresenter;

    /**
     * Built in initData before initBottomSelectedFindView hands it to the horizontal adapter, so
     * it must be cleared and refilled, never replaced.
     */
    private List<PersonDetail> mSelectedPersons;                //选中的联系人的集合

    private TextView confirmBtn;
    private HorizontalListView mHorizontalListView;
    private SelectedPersonAdapter mHorizontalAdapter;

    private WaterMarkRecycleView mOrganListview;
    private LinearLayout mOrganStructInfoRoots;
    private RelativeLayout person_select_bottom_layout;
    /**
     * Created in addBottomSettingView and passed to the presenter in initPresenter, so that method
     * must run first.
     */
    OrganStructBottomSettingView bottomSettingView;


    private LinearLayout ll_bottom_setting;


    private View mSearchLayout;

    private OrganStructLoadMoreProvider organStructLoadMoreProvider;
    private OrganStructMembersProvider organStructMembersProvider;
    private OrganStructManagersProvider organStructManagersProvider;
    private OrganStructMainAdapter mAdapter;


    /**
     * The row list behind mAdapter; refreshOrgList refills this same instance, and
     * findShowPreBuildTipPosition scans it to find where tips go.
     */
    private List<Object> mItems = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_organstruct_main);
        tryOpenHardWareAccelerated();
        initActionBar(this);
        initData();
        initFindView();
        initItemViewValues();
        addNavOrgInfoHeaderView();
        addBottomSettingView();
        initPresenter();
    }

    /**
     * 请求支持硬件加速
     */
    private void tryOpenHardWareAccelerated() {
        // Any exception from setting the flag is swallowed, so the screen still opens without
        // hardware acceleration.
        try {
            // Only API 17 and above get the flag, since the test is strictly greater than 16.
            if (Build.VERSION.SDK_INT > 16) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleTextWidth(getResources().getDimensionPixelSize(com.melvenix.lib.R.dimen.titlebar_title_maxwidth_2));
        mTitleBar.setTopTitle(R.string.org_root_title);
        mTitleBar.setBtnClose(0);
        // The right button starts hidden; refreshTitleBarVisibleAndText later shows it with the
        // text the presenter supplies.
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setRightBtnText(R.string.navorg_title_setting);

        mTitleBar.getBtn_close().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In select mode the chosen people are handed to the presenter before finishing;
                // otherwise the close button just finishes.
                if (isSelectModel) {
                    mPresenter.sendChoosePersonsBack();
                }
                OrganStructureActivity.this.finish();
            }
        });

        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The top-left button does not finish the activity; like onBackPressed it asks the
                // presenter to move up one department.
                mPresenter.gotoParent();
            }
        });

        getTitleBar().setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.gotoNavorgMentActivity();
            }
        });

    }

    private void initFindView() {
        mOrganListview = (WaterMarkRecycleView) findViewById(R.id.mOrganListview);
        mOrganStructInfoRoots = (LinearLayout) findViewById(R.id.mOrganStructInfoRoots);
        ll_bottom_setting = (LinearLayout) findViewById(R.id.ll_bottom_setting);
        listview_department = (HorizontalListView) findViewById(R.id.listview_department);
        orgEmptTipsView = findViewById(R.id.nav_org_empty_member);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayout.VERTICAL);
        mOrganListview.setLayoutManager(layoutManager);

        // The breadcrumb starts hidden; isShowDeptListView decides when it shows.
        listview_department.setVisibility(View.GONE);
        // parentOrgList must already exist here, so initData has to run before this method.
        treeAdapter = new DepartmentTreeAdapter(this, parentOrgList);
        treeAdapter.setListener(new DepartmentTreeAdapter.OnSendOrgPeronsResponse() {
            @Override
            public void onSendOk(OrgInfo org, int position) {
                // Tapping a breadcrumb entry reloads the list for that ancestor through the same
                // call used for sub-department taps.
                mPresenter.remoteLoadOrgById(org.getId());
                TrackUtil.traceEvent("contact_toast_tap");
            }
        });
        listview_department.setAdapter(treeAdapter);


        initSearchLayout();
        initBottomSelectedFindView();

        // The watermark is applied only when the shell config enables it; refreshWaterMark repeats
        // this later and can also turn it off.
        if (ShellSPConfigModule.getInstance().getWaterMarkEnable()) {
            mOrganListview.setWaterMarkUp(true);
            mOrganListview.setWaterMarkCompanyName(getResources().getString(R.string.watermark_company));
            mOrganListview.setWaterMarkUserName(WaterMarkDrawCanvasUtils.subPhoneOrEmail(Me.get().name));
            mOrganListview.setIsShowWaterMark(true);
        }
    }

    /**
     * 底部添加按钮,已选择数量
     */
    private void initBottomSelectedFindView() {
        person_select_bottom_layout = (RelativeLayout) findViewById(R.id.person_select_bottom_layout);
        // The bottom bar exists only in select mode; outside it the chosen-people list is still
        // kept but not shown.
        person_select_bottom_layout.setVisibility(isSelectModel ? View.VISIBLE : View.GONE);
        mHorizontalListView = (HorizontalListView) findViewById(R.id.hlv_selected_person);
        mHorizontalAdapter = new SelectedPersonAdapter(this, mSelectedPersons);
        mHorizontalListView.setAdapter(mHorizontalAdapter);

        confirmBtn = (TextView) findViewById(R.id.confirm_btn);
        confirmBtn.setVisibility(View.VISIBLE);
        // Disabled until refreshBottomView runs, even when isBottomBtnSelectedEmpty is set,
        // because only that method applies the flag.
        confirmBtn.setEnabled(false);

        mHorizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a chosen person calls the same presenter toggle as tapping a member row,
                // so the presenter decides whether to remove it and then calls
                // refreshBottomSelectView.
                mPresenter.onSelectPersons(mSelectedPersons.get(position));
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.confirmAndFinish();
            }
        });
    }

    private void initSearchLayout() {
        mSearchLayout = findViewById(R.id.search_header);
        TextView textView = (TextView) mSearchLayout.findViewById(R.id.txtSearchedit);
        textView.setHint(R.string.search_hint);

        // The search header shows only when the screen was opened to pick people to follow.
        if (isFromSelectConcernPersons) {
            mSearchLayout.setVisibility(View.VISIBLE);
        } else {
            mSearchLayout.setVisibility(View.GONE);
        }

        mSearchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.gotoSearchCommonActivity();
            }
        });
    }

    private void initData() {

        mItems = new ArrayList<>();
        parentOrgList = new ArrayList<>();
        mSelectedPersons = new ArrayList<>();
        intent = getIntent();


        if (intent != null) {

            // Every extra has a default, so a missing extra leaves that mode off.
            isSelectModel = intent.getBooleanExtra("intent_is_selectmodel", false);
            isEditModel = intent.getBooleanExtra("intent_is_editModel", false);
            isBottomBtnSelectedEmpty = getIntent().getBooleanExtra("is_show_bottom_btn_selected_empty", false);
            schemeOrgId = getIntent().getStringExtra("intent_scheme_orgid");
            //orgId 指定默认显示，否则使用intent_scheme_orgid指定的
            String orgid = getIntent().getStringExtra("orgId");
            // Start department precedence: a non-blank orgId extra wins, else a non-blank scheme
            // id; for example orgId blank and scheme id "A" gives orgId "A", and if both are blank
            // orgId stays the empty string.
            if (!StringUtils.isBlank(orgid)) {
                orgId = orgid;
            } else if (!StringUtils.isStickBlank(schemeOrgId)) {
                orgId = schemeOrgId;
            }

            isFromLightAppSetDeptHeader = getIntent().getBooleanExtra("intent_isfrom_lightapp_setdetp_header", false);
            // The light-app entry overrides both earlier choices, so with this flag orgId becomes
            // the light-app group id even when an orgId extra was given.
            if (isFromLightAppSetDeptHeader) {
                intentGroupId = getIntent().getStringExtra("intent_isfrom_lightapp_orgid");
                orgId = intentGroupId;
            }

            isFromSelectConcernPersons = intent.getBooleanExtra("intent_is_from_select_concernpersons", false);
        }

    }


    /**
     * Handles no messages; it serves only as a queue for runnables, so the
     * removeCallbacksAndMessages(null) call in onDestroy can drop any tip or scroll task still
     * pending.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int mWhat = msg.what;
        }
    };
    private Runnable mLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            showDeptPreBuildTips();
        }
    };
    private Runnable deptCanDropRunnable = new Runnable() {
        @Override
        public void run() {
            showDeptDrog();
        }
    };
    private Runnable listviewScrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Scrolls to the top once a refresh has been laid out, which also lines the first
            // visible children up with the start of mItems for the tip anchors.
            mOrganListview.scrollToPosition(0);
        }
    };

    /**
     * 添加组织架构header
     */
    private void addNavOrgInfoHeaderView() {

        // The header view comes from a per-activity singleton, which onDestroy releases with
        // destory after super.onDestroy.
        View mOrgaInfoView = NavOrgHeaderBodyView.getInstance(this).getNavOrgInfoHeaderView();
        mOrganStructInfoRoots.addView(mOrgaInfoView);
        NavOrgHeaderBodyView.getInstance(this).notifyDataSetChanged();
    }

    /**
     * 添加底部设置组织架构按钮
     */
    private void addBottomSettingView() {
        bottomSettingView = new OrganStructBottomSettingView(this);
        View view = bottomSettingView.getOrganStructBottomSettingView();
        ll_bottom_setting.addView(view);
    }

    /**
     * 初始化适配器 ，provider视图
     */
    private void initItemViewValues() {
        // The adapter gets mItems itself, so later changes reach it only through refreshOrgList,
        // which mutates that list and calls notifyDataSetChanged.
        mAdapter = new OrganStructMainAdapter(mItems);
        //注册默认的ItemProvider多类型池
        mAdapter.applyGlobalMultiTypePool();
        organStructManagersProvider = new OrganStructManagersProvider(this);
        organStructOrgsProvider = new OrganStructOrgsProvider();
        organStructDividerProvider = new OrganStructDividerProvider();
        organStructLoadMoreProvider = new OrganStructLoadMoreProvider();
        organStructMembersProvider = new OrganStructMembersProvider(this);
        // Listeners go on the load-more and member providers before registration so they are ready
        // before the first rows bind.
        initProviderListener();
        mAdapter.register(OrganStructManagersViewItem.class, organStructManagersProvider);
        mAdapter.register(OrganStructOrgsViewItem.class, organStructOrgsProvider);
        mAdapter.register(OrganStructTypeDividerViewItem.class, organStructDividerProvider);
        mAdapter.register(OrganStructLoadMoreViewItem.class, organStructLoadMoreProvider);
        mAdapter.register(OrganStructMembersViewItem.class, organStructMembersProvider);
        mOrganListview.setAdapter(mAdapter);

        // Drag-to-sort is attached only for an admin in edit mode; otherwise mItemTouchHelper
        // stays null and onStartDrag ignores drag requests.
        if (isEditModel && Me.get().isAdmin()) {
            ItemTouchHelper.Callback callback = new OrganStructItemTouchHelperCallBack(mAdapter);
            mItemTouchHelper = new ItemTouchHelper(callback);
            mItemTouchHelper.attachToRecyclerView(mOrganListview);
        }
        mAdapter.setDropSortListener(new OrganStructMainAdapter.DropSortListener() {
            @Override
            public void onDrop(int fromPosition, int toPosition) {
                // A finished drag passes both adapter positions to the presenter, which owns the
                // reordering of the department list.
                mPresenter.resetOrgList(fromPosition, toPosition);
            }

            @Override
            public void onStartDrag(RecyclerView.ViewHolder holder) {
                if (holder != null && mItemTouchHelper != null) {
                    mItemTouchHelper.startDrag(holder);

                }
            }

            @Override
            public void click(OrgInfo orgInfo) {
                if (orgInfo != null) {
                    // The row with this reserved id (marked in the existing comment) does not load
                    // a department; it opens the selection screen in select mode or the plain list
                    // screen otherwise.
                    if (orgInfo.getId().equals("unallotpersonid_20170118")) {//未分配成员
                        if (isSelectModel) {
                            mPresenter.gotoUnallotPersonSelectFrom();
                        } else {
                            mPresenter.gotoUnallotNavOrgLastActivity();
                        }
                    } else {
                        // Records in preferences that an admin in edit mode has opened a
                        // department from this list, before loading it.
                        if (isEditModel && Me.get().isAdmin()) {
                            TeamPrefs.setHaveOrganStructListClicked(true);
                        }
                        mPresenter.remoteLoadOrgById(orgInfo.getId());
                    }
                }
            }
        });
    }


    private void initProviderListener() {
        organStructLoadMoreProvider.setOnItemClicked(new OrganStructLoadMoreProvider.onItemClicked() {
            @Override
            public void onClickededBack() {
                mPresenter.loadMoreMembers();
            }
        });

        organStructMembersProvider.setOnMembersItemClickedListener(new OrganStructMembersProvider.onMembersItemClickedListener() {
            @Override
            public void onItemClicked(OrganStructMembersViewItem mOrganStructMembersViewItem) {
                // SELECT and UN_SELECT toggle the person through the presenter. DISABLE rows
                // ignore taps. Any other type opens the person detail with request code REQ_PERSON_INFO, whose
                // result reaches the presenter through onActivityResult.
                switch (mOrganStructMembersViewItem.getCircleType()) {
                    case UN_SELECT:
                    case SELECT: {
                        if (mOrganStructMembersViewItem != null && mOrganStructMembersViewItem.getPersonDetail() != null) {
                            mPresenter.onSelectPersons(mOrganStructMembersViewItem.getPersonDetail());
                        }
                        break;
                    }
                    case DISABLE:
                        break;
                    default:
                        ActivityIntentTools.gotoPersonInfoActivityForResult(OrganStructureActivity.this, mOrganStructMembersViewItem.getPersonDetail(), OrganStructPresenter.REQ_PERSON_INFO);
                        break;
                }
            }
        });

    }

    /**
     * 初始化presenter
     */
    private void initPresenter() {
        // The presenter gets the view, the bottom settings view, a fetch type and the intent
        // before the initial load so all of them are set when remoteLoadOrgById runs.
        mPresenter = new OrganStructPresenter(this);
        mPresenter.setView(this);

        mPresenter.setBottomSettingView(bottomSettingView);
        if (isFromSelectConcernPersons) {
            // The fetch type is 1 for the concern-person entry and -1 otherwise; its meaning is
            // defined by the presenter.
            mPresenter.setGetOrgsType(1);
        } else {
            mPresenter.setGetOrgsType(-1);
        }
        mPresenter.setIntent(getIntent());

        mPresenter.remoteLoadOrgById(orgId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, including the person-detail result requested with REQ_PERSON_INFO, goes to
        // the presenter unfiltered.
        mPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Drops pending tip, scroll and breadcrumb tasks so none of them touches views after the
        // activity is gone; scrollbottomListViewEnd posts on the view instead and is not removed
        // here.
        mHandler.removeCallbacksAndMessages(null);
        if (popUpWindow != null && popUpWindow.isShowing()) {
            popUpWindow.dismiss();
        }
        super.onDestroy();
        NavOrgHeaderBodyView.getInstance(this).destory();
    }

    @Override
    public void refreshOrgList(List<Object> itemLists) {
        // A null list is ignored and the old rows stay on screen.
        if (null != itemLists) {
            mItems.clear();
            mItems.addAll(itemLists);
            mAdapter.notifyDataSetChanged();
            // The scroll is posted to the decor view so it runs after the new rows are laid out,
            // and then handed to mHandler so onDestroy can cancel it.
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    mHandler.post(listviewScrollRunnable);

                }
            });
        }
    }

    @Override
    public void showOrgInfoView(boolean isShow) {
        mOrganStructInfoRoots.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (isShow) {
            // The header data is refreshed only when it becomes visible; hiding it leaves the data
            // untouched.
            NavOrgHeaderBodyView.getInstance(this).notifyDataSetChanged();
        }
    }

    @Override
    public void showBottomSettingView(boolean isShow) {
        ll_bottom_setting.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void refreshDeptListView(List<OrgInfo> orgInfo) {
        // Cleared first, so a null argument leaves the breadcrumb list empty, and the adapter is
        // notified and scrolled only when a list was given.
        parentOrgList.clear();
        if (null != orgInfo) {
            parentOrgList.addAll(orgInfo);
            treeAdapter.notifyDataSetChanged();
            scrollHorizontalListViewEnd();
        }
    }

    @Override
    public void isShowDeptListView(Boolean isShow) {
        listview_department.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void refreshBottomSelectView(List<PersonDetail> mSelectedPersons) {
        // The parameter shadows the field; the field is the list the bottom adapter holds, so it
        // is refilled in place and a null argument simply empties the selection.
        this.mSelectedPersons.clear();
        if (null != mSelectedPersons) {
            this.mSelectedPersons.clear();
            this.mSelectedPersons.addAll(mSelectedPersons);
        }
        mHorizontalAdapter.notifyDataSetChanged();
        refreshBottomView();
    }

    @Override
    public void refreshTitleBarVisibleAndText(boolean isShow, String text) {
        if (isShow) {
            // The right button is set to INVISIBLE, not GONE, when hidden, so the title layout
            // keeps its space.
            mTitleBar.setRightBtnStatus(View.VISIBLE);
            mTitleBar.setRightBtnText(text);
        } else {
            mTitleBar.setRightBtnStatus(View.INVISIBLE);
        }
    }

    private View orgEmptTipsView;

    @Override
    public void showEmptyOrgTips(boolean isShow) {
        orgEmptTipsView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        // The list becomes INVISIBLE, not GONE, while the empty tip shows, so the layout around it
        // does not shift.
        mOrganListview.setVisibility(isShow ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void refreshWaterMark() {
        if (ShellSPConfigModule.getInstance().getWaterMarkEnable()) {
            mOrganListview.setWaterMarkUp(true);
            mOrganListview.setWaterMarkCompanyName(getResources().getString(R.string.watermark_company));
            mOrganListview.setWaterMarkUserName(WaterMarkDrawCanvasUtils.subPhoneOrEmail(Me.get().name));
            mOrganListview.setIsShowWaterMark(true);
        } else {
            mOrganListview.setIsShowWaterMark(false);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so back does not finish the screen here; the
        // presenter's gotoParent decides what happens after the popup is dismissed.
        if (popUpWindow != null) {
            popUpWindow.dismiss();
        }
        mPresenter.gotoParent();
    }


    /**
     * 滚动到最后
     */
    private void scrollHorizontalListViewEnd() {
        // Delayed 100 ms on mHandler so the breadcrumb has measured its new entries first;
        // selecting past the last child and scrolling by the full measured width brings the
        // deepest department into view.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listview_department.setSelection(listview_department.getChildCount());
                listview_department.scrollTo(listview_department.getMeasuredWidth());//滚动到最后
            }
        }, 100);
    }

    /**
     * 刷新底部按钮
     */
    private void refreshBottomView() {
        scrollbottomListViewEnd();
        // With people chosen the label is the prefix string, the count and the suffix string, so 3
        // people yield prefix + "3" + suffix and the button is enabled.
        if (mSelectedPersons.size() > 0) {//大于0人时
            confirmBtn.setText(getResources().getString(R.string.personcontactselect_btnText_circle) + mSelectedPersons.size() + getResources().getString(R.string.personcontactselect_only_circle));
            confirmBtn.setEnabled(true);
            person_select_bottom_layout.postInvalidate();
        } else {
            confirmBtn.setText(getResources().getString(R.string.personcontactselect_default_btnText));
            confirmBtn.setEnabled(false);
        }
        // When the caller allows confirming an empty choice, the button is enabled even with zero
        // people selected.
        if (isBottomBtnSelectedEmpty) {
            confirmBtn.setEnabled(true);
        }
    }

    /**
     * 滚动到最后
     */
    private void scrollbottomListViewEnd() {
        // Posted on the view, not mHandler, 100 ms later so the adapter has its new count; with 4
        // people it selects index 3, and an empty adapter makes it return early.
        mHorizontalListView.postDelayed(new Runnable() {
            public void run() {
                if (null == mHorizontalAdapter || mHorizontalAdapter.getCount() <= 0) {
                    return;
                }
                mHorizontalListView.setSelection(mHorizontalAdapter.getCount() - 1);
            }
        }, 100);
    }

    private void initPopUpView(final int layout, int listviewId) {
        // Builds a full-screen popup from the given layout and view id; focusable is off so the
        // screen behind it keeps receiving key events, and the background is transparent.
        popUpWindow = new StatusPopUpWindow(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, R.style.adminlocation_popupwindow_anim, layout, listviewId);
        popUpWindow.setFocusable(false);
        popUpWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));

    }


    @Override
    public void showPreInstallDeptTip(boolean show) {
        if (show) {
            // Deferred until after layout and then queued on mHandler, because the tip anchors to
            // a list child that exists only once the rows are laid out.
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    mHandler.post(mLoadingRunnable);
                }
            });

        }
    }


    @Override
    public void showDeptSettingTip(boolean show) {
        if (show) {
            // The preference flag is cleared before showing so this tip appears once; a false
            // argument does nothing.
            TeamPrefs.setShowAddOrDeleteDeptTip(false);
            initPopUpView(R.layout.navorg_bottom_setting_tips, R.id.layout_dept_add_people_tip);
            popUpWindow.getTextView().setText(getResources().getString(R.string.navorg_setting_name_and_managers));
            if (!popUpWindow.isShowing()) {
                popUpWindow.showAtLocation(mTitleBar.getRootView(), Gravity.RIGHT, 0, 0);
            }
        }
    }

    @Override
    public void showDeptAddMembersTips(boolean show) {
        if (show) {
            // Clears the add-members preference so the hint shows only once; the text comes from
            // the layout, unlike the other tips.
            AppPrefs.setDeptAddPeopleTips(false);
            initPopUpView(R.layout.dialog_dept_add_people_tips, R.id.layout_dept_add_people_tip);
            if (!popUpWindow.isShowing()) {
                popUpWindow.showAtLocation(mTitleBar.getRootView(), Gravity.LEFT, 0, 0);
            }
        }
    }

    @Override
    public void showDeptSettingRootTip(boolean show) {
        if (show) {
            // Same one-time pattern as showDeptSettingTip, with the root-department text and the
            // popup anchored right.
            TeamPrefs.setShowDeptSettingRootTip(false);
            initPopUpView(R.layout.navorg_bottom_setting_tips, R.id.layout_dept_add_people_tip);
            popUpWindow.getTextView().setText(getResources().getString(R.string.navorg_setting_boss_and_managers));
            if (!popUpWindow.isShowing()) {
                popUpWindow.showAtLocation(mTitleBar.getRootView(), Gravity.RIGHT, 0, 0);
            }
        }
    }

    @Override
    public void showDeptCanDragSortTip(boolean show) {
        if (show) {
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    mHandler.post(deptCanDropRunnable);
                }
            });
        }
    }

    private void showDeptDrog() {
        // Finds the first department row; with no department rows nothing happens and the
        // preference stays set.
        int position = findShowPreBuildTipPosition();
        if (position != -1) {
            TeamPrefs.setShowDeptCanDrogTip(false);
            initPopUpView(R.layout.tip_show_preinstall_org, R.id.layout_add_deptmanager_dialog);
            popUpWindow.getTextView().setText(getResources().getString(R.string.navorg_drag_to_sort));
            if (!popUpWindow.isShowing()) {
                // getChildAt indexes the laid-out children; if no child exists at that index the
                // tip is skipped, yet the preference was already cleared above.
                if (mOrganListview.getChildAt(position) != null) {
                    // Shown below the department row, pulled up by 25 dp converted to pixels so it
                    // overlaps the row.
                    popUpWindow.showAsDropDown(mOrganListview.getChildAt(position), 0, -Utils.dip2px(this, 25.0f));
                }

            }
        }
    }

    /**
     * 显示预置部门提示
     */
    private void showDeptPreBuildTips() {

        int position = findShowPreBuildTipPosition();
        if (position != -1) {
            // Cleared before the anchor check, so if the anchor child is missing this tip is lost
            // for good.
            TeamPrefs.setshowPreInstallDeptTip(false);
            initPopUpView(R.layout.tip_show_preinstall_org, R.id.layout_add_deptmanager_dialog);
            popUpWindow.getTextView().setText(getResources().getString(R.string.navorg_dept_can_delete_or_edit));
            if (!popUpWindow.isShowing() && mOrganListview.getChildAt(position) != null) {
                popUpWindow.showAsDropDown(mOrganListview.getChildAt(position), 0, -Utils.dip2px(this, 25.0f));
            }
        }
    }

    /**
     * 获取显示提示外层itemview对应的 list position
     */
    private int findShowPreBuildTipPosition() {
        // Returns -1 for an empty list or one without department rows; for rows manager, divider,
        // department it returns 2, the first department row.
        if (mItems == null || mItems.isEmpty()) {
            return -1;
        }

        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i) instanceof OrganStructOrgsViewItem) {
                return i;
            }
        }
        return -1;
    }

    private DepartmentTreeAdapter treeAdapter;
    private HorizontalListView listview_department;


    private OrganStructDividerProvider organStructDividerProvider;
    private OrganStructOrgsProvider organStructOrgsProvider;
    /**
     * Ancestors shown in the breadcrumb; created in initData and refilled in place by
     * refreshDeptListView because treeAdapter holds this instance.
     */
    private List<OrgInfo> parentOrgList = null;
    /**
     * Non-null only when drag sorting was enabled in initItemViewValues.
     */
    private ItemTouchHelper mItemTouchHelper;
}
