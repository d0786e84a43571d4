/*
 * Browses a company's organization tree one department at a time and doubles as a person picker.
 * Each department is fetched from the server by remoteLoadOrgById. A successful response becomes
 * curResp and is drawn by refreshUI as admins or selectable people in a header row, members and
 * sub-departments in a drag-sortable list, and the ancestor path in a horizontal breadcrumb.
 * onCreate must read intent flags, build views and create the presenter, in that order, before the
 * first delayed load. The back key and the title bar climb the tree through gotoParentOrg. Picked
 * people live in mSelectedPersons and travel to and from other pages through the shared
 * IntentExtraData holder.
 */
package com.dornemex.eas.eclite.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.dailog.ColleagueDialog;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dailog.StatusPopUpWindow;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.event.ManagerOrgChangeEvent;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.AddSonDepartmentActivity;
import com.melvenix.android.ui.activity.NavOrgManagementActivity;
import com.melvenix.android.ui.adapter.AllCommonMemberHolder;
import com.melvenix.android.ui.adapter.CommonMemberHolder;
import com.melvenix.android.ui.adapter.DepartmentTreeAdapter;
import com.melvenix.android.ui.adapter.NavOrgAdapter;
import com.melvenix.android.ui.adapter.SelectedPersonAdapter;
import com.melvenix.android.ui.fragment.XTNavOrgLastFragmentActivity;
import com.melvenix.android.ui.model.EventModel;
import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.android.ui.view.HorizontalListView;
import com.melvenix.android.ui.view.dslv.DragSortListView;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.Utils;
import com.melvenix.android.util.WaterMarkDrawCanvasUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.openserver.GetOrgAndPersonsRequest;
import com.dornemex.eas.eclite.message.openserver.NavOrgAddPersonRequest;
import com.dornemex.eas.eclite.message.openserver.NavOrgAddPersonResponse;
import com.dornemex.eas.eclite.message.openserver.OpenResponse;
import com.dornemex.eas.eclite.message.openserver.OrgPeronsResponse;
import com.dornemex.eas.eclite.message.openserver.OrgPersonsRequest;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.contact.PersonContactsSelectActivity;
import com.dornemex.eas.eclite.ui.contact.domain.PersonContactResultBackType;
import com.dornemex.eas.eclite.ui.contact.domain.PersonContactUIInfo;
import com.dornemex.eas.eclite.ui.model.NavOrgInterface;
import com.dornemex.eas.eclite.ui.presenter.NavOrgPresenter;
import com.dornemex.eas.eclite.ui.utils.DensityUtil;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.squareup.otto.Subscribe;
import com.galvonex.ui.common.ContactInfoHolder;
import com.galvonex.ui.search.SearchCommonActivity;
import com.galvonex.ui.search.SearchParam;
import com.galvonex.ui.view.NavOrgHeaderBodyView;
import com.galvonex.utils.YZJLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * NavOrg导航页面
 */
public class NavOrgActivity extends SwipeBackActivity implements EventModel.ICallback<ManagerOrgChangeEvent>, NavOrgInterface.IView {

    // 递归操作的根下级通讯录页面
    public final static int REQ_NAVORG_LAST = 1;

    /**
     * Request codes for startActivityForResult, matched in onActivityResult. REQ_DEP_CHANGE is
     * used when adding a sub-department; on RESULT_OK the current department is reloaded so the
     * new child appears.
     */
    public final static int REQ_DEP_CHANGE = 12;//编辑清醒
    private static final int REQ_PERSON_INFO = 11;//查看个人详情发起请求
    public final static int REQ_GOTO_NAVORG_MANAGE = 13;//跳转通讯录管理
    /**
     * onActivityResult handles this code by replacing mSelectedManagers with the list stored under
     * the "IS_FROM_DEPT_MANAGER_ADD" extra, but only when the result is RESULT_OK and data is
     * present.
     */
    public final static int DEPARTMENTRREQUEST = 14;
    /**
     * Started by the add-people button. The people chosen come back through IntentExtraData and
     * are sent to the server by doAddDeptPeople for the current department.
     */
    public final static int ADD_DEPT_PEOPLE = 15;

    /**
     * Opens AddSonDepartmentActivity in settings mode. When that page returns, a tip may be shown.
     * The page then climbs to the parent if the department was deleted, or otherwise reloads it.
     */
    public static final int TO_DEPT_SETTING = 116;
    /**
     * Used in light-app mode. The settings page's result (name, id, managers) is copied into this
     * page's result, and the page closes without returning a selection.
     */
    public static final int TO_DEPT_SETTING_BY_JS = 117;
    public static final int REQ_TO_COMMON_SEARCH = 50;
    /**
     * The only edit mode value in this class. While orgEditMode equals it, refreshQuickPersonUI
     * clears mSelectedManagers before rebuilding, and refreshUI may show the empty-department tip.
     */
    public static final int Mode_Normal = 1;
    /**
     * Static, so it is shared by every instance. It is set to null before the unallotted-person
     * picker opens, and cleared and nulled in onDestroy.
     */
    public static List<PersonDetail> mPersonsCache = null;
    /**
     * Set true in onCreate and false in onDestroy. Being static, it holds whatever the most
     * recently created or destroyed instance wrote.
     */
    public static boolean openStatusActivity = false;

    /**
     * When this extra is true, each successful load skips the normal UI and opens department
     * settings through gotoDeptSettingForJSBrigde. The department comes from
     * INTENT_ISFROM_LIGHTAPP_ORGID.
     */
    public static String INTENT_ISFROM_LIGHTAPP_SETDEPT_HEADER = "intent_isfrom_lightapp_setdetp_header";
    public static String INTENT_ISFROM_LIGHTAPP_ORGID = "intent_isfrom_lightapp_orgid";
    /**
     * When true and the root organization comes back empty, the page opens the empty-organization
     * screen and finishes itself shortly after.
     */
    public static String INTENT_ISFROM_SCHEME = "intent_isform_scheme";
    /**
     * If this extra is not blank, the first load uses it instead of orgId.
     */
    public static String INTENT_SCHEME_ORGID = "intent_scheme_orgid";
    public static String INTENT_IS_SHOW_COMPANY_ROLE = "intent_is_show_company_role";
    public static String INTENT_SELECT_PERSONS_BLACKLIST = "intent_select_persons_blacklist";
    // 是否显示自己
    public static String INTENT_IS_SHOWME = "intent_is_showMe";
    /**
     * Switches loading to GetOrgAndPersonsRequest, with the type taken from
     * INTENT_CONCERNPERSONS_TYPE (default 10). It also shows the search bar.
     */
    public static String INTENT_IS_FROM_SELECT_CONCERNPERSONS = "intent_is_from_select_concernpersons";
    public static String INTENT_CONCERNPERSONS_TYPE = "intent_concernPersons_type";
    /**
     * These two flags come from the intent. Either one suppresses the empty-root handling after a
     * load, lets the current user appear in the picker rows, and makes the unallotted picker show
     * the user too.
     */
    private boolean IS_FROM_DEPT_ADD_PEOPLE = false;
    private boolean IS_FROM_DEPT_MANAGER_ADD = false;
    String charNumCompare;

    /**
     * A main-thread handler. Its main job here is posting delayed runnables: the first load,
     * breadcrumb scrolling, and the two tip runnables.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    };

    /**
     * Reads curResp at the moment it runs, not when it is posted, so the tip reflects the latest
     * loaded department.
     */
    private Runnable mLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            showPreInstallDeptTip(curResp);
        }
    };
    /**
     * Posted from refreshListView after the presenter changes the list. Like the runnable above,
     * it uses whatever curResp holds when it runs.
     */
    private Runnable deptCanDropRunnable = new Runnable() {
        @Override
        public void run() {
            showDeptCanDrogTips(curResp);
        }
    };

    /**
     * Created in initPresenter. The adapter uses it for reordering and for blacklist checks. It
     * calls back into this page through refreshListView, reloadOrgDatas and
     * remoterRefreshUIWhenHasAdmin.
     */
    private NavOrgPresenter navOrgPresenter;
    private View chooserHeader;  //A-B-C等字母选项头的地方
    private Activity mAct;
    /**
     * Gives anonymous listeners an Activity reference without writing NavOrgActivity.this.
     */
    private Activity that = this;
    private List<OrgInfo> departmentList; // 企业名称等的顶部list
    private DragSortListView orgListView = null;
    private NavOrgAdapter orgListAdapter = null;
    /**
     * The same list object is handed to orgListAdapter and to the presenter. refreshUI clears and
     * refills it in place, and the drag listener indexes into it directly.
     */
    private List<OrgInfo> orgInfos = new ArrayList<OrgInfo>();
    /**
     * Handed to treeAdapter in initFindView, so it is refilled in place: first the parents from
     * each response, then the current department appended when it is not the root.
     */
    private List<OrgInfo> parentOrgList = null;
    /**
     * An empty string means no fixed department. remoteLoadOrgById then falls back to BASE_ORGID
     * when given a null id. The value is set from the "orgId" extra or from the light-app org id.
     */
    private String orgId = ""; // 当前组织的唯一键 orgId
    /**
     * Forwarded to the unallotted-people page. A list tap sets it back to true.
     */
    private boolean isOrgItemClick = true;
    /**
     * Set by the first list tap. The drag-to-sort tip in showDeptCanDrogTips is shown only after
     * this is true.
     */
    private boolean isListViewItemClick = false;

    // 组织树的响应
    private OrgPeronsResponse curResp = null;
    /**
     * Set after each successful non-light-app load.
     */
    private boolean isload = false;
    /**
     * The existing comment inside gotoParentOrg explains how this flag changes what back does.
     */
    private boolean isFirstPrant = false;
    private boolean isFromPersonSelect = false; // 是否来自于 从个人列表 里面选择的人 true 来源
    private String fromwhere = "";
    private boolean isConfirmToShare = false; //是否是确认 分享的群

    /**
     * Starts true and becomes false the first time a load reaches refreshUI. Together with
     * isNoHeaderPeople it decides whether returning from the unallotted pages also closes this
     * page.
     */
    private boolean isOrgTreeBlank = true;// 组织树是否为空
    /**
     * Cleared by refreshQuickPersonUI once it receives at least one person.
     */
    private boolean isNoHeaderPeople = true; // 是否 顶部有人员
    TextView tv_dept_setting;

    LinearLayout ll_show_when_dept_edit;
    private LinearLayout ll_navorg_header_body_root;

    TextView tv_add_people;
    TextView tv_add_sondept;
    private View view_dividing_line;
    private View tv_show_dept_manager;
    private View tv_show_dept_people;
    private TreeMap<String, List<PersonDetail>> person_detail_fav; //关注的人的list

    private ColleagueDialog colleagueDialog = null;
    private RelativeLayout person_select_bottom_layout; // 人员点选后的 底部流程
    /**
     * Comes from "is_multiple_choice" and defaults to true. When false, every new pick clears the
     * earlier selection first.
     */
    private boolean isMult = true;
    private int orgEditMode = Mode_Normal;

    private LinearLayout person_select_header_layout;

    private HorizontalScrollView horizontalScoll_view;
    private LinearLayout selectedPersonLayout;
    private LinearLayout list_dividing_line;
    private SelectedPersonAdapter mHorizontalAdapter;

    /**
     * The current selection. It arrives through IntentExtraData, is shared with mHorizontalAdapter
     * as the same list object, and goes back through the holder in finish and confirmAndFinish.
     * onCreate replaces a null with an empty list.
     */
    private List<PersonDetail> mSelectedPersons;
    private HorizontalListView mHorizontalListView;
    private TextView confirmBtn;
    private View list_top_container1;
    LayoutInflater inflater;
    private View footerView;
    private LinearLayout ll_org_footer;
    /**
     * The breadcrumb of ancestor departments. A tap on an entry loads that department.
     */
    private HorizontalListView hListview_department;
    private DepartmentTreeAdapter treeAdapter;

    /**
     * When true, back and the title's left button climb the tree. When false, they close the page.
     */
    private boolean isFromNormalOrg = true;
    private View orgEmptTipsView;

    /**
     * Set only when opened from a chat. Group members found in personDetailsTmp are drawn with a
     * disabled check, and taps on them are ignored.
     */
    private String groupIdFromChat = ""; //聊天传递过来的群号
    private boolean isFromChat = false;
    private List<PersonDetail> personDetailsTmp = new ArrayList<PersonDetail>();

    /**
     * Only one tip popup exists at a time. initPopUpView dismisses the old one before creating a
     * new one, and back and onDestroy dismiss it too.
     */
    private StatusPopUpWindow popUpWindow;
    private View mSearchLayout;

    /**
     * 快速查看人员详情
     */
    private View.OnClickListener quickPersonOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag is set on each admin avatar in refreshUIWhenHasAdmin.
            PersonDetail personDetail = (PersonDetail) v.getTag();
            if (personDetail != null) {
                ActivityIntentTools.gotoPersonInfoActivityForResult(that, personDetail, REQ_PERSON_INFO);
            }
        }
    };

    boolean isFromNavOrgManagement = false;
    /**
     * The admins of the current department, appended one by one by refreshUIWhenHasAdmin. They are
     * passed to department settings and used as the preselection when adding people.
     */
    private List<PersonDetail> mSelectedManagers = new ArrayList<PersonDetail>();
    /**
     * Set from INTENT_SCHEME_ORGID. It only affects the first load in onCreate.
     */
    private String schemeOrgId;
    private boolean useNormal = false;
    /**
     * When true, the unallotted picker is told "IS_FROM_UnallotPersonSelect".
     */
    private boolean UnallotPersonShowMyself = false;   //未分配人员是否显示自己
    private boolean isFromLightAppSetDeptHeader = false;
    private boolean isFromScheme = false;
    private String intentGroupId = "";

    private boolean isFromLightAppSelectPerson = false;//里程碑创建时是否从轻应用传过来

    private View convertViewls;

    private boolean isFromAssignLeader = false;//判断是否是指定领导传来的参数
    /**
     * People whose id is in this list show a disabled check and cannot be picked while
     * isFromAssignLeader is true.
     */
    ArrayList<String> leaderIds;//指定负责人身份,传参不能用list，用到这个基本类ArrayList<String>

    /**
     * In forward mode, confirming sends forwardIntent through multiForwardToChat. Both values are
     * also passed on to the unallotted picker.
     */
    private boolean isForwardMulti = false;

    private Intent forwardIntent;
    private boolean isShowSelectAll = true;
    private boolean isShowMe = false;
    private boolean isFromSelectConcernPersons = false;
    private int concernPersonsType = 10;
    private boolean isBottomBtnSelectedEmpty = false;  // 底部按钮 是否可以点(选人为空时)


    /**
     * Every ordinary exit goes through here and puts the current selection into IntentExtraData
     * with RESULT_OK. Paths that must keep a different result call super.finish() or
     * finshThisActvity instead.
     */
    public void finish() {
        sendSelectResult();
        super.finish();
    }

    /**
     * Closes without calling sendSelectResult, so a result already set, such as the
     * department-header result, is not replaced by an empty Intent.
     */
    public void finshThisActvity() {
        super.finish();
    }

    /**
     * The list travels through the IntentExtraData holder, not the Intent. The returned Intent
     * carries no extras, so the caller must read the holder.
     */
    private void sendSelectResult() {
        Intent result = new Intent();
        IntentExtraData.getInstance().putExtra(mSelectedPersons);
        setResult(Activity.RESULT_OK, result);
    }

    /**
     * 未指定 orgId 时请求所用的根组织 orgId
     */
    private final static String BASE_ORGID = "";

    /**
     * 返回上一级
     */
    private void gotoParentOrg() {
        // 根下级组织
        if (curResp == null) {
            // Nothing has loaded yet, so there is no parent to load; just close.
            this.finish();
        } else if (StringUtils.isStickBlank(curResp.getParentId())) {
            // A blank parent id marks the root department. There is nothing above it, so back
            // closes the page.
            this.finish();
        } else if (curResp != null && !"".equals(orgId)) {
            // isFirstPrant is set true by a root response and false by a non-root response.
            // While it is true, back closes the page instead of loading the parent.
            if (isFirstPrant) {
                this.finish();
            } else {
                // This OrgInfo only carries the parent id into the load call.
                OrgInfo orgInfo = new OrgInfo();
                orgInfo.setId(curResp.getParentId());
                orgInfo.setName("ParentOrg");
                if (curResp.getParentId() == null || "".equals(curResp.getParentId())) {
                    isFirstPrant = true;
                }
                if (useNormal) {
                    remoteLoadOrgById(orgInfo.getId(), true);
                    useNormal = false;
                } else {
                    remoteLoadOrgById(orgInfo.getId(), true);
                }
            }
        }
        // 根下级组织
        else {
            // Reached when orgId is empty, meaning the page was opened without a fixed department.
            // It redraws the breadcrumb, scrolls it to the end, and loads the parent of the
            // current response.
            treeAdapter.notifyDataSetChanged();
            scrollHorizontalListViewEnd();
            if (curResp != null) {
                if (useNormal) {
                    remoteLoadOrgById(curResp.getParentId(), true);
                } else {
                    remoteLoadOrgById(curResp.getParentId(), true);
                }
            }
        }
    }

    /**
     * 水平滚动到末尾
     */
    private void scrollHorizontalListViewEnd() {
        // Delayed by 100 ms so it runs after the pending layout pass. By then getChildCount and
        // getMeasuredWidth reflect the refreshed breadcrumb, and the last entry, the current
        // department, is scrolled into view.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                hListview_department.setSelection(hListview_department.getChildCount());
                hListview_department.scrollTo(hListview_department.getMeasuredWidth());
            }
        }, 100);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xt_nav_org_activity);
        // Must run first. The view setup below reads flags such as isFromPersonSelect and
        // isFromNavOrgManagement, and mSelectedPersons is taken from the holder here.
        initIntentData();
        initActionBar(this);
        parentOrgList = new ArrayList<OrgInfo>();
        openStatusActivity = true;
        // mAct must be set before initFindView, which passes it to DepartmentTreeAdapter.
        mAct = NavOrgActivity.this;
        // initIntentData leaves this null when the holder had no list. The adapters built next
        // need a real list to wrap.
        if (null == mSelectedPersons) {
            mSelectedPersons = new ArrayList<>();
        }
        // Order matters. initHeaderView needs the presenter from initPresenter and creates
        // orgListView, orgListAdapter and inflater. initFooterView and initClickListener then rely
        // on those.
        initFindView();
        initPresenter();
        initHeaderView();
        initFooterView();
        initClickListener();


        // The first load is deferred by 100 ms. A scheme org id wins; otherwise null makes
        // remoteLoadOrgById use orgId, or BASE_ORGID when orgId is empty.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (!StringUtils.isStickBlank(schemeOrgId)) {
                    remoteLoadOrgById(schemeOrgId, false);

                } else {
                    remoteLoadOrgById(null, false);
                }
            }
        }, 100);
        // Registers for ManagerOrgChangeEvent; onEvent closes the page. The matching unregister is
        // in onDestroy.
        EventModel.getInstance().register(this);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitleBar().setTitleTextWidth(getResources().getDimensionPixelSize(com.melvenix.lib.R.dimen.titlebar_title_maxwidth_2));
        getTitleBar().setTopTitle(R.string.org_root_title);
        getTitleBar().setBtnClose(0);
        getTitleBar().setRightBtnStatus(View.INVISIBLE);
        getTitleBar().setRightBtnText(R.string.navorg_title_setting);
        // The left button first leaves drag mode and hides the drag handles, then climbs the tree
        // or closes, just like the back key.
        getTitleBar().setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (orgListView.isDragEnabled()) {
                    orgListView.setDragEnabled(false);
                    orgListAdapter.setShowDragIcon(false);
                }
                if (isFromNormalOrg) {
                    gotoParentOrg();
                } else {
                    NavOrgActivity.this.finish();
                }

            }

        });

        // Calls the overridden finish, so closing from here still returns the selection.
        getTitleBar().getBtn_close().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initIntentData() {
        isFromPersonSelect = getIntent().getBooleanExtra("intent_is_from_person_select", false);
        isFromNavOrgManagement = getIntent().getBooleanExtra("NavorgEditModle", false); //判断是否是通过通讯录管理进入  modle和编辑状态
        UnallotPersonShowMyself = getIntent().getBooleanExtra("UnallotPersonShowMyself", false);//未分配人员是否显示自己
        IS_FROM_DEPT_ADD_PEOPLE = getIntent().getBooleanExtra("IS_FROM_DEPT_ADD_PEOPLE", false); //判断是否是要添加部门人员
        IS_FROM_DEPT_MANAGER_ADD = getIntent().getBooleanExtra("IS_FROM_DEPT_ADD_MANAGER", false);
        // Missing boolean extras fall back to the given defaults. Multiple choice, the select-all
        // option and normal tree navigation default to on; everything else defaults to off.
        isMult = getIntent().getBooleanExtra("is_multiple_choice", true);
        isConfirmToShare = getIntent().getBooleanExtra("intent_is_confirm_to_share", false);
        isFromNormalOrg = getIntent().getBooleanExtra("isFromNormalOrg", true);
        //是否是从scheme进入，如果是需要传进去orgId
        schemeOrgId = getIntent().getStringExtra(INTENT_SCHEME_ORGID);

        //刚进入获取fromwhere的参数
        fromwhere = getIntent().getStringExtra("fromwhere");
        isShowSelectAll = getIntent().getBooleanExtra("intent_is_show_selectAll", true);
        //需要返回之前界面的数据

        mSelectedPersons = (List<PersonDetail>) IntentExtraData.getInstance().getExtra();
        // Cleared right after reading, so a later reader of the shared holder does not receive
        // this list again.
        IntentExtraData.getInstance().clear();
        isFromChat = getIntent().getBooleanExtra("intent_extra_from_chatting", false);

        isShowMe = getIntent().getBooleanExtra(INTENT_IS_SHOWME, false);
        isFromSelectConcernPersons = getIntent().getBooleanExtra(INTENT_IS_FROM_SELECT_CONCERNPERSONS, false);
        concernPersonsType = getIntent().getIntExtra(INTENT_CONCERNPERSONS_TYPE, 10);
        // Only chat launches fetch the group's current members, which are later shown as already
        // chosen and locked.
        if (isFromChat) {
            groupIdFromChat = getIntent().getStringExtra("intent_extra_groupid");
            personDetailsTmp = Cache.getSelectedPersonDetailsByGroupid(groupIdFromChat);
        }

        // The "orgId" extra replaces the empty default only when it is not blank.
        String orgid = getIntent().getStringExtra("orgId");
        if (!StringUtils.isBlank(orgid)) {
            orgId = orgid;
        }

        isFromLightAppSetDeptHeader = getIntent().getBooleanExtra(INTENT_ISFROM_LIGHTAPP_SETDEPT_HEADER, false);
        // Runs after the "orgId" extra is read, so in light-app mode the light-app org id takes
        // priority.
        if (isFromLightAppSetDeptHeader) {
            intentGroupId = getIntent().getStringExtra(INTENT_ISFROM_LIGHTAPP_ORGID);
            orgId = intentGroupId;
        }

        isFromScheme = getIntent().getBooleanExtra(INTENT_ISFROM_SCHEME, false);

        isFromLightAppSelectPerson = getIntent().getBooleanExtra("intent_isfrom_light_app_selectPerson", false);  //在里程碑创建里是否是从里程碑创建传过来
        isFromAssignLeader = getIntent().getBooleanExtra("intent_is_from_assign_leader", false);
        // Null when the extra is absent. Every reader checks for null before use.
        leaderIds = (ArrayList<String>) getIntent().getSerializableExtra("intent_leaderid_list");

        isForwardMulti = getIntent().getBooleanExtra("forward_multi_mode", false);
        forwardIntent = getIntent().getParcelableExtra("forward_intent");
        isBottomBtnSelectedEmpty = getIntent().getBooleanExtra("is_show_bottom_btn_selected_empty", false);
    }

    private void initPresenter() {
        // The presenter gets this view and the launching intent before start is called.
        navOrgPresenter = new NavOrgPresenter(NavOrgActivity.this);
        navOrgPresenter.setView(this);
        navOrgPresenter.setIntent(getIntent());
        navOrgPresenter.start();
    }


    /**
     * 绑定相关UI
     */
    private void initFindView() {
        ll_show_when_dept_edit = (LinearLayout) findViewById(R.id.ll_show_when_dept_edit);

        ll_navorg_header_body_root = (LinearLayout) findViewById(R.id.ll_navorg_header_body_root);

        tv_add_people = (TextView) findViewById(R.id.tv_add_people);
        tv_add_sondept = (TextView) findViewById(R.id.tv_add_sondept);
        view_dividing_line = (View) findViewById(R.id.view_dividing_line);
        tv_dept_setting = (TextView) findViewById(R.id.tv_dept_setting);

        // Both of these use views looked up inside this method, so they must come after
        // setContentView and before the breadcrumb setup.
        initSearchLayout();
        addNavOrgInfoHeaderView();


        hListview_department = (HorizontalListView) findViewById(R.id.listview_department);
        // Hidden until a non-root response arrives. Root responses and picker mode keep it hidden.
        hListview_department.setVisibility(View.GONE);
        treeAdapter = new DepartmentTreeAdapter(mAct, parentOrgList);
        // A tap on a breadcrumb entry loads that department by id.
        treeAdapter.setListener(new DepartmentTreeAdapter.OnSendOrgPeronsResponse() {
            @Override
            public void onSendOk(OrgInfo org, int position) {
                final OrgInfo orgResp = org;
                remoteLoadOrgById(orgResp.getId(), true);
                TrackUtil.traceEvent("contact_toast_tap");

            }
        });
        hListview_department.setAdapter(treeAdapter);

        confirmBtn = (TextView) findViewById(R.id.confirm_btn);
        // Visible but disabled until something is selected. refreshBottomView, called below, sets
        // the real label and enabled state.
        confirmBtn.setVisibility(View.VISIBLE);
        confirmBtn.setEnabled(false);
        confirmBtn.setOnClickListener(confirm_btn);


        person_select_bottom_layout = (RelativeLayout) findViewById(R.id.person_select_bottom_layout);
        // The bottom selection bar exists only when the page acts as a picker.
        person_select_bottom_layout.setVisibility(isFromPersonSelect ? View.VISIBLE : View.GONE);

        mHorizontalListView = (HorizontalListView) findViewById(R.id.hlv_selected_person);
        mHorizontalAdapter = new SelectedPersonAdapter(this, mSelectedPersons);
        mHorizontalListView.setAdapter(mHorizontalAdapter);
        refreshBottomView();
        // A tap on a chosen person in the bottom strip goes through selectPerson, which removes
        // that person. The size check ignores positions beyond the current list.
        mHorizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < mSelectedPersons.size()) {
                    PersonDetail p = mSelectedPersons.get(position);
                    if (p != null) {
                        selectPerson(p);
                    }
                }
            }
        });

        orgEmptTipsView = findViewById(R.id.nav_org_empty_member);

        // Admins entering from management see the edit bar instead of the company header. Others
        // keep the header unless picker mode hides it below.
        if (isFromNavOrgManagement && Me.get().isAdmin()) {
            ll_show_when_dept_edit.setVisibility(View.VISIBLE);
            ll_navorg_header_body_root.setVisibility(View.GONE);
        } else {
            ll_show_when_dept_edit.setVisibility(View.GONE);
        }
        if (isFromPersonSelect) {
            ll_navorg_header_body_root.setVisibility(View.GONE);
        }

    }

    private void addNavOrgInfoHeaderView() {
        // The header view comes from a per-context singleton that onDestroy tears down.
        View view = NavOrgHeaderBodyView.getInstance(this).getNavOrgInfoHeaderView();
        ll_navorg_header_body_root.addView(view);
    }

    private void initSearchLayout() {
        mSearchLayout = findViewById(R.id.search_header);
        TextView tvSearch = (TextView) mSearchLayout.findViewById(R.id.txtSearchedit);
        tvSearch.setHint(R.string.search_hint);
        // The search bar appears only when selecting people to follow.
        if (isFromSelectConcernPersons) {
            mSearchLayout.setVisibility(View.VISIBLE);
        } else {
            mSearchLayout.setVisibility(View.GONE);
        }
        // Search opens SearchCommonActivity in choose mode with the current selection handed over
        // through the holder. Its result uses code 291, which is also the unallotted picker's
        // code, so both share one branch in onActivityResult.
        mSearchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SearchParam searchParam = new SearchParam();
                Intent intent = new Intent();
                intent.setClass(NavOrgActivity.this, SearchCommonActivity.class);
                intent.putExtra("forward_multi_mode", false);
                searchParam.setSearchAll(false);
                searchParam.setLimitCount(0);
                searchParam.setFilterExitGroup(true);
                searchParam.setSearchContact(true);
                searchParam.setSearchGroup(false);
                searchParam.setFilterSingleGroup(true);
                searchParam.setShowExtGroup(false);
                searchParam.setShowMe(isShowMe);
                searchParam.setSearchExtFriend(false);
                searchParam.setShowForwardWarn(false);
                searchParam.setChooseMode(true);
                searchParam.setFromSelectConcernPersons(isFromSelectConcernPersons);
                searchParam.setShowHistory(false);
                IntentExtraData.getInstance().putExtra(mSelectedPersons);
                intent.putExtra("search_param", searchParam);
                startActivityForResult(intent, 291);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });

    }

    private void initHeaderView() {

        inflater = LayoutInflater.from(this);
        // The quick-person row is added as the list's header. It holds either admin avatars in a
        // horizontal strip or, in picker mode, selectable rows.
        View headerView = inflater.inflate(R.layout.xt_nav_org_quick_person, null);
        //更改头布局
        person_select_header_layout = (LinearLayout) headerView.findViewById(R.id.person_select_header_layout);
        horizontalScoll_view = (HorizontalScrollView) headerView.findViewById(R.id.horizontalScoll_view1);
        selectedPersonLayout = (LinearLayout) headerView.findViewById(R.id.selected_person_layout1);
        list_dividing_line = (LinearLayout) headerView.findViewById(R.id.list_dividing_line);
        list_top_container1 = (View) headerView.findViewById(R.id.list_top_container1);
        tv_show_dept_manager = (View) headerView.findViewById(R.id.tv_show_dept_manager);
        tv_show_dept_people = (View) headerView.findViewById(R.id.tv_show_dept_people);
        list_top_container1.setVisibility(View.GONE);
        // The adapter wraps orgInfos, so later in-place edits to that list only need
        // notifyDataSetChanged.
        orgListAdapter = new NavOrgAdapter(this, orgInfos);
        orgListAdapter.setIsFromPersonSelect(isFromPersonSelect);
        orgListAdapter.setPresenter(navOrgPresenter);
        orgListView = (DragSortListView) findViewById(R.id.org_list);
        // The header is added here and the footer in initFooterView, both before setAdapter is
        // called there.
        orgListView.addHeaderView(headerView);
        orgListView.setDragEnabled(false);
        //设置水印
        if (ShellSPConfigModule.getInstance().getWaterMarkEnable()) {
            orgListView.setWaterMarkCompanyName(getResources().getString(R.string.watermark_company));
            orgListView.setWaterMarkUserName(WaterMarkDrawCanvasUtils.subPhoneOrEmail(Me.get().name));
            orgListView.setIsShowWaterMark(true);
        }
    }

    private void initFooterView() {

        footerView = inflater.inflate(R.layout.xt_nav_org_list_footer, null);
        ll_org_footer = (LinearLayout) footerView.findViewById(R.id.ly_org_footer);
        // The footer is hidden until a root response with unallotted people arrives. Passing false
        // as the last argument makes it non-selectable in the list.
        footerView.setVisibility(View.GONE);
        orgListView.addFooterView(footerView, null, false);
        orgListView.setAdapter(orgListAdapter);

    }

    private void initClickListener() {
        tv_add_sondept.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Needs a loaded department for the parent id. The title bar text is passed as the
                // parent's name.
                if (curResp != null) {
                    TrackUtil.traceEvent("contact_dep_add");
                    AddSonDepartmentActivity.actionIntent(that, true, curResp.getId(), getTitleBar().getTopTitle(), REQ_DEP_CHANGE, false);
                    TrackUtil.traceEvent("contact_dpt_add");
                }
            }
        });

        tv_add_people.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                TrackUtil.traceEvent("contact_mem_add");

                // Opens the contact picker with the current admins preselected through the holder.
                // The chosen list comes back under ADD_DEPT_PEOPLE.
                Intent intent = new Intent(NavOrgActivity.this, PersonContactsSelectActivity.class);
                IntentExtraData.getInstance().putExtra(mSelectedManagers);
                intent.putExtra("is_initselectpersononcreate_choice", true);
                intent.putExtra("fromwhere", getResources().getString(R.string.personcontactselect_title_addpeople));
                Bundle bundle = new Bundle();
                bundle.putString("intent_is_from_type_key", "IS_FROM_DEPT_ADD_PEOPLE");
                intent.putExtra("IS_FROM_DEPT_ADD_PEOPLE", true);
                // The department id is added only once a response has loaded.
                if (curResp != null && curResp.getId() != null) {
                    intent.putExtra("OrgId", curResp.getId());
                }
                intent.putExtras(bundle);

                PersonContactUIInfo info = new PersonContactUIInfo();
                info.setTitle(getResources().getString(R.string.personcontactselect_title_addpeople));
                info.setBottomBtnText(getResources().getString(R.string.personcontactselect_btnText_confirm));
                info.setShowOrganizationView(true);
                info.setShowMobileContactView(true);
                intent.putExtra("intent_personcontact_select_personcontactuiinfo", info);

                PersonContactResultBackType backType = new PersonContactResultBackType();
                backType.setNeedPersonListBack(true);
                intent.putExtra("personcontactselect_needresult_type", backType);

                startActivityForResult(intent, ADD_DEPT_PEOPLE);

            }
        });

        orgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                isOrgItemClick = true;
                isListViewItemClick = true;
                // List positions include the header row, so the header count is subtracted to get
                // an adapter index. Taps on the header give a negative index and are ignored.
                if (position - orgListView.getHeaderViewsCount() >= 0) {
                    OrgInfo item = (OrgInfo) orgListAdapter.getItem(position - orgListView.getHeaderViewsCount());
                    if (item != null && item.isPerson()) {
                        PersonDetail person = Cache.getPersonDetail(item.personId);
                        if (person != null) {
                            //跳转到详细信息
                            ActivityIntentTools.gotoPersonInfoActivityForResult(NavOrgActivity.this, item.personId, REQ_PERSON_INFO);
                        } else {
                            ActivityIntentTools.gotoPersonInfoActivityForResult(NavOrgActivity.this, item.personId, REQ_PERSON_INFO);
                        }
                    }
                    else {
                        // Before moving into a child department, this records the first visible
                        // position and its top offset on the last breadcrumb entry.
                        if (parentOrgList != null && parentOrgList.size() > 0) {
                            OrgInfo currentTopResp = parentOrgList.get(parentOrgList.size() - 1);
                            currentTopResp.lastFirstPos = orgListView.getFirstVisiblePosition();
                            currentTopResp.firstTop = orgListView.getChildAt(0).getTop();

                        }
                        // A non-person row is a department; loading it replaces curResp and the
                        // breadcrumb.
                        if (item != null) {
                            remoteLoadOrgById(item.getId(), false);
                        }
                    }
                }
            }
        });

        tv_dept_setting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gotoDeptSetting();
            }

        });

        orgListView.setDragSortListener(new DragSortListView.DragSortListener() {

            @Override
            public void remove(int which) {
            }

            @Override
            public void drop(int from, int to) {
                YZJLog.d("DragSortListListener", "dropfrom" + from);

                // The presenter gets the from and to positions with the current response and list.
                // Drag mode is then turned off and the handles hidden.
                navOrgPresenter.resetOrgList(from, to, curResp, orgInfos);
                orgListView.setDragEnabled(false);
                orgListAdapter.setShowDragIcon(false);
                orgListAdapter.notifyDataSetChanged();
            }

            @Override
            public void drag(int from, int to) {
                YZJLog.d("DragSortListListener", "dragfrom" + from);
                YZJLog.d("DragSortListListener", "dragto" + to);
                if (orgInfos != null) {
                    // The target index is used directly on orgInfos. Hovering over a person row
                    // cancels the drag and leaves drag mode.
                    if (orgInfos.get(to) != null && orgInfos.get(to).isPerson()) {
                        orgListView.cancelDrag();
                        orgListView.setDragEnabled(false);
                        orgListAdapter.setShowDragIcon(false);
                        orgListAdapter.notifyDataSetChanged();
                    }
                }
            }
        });


        orgListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // Non-admins' long presses are consumed without effect. Returning true in every
                // case stops a click from also firing.
                boolean adminFlag = Me.get().isAdmin();
                if (!adminFlag) {
                    return true;
                }
                // Drag mode starts only when an admin came in from management.
                if (isFromNavOrgManagement) {
                    orgListView.setDragEnabled(true);
                    orgListAdapter.setShowDragIcon(true);
                    orgListAdapter.notifyDataSetChanged();
                }
                return true;
            }
        });
    }


    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy, so no popup window is still attached to the destroyed
        // activity.
        if (popUpWindow != null) {
            popUpWindow.dismiss();
        }
        super.onDestroy();

        openStatusActivity = false;
        // The shared static cache is emptied and dropped when this page goes away.
        if (mPersonsCache != null) {
            mPersonsCache.clear();
            mPersonsCache = null;
        }
        EventModel.getInstance().unregister(this);
        NavOrgHeaderBodyView.getInstance(this).destory();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first leaves drag mode and closes any tip. It then climbs the tree and consumes the
        // key when isFromNormalOrg is true. Otherwise it falls through to default handling, which
        // ends in the overridden finish.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (orgListView.isDragEnabled()) {
                orgListView.setDragEnabled(false);
                orgListAdapter.setShowDragIcon(false);
            }
            if (popUpWindow != null) {
                popUpWindow.dismiss();
            }
            if (isFromNormalOrg) {
                gotoParentOrg();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    View.OnClickListener confirm_btn = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // In share mode, the chosen names are joined with "、" for a confirmation dialog. For
            // A, B, C the text is "A、B、C"; for one person it is just the name. Only the dialog's
            // confirm button proceeds.
            if (isConfirmToShare) {
                String title = getResources().getString(R.string.personcontactselect_confirm_share_group);
                String confirmContent = "";
                int length = mSelectedPersons.size();
                for (int i = 0; i < length; i++) {
                    if (i != length - 1) {
                        confirmContent += mSelectedPersons.get(i).name + "、";
                    } else {
                        confirmContent += mSelectedPersons.get(i).name;
                    }
                }
                DialogFactory.showMyDialogRelay(mAct, title, "", mSelectedPersons, confirmContent, getResources().getString(R.string.cancel), null, getResources().getString(R.string.personcontactselect_btnText_confirm), new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View view) {
                        confirmAndFinish();
                    }
                });
            } else {
                confirmAndFinish();
            }


        }
    };

    /**
     * 部门列表选人完成 之后的 界面刷新
     *
     * @param orgTreeResp
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void refreshUI(OrgPeronsResponse orgTreeResp) {

        // The footer is reset on every refresh and rebuilt below only for a root department with
        // unallotted people.
        footerView.setVisibility(View.GONE);
        ll_org_footer.removeAllViews();
        treeAdapter.setIsClicked(true);

        // 显示部门设置相关提示
        if (orgTreeResp != null) {
            // Each tip method checks its own conditions, so only the one that fits root or
            // non-root can show.
            showDeptSettingTip(orgTreeResp);
            showDeptSettingRootTip(orgTreeResp);
            view_dividing_line.setVisibility(View.VISIBLE);
        }
        tv_show_dept_manager.setVisibility(View.VISIBLE);

        // 根部门且有待分配人员时显示底部待分配入口
        if (orgTreeResp != null && StringUtils.isBlank(orgTreeResp.getParentId())) {
            // The unallotted entry appears only at the root and only when the server reports a
            // count above zero.
            if (orgTreeResp.unallotPersonCount > 0) {
                footerView.setVisibility(View.VISIBLE);
                // A fresh row is inflated and put inside the footer's container. The footer view
                // itself only acts as a holder.
                final View ly_footer_view = LayoutInflater.from(this).inflate(R.layout.xt_nav_org_list_footer, null);

                TextView textView = (TextView) ly_footer_view.findViewById(R.id.org_name);
                TextView tv_unlot_all_persons = (TextView) ly_footer_view.findViewById(R.id.tv_unlot_all_persons);

                textView.setText(getString(R.string.org_unallot_department));
                tv_unlot_all_persons.setText("" + orgTreeResp.unallotPersonCount);
                // The count is hidden only for non-admins when the virtual count string is exactly
                // "0".
                if (!StringUtils.isStickBlank(orgTreeResp.unallotPersonCountVirtual) && orgTreeResp.unallotPersonCountVirtual.equals("0") && !Me.get().isAdmin()) {
                    tv_unlot_all_persons.setVisibility(View.GONE);
                } else {
                    tv_unlot_all_persons.setVisibility(View.VISIBLE);
                }
                // In management mode the row is not added, even though the footer is made visible
                // above.
                if (!isFromNavOrgManagement) {
                    ll_org_footer.addView(ly_footer_view);
                }
                ly_footer_view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // In picker mode the tap opens the unallotted picker; otherwise it opens
                        // the unallotted browsing page.
                        if (isFromPersonSelect) {
                            gotoUnallotPersonSelectFrom(orgTreeResp);
                        } else {
                            gotoUnallotNavOrgLastActivity(orgTreeResp);
                        }
                    }
                });

            }
        }

        // 编辑负责人位置
        if (orgTreeResp.adminPersons.size() > 0) {
            // The admin label shows only when the department has admins; picker mode hides it
            // again below.
            tv_show_dept_manager.setVisibility(View.VISIBLE);
        } else {
            tv_show_dept_manager.setVisibility(View.GONE);
        }
        // 更新顶部人员信息
        if (isFromPersonSelect) {
            // Picker mode lists every person as a selectable row. Browse mode shows admin avatars
            // and gives the adapter the member count.
            refreshQuickPersonUI(orgTreeResp.allPersons);
        } else {
            orgListAdapter.setMembercount(orgTreeResp.memberPersons.size());
            refreshQuickPersonUI(orgTreeResp.adminPersons);
        }

        // 成员信息的显示
        // 有则首列显示'成员'文字
        if (orgTreeResp != null && orgTreeResp.memberPersons.size() > 0) {
            // The top container is visible either way; only the member label depends on having
            // members.
            list_top_container1.setVisibility(View.VISIBLE);
            tv_show_dept_people.setVisibility(View.VISIBLE);
        }
        // 无则首列不显示'成员'文字
        else {
            list_top_container1.setVisibility(View.VISIBLE);
            tv_show_dept_people.setVisibility(View.GONE);
        }
        if (isFromPersonSelect) {
            tv_show_dept_people.setVisibility(View.GONE);
            tv_show_dept_manager.setVisibility(View.GONE);
        }


        // The list is rebuilt in place. In browse mode it gets at most the first three members,
        // then all child departments. For example, 5 members and 2 children give 3 + 2 = 5 rows.
        // Picker mode gets the children only.
        orgInfos.clear();
        // 更新其所有人员信息
        if (!isFromPersonSelect) {
            if (orgTreeResp.memberPersons != null) {
                // The adapter receives the full member list separately from the three shown rows.
                orgListAdapter.setOrgInfosAll(orgTreeResp.memberPersons);
                if (orgTreeResp.memberPersons != null) {
                    if (orgTreeResp.memberPersons.size() > 3) {
                        for (int i = 0; i < 3; i++) {
                            orgInfos.add(orgTreeResp.memberPersons.get(i));
                        }
                    } else {
                        orgInfos.addAll(orgTreeResp.memberPersons);
                    }
                }
            }
        }
        orgListAdapter.notifyDataSetChanged();
        // 更新其所有孩子信息
        if (orgTreeResp.children != null) {
            orgListAdapter.setOrgInfosChild(orgTreeResp.children);
            orgInfos.addAll(orgTreeResp.children);
            // With no children in browse mode, the list becomes every member instead of the first
            // three.
            if (orgTreeResp.children.size() == 0 && !isFromPersonSelect) {
                orgInfos.clear();
                orgInfos.addAll(orgTreeResp.memberPersons);
            }
        }
        orgListAdapter.setOrgResp(orgTreeResp);

        // The empty tip needs no children, no people, no unallotted count, and the normal edit
        // mode.
        orgEmptTipsView.setVisibility(View.GONE);
        // 当部门是空的话
        if (orgTreeResp.children.isEmpty() && orgTreeResp.allPersons.isEmpty() && orgTreeResp.unallotPersonCount <= 0) {
            if (orgEditMode == Mode_Normal) {
                orgEmptTipsView.setVisibility(View.VISIBLE);
            }
        }
        orgListAdapter.setListviewTopMarginVisiably(list_top_container1.getVisibility());


        // The presenter works on the same list for reordering, so it is given the rebuilt copy.
        if (navOrgPresenter != null) {
            navOrgPresenter.resetOrginfoList(orgInfos);
        }
        // Scroll position is restored from the response's lastFirstPos and firstTop fields.
        orgListView.setSelectionFromTop(orgTreeResp.lastFirstPos, orgTreeResp.firstTop);

        // 修改orgInfos后刷新显示
        orgListAdapter.notifyDataSetChanged();

    }

    private void remoteLoadOrgById(String loadOrgId, final boolean hasAdded) {

        // The adapter's load-more state is reset before every request.
        orgListAdapter.controlLoadMore = true;
        orgListAdapter.setConrtolLoadMoreText(true);

        // Null means "current department". For example, with orgId "" the request uses BASE_ORGID.
        if (loadOrgId == null) { // 未指定时使用当前 orgId,否则取根组织
            if (!"".equals(orgId)) {
                loadOrgId = orgId;
            } else {
                loadOrgId = BASE_ORGID;
            }
        }

        // The two branches below run the same response handling. Only the request type differs:
        // concern-person mode also sends concernPersonsType.
        if (isFromSelectConcernPersons) {
            GetOrgAndPersonsRequest getOrgAndPersonsRequest = new GetOrgAndPersonsRequest();
            getOrgAndPersonsRequest.orgId = loadOrgId;
            getOrgAndPersonsRequest.type = concernPersonsType;
            OrgPeronsResponse orgPersonsResponse = new OrgPeronsResponse();
            NetInterface.doHttpRemote(this, getOrgAndPersonsRequest, orgPersonsResponse, new AsynCallback<Response>() {
                @Override
                public void callback(Response r) {

                    // The response may arrive after the page has closed. In that case nothing is
                    // touched.
                    if (!ActivityUtils.isActivityFinishing(NavOrgActivity.this)) {
                        // On failure a toast appears, and curResp and the screen keep the previous
                        // department.
                        if (!r.isSuccess()) {
                            Toast.makeText(NavOrgActivity.this, getResources().getString(R.string.navorg_error_loading), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        //跳转刚才本界面的点击缓存，路径缓存
                        if (isFromLightAppSetDeptHeader) {
                            //从jsbrige过来的处理
                            OrgPeronsResponse orgTreeResp = (OrgPeronsResponse) r;
                            // Light-app mode never draws the tree; each load goes straight to
                            // department settings.
                            gotoDeptSettingForJSBrigde(orgTreeResp);
                        } else {
                            //首次进入的成功处理
                            OrgPeronsResponse orgTreeResp = (OrgPeronsResponse) r;
                            // The adapter gets the response before the root or non-root check
                            // below.
                            orgListAdapter.setOrgResp(orgTreeResp);
                            // 构造底部栏
                            if (orgTreeResp != null && StringUtils.isStickBlank(orgTreeResp.getParentId())) {
                                // A blank parent id means root: back will close the page, the
                                // settings label becomes the root one, the company header may
                                // show, and the breadcrumb hides.
                                isFirstPrant = true;
                                tv_dept_setting.setText(getResources().getString(R.string.org_dept_root_setting));
                                // 修改companyName,icon等显示
                                showCompanyNameAndIcon(null);
                                hListview_department.setVisibility(View.GONE);
                            } else {
                                tv_dept_setting.setText(getResources().getString(R.string.org_dept_setting));
                                ll_navorg_header_body_root.setVisibility(View.GONE);
                                hListview_department.setVisibility(View.VISIBLE);
                                isFirstPrant = false;
                            }

                            // curResp changes only after a successful load, so failed loads leave
                            // back navigation on the old department.
                            curResp = orgTreeResp;
                            if (curResp != null) {
                                // The breadcrumb is rebuilt only when the response lists parents.
                                // For non-root departments the current one is appended: parents
                                // Company, Sales plus current East give Company, Sales, East.
                                if (curResp.parentOrgList != null && !curResp.parentOrgList.isEmpty()) {
                                    parentOrgList.clear();
                                    parentOrgList.addAll(curResp.parentOrgList);

                                    if (!StringUtils.isStickBlank(curResp.getParentId()) && !isFromPersonSelect) {
                                        OrgInfo currentOrg = new OrgInfo();
                                        currentOrg.id = curResp.getId();
                                        currentOrg.name = curResp.getName();
                                        parentOrgList.add(currentOrg);
                                        hListview_department.setVisibility(View.VISIBLE);
                                        treeAdapter.notifyDataSetChanged();
                                    } else {
                                        hListview_department.setVisibility(View.GONE);
                                    }
                                }
                            }
                            // Picker mode never shows the breadcrumb.
                            if (isFromPersonSelect) {
                                hListview_department.setVisibility(View.GONE);
                            }
                            // 滚动到末尾
                            scrollHorizontalListViewEnd();


                            // 如果部门为空根据相关版本做出一些逻辑判断
                            if (StringUtils.isBlank(orgTreeResp.getParentId()) && orgTreeResp.isOrgEmpty() && !IS_FROM_DEPT_MANAGER_ADD && !IS_FROM_DEPT_ADD_PEOPLE) {
                                // An empty root organization skips refreshUI entirely, so
                                // isOrgTreeBlank stays true.
                                orgEmptTipsView.setVisibility(View.VISIBLE);

                                if (isFromScheme) {  //从scheme打开此界面且通讯录为空,弹出默认的提示新增界面
                                    // The empty-organization screen is told whether the current
                                    // user is an admin.
                                    ActivityIntentTools.gotoNavOrgNullActivityFromScheme(mAct, (Me.get().isAdmin == 1) ? true : false, null, isFromScheme);
                                    // The page closes after a delay, leaving the
                                    // empty-organization screen in front.
                                    ActivityUtils.finishActivityDelay(mAct);
                                } else {
                                    // The reminder to set up the organization is skipped when the
                                    // caller's fromwhere is one of these two values, or in
                                    // management mode.
                                    if (!"department".equals(fromwhere) && !"XTColleagueOrgNullActivity".equals(fromwhere) && !isFromNavOrgManagement) {
                                        // 如果是空的通讯录，提醒设置通讯录
                                        ActivityIntentTools.orgEmptyRemindToSet(mAct, orgTreeResp.getId(), true);
                                    }
                                }
                            } else {
                                // Any non-empty or non-root result is drawn, and the
                                // preinstalled-department tip is queued for after layout.
                                isOrgTreeBlank = false;
                                refreshUI(orgTreeResp);
                                showDeptTips();
                            }

                            isload = true;
                            if (curResp != null) {
                                // The settings button appears only at the root, outside management
                                // and picker modes, and only for admins. It opens the management
                                // page.
                                if (StringUtils.isStickBlank(curResp.getParentId()) && !isFromNavOrgManagement && !isFromPersonSelect) {
                                    if (Me.get().isAdmin()) {
                                        getTitleBar().setRightBtnStatus(View.VISIBLE);
                                        getTitleBar().setRightBtnText(getResources().getString(R.string.navorg_title_setting));
                                        getTitleBar().setTopRightClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                gotoNavorgMentActivity();
                                            }
                                        });
                                    } else {
                                        getTitleBar().setRightBtnStatus(View.INVISIBLE);
                                    }

                                } else {
                                    getTitleBar().setRightBtnStatus(View.INVISIBLE);
                                }
                            }
                        }
                    }
                }
            });

        } else {
            // The plain department request. What follows repeats the handling of the branch above,
            // step for step.
            OrgPersonsRequest req = new OrgPersonsRequest();
            req.orgId = loadOrgId;
            OrgPeronsResponse orgPersonsResponse = new OrgPeronsResponse();
            NetInterface.doHttpRemote(this, req, orgPersonsResponse, new AsynCallback<Response>() {
                @Override
                public void callback(Response r) {

                    // As above, responses that arrive after the page is finishing are dropped.
                    if (!ActivityUtils.isActivityFinishing(NavOrgActivity.this)) {
                        if (!r.isSuccess()) {
                            Toast.makeText(NavOrgActivity.this, getResources().getString(R.string.navorg_error_loading), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        //跳转刚才本界面的点击缓存，路径缓存
                        if (isFromLightAppSetDeptHeader) {
                            //从jsbrige过来的处理
                            OrgPeronsResponse orgTreeResp = (OrgPeronsResponse) r;
                            gotoDeptSettingForJSBrigde(orgTreeResp);
                        } else {
                            //首次进入的成功处理
                            OrgPeronsResponse orgTreeResp = (OrgPeronsResponse) r;
                            orgListAdapter.setOrgResp(orgTreeResp);
                            // 构造底部栏
                            if (orgTreeResp != null && StringUtils.isStickBlank(orgTreeResp.getParentId())) {
                                isFirstPrant = true;
                                tv_dept_setting.setText(getResources().getString(R.string.org_dept_root_setting));
                                // 修改companyName,icon等显示
                                showCompanyNameAndIcon(null);
                                hListview_department.setVisibility(View.GONE);
                            } else {
                                tv_dept_setting.setText(getResources().getString(R.string.org_dept_setting));
                                ll_navorg_header_body_root.setVisibility(View.GONE);
                                hListview_department.setVisibility(View.VISIBLE);
                                isFirstPrant = false;
                            }

                            // This replaces the department that back navigation and reloads use.
                            curResp = orgTreeResp;// 当前响应
                            if (curResp != null) {
                                if (curResp.parentOrgList != null && !curResp.parentOrgList.isEmpty()) {
                                    parentOrgList.clear();
                                    parentOrgList.addAll(curResp.parentOrgList);
                                    if (!StringUtils.isStickBlank(curResp.getParentId()) && !isFromPersonSelect) {
                                        OrgInfo currentOrg = new OrgInfo();
                                        currentOrg.id = curResp.getId();
                                        currentOrg.name = curResp.getName();
                                        parentOrgList.add(currentOrg);
                                        hListview_department.setVisibility(View.VISIBLE);
                                        treeAdapter.notifyDataSetChanged();
                                    } else {
                                        hListview_department.setVisibility(View.GONE);
                                    }
                                }
                            }
                            if (isFromPersonSelect) {
                                hListview_department.setVisibility(View.GONE);
                            }
                            // 滚动到末尾
                            scrollHorizontalListViewEnd();


                            // 如果部门为空根据相关版本做出一些逻辑判断
                            if (StringUtils.isBlank(orgTreeResp.getParentId()) && orgTreeResp.isOrgEmpty() && !IS_FROM_DEPT_MANAGER_ADD && !IS_FROM_DEPT_ADD_PEOPLE) {
                                // The empty root organization is handled exactly as in the
                                // concern-person branch.
                                orgEmptTipsView.setVisibility(View.VISIBLE);

                                if (isFromScheme) {  //从scheme打开此界面且通讯录为空,弹出默认的提示新增界面
                                    ActivityIntentTools.gotoNavOrgNullActivityFromScheme(mAct, (Me.get().isAdmin == 1) ? true : false, null, isFromScheme);
                                    ActivityUtils.finishActivityDelay(mAct);
                                } else {
                                    if (!"department".equals(fromwhere) && !"XTColleagueOrgNullActivity".equals(fromwhere) && !isFromNavOrgManagement) {
                                        // 如果是空的通讯录，提醒设置通讯录
                                        ActivityIntentTools.orgEmptyRemindToSet(mAct, orgTreeResp.getId(), true);
                                    }
                                }
                            } else {
                                isOrgTreeBlank = false;
                                // refreshUI clears isOrgTreeBlank's effect and queues the
                                // preinstalled-department tip, as in the other branch.
                                refreshUI(orgTreeResp);
                                showDeptTips();
                            }

                            isload = true;
                            if (curResp != null) {
                                // Same title-bar settings rule as the other branch: root only,
                                // admins only, not in management or picker mode.
                                if (StringUtils.isStickBlank(curResp.getParentId()) && !isFromNavOrgManagement && !isFromPersonSelect) {
                                    if (Me.get().isAdmin()) {
                                        getTitleBar().setRightBtnStatus(View.VISIBLE);
                                        getTitleBar().setRightBtnText(getResources().getString(R.string.navorg_title_setting));
                                        getTitleBar().setTopRightClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                gotoNavorgMentActivity();
                                            }
                                        });
                                    } else {
                                        getTitleBar().setRightBtnStatus(View.INVISIBLE);
                                    }

                                } else {
                                    getTitleBar().setRightBtnStatus(View.INVISIBLE);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    private void showDeptTips() {
        // Posting through the decor view and then the handler makes the tip run after the list has
        // laid out. showPreInstallDeptTip anchors to orgListView's child views.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                mHandler.post(mLoadingRunnable);
            }
        });
    }

    private void gotoUnallotPersonSelectFrom(OrgPeronsResponse orgTreeResp) {
        // Opens the unallotted picker only when there are unallotted people. The current selection
        // goes through the holder, and the result comes back under code 291.
        if (orgTreeResp != null && orgTreeResp.unallotPersonCount > 0) {
            mPersonsCache = null;// 待分配人员
            Intent intent = new Intent();
            intent.setClass(this, CollectionContactActivity.class);
            intent.putExtra("forward_intent", forwardIntent);
            intent.putExtra("forward_multi_mode", isForwardMulti);
            intent.putExtra("orgName", getString(R.string.org_unallot_department));
            intent.putExtra("is_multiple_choice", isMult);
            IntentExtraData.getInstance().putExtra(mSelectedPersons);
            intent.putExtra("intent_is_confirm_to_share", isConfirmToShare);
            intent.putExtra("intent_is_from_what", getResources().getString(R.string.person_select_choose_item));
            intent.putExtra("intent_org_name", "");
            intent.putExtra("fromwhere", fromwhere);
            intent.putExtra("intent_is_show_selectAll", isShowSelectAll);
            intent.putExtra("is_show_bottom_btn_selected_empty", isBottomBtnSelectedEmpty);
            // The unallotted picker gets this extra only when the page was told to show the user
            // among unallotted people.
            if (UnallotPersonShowMyself) {
                intent.putExtra("IS_FROM_UnallotPersonSelect", true);
            }
            if (isFromChat) {
                intent.putExtra("intent_extra_from_chatting", true);
                intent.putExtra("extra_intent_groupid_from_chat", groupIdFromChat);
            }
            // 是否显示自己
            if (isFromLightAppSelectPerson||IS_FROM_DEPT_ADD_PEOPLE||IS_FROM_DEPT_MANAGER_ADD) {
                intent.putExtra("is_show_myself", true);
            } else {
                intent.putExtra("is_show_myself", false);
            }
            startActivityForResult(intent, 291);
        }
    }

    /**
     * 获取未分配部门页面
     */
    private void gotoUnallotNavOrgLastActivity(OrgPeronsResponse orgTreeResp) {
        // Opens the unallotted browsing page only when there are unallotted people.
        if (orgTreeResp != null && orgTreeResp.unallotPersonCount > 0) {
            Intent intent = new Intent();
            intent.setClass(this, XTNavOrgLastFragmentActivity.class);
            intent.putExtra("orgName", getString(R.string.org_unallot_department));
            intent.putExtra("isOrgItemClick", isOrgItemClick);
            startActivityForResult(intent, REQ_NAVORG_LAST);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            // When the tree loaded nothing and no header people appeared, the page closes behind
            // the new page. super.finish skips returning a selection.
            if (isOrgTreeBlank && isNoHeaderPeople) {
                NavOrgActivity.super.finish();
            }
        }
    }

    private void updateNewSelectedPersons(List<PersonDetail> itemsDetails) {
        // Cleared and refilled in place, so the adapters holding this list see the change. The
        // header rows are then redrawn to match.
        mSelectedPersons.clear();
        if (itemsDetails != null && itemsDetails.size() > 0) {
            mSelectedPersons.addAll(itemsDetails);
        }
        if (curResp != null) {
            refreshQuickPersonUI(curResp.allPersons);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the unallotted browsing page returns RESULT_OK, this page closes too.
        if (requestCode == REQ_NAVORG_LAST) {
            if (RESULT_OK == resultCode) {
                NavOrgActivity.this.finish();
            }
        } else if (requestCode == 291) {
            // Code 291 covers both search and the unallotted picker. The chosen people are read
            // from the holder, not the Intent.
            if (null != data) {
                List<PersonDetail> itemsDetails = new ArrayList<>();
                List<PersonDetail> items = (List<PersonDetail>) IntentExtraData.getInstance().getExtra();
                if (null != items) {
                    itemsDetails.addAll(items);
                }
                boolean is_confrim_to_end = data.getBooleanExtra("intent_is_confirm_to_end", false);
                // The child page already confirmed. Its data is passed up unchanged, and
                // super.finish is used so sendSelectResult does not overwrite it.
                if (is_confrim_to_end) {
                    setResult(RESULT_OK, data);
                    super.finish();
                } else {
                    updateNewSelectedPersons(itemsDetails);
                    refreshBottomView();
                    // If the tree was empty and had no header people, the page closes with the
                    // merged selection. Otherwise the holder is cleared so the list is not read
                    // twice.
                    if (isOrgTreeBlank && isNoHeaderPeople) {
                        NavOrgActivity.this.finish();
                    } else {
                        IntentExtraData.getInstance().clear();
                    }
                }
            }
        } else if (REQ_PERSON_INFO == requestCode) {
            // Admins may have edited the person, so a successful return reloads the department.
            // Everyone else just redraws the list.
            if (Me.get().isAdmin()) {
                if (RESULT_OK == resultCode) {
                    if (curResp != null) {
                        remoteLoadOrgById(curResp.getId(), true);
                    }
                }
            } else {
                if (orgListAdapter != null) {
                    orgListAdapter.notifyDataSetChanged();
                }
            }
        } else if (REQ_DEP_CHANGE == requestCode) {
            if (RESULT_OK == resultCode) {
                if (curResp != null) {
                    remoteLoadOrgById(curResp.getId(), true);
                }
            }
        } else if (requestCode == 101) {
            // Reloads from orgId, or the root when it is empty, whatever the result code.
            remoteLoadOrgById(null, false);
        } else if (requestCode == DEPARTMENTRREQUEST && resultCode == RESULT_OK && data != null) {

            List<PersonDetail> items = (List<PersonDetail>) data.getSerializableExtra("IS_FROM_DEPT_MANAGER_ADD");
            if (items != null && items.size() >= 0) {   //如果新选的人数有可能是0,那么久清空原来的数据
                mSelectedManagers.clear();
                mSelectedManagers.addAll(items);
            }
        } else if (requestCode == ADD_DEPT_PEOPLE && resultCode == RESULT_OK && data != null) {
            // The picker's list is read from the holder and sent to the server. The holder is then
            // reset so the list is not reused.
            List<PersonDetail> selectedPersonsFrom = (List<PersonDetail>) IntentExtraData.getInstance().getExtra();
            doAddDeptPeople(selectedPersonsFrom);
            IntentExtraData.getInstance().putExtra(null);
        } else if (requestCode == TO_DEPT_SETTING) {
            //显示tip
            showRecordTips();
            if (resultCode == RESULT_OK && data != null) {

                // If the settings page deleted the current department, the page moves to the
                // parent. Otherwise the edited department is reloaded.
                boolean isFromDelete = data.getBooleanExtra("intent_is_from_delete_curorg", false);
                if (isFromDelete) {
                    // 删除了自己的部门
                    gotoParentOrg();
                } else {
                    if (curResp != null) {
                        remoteLoadOrgById(curResp.getId(), true);
                    }
                }
            }

        } else if (requestCode == TO_DEPT_SETTING_BY_JS && resultCode == RESULT_OK && data != null) {
            // The light-app caller gets the department name, id and managers back, and the page
            // closes without returning a selection.
            String deptName = data.getStringExtra("req_setdeptheader_deptname");
            String deptId = data.getStringExtra("req_setdeptheader_orgid");
            List<PersonDetail> managers = (List<PersonDetail>) data.getSerializableExtra("req_set_deptheader_result");
            Intent intent = new Intent();
            intent.putExtra("req_setdeptheader_deptname", deptName);
            intent.putExtra("req_setdeptheader_orgid", deptId);
            intent.putExtra("req_set_deptheader_result", (Serializable) managers);
            setResult(RESULT_OK, intent);
            finshThisActvity();
        } else if (requestCode == REQ_GOTO_NAVORG_MANAGE) {
            //重置水印,增加新人或者清空通讯录需要更新水印
            if (ShellSPConfigModule.getInstance().getWaterMarkEnable()) {
                orgListView.setWaterMarkCompanyName(getResources().getString(R.string.watermark_company));
                orgListView.setWaterMarkUserName(WaterMarkDrawCanvasUtils.subPhoneOrEmail(Me.get().name));
                orgListView.setIsShowWaterMark(true);
            } else {
                orgListView.setIsShowWaterMark(false);
            }

            // The management page may have changed company details, so the header and the current
            // department are refreshed.
            refreshNavOrgHeaderInfoView("");
            if(null !=curResp){
                remoteLoadOrgById(curResp.getId(),true);
            }
        }
    }

    private void selectPerson(PersonDetail personDetail) {
        // Toggles one person. New picks go to the front of the list, and single-choice mode clears
        // the earlier pick first. For example, with A chosen, picking B gives B, A; picking A
        // again leaves B.
        if (mSelectedPersons.contains(personDetail)) {
            int position = mSelectedPersons.indexOf(personDetail);
            mSelectedPersons.remove(position);
        } else {
            if (!isMult) {
                mSelectedPersons.clear();
            }
            mSelectedPersons.add(0, personDetail);
        }
        if (mSelectedPersons.size() > 0) {
            // The label is prefix + count + suffix, so 2 people read as prefix, "2", suffix. The
            // button is enabled while anyone is chosen.
            confirmBtn.setText(getResources().getString(R.string.personcontactselect_btnText_circle) + mSelectedPersons.size() + getResources().getString(R.string.personcontactselect_only_circle));
            confirmBtn.setEnabled(true);

        } else {
            confirmBtn.setText(getResources().getString(R.string.personcontactselect_default_btnText));
            confirmBtn.setEnabled(false);

        }
        // The header rows are rebuilt so their check marks match the new selection.
        if (null != curResp) {
            refreshQuickPersonUI(curResp.allPersons);
        }
        mHorizontalAdapter.notifyDataSetChanged();
        // The bottom strip scrolls to its last entry after the adapter refresh.
        scrollbottomListViewEnd();
    }

    private void confirmAndFinish() {
        Intent result = new Intent();
        IntentExtraData.getInstance().putExtra(mSelectedPersons);
        // This flag tells a caller that handles code 291 like this page does to close in turn.
        result.putExtra("intent_is_confirm_to_end", true);
        setResult(RESULT_OK, result);
        if (IS_FROM_DEPT_ADD_PEOPLE) {
            TrackUtil.traceEvent("contact_mem_add_tap", getResources().getString(R.string.colleague_fragment_navOrg));
        }


        // In forward mode, the message is sent to the chosen chats before closing.
        if (isForwardMulti) {
            result.putExtra("forward_multi_send", true);
            ActivityIntentTools.multiForwardToChat(mAct, forwardIntent);
        }
        // super.finish keeps the result set above. The overridden finish would replace it with an
        // Intent that lacks the confirm flag.
        NavOrgActivity.super.finish();
    }

    private void refreshBottomView() {
        mHorizontalAdapter.notifyDataSetChanged();
        scrollbottomListViewEnd();
        // The count label and the enabled state follow the selection size. An empty selection
        // shows the default label and disables the button.
        if (mSelectedPersons.size() > 0) {
            if ("bottom_right".equals("bottom_right")) {
                confirmBtn.setText(getResources().getString(R.string.personcontactselect_btnText_circle) + mSelectedPersons.size() + getResources().getString(R.string.personcontactselect_only_circle));
                confirmBtn.setEnabled(true);
            } else if ("bottom_right".equals("top_right")) {
                mTitleBar.setRightBtnText(getResources().getString(R.string.personcontactselect_btnText_circle) + mSelectedPersons.size() + getResources().getString(R.string.personcontactselect_only_circle));
                mTitleBar.setRightBtnEnable(true);
            }
            person_select_bottom_layout.postInvalidate();
        } else {
            if ("bottom_right".equals("bottom_right")) {
                confirmBtn.setText(getResources().getString(R.string.personcontactselect_default_btnText));
                confirmBtn.setEnabled(false);
            } else if ("bottom_right".equals("top_right")) {
                mTitleBar.setRightBtnText(getResources().getString(R.string.personcontactselect_default_btnText));
                mTitleBar.setRightBtnEnable(false);
            }
        }
        // Some callers allow confirming with nothing chosen, so the button is enabled again here.
        if (isBottomBtnSelectedEmpty)
            confirmBtn.setEnabled(true);
    }

    private String ChangeListToString(List<PersonDetail> personDetails) {
        // Joins names with "、": A, B gives "A、B". Both a null and an empty list give "".
        String s = "";
        if (personDetails == null) {
            s = "";
        } else {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < personDetails.size(); i++) {
                sb.append(personDetails.get(i).name);
                if (i != personDetails.size() - 1) {
                    sb.append("、");
                }
            }
            s = sb.toString();
        }

        return s;
    }


    /**
     * 编辑清醒tips
     */
    private void showRecordTips() {

        // 若不是普通成员
        if (AppPrefs.getAdminDeptAddPeople()) {
            // 再若是从通讯录管理进入
            if (isFromNavOrgManagement) {
                // 再若不是根部门
                if (curResp != null && !StringUtils.isStickBlank(curResp.getParentId())) {
                    // The tip is only shown after returning from settings, when the admin pref is
                    // set, in management mode, and for a non-root department.
                    AppPrefs.setDeptAddPeopleTips(false);
                    initPopUpView(R.layout.dialog_dept_add_people_tips, R.id.layout_dept_add_people_tip);
                    if (!popUpWindow.isShowing()) {
                        this.popUpWindow.showAtLocation(this.mTitleBar.getRootView(), Gravity.LEFT, 0, 0);
                    }
                }
            }
        }
    }

    /**
     * 设置PopUpWindow相关的布局
     */
    private void initPopUpView(int resoureLayout, int dissmissId) {
        // Any earlier tip is dismissed first, so only one popup exists at a time.
        if (popUpWindow != null) {
            popUpWindow.dismiss();
        }
        popUpWindow = new StatusPopUpWindow(NavOrgActivity.this, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, R.style.adminlocation_popupwindow_anim, resoureLayout, dissmissId);
        // Not focusable, so key events such as back still reach onKeyDown, which dismisses it.
        popUpWindow.setFocusable(false);
        popUpWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
    }

    private void showDeptSettingTip(OrgPeronsResponse orgTreeResp) {
        // 非根部门才展示
        if (orgTreeResp != null && !StringUtils.isStickBlank(orgTreeResp.getParentId()) && isFromNavOrgManagement && TeamPrefs.getShowAddOrDeleteDeptTip()) {
            // The pref is turned off before showing, so this tip appears at most once.
            TeamPrefs.setShowAddOrDeleteDeptTip(false);
            initPopUpView(R.layout.navorg_bottom_setting_tips, R.id.layout_dept_add_people_tip);
            popUpWindow.getTextView().setText(getResources().getString(R.string.navorg_setting_name_and_managers));
            if (!popUpWindow.isShowing()) {
                popUpWindow.showAtLocation(this.mTitleBar.getRootView(), Gravity.RIGHT, 0, 0);
            }
        }
    }

    private void showDeptSettingRootTip(OrgPeronsResponse orgTreeResp) {
        // 根部门才展示
        if (orgTreeResp != null && StringUtils.isStickBlank(orgTreeResp.getParentId()) && isFromNavOrgManagement && TeamPrefs.getShowDeptSettingRootTip()) {
            // The root tip is skipped while the admin-add pref is on, and is shown at most once.
            if (!AppPrefs.getAdminDeptAddPeople()) {
                TeamPrefs.setShowDeptSettingRootTip(false);
                initPopUpView(R.layout.navorg_bottom_setting_tips, R.id.layout_dept_add_people_tip);
                popUpWindow.getTextView().setText(getResources().getString(R.string.navorg_setting_boss_and_managers));
                if (!popUpWindow.isShowing()) {
                    popUpWindow.showAtLocation(this.mTitleBar.getRootView(), Gravity.RIGHT, 0, 0);
                }
            }
        }
    }

    private void showPreInstallDeptTip(OrgPeronsResponse orgTreeResp) {
        // 根部门才展示
        if (orgTreeResp != null && !orgTreeResp.isOrgEmpty() && StringUtils.isStickBlank(orgTreeResp.getParentId()) && isFromNavOrgManagement && TeamPrefs.getshowPreInstallDeptTip() && !isFromPersonSelect) {
            // Converts the row from getShowPreInstallDeptPosition into a child index, adding one
            // for the header. With 2 members and no scroll, the row is 3 and the child index is 4.
            int position = getShowPreInstallDeptPosition(orgTreeResp);
            if (position != -1) {
                int indexPosition = position - orgListView.getFirstVisiblePosition() + 1;
                if (indexPosition >= 1 ) {
                    // The pref is turned off first, so the tip shows once, even if anchoring fails
                    // afterwards.
                    TeamPrefs.setshowPreInstallDeptTip(false);
                    initPopUpView(R.layout.tip_show_preinstall_org, R.id.layout_add_deptmanager_dialog);
                    popUpWindow.getTextView().setText(getResources().getString(R.string.navorg_dept_can_delete_or_edit));
                    if (!popUpWindow.isShowing()) {
                        this.popUpWindow.showAsDropDown(orgListView.getChildAt(indexPosition), 0, -Utils.dip2px(this, 25));
                    }
                }
            }
        }
    }

    private void showDeptCanDrogTips(OrgPeronsResponse orgTreeResp) {
        if (orgTreeResp != null && !orgTreeResp.isOrgEmpty() && isFromNavOrgManagement &&
                TeamPrefs.getShowDeptCanDropTip() && !isFromPersonSelect && isListViewItemClick) {
            // 根部门且有子部门时才展示
            if (StringUtils.isStickBlank(orgTreeResp.getParentId()) &&
                    orgTreeResp.children != null && orgTreeResp.children.size() > 0
                    && orgInfos != null && orgInfos.size() > 0) {
                // Starts from the list size and steps back one when that is not below the child
                // count. For example, size 5 with 6 children and nothing scrolled gives child
                // index 5. The null check below skips a missing anchor.
                int position = orgInfos.size();
                if (position >= 0) {
                    if (position >= orgListView.getChildCount()) {
                        position = position - 1;
                    }
                    int indexPosition = position - orgListView.getFirstVisiblePosition();
                    // 只显示一次
                    TeamPrefs.setShowDeptCanDrogTip(false);
                    initPopUpView(R.layout.tip_show_preinstall_org, R.id.layout_add_deptmanager_dialog);
                    popUpWindow.getTextView().setText(getResources().getString(R.string.navorg_drag_to_sort));
                    if (!popUpWindow.isShowing() && orgListView.getChildAt(indexPosition) != null) {
                        this.popUpWindow.showAsDropDown(orgListView.getChildAt(indexPosition), 0, -Utils.dip2px(this, 25));
                    }
                }
            }
        }
    }

    private int getShowPreInstallDeptPosition(OrgPeronsResponse orgPeronsResponse) {
        // Returns -1 when there are no child departments. Otherwise it returns min(members, 3) +
        // 1: 2 members give 3, and 7 members give 4. Both admin branches add the same 1. A null
        // member list leaves -1, which then becomes 0.
        int position = -1;
        if (orgPeronsResponse != null && !orgPeronsResponse.isOrgEmpty() && orgPeronsResponse.children != null && orgPeronsResponse.children.size() > 0) {
            if (orgPeronsResponse.memberPersons != null) {
                if (orgPeronsResponse.memberPersons.size() <= 3) {
                    position = orgPeronsResponse.memberPersons.size();
                } else {
                    position = 3;
                }
            }
            if (orgPeronsResponse.adminPersons != null && orgPeronsResponse.adminPersons.size() > 0) {
                position += 1;
            } else {
                position += 1;
            }
        }
        return position;
    }

    /**
     * 进入公司设置
     */
    private void gotoDeptSetting() {
        // Only admins with a loaded, named department can open settings. The current admins, their
        // joined names (or a placeholder) and the member total are passed along.
        if (curResp != null && curResp.getName() != null && curResp.getId() != null && Me.get().isAdmin()) {
            Intent intent = new Intent();
            intent.putExtra("is_from_dept_setting", true);
            intent.putExtra("is_from_dept_setting_orgid", curResp.getId());
            intent.putExtra("is_from_dept_setting_managers", (Serializable) mSelectedManagers);
            intent.putExtra("is_from_dept_setting_deptname", curResp.getName().toString());
            intent.putExtra("intent_deptgroup_deptmember_count", curResp.personCountAll);
            String managers = ChangeListToString(mSelectedManagers);
            if (!StringUtils.isBlank(managers)) {
                intent.putExtra("is_from_dept_setting_managerName", managers);
            } else {
                intent.putExtra("is_from_dept_setting_managerName", getResources().getString(R.string.navorg_unsetting));
            }
            if (curResp != null) {
                // The root flag tells the settings page which variant to show and picks the
                // tracking event.
                if (StringUtils.isStickBlank(curResp.getParentId())) {
                    intent.putExtra("is_from_dept_setting_root_manager", true);
                    TrackUtil.traceEvent("contact_set");
                } else {
                    intent.putExtra("is_from_dept_setting_root_manager", false);
                    TrackUtil.traceEvent("contact_dep_set");
                }
            }

            intent.setClass(this, AddSonDepartmentActivity.class);
            startActivityForResult(intent, TO_DEPT_SETTING);
        }

    }

    private void gotoDeptSettingForJSBrigde(OrgPeronsResponse orgTreeResp) {
        if (orgTreeResp != null) {
            // Managers come from the response's admins, looked up in Cache. Admins missing from
            // the cache are skipped. The local orgInfos shadows the field, so the shared list is
            // untouched.
            List<PersonDetail> managers = new ArrayList<PersonDetail>();
            List<OrgInfo> orgInfos = orgTreeResp.adminPersons;
            if (orgInfos != null && orgInfos.size() > 0) {
                for (OrgInfo item : orgInfos) {
                    if (item != null) {
                        PersonDetail p = Cache.getPersonDetail(item.personId);
                        if (p != null) {
                            managers.add(p);
                        }
                    }
                }
            }

            Intent intent = new Intent();
            intent.putExtra("is_from_dept_setting", true);
            intent.putExtra("is_from_dept_setting_orgid", orgTreeResp.getId());
            intent.putExtra("is_from_dept_setting_managers", (Serializable) managers);
            intent.putExtra("is_from_dept_setting_deptname", orgTreeResp.getName().toString());
            intent.putExtra("intent_isFrom_lightApp_setDept_header", true);
            String managersName = ChangeListToString(managers);
            if (!StringUtils.isBlank(managersName)) {
                intent.putExtra("is_from_dept_setting_managerName", managersName);
            } else {
                intent.putExtra("is_from_dept_setting_managerName", getResources().getString(R.string.navorg_unsetting));
            }
            intent.setClass(this, AddSonDepartmentActivity.class);
            startActivityForResult(intent, TO_DEPT_SETTING_BY_JS);
        }


    }


    /**
     * 快速查看展示在顶部的人员
     */
    private void refreshQuickPersonUI(List<OrgInfo> infos) {
        // Picker mode rebuilds one selectable row per person. Browse mode instead fills the
        // horizontal admin avatar strip.
        if (isFromPersonSelect) {
            //顶部显示裁决后的人
            person_select_header_layout.removeAllViews();


            if (infos != null && infos.size() != 0) {
                // Any non-empty list clears isNoHeaderPeople, which keeps the page open after the
                // unallotted pages return.
                isNoHeaderPeople = false;
                person_select_header_layout.setVisibility(View.VISIBLE);
                list_top_container1.setVisibility(View.VISIBLE);
                //				列表展示
                for (final OrgInfo item : infos) {
                    if (item != null) {
                        final PersonDetail person = Cache.getPersonDetail(item.personId);
                        // By default, the current user and blacklisted people are left out.
                        // Light-app, department add and show-me modes keep the user and still drop
                        // blacklisted people.
                        if (!isFromLightAppSelectPerson && !IS_FROM_DEPT_ADD_PEOPLE && !IS_FROM_DEPT_MANAGER_ADD && !isShowMe) {
                            if (person != null && !Me.get().id.equals(item.personId) && !navOrgPresenter.isBlackPerson(person)) {
                                final View convertView = LayoutInflater.from(this).inflate(R.layout.common_member_item, null);
                                final CommonMemberHolder commonMemberHolder = new CommonMemberHolder(convertView);
                                convertView.setTag(person);
                                commonMemberHolder.iv_listview_divider.setPadding(getResources().getDimensionPixelSize(R.dimen.list_divider_padding_left_49dp), 0, 0, 0);
                                commonMemberHolder.iv_listview_divider.setVisibility(View.VISIBLE);
                                commonMemberHolder.contactInfoHolder.setRightIconVisibility(View.GONE);
                                commonMemberHolder.contactInfoHolder.setLeftIconVisibility(View.VISIBLE);
                                commonMemberHolder.contactInfoHolder.setLeftChooseIconVisibility(View.VISIBLE);
                                ContactInfoHolder.showPersonStatus((commonMemberHolder.contactInfoHolder.badgeStatusView), person, (int) getResources().getDimension(R.dimen.app_main_item_head_height));
                                if (mSelectedPersons.contains(person)) {  //如果该人员已经被选上
                                    commonMemberHolder.contactInfoHolder.setLeftChooseIcon(R.drawable.common_select_check);
                                    if (!isMult) {     //如果是单选
                                        // In single mode, this remembers the row that starts out
                                        // checked.
                                        convertViewls = convertView;
                                    }
                                } else {
                                    commonMemberHolder.contactInfoHolder.setLeftChooseIcon(R.drawable.common_select_uncheck);
                                }

                                // Chat-group members and already-assigned leaders get a disabled
                                // check. Their click handler below ignores taps.
                                if (isFromChat && personDetailsTmp != null && personDetailsTmp.size() > 0 && personDetailsTmp.contains(person)) {
                                    commonMemberHolder.contactInfoHolder.setLeftChooseIcon(R.drawable.common_btn_check_disable);
                                } else if (isFromAssignLeader && leaderIds != null && leaderIds.size() > 0 && leaderIds.contains(person.id)) {
                                    // 根据LeaderId 将带领导标识的人置灰
                                    commonMemberHolder.contactInfoHolder.setLeftChooseIcon(R.drawable.common_btn_check_disable);
                                }
                                final String url = ImageLoaderUtils.getResizeUrl(person.photoUrl, 180);
                                commonMemberHolder.contactInfoHolder.setAvator(url, person.workStatus);

                                // Blank names and the literal string "null" are shown as empty
                                // text.
                                if (com.melvenix.android.util.StringUtils.hasText(person.name) && !"null".equals(person.name)) {
                                    commonMemberHolder.contactInfoHolder.setFirstText(person.name);
                                } else {
                                    commonMemberHolder.contactInfoHolder.setFirstText("");
                                }
                                // Job title text is shown only when it is real; otherwise the
                                // second line is hidden.
                                if (com.melvenix.android.util.StringUtils.hasText(person.jobTitle) && !"null".equals(person.jobTitle)) {
                                    commonMemberHolder.contactInfoHolder.setSecondTextVisibility(View.VISIBLE);
                                    commonMemberHolder.contactInfoHolder.setSecondText(person.jobTitle);
                                } else {
                                    commonMemberHolder.contactInfoHolder.setSecondTextVisibility(View.GONE);
                                }


                                convertView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {


                                        if (isFromChat && personDetailsTmp != null && personDetailsTmp.size() > 0 && personDetailsTmp.contains(person)) {

                                        } else if (isFromAssignLeader && leaderIds != null && leaderIds.size() > 0 && leaderIds.contains(person.id)) {
                                        } else {

                                            // Toggles this person. In single mode, adding someone
                                            // clears the selection and unchecks every other row,
                                            // found by its PersonDetail tag and check icon.
                                            if (mSelectedPersons.contains(person)) {  //如果mSelectedPersons包含了他就移除
                                                mSelectedPersons.remove(person);
                                                commonMemberHolder.contactInfoHolder.setLeftChooseIcon(R.drawable.common_select_uncheck);
                                            } else {  //不包含添加
                                                if (!isMult) {   //如果是单选，清除上一个
                                                    mSelectedPersons.clear();
                                                    if (convertViewls != null) {
                                                        commonMemberHolder.contactInfoHolder.setLeftChooseIcon(R.drawable.common_select_uncheck);
                                                    }
                                                    convertViewls = convertView;
                                                }
                                                mSelectedPersons.add(person);

                                                commonMemberHolder.contactInfoHolder.setLeftChooseIcon(R.drawable.common_select_check);
                                                if (!isMult) {
                                                    // Walks every header row and unchecks all except the
                                                    // one just picked, so only one check shows in single
                                                    // mode.
                                                    for (int i = 0; i < person_select_header_layout.getChildCount(); i++) {
                                                        Object o = person_select_header_layout.getChildAt(i).getTag();
                                                        if (o != null && o instanceof PersonDetail && !((PersonDetail) o).equals(person)) {
                                                            ImageView iv = (ImageView) person_select_header_layout.getChildAt(i).findViewById(R.id.left_check_icon);
                                                            iv.setImageResource(R.drawable.common_select_uncheck);
                                                        }
                                                    }
                                                }
                                            }
                                            // The bottom bar's count and button state are updated
                                            // after every toggle.
                                            refreshBottomView();
                                        }


                                    }
                                });
                                person_select_header_layout.addView(convertView);
                            }
                        } else {
                            // This branch differs from the one above only in letting the current
                            // user through.
                            if (person != null && !navOrgPresenter.isBlackPerson(person)) {
                                final View convertView = LayoutInflater.from(this).inflate(R.layout.common_member_item, null);
                                final CommonMemberHolder commonMemberHolder = new CommonMemberHolder(convertView);
                                convertView.setTag(person);
                                commonMemberHolder.iv_listview_divider.setPadding(getResources().getDimensionPixelSize(R.dimen.list_divider_padding_left_49dp), 0, 0, 0);
                                commonMemberHolder.iv_listview_divider.setVisibility(View.VISIBLE);
                                commonMemberHolder.contactInfoHolder.setRightIconVisibility(View.GONE);
                                commonMemberHolder.contactInfoHolder.setLeftIconVisibility(View.VISIBLE);
                                commonMemberHolder.contactInfoHolder.setLeftChooseIconVisibility(View.VISIBLE);
                                ContactInfoHolder.showPersonStatus((commonMemberHolder.contactInfoHolder.badgeStatusView), person, (int) getResources().getDimension(R.dimen.app_main_item_head_height));
                                if (mSelectedPersons.contains(person)) {  //如果该人员已经被选上
                                    commonMemberHolder.contactInfoHolder.setLeftChooseIcon(R.drawable.common_select_check);
                                    if (!isMult) {     //如果是单选
                                        convertViewls = convertView;
                                    }
                                } else {
                                    commonMemberHolder.contactInfoHolder.setLeftChooseIcon(R.drawable.common_select_uncheck);
                                }

                                if (isFromChat && personDetailsTmp != null && personDetailsTmp.size() > 0 && personDetailsTmp.contains(person)) {
                                    commonMemberHolder.contactInfoHolder.setLeftChooseIcon(R.drawable.common_btn_check_disable);
                                } else if (isFromAssignLeader && leaderIds != null && leaderIds.size() > 0 && leaderIds.contains(person.id)) {
                                    // 根据LeaderId 将带领导标识的人置灰
                                    commonMemberHolder.contactInfoHolder.setLeftChooseIcon(R.drawable.common_btn_check_disable);
                                }
                                final String url = ImageLoaderUtils.getResizeUrl(person.photoUrl, 180);
                                commonMemberHolder.contactInfoHolder.setAvator(url, person.workStatus);


                                if (com.melvenix.android.util.StringUtils.hasText(person.name) && !"null".equals(person.name)) {
                                    commonMemberHolder.contactInfoHolder.setFirstText(person.name);
                                } else {
                                    commonMemberHolder.contactInfoHolder.setFirstText("");
                                }
                                if (com.melvenix.android.util.StringUtils.hasText(person.jobTitle) && !"null".equals(person.jobTitle)) {
                                    commonMemberHolder.contactInfoHolder.setSecondTextVisibility(View.VISIBLE);
                                    commonMemberHolder.contactInfoHolder.setSecondText(person.jobTitle);
                                } else {
                                    commonMemberHolder.contactInfoHolder.setSecondTextVisibility(View.GONE);
                                }

                                convertView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {


                                        if (isFromChat && personDetailsTmp != null && personDetailsTmp.size() > 0 && personDetailsTmp.contains(person)) {

                                        } else if (isFromAssignLeader && leaderIds != null && leaderIds.size() > 0 && leaderIds.contains(person.id)) {
                                        } else {

                                            // Same toggle rules as the default branch.
                                            if (mSelectedPersons.contains(person)) {  //如果mSelectedPersons包含了他就移除
                                                mSelectedPersons.remove(person);
                                                commonMemberHolder.contactInfoHolder.setLeftChooseIcon(R.drawable.common_select_uncheck);
                                            } else {  //不包含添加
                                                if (!isMult) {   //如果是单选，清除上一个
                                                    mSelectedPersons.clear();
                                                    if (convertViewls != null) {
                                                        commonMemberHolder.contactInfoHolder.setLeftChooseIcon(R.drawable.common_select_uncheck);
                                                    }
                                                    convertViewls = convertView;
                                                }
                                                mSelectedPersons.add(person);

                                                commonMemberHolder.contactInfoHolder.setLeftChooseIcon(R.drawable.common_select_check);
                                                if (!isMult) {
                                                    for (int i = 0; i < person_select_header_layout.getChildCount(); i++) {
                                                        Object o = person_select_header_layout.getChildAt(i).getTag();
                                                        if (o != null && o instanceof PersonDetail && !((PersonDetail) o).equals(person)) {
                                                            ImageView iv = (ImageView) person_select_header_layout.getChildAt(i).findViewById(R.id.left_check_icon);
                                                            iv.setImageResource(R.drawable.common_select_uncheck);
                                                        }
                                                    }
                                                }
                                            }
                                            refreshBottomView();
                                        }


                                    }
                                });
                                person_select_header_layout.addView(convertView);
                            }
                        }

                    }
                }


                // Picker mode uses the vertical rows, not the horizontal avatar strip.
                person_select_header_layout.setVisibility(View.VISIBLE);
                horizontalScoll_view.setVisibility(View.GONE);
                list_dividing_line.setVisibility(View.GONE);

            } else {
                list_top_container1.setVisibility(View.GONE);
                person_select_header_layout.setVisibility(View.GONE);
                horizontalScoll_view.setVisibility(View.GONE);
            }
        } else {
            // The divider collapses to zero height. It grows to 0.5 dp with a 5 dp top margin only
            // when there are admins to show.
            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) list_dividing_line.getLayoutParams();
            layout.topMargin = 0;
            layout.height = 0;
            selectedPersonLayout.removeAllViews();
            list_top_container1.setVisibility(View.GONE);

            // The managers list is rebuilt from scratch by refreshUIWhenHasAdmin calls in normal
            // mode.
            if (orgEditMode == Mode_Normal) {
                mSelectedManagers.clear();
            }

            //判断是否有人员信息
            if (infos != null && infos.size() != 0) {
                isNoHeaderPeople = false;
                layout.height = DensityUtil.dip2px(this, 0.5f);
                layout.topMargin = DensityUtil.dip2px(this, 5f);

                list_top_container1.setVisibility(View.VISIBLE);

                selectedPersonLayout.removeAllViews();

                if (infos == null || infos.isEmpty()) {
                    person_select_header_layout.setVisibility(View.GONE);
                    person_select_header_layout.setVisibility(View.GONE);
                    horizontalScoll_view.setVisibility(View.GONE);
                }
                // 顶部人员列表
                for (final OrgInfo item : infos) {
                    if (item != null) {
                        // Cached admins are added right away. Uncached ones are fetched by the
                        // presenter and added when it calls remoterRefreshUIWhenHasAdmin.
                        PersonDetail p = Cache.getPersonDetail(item.personId);
                        if (p != null) {
                            refreshUIWhenHasAdmin(p);
                        } else {

                            navOrgPresenter.remoteGetPersonInfo(item.personId);

                        }
                    }
                }
                person_select_header_layout.setVisibility(View.GONE);
                horizontalScoll_view.setVisibility(View.VISIBLE);

            } else {
                list_top_container1.setVisibility(View.GONE);
                horizontalScoll_view.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 在顶部添加一个负责人头像
     *
     * @param personDetail
     */
    private void refreshUIWhenHasAdmin(final PersonDetail personDetail) {
        if (personDetail != null) {
            // Each call appends to both mSelectedManagers and the avatar strip, so the two stay in
            // the same order.
            mSelectedManagers.add(personDetail);
            View convertView = LayoutInflater.from(NavOrgActivity.this).inflate(R.layout.xt_nav_org_quick_person_item, null);
            convertView.setTag(personDetail);
            ImageView photo = (ImageView) convertView.findViewById(R.id.photo);
            TextView person_name = (TextView) convertView.findViewById(R.id.person_name);
            String url = "";
            // A blank photo URL stays as an empty string; otherwise a resized URL is built.
            if (!StringUtils.isBlank(personDetail.photoUrl)) {
                url = ImageLoaderUtils.getResizeUrl(personDetail.photoUrl, 180);
            }

            person_name.setText(personDetail.name);
            BadgeView badgeStatusView = new BadgeView(photo.getContext(), photo);
            AllCommonMemberHolder.showPersonStatus(badgeStatusView, personDetail);

            ImageLoaderUtils.displayImageCircle(NavOrgActivity.this, url, photo);
            // The tag lets quickPersonOnClickListener open this person's details.
            photo.setTag(personDetail);
            // 点击用户头像标识触发点击事件
            photo.setOnClickListener(quickPersonOnClickListener);
            selectedPersonLayout.addView(convertView);
        }

    }


    /**
     * 根节点时显示公司信息头部
     *
     * @param parentId
     */
    private void showCompanyNameAndIcon(String parentId) {
        // Called with null by the load callbacks, so the root branch is the one taken there. The
        // company header shows only outside management and picker modes.
        if (StringUtils.isStickBlank(parentId)) { // 以公司名称为跟节点
            if (!isFromNavOrgManagement && !isFromPersonSelect) {
                ll_navorg_header_body_root.setVisibility(View.VISIBLE);
                //为部门布局更新公司信息
                NavOrgHeaderBodyView.getInstance(this).notifyDataSetChanged();
            } else {
                ll_navorg_header_body_root.setVisibility(View.GONE);
            }
        } else {
            ll_navorg_header_body_root.setVisibility(View.GONE);
        }
    }

    /**
     * Registered as an Otto subscriber, it refreshes the company header when the event is posted
     * on that bus.
     */
    @Subscribe
    public void onManagerOrgChange(ManagerOrgChangeEvent event) {
        refreshNavOrgHeaderInfoView("");
    }

    private void refreshNavOrgHeaderInfoView(String parentId) {
        // Shows and refreshes the company header except in management or picker mode.
        if (!isFromNavOrgManagement && !isFromPersonSelect) {
            ll_navorg_header_body_root.setVisibility(View.VISIBLE);
            //为部门布局更新公司信息
            NavOrgHeaderBodyView.getInstance(this).notifyDataSetChanged();
        } else {
            ll_navorg_header_body_root.setVisibility(View.GONE);
        }
    }


    /**
     * 添加部门人员
     *
     * @param selectedPersonDetails
     */
    private void doAddDeptPeople(final List<PersonDetail> selectedPersonDetails) {

        // Nothing is sent when the list is empty or no department is loaded.
        if (selectedPersonDetails != null && selectedPersonDetails.size() > 0) {
            if (curResp != null) {
                // Each person becomes an object with a userId taken from wbUserId.
                final JSONArray arr = changePersonDetailsToJsonArray(selectedPersonDetails);
                final NavOrgAddPersonRequest req = new NavOrgAddPersonRequest(); //添加部门人员请求
                final NavOrgAddPersonResponse response = new NavOrgAddPersonResponse();//添加部门人员响应
                req.eid = Me.get().open_eid; // 公司openid
                req.orgId = curResp.getId();//部门id
                req.personList = arr;//json串
                // On success the department is reloaded to show the new members. On failure the
                // server's error text is shown, or a default message when it is blank.
                NetInterface.doHttpRemote(this, req, new OpenResponse(), new AsynCallback<Response>() {
                    @Override
                    public void callback(final Response r) {

                        if (r.isSuccess()) {
                            remoteLoadOrgById(curResp.getId(), true);
                        } else {
                            String err = getResources().getString(R.string.navorg_error_adding_members);//默认添加部门人员失败
                            if (!StringUtils.isStickBlank(r.getError())) {
                                err = r.getError();
                            }
                            ToastUtils.showMessage(NavOrgActivity.this, err);
                        }
                    }
                });
            }
        }
    }

    private JSONArray changePersonDetailsToJsonArray(
            List<PersonDetail> list) {

        // Returns null for a null or empty list. For two people it gives two objects, each holding
        // a userId. A person whose JSON put fails is logged and left out.
        JSONArray arr = null;
        if (list != null && list.size() != 0) {
            arr = new JSONArray();
            for (int i = 0; i < list.size(); i++) {
                PersonDetail person = (PersonDetail) list.get(i);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("userId", person.wbUserId);
                    arr.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return arr;
    }

    /**
     * The EventModel callback for the same event type closes the page. The overridden finish still
     * returns the selection.
     */
    @Override
    public void onEvent(final ManagerOrgChangeEvent event) {
        finish();
    }

    @Override
    public void refreshListView(List<OrgInfo> orgInfoList) {
        // Redraws the list after the presenter has changed it, then queues the drag-to-sort tip
        // for after layout.
        if (orgInfoList != null && orgListAdapter != null) {
            orgListAdapter.notifyDataSetChanged();
        }
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                mHandler.post(deptCanDropRunnable);
            }
        });
    }

    @Override
    public void reloadOrgDatas(boolean isReload) {
        // Reloads the current department only when asked and when one is loaded.
        if (isReload) {
            if (curResp != null) {
                remoteLoadOrgById(curResp.getId(), true);
            }
        }
    }

    @Override
    public void remoterRefreshUIWhenHasAdmin(PersonDetail personDetail) {
        // The presenter calls this after fetching an admin that was not cached.
        refreshUIWhenHasAdmin(personDetail);
    }

    /**
     * 进入通讯录管理权限设置界面
     */
    private void gotoNavorgMentActivity() {
        TrackUtil.traceEvent("contact_mng_manage_open");
        Intent intent = new Intent();

        intent.setClass(this, NavOrgManagementActivity.class);
        // The management page returns under REQ_GOTO_NAVORG_MANAGE, which refreshes the watermark,
        // the header and the current department.
        startActivityForResult(intent, REQ_GOTO_NAVORG_MANAGE);
        TrackUtil.traceEvent("contact_mng_open");
    }

    private void scrollbottomListViewEnd() {
        // Delayed 100 ms so the adapter's new count is laid out. It selects the last index, count
        // - 1, and does nothing when the strip is empty or the adapter is gone.
        mHorizontalListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null == mHorizontalAdapter) {
                    return;
                }
                if (mHorizontalAdapter.getCount() > 0) {
                    mHorizontalListView.setSelection(mHorizontalAdapter.getCount() - 1);
                }
            }
        }, 100);
    }
}
