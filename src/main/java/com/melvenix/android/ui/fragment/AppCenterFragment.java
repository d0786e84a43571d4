/*
 * Shows a list of light apps in one of four modes: recommended, one category, search, or already
 * opened. The show type picks a category key once in onCreateView. That key scopes an
 * AppCenterDataHelper, whose cursor loader fills the adapter. The presenter loads pages for that
 * key and reports back the total count, footer state, no-data visibility and banner ads through
 * the view interface. Row actions go to AccountUtil, AppOperationsUtil, AppCenterModelOld and
 * AppPermissionModel, whose callbacks close the loading dialog and trigger a reload.
 * AppDredgeEvent bus events also reload the list, or re-run the search query. The setters must be
 * called before onCreateView, because the mode and category are read there.
 */
package com.melvenix.android.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.base.BasePresenter;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.dailog.DialogBuilder;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dao.AppCenterDataHelper;
import com.melvenix.android.data.prefs.CommonAdPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.domain.AppCategory;
import com.melvenix.android.event.AppDredgeEvent;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.activity.DredgeAppActivity;
import com.melvenix.android.ui.activity.DredgeAppChangeActivity;
import com.melvenix.android.ui.adapter.app.AppCenterAdapter;
import com.melvenix.android.ui.model.AppCenterModelOld;
import com.melvenix.android.ui.model.AppPermissionModel;
import com.melvenix.android.ui.model.app.AppCenterModel;
import com.melvenix.android.ui.view.AppBannerContainer;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.AppOperationsUtil;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openserver.GetOpenAppAuthResp;
import com.dornemex.eas.eclite.message.openserver.GetOrgDetailResponse;
import com.dornemex.eas.eclite.model.CommonAd;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.squareup.otto.Subscribe;
import com.galvonex.account.util.AccountUtil;

import java.util.List;

/**
 * <p/>
 * 轻应用，已添加轻应用，应用搜索（仅限轻应用）公用模块
 */
public class AppCenterFragment extends KDBaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, AppCenterCapacity.IAppCenterView, View.OnClickListener, AppCenterModelOld.IAppCenterCallback, AppPermissionModel.ICallback {

    /**
     * Adapter over the helper's cursor; its getCount is compared with mTotalCount to decide
     * whether paging should continue.
     */
    private AppCenterAdapter mAdapter;
    private ListView listView;
    private View noDataView;
    private AppBannerContainer mAppBanner;
    private LoadingFooter mLoadingFooter;

    /**
     * The show type decides the category key, whether the search box is visible, whether the
     * banner header is added, and whether server loading starts without a typed query.
     */
    public static final int SHOW_TYPE_RECOMMEND = 0;//推荐轻应用
    public static final int SHOW_TYPE_CATEGORY = 1;
    public static final int SHOW_TYPE_SEARCH = 2;
    public static final int SHOW_TYPE_HASOPENED = 3;//已开通的轻应用
    public static final String BUNDLE_APP_CATEGORY = "BUNDLE_APP_CATEGORY";
    public static final String BUNDLE_SHOW_TYPE = "BUNDLE_SHOW_TYPE";

    /**
     * Used for the category key only in SHOW_TYPE_CATEGORY, but passed to the presenter on every
     * load in every mode.
     */
    private AppCategory mAppCategory = null;
    /**
     * Fixed once in onCreateView; it scopes the data helper, every presenter request and the key
     * sent to the detail page.
     */
    private String mCategory = null;

    AppCenterDataHelper mDataHelper = null;

    /**
     * Starts at 1 and is only incremented by the scroll listener; reloads after events, deletes or
     * returns reuse the current value instead of resetting it.
     */
    private int mCurrentPage = 1;

    /**
     * Stays 0 until onLoadedCount runs, and onLoadFinished treats 0 as the end of the list. For
     * example, a total of 25 with 20 rows gives Idle, and 25 rows give TheEnd.
     */
    private int mTotalCount = 0;

    private EditText editSearchInput;
    private ImageView searchClearIcon;
    private TextView tvSearchBtn;

    protected View searchBoxView;
    private View dividerView;

    private View editAppView;

    /**
     * Set when a change-permission tap starts a request and read in getOpenAppAuthSuccess; a
     * second tap before the reply replaces it.
     */
    private PortalModel mCurrentPortal;

    private AppPermissionModel mAppPermissionModel;
    private AppCenterModelOld mAppCenterModelOld;

    /**
     * Registered with the bus in onCreate and unregistered in onDestroy, so events arrive only
     * between those calls.
     */
    private EventClass mEventClass = new EventClass();
    private AppCenterPresenter appCenterPresenter;
    /**
     * onActivityResult reloads the list when a result comes back with this request code.
     */
    private static final int REQ_CODE_APP_OPEN = 0x65;

    /**
     * Recommended mode is used when no setter runs before onCreateView.
     */
    private int showType = SHOW_TYPE_RECOMMEND;

    /**
     * Call before the view is created; later calls change showType checks but not the category key
     * or helper already built.
     */
    public void setShowTypeAndCategory(int showType, AppCategory appCategory) {
        this.showType = showType;
        this.mAppCategory = appCategory;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setAppCategory(AppCategory appCategory) {
        this.mAppCategory = appCategory;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fag_app_center, container, false);

        // This default also covers category mode with a null category and any showType outside the
        // four constants.
        mCategory = "app_recommend";
        switch (showType) {
            case SHOW_TYPE_RECOMMEND:
                mCategory = "app_recommend";
                break;
            case SHOW_TYPE_CATEGORY:
                if (mAppCategory != null)
                    mCategory = mAppCategory.categoryId;
                break;
            case SHOW_TYPE_SEARCH:
                mCategory = "app_searchbox";
                break;
            case SHOW_TYPE_HASOPENED:
                mCategory = "app_opened";
                break;
        }

        // Built only after the key is chosen; the adapter and the cursor loader share this one
        // helper.
        mDataHelper = new AppCenterDataHelper(mActivity, mCategory);

        // Clearing here runs before onActivityCreated starts the loader, so the first cursor in
        // search mode has no earlier results.
        if (showType == SHOW_TYPE_SEARCH) {
            //搜索界面的每次进入都需要清空内容
            AccountUtil.getInstance().deleteAllAppSearch(mDataHelper);
        }

        // initLayout must run first because initListener attaches listeners to the ListView it
        // finds.
        initLayout(contentView);
        initListener();

        // Created here rather than in onCreate; onActivityCreated, onShowRepeat and the callbacks
        // all dereference it without a null check.
        appCenterPresenter = new AppCenterPresenter();
        appCenterPresenter.setIView(this);
        appCenterPresenter.setShowType(showType);

        return contentView;
    }

    @Override
    public void onShowRepeat(Activity mContext) {
        super.onShowRepeat(mContext);
        if (showType != SHOW_TYPE_SEARCH) {
            appCenterPresenter.startLoadingAppCenter(mAppCategory, mCurrentPage, mCategory);
        }

        if (showType == SHOW_TYPE_RECOMMEND) {
        }

    }

    @Override
    public void onShowInParentActivity(Activity mContext) {
        super.onShowInParentActivity(mContext);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getLoaderManager().initLoader(0, null, this);
        if (showType != SHOW_TYPE_SEARCH) {
            appCenterPresenter.startLoadingAppCenter(mAppCategory, mCurrentPage, mCategory);
        }
    }

    /**
     * The listeners are wired in every mode, but the box is visible only in search mode; the
     * right-hand button is relabelled cancel and closes the host activity.
     */
    private void initSearchBox(View view) {
        searchBoxView = view.findViewById(R.id.app_center_searchbox);
        searchBoxView.setVisibility(showType == SHOW_TYPE_SEARCH ? View.VISIBLE : View.GONE);
        editSearchInput = (EditText) view.findViewById(R.id.txtSearchedit);
        editSearchInput.setHint(AndroidUtils.s(R.string.app_center_2));
        tvSearchBtn = (TextView) view.findViewById(R.id.searchBtn);
        tvSearchBtn.setText(R.string.btn_cancel);
        tvSearchBtn.setVisibility(View.VISIBLE);
        searchClearIcon = (ImageView) view.findViewById(R.id.search_header_clear);// 清空搜索框内容按钮
        editSearchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Reads the EditText instead of s; an empty box also hides the no-data view, so
                // clearing the query does not leave a stale empty-result message.
                String keyword = editSearchInput.getText().toString();
                if (keyword != null && keyword.length() > 0) {
                    // 如果存在搜索内容，则显示清空图标
                    searchClearIcon.setVisibility(View.VISIBLE);
                } else {
                    searchClearIcon.setVisibility(View.GONE);
                    noDataView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        editSearchInput
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        // Soft keyboards send the search action with a null event, while hardware
                        // keyboards send Enter; both trigger the query, and the event is consumed.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH
                                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                            // The keyword is trimmed, and an empty keyword is still passed to the
                            // presenter.
                            appCenterPresenter.startQueryAppCenter(editSearchInput.getText().toString().trim(), mCategory);
                            return true;
                        }
                        return false;
                    }
                });

        searchClearIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Setting empty text fires the TextWatcher above, which hides this icon and the
                // no-data view.
                editSearchInput.setText("");
            }
        });

        tvSearchBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //退出当前activity
                ActivityIntentTools.finishActivity(mActivity);
            }
        });
    }


    /**
     * 初始化
     */
    private void initLayout(View v) {

        // The banner is created in every mode and gets pause, resume and destroy calls in every
        // mode, but it is only attached to a header in category mode.
        mAppBanner = new AppBannerContainer<CommonAd>(mActivity) {
            @Override
            public void initImageView(CommonAd data, ImageView ivBanner, View vClose) {
                // The placeholder image shows until the ad picture loads, and the close control
                // appears only for ads marked closable.
                ImageLoaderUtils.displayImageWithSource(AppCenterFragment.this.mActivity, data.pictureUrl, ivBanner, R.drawable.appstore_img_bannerplaceholder);
                vClose.setVisibility(data.canClose ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onItemClicked(CommonAd data) {
                // The click is tracked before the null check, so a null ad is still counted.
                TrackUtil.traceEvent("pinpaiClick");
                if (data == null)
                    return;
                LightAppJump.clickedAdExcludeHttp(data);
                SchemeUtil.gotoLightAppOrScheme(AppCenterFragment.this.mActivity, data.detailUrl, null, null, data.title, null);
            }

            @Override
            public void onCloseClicked(CommonAd data, int postion) {
                //用户点击关闭 且closeType == 1
                if (1 == data.closeType) {
                    // The flag is stored by the ad key in preferences, so it outlasts this screen;
                    // other close types write nothing.
                    CommonAdPrefs.setIfCommonAdNeverShow(data.key, true);
                }
            }
        };
        initSearchBox(v);
        noDataView = v.findViewById(R.id.app_center_nodata);
        listView = (ListView) v.findViewById(R.id.app_center_listview);
        // Search mode removes the list's top padding because the search box sits directly above
        // it.
        if (showType == SHOW_TYPE_SEARCH)
            listView.setPadding(listView.getPaddingLeft(), 0, listView.getPaddingRight(), listView.getPaddingBottom());
        mLoadingFooter = new LoadingFooter(mActivity);
        // The footer is added before setAdapter; older ListView versions require header and footer
        // views to be added before an adapter is set.
        listView.addFooterView(mLoadingFooter.getView());

        if (showType == SHOW_TYPE_CATEGORY) {
            LayoutInflater inflater = LayoutInflater.from(mActivity);
            View headDiverView = inflater.inflate(R.layout.fag_common_app_header_diver, null);
            dividerView = headDiverView.findViewById(R.id.tv_divider_line);
            mAppBanner.onCreate(headDiverView);
            // The header is not selectable, but it still takes position 0, so item clicks subtract
            // the header count.
            listView.addHeaderView(headDiverView, null, false);
        } else if (showType == SHOW_TYPE_HASOPENED) {

        }

        mAdapter = new AppCenterAdapter(mActivity, mDataHelper, showType);
        // Search mode is passed to the adapter both as the show type and as this separate flag.
        mAdapter.setIsfromSearchActivity(showType == SHOW_TYPE_SEARCH ? true : false);
        listView.setAdapter(mAdapter);
        mAdapter.setListener(new AppCenterAdapter.IListener() {
            @Override
            public void onItemClick(int position, PortalModel portalModel) {
            }

            @Override
            public void onItemDeleteClick(int position, PortalModel portalModel) {
                showDelDialog(portalModel);
            }

            @Override
            public void onItemChangeClick(int position, PortalModel portalModel) {
                // The request is asynchronous: the portal is saved for getOpenAppAuthSuccess, and
                // the loading dialog is closed by either the success or the fail callback.
                mAppPermissionModel.getOpenAppAuth(portalModel.getAppId());
                mCurrentPortal = portalModel;
                LoadingDialog.getInstance().showLoading(getContext(), AndroidUtils.s(R.string.app_center_1));
            }

            @Override
            public void onItemShowAppClick(int position, PortalModel portalModel) {
                // The model is flagged with setDeleted(true) before it is handed to addApp;
                // success does nothing here, and a message error is toasted.
                portalModel.setDeleted(true);
                AccountUtil.getInstance().addApp(getContext(), portalModel, mDataHelper, new AccountUtil.AddAppListener() {
                    @Override
                    public void onAddListener(boolean mIsStar) {
                    }

                    @Override
                    public void onError(String msg) {
                        ToastUtils.showMessage(getContext(), msg);
                    }

                    @Override
                    public void onError(SendMessageItem item) {
                    }
                });
            }

            @Override
            public void onItemAddBtnClick(int position, PortalModel portalModel) {
                // Rows with a blank app id, or an openStatus other than 1, 2 or 3, do nothing when
                // tapped.
                if (!StringUtils.isStickBlank(portalModel.getAppId())) {
                    switch (portalModel.openStatus) {
                        case 1:
                            // All four conditions must hold: app manager, FIsFree equal to 1, an
                            // order URL, and orderState 1, 3, 4 or 5. For example, orderState 2
                            // falls through to the access-control check and then to the activation
                            // screen.
                            if (TeamPrefs.getIsAppManager() && portalModel.FIsFree == 1 && !TextUtils.isEmpty(portalModel.orderUrl)
                                    && (portalModel.orderState == 1 || portalModel.orderState == 3 || portalModel.orderState == 4 || portalModel.orderState == 5)) {
                                //免费付费应用，跳转付费链接
                                LightAppJump.openOnlyUrlInWebView(getActivity(),
                                        AppCenterModel.getAppOrderUrl(portalModel), getString(R.string.buy_app), true);
                            } else if (portalModel.accessControl && !TextUtils.isEmpty(portalModel.accessControlIndexUrl)) {
                                LightAppJump.gotoAccessControlWebPage(getActivity(), portalModel);
                            } else {
                                Intent intent = new Intent();
                                intent.putExtra("extra_app_portal", portalModel);
                                // The activation screen always receives the recommend key here,
                                // whatever mCategory is.
                                intent.putExtra("extra_app_category", "app_recommend");
                                intent.setClass(getActivity(), DredgeAppActivity.class);
                                startActivity(intent);
                            }
                            break;
                        case 2:
                            // Statuses 2 and 3 both add the app directly through AccountUtil with
                            // identical listeners; only message errors are shown.
                            AccountUtil.getInstance().addApp(getContext(), portalModel, mDataHelper, new AccountUtil.AddAppListener() {
                                @Override
                                public void onAddListener(boolean mIsStar) {
                                }

                                @Override
                                public void onError(String msg) {
                                    ToastUtils.showMessage(getContext(), msg);
                                }

                                @Override
                                public void onError(SendMessageItem item) {
                                }
                            });
                            break;
                        case 3:
                            AccountUtil.getInstance().addApp(getContext(), portalModel, mDataHelper, new AccountUtil.AddAppListener() {
                                @Override
                                public void onAddListener(boolean mIsStar) {
                                }

                                @Override
                                public void onError(String msg) {
                                    ToastUtils.showMessage(getContext(), msg);
                                }

                                @Override
                                public void onError(SendMessageItem item) {
                                }
                            });
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onItemOpenApp(int position, PortalModel portalModel) {
                // A tap on the open control starts the app itself, while a tap on the row goes to
                // the detail page instead.
                AppOperationsUtil.openApp(getActivity(), portalModel);
            }
        });
    }

    /**
     * Confirming the dialog removes the app, posts a type-2 event and shows a loading dialog.
     * Because this fragment also receives that event, a successful delete in non-search modes can
     * start two reloads: one from the event and one from removeAppSuccess.
     */
    private void showDelDialog(final PortalModel portalModel) {
        DialogBuilder builder = new DialogBuilder();
        builder.setTitle(String.format(MelvenixApplication.getContext().getString(R.string.enterprise_is_delete), portalModel.getAppName()))
                .setContent(String.format(MelvenixApplication.getContext().getString(R.string.remove_app_warm)))
                .setCancelable(true)
                .setCanceloutsideable(true)
                .setLeftBtnStr(MelvenixApplication.getContext().getResources().getString(R.string.btn_cancel))
                .setRightBtnStr(MelvenixApplication.getContext().getString(R.string.timeline_menu_delete))
                .setRightBtnClick(new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View v) {
                        //点击删除按钮
                        mAppCenterModelOld.removeApp(portalModel.getAppId(), portalModel);

                        AppDredgeEvent appDredgeEvent = new AppDredgeEvent();
                        appDredgeEvent.setType(2);
                        // The event is posted on the main thread, so every registered
                        // AppCenterFragment refreshes, including this one.
                        BusProvider.getInstance().postOnMain(appDredgeEvent);

                        LoadingDialog.getInstance().showLoading(getActivity(), AndroidUtils.s(R.string.app_center_1));
                    }
                }).build(getActivity()).show();
    }


    private void initListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Shifts the list position by the header count. For example, in category mode with
                // one header, position 3 maps to adapter item 2.
                PortalModel portalModel = (PortalModel) mAdapter.getItem(position
                        - listView.getHeaderViewsCount());
                if (portalModel != null) {
                    // The event is tagged with the user's role, app manager or ordinary user,
                    // taken from TeamPrefs.
                    TrackUtil.traceEvent("app_detail_open", TeamPrefs.getIsAppManager() ? "应用管理员" : "普通用户");
                    ActivityIntentTools.gotoAppDetailActivity(mActivity, portalModel, mCategory);
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Skipping while the footer is Loading stops duplicate page requests while one is
                // in flight; TheEnd stops paging after the last page.
                if (RuntimeConfig.isNetworkAvailable() && mLoadingFooter.getState() != LoadingFooter.State.Loading && mLoadingFooter.getState() != LoadingFooter.State.TheEnd) {
                    // This requires scrolling to the bottom and at least one real row. For
                    // example, category mode with one header and one footer reports a
                    // totalItemCount of 2 with no data, so no page is requested.
                    if ((firstVisibleItem + visibleItemCount >= totalItemCount) && totalItemCount != 0 && totalItemCount != listView.getHeaderViewsCount() + listView.getFooterViewsCount()) {
                        // Another page is requested only while the adapter row count is below the
                        // total reported through onLoadedCount.
                        if (mAdapter.getCount() < mTotalCount) {
                            // The page is advanced and the footer set to Loading before the
                            // request, so the next onScroll call fails the state check.
                            mCurrentPage++;
                            mLoadingFooter.setState(LoadingFooter.State.Loading);
                            appCenterPresenter.startLoadingAppCenter(mAppCategory, mCurrentPage, mCategory);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // onCreate runs before onCreateView, so both models and the bus subscription exist before
        // any adapter callback can use them.
        super.onCreate(savedInstanceState);
        BusProvider.getInstance().register(mEventClass);
        mAppCenterModelOld = new AppCenterModelOld();
        mAppCenterModelOld.register(this);

        mAppPermissionModel = new AppPermissionModel();
        mAppPermissionModel.register(this);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwarded so the banner can pause or resume its own work with the fragment's lifecycle.
        mAppBanner.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mAppBanner.onResume();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The null check covers a detach in which onCreateView never ran.
        if (null != appCenterPresenter) {
            appCenterPresenter.onDestroy();
        }
        //搜索界面需要清空内容
        if (showType == SHOW_TYPE_SEARCH) {
            // Search results are cleared again on leaving, so stored search rows do not outlive
            // the screen.
            AccountUtil.getInstance().deleteAllAppSearch(mDataHelper);
        }
        if (mAppBanner != null)
            mAppBanner.onDestroy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters in the reverse of onCreate's registrations, so no bus or model callback
        // reaches a destroyed fragment.
        BusProvider.getInstance().unregister(mEventClass);
        mAppCenterModelOld.unregister(this);

        mAppPermissionModel.unregister(this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The loader comes from the category-scoped helper, so the rows shown are whatever that
        // helper's stored data holds.
        return mDataHelper.getCursorLoader();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        mAdapter.changeCursor(cursor);
        // The footer state is recomputed from mTotalCount on every cursor change, which also ends
        // any Loading state set by the scroll listener.
        mLoadingFooter.setState((mTotalCount <= 0 || mAdapter.getCount() >= mTotalCount) ? LoadingFooter.State.TheEnd : LoadingFooter.State.Idle);

        // In search mode this only hides the no-data view for an empty query; otherwise, its
        // visibility is left to refreshNoDataView.
        if(showType == SHOW_TYPE_SEARCH){
            if(editSearchInput.getText()!=null && TextUtils.isEmpty(editSearchInput.getText().toString())){
                noDataView.setVisibility(View.GONE);
            }
        }else{
            // Other modes show the no-data view when the cursor is null or empty.
            noDataView.setVisibility(((cursor != null && cursor.getCount() > 0)) ? View.GONE : View.VISIBLE);
        }


    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Dropping the cursor keeps the adapter from reading a cursor the loader is releasing.
        mAdapter.changeCursor(null);
    }

    @Override
    public void refreshFooter(LoadingFooter.State state) {
        // Lets the presenter set the footer directly, for example when a page request ends.
        mLoadingFooter.setState(state);
    }

    @Override
    public void setDatas(List<CommonAd> commonAds) {
        // Only category mode has a divider. It is shown only when no ads arrive, so it replaces
        // the banner as the header separator.
        if (dividerView != null)
            dividerView.setVisibility(View.GONE);
        if (mAppBanner != null)
            mAppBanner.setDatas(commonAds);
        if (commonAds == null || commonAds.isEmpty()) {
            if (dividerView != null)
                dividerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadedCount(int count) {
        // Read by the scroll listener and by onLoadFinished; until it is set, the list counts as
        // fully loaded.
        this.mTotalCount = count;
    }

    @Override
    public void setPresenter(BasePresenter presenter) {

    }

    @Override
    public void refreshNoDataView(int visibility) {
        // In search mode, this is the only code shown that can make the no-data view visible.
        noDataView.setVisibility(visibility);
    }

    /**
     * A separate subscriber object, so the bus sees only the annotated method. Types 0 and 2
     * reload non-search modes only; types 1 and 3 reload them or re-run the search with the
     * current text; other types are ignored.
     */
    private class EventClass {

        @Subscribe
        public void onPortalModelChange(final AppDredgeEvent event) {
            switch (event.getType()) {
                case 0:
                case 2: {
                    /**
                     * 收到通知后进行刷新工作
                     */
                    if (showType != SHOW_TYPE_SEARCH) {
                        appCenterPresenter.startLoadingAppCenter(mAppCategory, mCurrentPage, mCategory);
                    }
                    break;
                }
                case 1: {

                    if (showType != SHOW_TYPE_SEARCH) {
                        appCenterPresenter.startLoadingAppCenter(mAppCategory, mCurrentPage, mCategory);
                    } else {
                        if (showType == SHOW_TYPE_SEARCH) {
                            // Re-running the query with the current box text keeps search results
                            // in step after an app changes.
                            appCenterPresenter.startQueryAppCenter(editSearchInput.getText().toString().trim(), mCategory);
                        }
                    }
                    break;
                }
                case 3: {
                    if (showType != SHOW_TYPE_SEARCH) {
                        appCenterPresenter.startLoadingAppCenter(mAppCategory, mCurrentPage, mCategory);
                    } else {
                        if (showType == SHOW_TYPE_SEARCH) {
                            appCenterPresenter.startQueryAppCenter(editSearchInput.getText().toString().trim(), mCategory);
                        }
                    }
                    break;
                }
            }
        }
    }

    //删除应用成功
    @Override
    public void removeAppSuccess(PortalModel portalModel) {
        // Search mode is not re-queried here; it relies on the type-2 event posted from the delete
        // dialog.
        if (showType != SHOW_TYPE_SEARCH) {
            appCenterPresenter.startLoadingAppCenter(mAppCategory, mCurrentPage, mCategory);
        }
        LoadingDialog.getInstance().dismissLoading();
    }

    //删除应用失败
    @Override
    public void removeAppError(String msg) {
        // The loading dialog is closed before the message shows, so the error is not hidden behind
        // it.
        LoadingDialog.getInstance().dismissLoading();
        ToastUtils.showMessage(getContext(), msg);
    }

    @Override
    public void loadAllEnterpriseAppSuccess(List<PortalModel> list) {

    }

    @Override
    public void loadAllEnterpriseAppError(String msg) {
    }

    @Override
    public void sortAppsSuccess(List<PortalModel> list) {

    }

    @Override
    public void sortAppsError(String msg) {

    }

    @Override
    public void loadRecommendAppListSuccess(List<PortalModel> list) {

    }

    @Override
    public void loadRecommendAppListError(String msg) {

    }

    @Override
    public void setOpenAppAuthSuccess(String openType) {

    }

    @Override
    public void setOpenAppAuthFail(int error) {

    }

    @Override
    public void getOpenAppAuthSuccess(GetOpenAppAuthResp.GetOpenAppAuthRespParams params) {
        // Combines the portal saved at tap time with the returned permission details, and opens
        // the change screen.
        LoadingDialog.getInstance().dismissLoading();
        Intent intent = new Intent();
        intent.setClass(getActivity(), DredgeAppChangeActivity.class);
        intent.putExtra("extra_app_portal", mCurrentPortal);
        intent.putExtra("extra_app_permission_detail", params);
        startActivity(intent);
    }

    @Override
    public void getOpenAppAuthFail() {
        // A failure only closes the loading dialog, and no message is shown.
        LoadingDialog.getInstance().dismissLoading();
    }

    @Override
    public void openAppForUserSuccess() {

    }

    @Override
    public void openAppForUserFail() {

    }

    @Override
    public void addAppForUserSuccess() {

    }

    @Override
    public void addAppForUserFail() {

    }

    @Override
    public void getOrgDetailSuccess(List<GetOrgDetailResponse.OrgDetail> list) {

    }

    @Override
    public void getOrgDetailFail() {

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The reload runs for any result code with this request code, and unlike the other reload
        // paths, it does so in search mode too.
        if(requestCode == REQ_CODE_APP_OPEN){
            appCenterPresenter.startLoadingAppCenter(mAppCategory, mCurrentPage, mCategory);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
