/*
 * Lists the companies and networks the user belongs to and lets the user switch, join, create,
 * quit or dissolve them. onCreateView builds the list and its listeners, then onNewIntent may
 * start a remote load. That load fetches the default network, refreshes local company data, counts
 * the local rows into count, and on success updates panels, adapter buttons and the personal-space
 * row. A cursor loader started in onActivityCreated feeds rows to the adapter. Quit, dissolve and
 * common-team actions go through the presenter, which answers through the IMyCompanyView methods
 * at the end.
 */
package com.melvenix.android.ui.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dailog.StatusPopUpWindow;
import com.melvenix.android.dao.MyCompanyDataHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.abstractview.IMyCompanyView;
import com.melvenix.android.ui.activity.MyCompanyActivity;
import com.melvenix.android.ui.activity.SetNavorgNameActivity;
import com.melvenix.android.ui.adapter.MyCompanyAdapter;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.ui.viewmodel.IMyCompanyPresenter;
import com.melvenix.android.ui.viewmodel.MyCompanyPresenter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openserver.CreateDefaultTeamRequest;
import com.dornemex.eas.eclite.message.openserver.CreateDefaultTeamResponse;
import com.dornemex.eas.eclite.message.openserver.RelationGetDefaultNetworkRequest;
import com.dornemex.eas.eclite.message.openserver.RelationGetDefaultNetworkResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.account.util.AccountUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The host must be a MyCompanyActivity, because the load callbacks and swtichCompany cast the
 * activity to it to set its popup and read isFromLogin.
 */
public class MyCompanyFragment extends KDBaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, IMyCompanyView {

    private LinearLayout ll_my_space_item;
    private ImageView im_my_sapce_icon;
    private TextView tv_my_sapce_name;
    private ListView listView;
    /**
     * Panel for users with no joined company; onLoadFinished hides it once the cursor has rows and
     * a joined company or personal space exists.
     */
    private LinearLayout ll_show_when_nojoin;
    /**
     * Shown after a successful load only when exactly one company is stored and the user is in
     * personal space.
     */
    private FrameLayout ll_show_when_onteam;
    private LinearLayout ll_footer_root;
    private Button tv_joincompany, tv_create_newcompany;
    private Button btn_experence_yjz, btn_fresh_guide;
    /**
     * Assigned in the instance initializer at the end of the class and posted after each
     * successful load to show the add-team tip.
     */
    private Runnable mLoadingRunnable;
    /**
     * Built from the configured host when the fragment is constructed; opened by the new-user
     * guide button.
     */
    private String newUserUrl = MelvenixConfiguration.host + "/operate/newguys/?_t=android";
    private View footerTipsOperatorView = null;
    private View footerTipsOperatorContentView = null;
    private MyCompanyAdapter mAdapter;
    private MyCompanyDataHelper mDataHelper = null;
    private LoadingFooter mLoadingFooter;
    /**
     * Holds -1 until the first load starts; each new load overwrites it, so onDestroy cancels only
     * the most recent task.
     */
    private int mLoadingTaskId = -1;
    private IMyCompanyPresenter mPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created and started before the view is attached; its callbacks can only
        // come from listeners wired later in onCreateView.
        mPresenter = new MyCompanyPresenter();
        mPresenter.onCreate();
        mPresenter.setView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.act_my_company,
                container, false);
        // Must exist before onNewIntent below starts a load and before onActivityCreated creates
        // the loader, since both use it.
        mDataHelper = new MyCompanyDataHelper(mActivity);
        this.initLayout(contentView);
        initListener();
        // Reads the host activity's intent at creation; the public onNewIntent can be called again
        // later with a newer intent.
        onNewIntent(mActivity.getIntent());
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loader id 0 runs onCreateLoader, then onLoadFinished each time the cursor changes.
        getLoaderManager().initLoader(0, null, this);
    }

    /**
     * The refresh flag defaults to true, so a missing extra or a null intent still loads; with the
     * extra set to false only topRightName is updated and no request is made.
     */
    public void onNewIntent(Intent intent) {
        if (null != intent) {
            boolean needRefresh = intent.getBooleanExtra("BUNDLE_MYCOMPANY_IFNEEDREFRESH", true);
            topRightName = intent.getStringExtra("mefragment_right_name");
            if (!needRefresh)
                return;
        }

        startLoadingMyCompany();
    }

    /**
     * Leaving is allowed only when a personal space exists or the first listed company is not
     * still an application.
     */
    public boolean ifCanBack() {
        return !ifNullJoinedCompany();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //取消远程请求
        TaskManager.getInstance().getConcurrentEngineManager().cancelById(mLoadingTaskId, true);
        mPresenter.onDestroy();
        // The add-team tip popup is dismissed here so it does not outlive the fragment.
        if (popUpWindow != null && popUpWindow.isShowing()) {
            popUpWindow.dismiss();
        }
    }


    private void initLayout(View view) {
        ll_my_space_item = (LinearLayout) view.findViewById(R.id.my_space_item);

        im_my_sapce_icon = (ImageView) view.findViewById(R.id.my_space_icon);
        tv_my_sapce_name = (TextView) view.findViewById(R.id.my_space_name);
        listView = (ListView) view.findViewById(R.id.my_company_listview);

        ll_show_when_nojoin = (LinearLayout) view.findViewById(R.id.ll_show_when_nojoin);
        ll_show_when_onteam = (FrameLayout) view.findViewById(R.id.ll_show_when_onteam);

        btn_experence_yjz = (Button) view.findViewById(R.id.btn_experence_yjz);
        tv_joincompany = (Button) view.findViewById(R.id.tv_joincompany);
        tv_create_newcompany = (Button) view.findViewById(R.id.tv_create_newcompany);
        btn_fresh_guide = (Button) view.findViewById(R.id.fresh_guide_btn);
        //加入底部提示
        this.footerTipsOperatorView = LayoutInflater.from(mActivity).inflate(
                R.layout.act_my_company_tips_footer, null);
        this.footerTipsOperatorContentView = footerTipsOperatorView
                .findViewById(R.id.my_company_tips_footer);
        // The tips footer is added as not selectable, with its content hidden; the loading footer
        // below is added as a plain footer, and the item click handler ignores both by
        // bounds-checking the index.
        listView.addFooterView(this.footerTipsOperatorView, null, false);
        footerTipsOperatorContentView.setVisibility(View.GONE);
        mLoadingFooter = new LoadingFooter(mActivity);
        listView.addFooterView(mLoadingFooter.getView());

        companyContacts = new ArrayList<>();
        mAdapter = new MyCompanyAdapter(mActivity);
        listView.setAdapter(mAdapter);

        tv_joincompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                joinCompanyAlreadHave();
            }
        });

        tv_create_newcompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoCreateNewCompany();
            }
        });

        btn_experence_yjz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //不可点击
                btn_experence_yjz.setClickable(false);
                btn_experence_yjz.setEnabled(false);
                btn_experence_yjz.setFocusable(false);
                remoteCreateDefaultTeam(Me.get().userId);
            }
        });
        btn_fresh_guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //新手指南
                ActivityUtils.gotoNewsWebActivity(mActivity, newUserUrl,
                        getResources().getString(R.string.newuser_guide));
            }
        });
    }

    CompanyContact mySpaceCompanyContact;

    private void initMySpace() {
        // The personal space is the stored contact whose network subtype is "SPACE"; the row is
        // hidden when none exists.
        mySpaceCompanyContact = mDataHelper.getCompanyContactByNetworkSubType("SPACE");
        if (mySpaceCompanyContact != null) {
            ll_my_space_item.setVisibility(View.VISIBLE);
            // Icon and name are set only when a name is present; appending "" gives setText a
            // String.
            if (mySpaceCompanyContact.networkName != null) {
                ImageLoaderUtils.displayCircleRadixAvatar(mActivity, mySpaceCompanyContact.networkPhotoUrl, im_my_sapce_icon, R.drawable.common_img_company_logo);
                tv_my_sapce_name.setText(mySpaceCompanyContact.networkName + "");
            }
            ll_my_space_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The personal-space row switches company the same way a list item does.
                    swtichCompany(mySpaceCompanyContact);
                }
            });
        } else {
            ll_my_space_item.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Maps list position to adapter index; with no headers and three companies,
                // position 3 is the tips footer, index 3 is not below getCount() 3, so the tap is
                // ignored.
                int index = position - listView.getHeaderViewsCount();
                if (index < 0 || index >= mAdapter.getCount())
                    return;
                CompanyContact item = (CompanyContact) mAdapter.getItem(index);
                swtichCompany(item);
            }
        });
        mAdapter.setMoreActionClickListener(new MyCompanyAdapter.OnMoreActionClickListener() {
            @Override
            public void quitTeam(final CompanyContact companyContact, boolean isManager) {
                // Managers cannot quit directly: the presenter looks up the creator name and later
                // calls showManagerDialog with it.
                if (isManager) {
                    mPresenter.remoteGetCreateorName(companyContact.creatorId);
                } else {
                    DialogFactory.showMyDialog2Btn(getActivity(),
                            AndroidUtils.s(R.string.company_dialog_exit_company_title),
                            AndroidUtils.s(R.string.company_dialog_exit_company_msg),
                            AndroidUtils.s(R.string.btn_dialog_cancel), null,
                            AndroidUtils.s(R.string.btn_dialog_ok), new MyDialogBase.onBtnClickListener() {
                                @Override
                                public void onBtnClick(View view) {
                                    // Runs only after the user confirms the dialog.
                                    mPresenter.quitTeam(companyContact.networkId);
                                }
                            }).show();
                }
            }

            @Override
            public void dissolveTeam(final CompanyContact companyContact) {
                DialogFactory.showMyDialog2Btn(getActivity(),
                        AndroidUtils.s(R.string.company_dialog_destroy_company_title),
                        AndroidUtils.s(R.string.company_dialog_destroy_company_msg),
                        AndroidUtils.s(R.string.btn_dialog_cancel), null,
                        AndroidUtils.s(R.string.btn_dialog_ok), new MyDialogBase.onBtnClickListener() {
                            @Override
                            public void onBtnClick(View view) {
                                mPresenter.dissolveTeam(companyContact.networkId);
                            }
                        }).show();
            }

            @Override
            public void setCommonTeam(final CompanyContact companyContact) {
                DialogFactory.showMergeMsgDialog(getActivity(),
                        AndroidUtils.s(R.string.company_dialog_common_company_title),
                        AndroidUtils.s(R.string.company_dialog_common_company_msg),
                        7,
                        AndroidUtils.s(R.string.btn_dialog_cancel), null,
                        AndroidUtils.s(R.string.btn_dialog_ok), new MyDialogBase.onBtnClickListener() {
                            @Override
                            public void onBtnClick(View view) {
                                mPresenter.setCommonTeam(companyContact.eid);
                                TrackUtil.traceEvent("common_team_sure_click");
                            }
                        }).show();
            }
        });
    }

    /**
     * Checks cases in order: the add-company title with an admin and exactly one company only
     * sends a tracking event; a joined company switches or closes; any other status opens the
     * company details page.
     */
    private void swtichCompany(CompanyContact item) {
        if (item != null) {
            if (!StringUtils.isStickBlank(topRightName) && topRightName.equals(ADD_COMPANY) && Me.get().isAdmin()
                    && count == 1) {
                TrackUMeng();
            } else if ("JOINED".equals(item.unstatus)) {
                String currentNetworkId = UserPrefs.getNetworkId();
                // A different network id starts a switch; the current network, or a null id, just
                // closes the activity.
                if (item.networkId != null && !item.networkId.equals(currentNetworkId)) {
                    // The relation flag is cleared before switching so the new company starts
                    // without it.
                    UserPrefs.setIsRelation(false);

                    if (null != mActivity) {
                        ActivityIntentTools.gotoSwitchCompanyActivityFromLogin(mActivity, item.networkId, ((MyCompanyActivity) mActivity).isFromLogin);
                    } else {
                        ActivityIntentTools.gotoSwitchCompanyActivity(mActivity, item.networkId);
                    }
                    TrackUtil.traceEvent("band_switch_open");
                    // Closes the home screen and resets the web socket mode so the switch target
                    // starts afresh.
                    HomeMainFragmentActivity.finishSelf();
                    AppPrefs.setWebSocketMode(0);
                } else {
                    mActivity.finish();
                }
            } else {
                ActivityIntentTools.gotoCompanyDetailsActivity(mActivity, item, 0, "MYCOMPANY");
            }
        }
    }

    //请求远程数据
    private void startLoadingMyCompany() {

        // The footer shows loading until success or fail sets TheEnd.
        mLoadingFooter.setState(LoadingFooter.State.Loading);
        //请求
        mLoadingTaskId = TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<String>() {
            // Shared between run and success: run fills it from the network and success reads its
            // result.
            RelationGetDefaultNetworkResponse resp = new RelationGetDefaultNetworkResponse();

            @Override
            public void success(String data) {
                // The fragment may have been detached while the task ran; then no view is touched.
                if (getActivity() == null)
                    return;

                mLoadingFooter.setState(LoadingFooter.State.TheEnd);
                boolean setDef = false;
                if (resp != null && resp.isOk()) {
                    // A missing stored network id becomes "" so equals cannot throw; for example a
                    // stored null against defNetworkId "abc" leaves setDef false and the activity
                    // gets false.
                    String defNetworkId = UserPrefs.getNetworkId() == null ? "" : UserPrefs.getNetworkId();
                    if (defNetworkId.equals(resp.defNetworkId)) {
                        setDef = true;
                    }
                    ((MyCompanyActivity) getActivity()).setPopUpWindow(setDef);
                } else {
                    setDef = false;
                    ((MyCompanyActivity) getActivity()).setPopUpWindow(setDef);
                }
                // count comes from run: with exactly 1 company the one-team panel shows only in
                // personal space and the item's right button only for admins; 0 or several
                // companies hide both.
                if (count > 0) {
                    if (count == 1) {
                        if (UserPrefs.isPersonalSpace())
                            ll_show_when_onteam.setVisibility(View.VISIBLE);
                        else
                            ll_show_when_onteam.setVisibility(View.GONE);

                        if (Me.get().isAdmin()) {
                            mAdapter.setShowRightBtn(true);
                        } else {
                            mAdapter.setShowRightBtn(false);
                        }
                    } else {
                        ll_show_when_onteam.setVisibility(View.GONE);
                        mAdapter.setShowRightBtn(false);
                    }
                } else {
                    ll_show_when_onteam.setVisibility(View.GONE);
                    mAdapter.setShowRightBtn(false);
                }

                // Posting through the decor view and then the handler defers the add-team tip to
                // later main-thread turns, after this callback finishes refreshing the list.
                mActivity.getWindow().getDecorView().post(new Runnable() {
                    @Override
                    public void run() {
                        myHandler.post(mLoadingRunnable);
                    }
                });
                //数据变化
                mAdapter.notifyDataSetChanged();
                // Re-reads the personal-space row because the load may have changed the stored
                // companies.
                initMySpace();
            }

            @Override
            public void run(String data) throws AbsException {
                RelationGetDefaultNetworkRequest req = new RelationGetDefaultNetworkRequest();
                // Fills the shared resp with the default network before the company data is
                // refreshed.
                HttpRemoter.doRemote(req, resp);
                AccountUtil.getInstance().getMyCompanysReturnEmpty(mActivity);
                // Counted after the refresh call above; success, swtichCompany and showAddTeamTip
                // all read this value.
                count = mDataHelper.getDBNumCount();
            }

            @Override
            public void fail(String data, AbsException exception) {
                // On failure the activity is told there is no default network and the footer stops
                // loading; panels and adapter flags keep their previous state.
                if (getActivity() != null) {
                    ((MyCompanyActivity) getActivity()).setPopUpWindow(false);
                    mLoadingFooter.setState(LoadingFooter.State.TheEnd);
                }
            }
        });
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return mDataHelper.getCursorLoader();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        mAdapter.changeCursor(data); // 更新其内部引用，不用手动关闭旧的cursor。
        // Acts only when the cursor has rows; an empty or null cursor leaves the panels as the
        // layout and earlier loads set them.
        if (!(data == null || data.getCount() <= 0))// 是否加入了企业
        {
            // Rows exist but none is joined, so the guide button shows and the one-team panel is
            // hidden.
            if (ifNullJoinedCompany()) {
                btn_fresh_guide.setVisibility(View.VISIBLE);
                ll_show_when_onteam.setVisibility(View.GONE);
            } else {
                ll_show_when_nojoin.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        mAdapter.changeCursor(null);
    }

    /**
     * Returns true when there is no personal space and the adapter is empty or its first row is
     * "APPLYED"; for example no SPACE row and a first row "JOINED" gives false. It also overwrites
     * mySpaceCompanyContact as a side effect.
     */
    private boolean ifNullJoinedCompany() {
        boolean isNull = false;
        //是否加入了个人网络
        mySpaceCompanyContact = mDataHelper.getCompanyContactByNetworkSubType("SPACE");
        if (mySpaceCompanyContact != null) {
            isNull = false;
        } else {
            //数据库获取已加入公司
            if (mAdapter != null && mAdapter.getCount() > 0) {
                CompanyContact item = (CompanyContact) mAdapter.getItem(0);
                if (item != null && "APPLYED".equals(item.unstatus))
                    isNull = true;
            } else {
                isNull = true;
            }
        }
        return isNull;
    }

    private void gotoCreateNewCompany() {
        TrackUtil.traceEvent("band_find_create");
        TrackUtil.sendCompanyCreateType("\u6211\u7684\u5de5\u4f5c\u570f\u53f3\u4e0a\u89d2");
        ActivityIntentTools.gotoCreateEnterpriseAcitivity(mActivity, "", "meAdd");
    }

    private void joinCompanyAlreadHave() {
        ActivityIntentTools.gotoFindCompanyActivity(mActivity, "MYCOMPANY");
    }

    /**
     * 设置公司别名
     *
     * @param companyContact
     */
    private void gotoSetOrgName(CompanyContact companyContact) {
        // Passes the current company name and a flag marking the request as coming from this
        // screen; the result comes back under INTENT_TO_SETORGNAME.
        Intent i = new Intent();
        i.putExtra("intent_old_companyName", companyContact.networkName);
        i.putExtra("intent_is_from_mefragment", true);
        i.setClass(mActivity, SetNavorgNameActivity.class);
        startActivityForResult(i, INTENT_TO_SETORGNAME);
    }

    private void remoteCreateDefaultTeam(final String userId) {
        // A blank user id sends no request.
        if (StringUtils.isStickBlank(userId))
            return;

        CreateDefaultTeamRequest request = new CreateDefaultTeamRequest();
        request.userId = userId;
        request.userName = UserPrefs.getLoginAccount();
        CreateDefaultTeamResponse response = new CreateDefaultTeamResponse();
        NetInterface.doHttpRemote(mActivity, request, response, new AsynCallback<Response>() {
            @Override
            public void callback(Response r) {
                // On success the returned eid becomes the team id handed to CreateDefaultTeamUtil,
                // which continues the setup.
                if (r.isSuccess()) {
                    CreateDefaultTeamResponse resp = (CreateDefaultTeamResponse) r;
                    String teamId = resp.eid;
                    createDefaultTeamUtil = new CreateDefaultTeamUtil(mActivity, teamId);
                    createDefaultTeamUtil.startCreateDefaultTeam();
                } else {
                    // Failure turns the button back on so the user can retry.
                    btn_experence_yjz.setClickable(true);
                    btn_experence_yjz.setEnabled(true);
                    btn_experence_yjz.setFocusable(true);
                    String err = r.getError();
                    // A blank server error is replaced by the generic server error string.
                    if (com.melvenix.android.util.StringUtils.isStickBlank(err)) {
                        err = AndroidUtils.s(R.string.request_server_error);
                    }
                    com.dornemex.eas.eclite.ui.utils.T.showShort(mActivity, err);
                }
            }
        });
    }

    private StatusPopUpWindow popUpWindow;
    /**
     * Number of companies in the local database after the last finished load; it stays 0 until run
     * completes.
     */
    int count;

    private void showAddTeamTip() {
        // The tip appears only for admins with exactly one company, when the title matches the
        // add-company text and the preference still allows it.
        if (!StringUtils.isStickBlank(topRightName) && topRightName.equals(ADD_COMPANY) && Me.get().isAdmin()
                && count == 1 && AppPrefs.getShowChangeTeamNameTip()) {
            // The preference is cleared before showing, so the tip is shown at most once per
            // stored flag.
            AppPrefs.setShowChangeTeamNameTip(false);
            initPopUpView(R.layout.edit_colleague_change_dept_tip, R.id.layout_add_deptmanager_dialog);
            if (!popUpWindow.isShowing()) {
                // Shown below the list, shifted up by 65 dp converted to pixels for the device
                // density.
                popUpWindow.showAsDropDown(listView, 0, -Utils.dip2px(mActivity, 65.0F));
            }
        }
    }

    private void initPopUpView(int layoutId, int loationId) {
        // Built with the application context at full width and height, using the given layout and
        // anchor view ids.
        popUpWindow = new StatusPopUpWindow(MelvenixApplication.getContext(), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, R.style.adminlocation_popupwindow_anim, layoutId, loationId);

        popUpWindow.getTextView().setText(R.string.company_change_name);
        // Not focusable and with a transparent background, so it overlays the screen without
        // taking focus.
        popUpWindow.setFocusable(false);
        popUpWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
    }

    private String topRightName;
    /**
     * Resolved from resources when the fragment is constructed and compared with topRightName from
     * the intent.
     */
    private final String ADD_COMPANY = AndroidUtils.s(R.string.me_title_right_1);
    /**
     * Request code used by gotoSetOrgName for the rename result.
     */
    private final int INTENT_TO_SETORGNAME = 10;

    private void TrackUMeng() {
        // Sends a tracking event whose source is the experience-team label.
        HashMap<String, String> hash = new HashMap<String, String>();
        hash.put(AndroidUtils.s(R.string.source), AndroidUtils.s(R.string.experience_team));
        TrackUtil.traceEvent("contact_mng_modify", hash);
    }

    @Override
    public void renderToast(String str) {
        ToastUtils.showMessage(getContext(), str);
    }

    @Override
    public void reloadCompanyList() {
        // Lets the presenter request a fresh remote load, which overwrites mLoadingTaskId and
        // count.
        startLoadingMyCompany();
    }

    @Override
    public void showManagerDialog(String creatorName) {
        // A blank creator name gives the generic message; otherwise the name is formatted into the
        // second message.
        if (StringUtils.isStickBlank(creatorName)) {
            DialogFactory.showMyDialog1Btn(getActivity(),
                    null,
                    AndroidUtils.s(R.string.company_dialog_error_exit_company_1),
                    AndroidUtils.s(R.string.i_know_tips),
                    null);
        } else {
            DialogFactory.showMyDialog1Btn(getActivity(),
                    null,
                    AndroidUtils.s(R.string.company_dialog_error_exit_company_2, creatorName),
                    AndroidUtils.s(R.string.i_know_tips),
                    null);
        }
    }

    /**
     * Bound to the looper of the thread that constructs the fragment; used only to post
     * mLoadingRunnable.
     */
    private Handler myHandler = new Handler();
    CreateDefaultTeamUtil createDefaultTeamUtil;
    private List<CompanyContact> companyContacts;

    {
        // Set in an instance initializer, so the runnable exists before any lifecycle method posts
        // it.
        mLoadingRunnable = new Runnable() {
            @Override
            public void run() {
                // The add-team tip is skipped while the user is in personal space.
                if (!UserPrefs.isPersonalSpace()) {
                    showAddTeamTip();
                }
            }
        };
    }
}
