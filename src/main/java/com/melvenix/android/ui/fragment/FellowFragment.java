/*
 * Shows a tab whose content is a web page for a fixed light app, whose address is fetched from the
 * network rather than built in. On resume or when the tab is unhidden, if no address has been
 * obtained yet, gotoFellow requests it, appends a query string and loads it into the web view; a
 * failed request shows a tap-to-retry view. Pull-to-refresh and the retry view either fetch the
 * address again or reload the current page, depending on isLoad. The web view reports title bar
 * needs, operations, load errors, page status and scroll position back through the anonymous
 * listener fields. Those listeners switch pull-to-refresh on and off, and a handler message stops
 * the refresh spinner after a timeout.
 */
package com.melvenix.android.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IReceiveError;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.ITitleBarLeftBtn;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IWebViewOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IWebViewProgress;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IWebViewStatusListener;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IWebViewTitleBar;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.SimpleWebView;
import com.galvonex.account.util.AccountUtil;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.request.LightAppURLReq;
import com.galvonex.ui.view.ScrollSwipeRefreshLayout;
import com.galvonex.utils.YZJLog;

import java.util.LinkedHashMap;

/**
 * 伙伴圈
 */
public class FellowFragment extends KDBaseFragment implements ITabDoubleClick, IWebViewProgress,ITitleBarLeftBtn {
    private static final String TAG = "fellow";
    /**
     * Prefix for every lifecycle log line, so entries read as the tag, two spaces, then the event
     * name.
     */
    private static final String TAG_PRE = TAG + "  ";
    private TitleBar mFragmentTitleBar;
    private SimpleWebView mSimpleWebView;
    private ProgressBar mProgress;
    //加载失败刷新View
    private View mRefreshView;
    private  ScrollSwipeRefreshLayout mSwipeRefresh;
    /**
     * Acts only on RESET_REFRESH_STATUS, which onRefresh sends as a 3-second timeout, by stopping
     * the refresh spinner; all other message codes are ignored.
     */
    private Handler mHandler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case RESET_REFRESH_STATUS:
                    mSwipeRefresh.setRefreshing(false);
                    break;
                default:
                break;
            }
        }
    };
    /**
     * onRefresh removes pending messages with this code before queuing a new one, and
     * onPageFinished removes them, so at most one timeout is ever pending.
     */
    private final static int RESET_REFRESH_STATUS = 0;
    /**
     * 是否已成功获取并加载过轻应用地址
     */
    private volatile boolean isLoad = false;

    /**
     * Only inflates the layout and binds views; the web view is initialised later in
     * onViewCreated, once every view reference is set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        YZJLog.f(TAG, TAG_PRE + "onCreateView");
        View view = inflater.inflate(R.layout.fag_fellow_new, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        YZJLog.f(TAG, TAG_PRE + "onViewCreated");
        // Passes this fragment as the progress and left-button provider, plus the four listener
        // fields, which are all assigned when the fragment is constructed and so exist by now.
        mSimpleWebView.initWebView(getActivity(), this, mWebViewTitleBar,
                mWebViewOperation, mReceiveError, mWebViewStatusListener);
    }


    private void initView(View view) {
        // The title bar id comes from the library's resource class, not the app's.
        mFragmentTitleBar = (TitleBar) view.findViewById(com.melvenix.lib.R.id.titlebar);
        mFragmentTitleBar.setTopTitle(R.string.app_fellow_1);
        mSimpleWebView = (SimpleWebView) view.findViewById(R.id.wv_simple_webview);
        mProgress = (ProgressBar) view.findViewById(R.id.webview_progressbar);
        mRefreshView = view.findViewById(R.id.layout_refresh);
        mRefreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides itself first; if the fetch fails again, onFail makes it visible once more.
                mRefreshView.setVisibility(View.GONE);
                // Without an address nothing can be reloaded, so the address is requested again;
                // once an address exists, only the page is reloaded.
                if (!isLoad) {//未加载成功
                    gotoFellow("10171", null, "grayenv=true");
                } else {
                    mSimpleWebView.reload();
                }
            }
        });
        mSwipeRefresh = (ScrollSwipeRefreshLayout) view.findViewById(R.id.srl_refresh);
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Same choice as the retry view: fetch the address if none was obtained yet,
                // otherwise reload the page.
                if (!isLoad) {//未加载成功
                    gotoFellow("10171", null, "grayenv=true");
                } else {
                    mSimpleWebView.reload();
                }
                // Safety timeout: if onPageFinished never arrives, the handler stops the spinner
                // after 3000 ms; removing older messages first means repeated pulls restart the
                // 3-second window instead of stacking timeouts.
                Message msg = Message.obtain();
                msg.what = RESET_REFRESH_STATUS;
                mHandler.removeMessages(RESET_REFRESH_STATUS);
                mHandler.sendMessageDelayed(msg,3000);
            }
        });
        mSimpleWebView.requestFocus();
        mSwipeRefresh.setColorSchemeResources(R.color.green, R.color.gray, R.color.blue, R.color.white);
    }

    /**
     * 跳转轻应用
     *
     * @param appId       轻应用appId
     * @param urlParam    url参数
     * @param querypparams query参数
     */
    private void gotoFellow(final String appId, final String urlParam, final String querypparams) {
        // The check stops repeated calls, such as onResume followed by onHiddenChanged, from
        // opening a second dialog.
        if (!LoadingDialog.getInstance().isShowing()) {
            LoadingDialog.getInstance().showLoading(getContext(), "", true, true);
        }
        LightAppURLReq lightAppURLReq = new LightAppURLReq(new Response.Listener<LightAppURLReq.LightAppUrlRespParam>() {
            @Override
            protected void onSuccess(LightAppURLReq.LightAppUrlRespParam resp) {
                String url = resp.getLightAppURL();
                resp.getTitleBgColor();
                resp.getPrograssBarBgColor();
                // A blank server address falls back to the caller's urlParam.
                if (StringUtils.isStickBlank(url)) {
                    url = urlParam;
                }

                // Appends the extra query with the right separator: "a/b" becomes
                // "a/b?grayenv=true" and "a/b?x=1" becomes "a/b?x=1&grayenv=true". Because the
                // test is indexOf > 0, a '?' at index 0 counts as no query.
                if (!TextUtils.isEmpty(querypparams) && !TextUtils.isEmpty(url)) {
                    if (url.indexOf("?") > 0) {
                        url = url + "&" + querypparams;
                    } else {
                        url = url + "?" + querypparams;
                    }
                }
                // Set before the page loads, so later resumes and refreshes reload the page
                // instead of fetching again; page load errors are instead reported through
                // mReceiveError.
                isLoad = true;
                mSimpleWebView.loadUrl(url);
                if (LoadingDialog.getInstance().isShowing()) {
                    LoadingDialog.getInstance().dismissLoading();
                }
                mRefreshView.setVisibility(View.GONE);
            }

            @Override
            protected void onFail(NetworkException exception) {
                if (LoadingDialog.getInstance().isShowing()) {
                    LoadingDialog.getInstance().dismissLoading();
                }
                // isLoad stays false here, so the next resume, unhide, pull or retry tap fetches
                // the address again.
                mRefreshView.setVisibility(View.VISIBLE);
            }
        });

        // Identifies the current user by the open_eid of Me; urlParam is only attached when it is
        // non-empty.
        lightAppURLReq.setMid(Me.get().open_eid);
        lightAppURLReq.setAppid(appId);
        if (!TextUtils.isEmpty(urlParam)) {
            lightAppURLReq.setUrlParam(urlParam);
        }
        NetManager.getInstance().sendRequest(lightAppURLReq);
    }

    @Override
    public boolean onBackPressed() {
        //由webview判断能否执行返回逻辑，不能则返回false
        return mSimpleWebView.onBackPress();
    }

    /**
     * Values 0 to 99 show the bar at that value; 100 or a negative value hides it. For example, 42
     * shows the bar at 42 and 100 hides it.
     */
    @Override
    public void onProgressChanged(int newProgress) {
        this.mProgress.setVisibility(View.VISIBLE);
        if (newProgress >= 0 && newProgress < 100) {
            this.mProgress.setProgress(newProgress);
        } else {
            this.mProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        YZJLog.f(TAG, TAG_PRE + "onResume");
        // Resumes the web view together with the fragment; the null check covers a resume before
        // the views are bound.
        if (this.mSimpleWebView != null) {
            this.mSimpleWebView.onResume();
        }

        // Keeps trying on every resume until one fetch succeeds.
        if (!isLoad) {//未加载成功
            gotoFellow("10171", null, "grayenv=true");
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        YZJLog.f(TAG, TAG_PRE + "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        YZJLog.f(TAG, TAG_PRE + "onStop");
    }

    @Override
    public void onShowRepeat(Activity activity) {
        super.onShowRepeat(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        YZJLog.f(TAG, TAG_PRE + "onDetach");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        YZJLog.f(TAG, TAG_PRE + "onAttach activity");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the web view together with the fragment, matching the resume call in onResume.
        if (this.mSimpleWebView != null) {
            this.mSimpleWebView.onPause();
        }
        YZJLog.f(TAG, TAG_PRE + "onPause");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        YZJLog.f(TAG, TAG_PRE + "onAttach context");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        YZJLog.f(TAG, TAG_PRE + "onHiddenChanged  hidden:" + hidden);
        // Tabs switched by show and hide get this callback rather than onResume, so the address is
        // also fetched here when the tab becomes visible.
        if (!hidden && !isLoad) {//未加载成功
            gotoFellow("10171", null, "grayenv=true");
        }

    }

    /**
     * 将页面返回结果分发给
     * {@link com.dornemex.xuntong.lightapp.runtime.sa.webview.SimpleWebView#onActivityResult(int, int, Intent)}
     *
     * @param requestCode 申请码
     * @param resultCode  结果码
     * @param data        结果数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        // Forwards every result to the web view, which decides whether the request code belongs to
        // it.
        super.onActivityResult(requestCode, resultCode, data);
        if (this.mSimpleWebView != null) {
            this.mSimpleWebView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public TextView getTopLeft() {
        // Returns null until initView has bound the title bar; otherwise the left button is cast
        // to TextView.
        if (mFragmentTitleBar != null) {
            return (TextView) mFragmentTitleBar.getTopLeftBtn();
        }
        return null;
    }

    @Override
    public TextView getTopRight() {
        if (mFragmentTitleBar != null) {
            return (TextView) mFragmentTitleBar.getTopRightBtn();
        }
        return null;
    }

    @Override
    public void onDoubleClick() {
        // Reloads whatever page is current, even if no address has been loaded yet.
        mSimpleWebView.reload();
    }

    /**
     * TitleBar标题栏状态代理
     */
    private IWebViewTitleBar mWebViewTitleBar = new IWebViewTitleBar() {

        @Override
        public TitleBar getTitleBar() {
            return mFragmentTitleBar;
        }

        @Override
        public void setTopTitle(String str) {
            // Skips the update when there is no title bar.
            if (getTitleBar() != null)
                getTitleBar().setTopTitle(str);
        }

        /**
         * 切换导航栏的显示和隐藏（全屏展示模式）
         */
        @Override
        public void switchNavigationBar(int visibility) {


        }

        /**
         * 获取标题栏颜色
         * @return 由titleBgcolor解析出的颜色，无或解析失败时为-1
         */
        @Override
        public int getTitleBgColor() {
            // The colour comes from the host activity's intent extra, with -1 as the "no colour"
            // value.
            String titleBgcolor = getActivity().getIntent().getStringExtra("titleBgcolor");

           int titleBgColorARGB = -1;

            // Color.parseColor throws IllegalArgumentException on a string it cannot parse; the
            // catch leaves the result at -1.
            try {
                if (!StringUtils.isStickBlank(titleBgcolor)) {
                    titleBgColorARGB = Color.parseColor(titleBgcolor);
                }
            } catch (Exception e) {

            }
            return titleBgColorARGB;
        }

        @Override
        public void initSystemStatusBg() {

        }

        @Override
        public void onResetTitlePop() {
            // With a custom colour, the more and close icons switch to their white versions;
            // otherwise only the more icon is reset and the left icon stays unchanged.
            if (getTitleBgColor() != -1) {
                mFragmentTitleBar.setPopUpBtnIcon(R.drawable.selector_nav_white_btn_more);
                mFragmentTitleBar.setLeftBtnIcon(R.drawable.selector_nav_btn_close_white);
            } else {
                mFragmentTitleBar.setPopUpBtnIcon(R.drawable.selector_nav_btn_more);
            }
            // 动态重构菜单
            LinkedHashMap<Integer, Integer> itemmap = new LinkedHashMap<>();
            itemmap.put(R.string.webview_refresh, null);
            if (AccountUtil.hasLoginedAccount()) {
                itemmap.put(R.string.webview_foward, null);
            }
            itemmap.put(R.string.webview_share, null);
            itemmap.put(R.string.webview_open_browser, null);
            mFragmentTitleBar.getPopUpWindow().setItem(getActivity(), itemmap, null);

        }
    };

    /**
     * WebView相关操作代理（重新加载、返回等）
     */
    private IWebViewOperation mWebViewOperation = new IWebViewOperation() {

        @Override
        public void reload() {
            mSimpleWebView.reload();
        }

        @Override
        public void openBrowser() {
        }

        @Override
        public void backPress() {
            // The result of onBackPress is not used here, unlike in the fragment's own
            // onBackPressed.
            mSimpleWebView.onBackPress();
        }

        @Override
        public String getUrl() {
            return mSimpleWebView.getUrl();
        }
    };

    /**
     * 监听webview加载失败
     */
    private  IReceiveError mReceiveError = new IReceiveError() {
        @Override
        public void onReceivedError(int errorCode, final String failingUrl) {
            // Shows the retry view and re-enables pull-to-refresh, so the user can retry either
            // way even after onPageFinished had disabled it.
            mRefreshView.setVisibility(View.VISIBLE);
            mSwipeRefresh.setEnabled(true);
        }
    } ;

    /**
     * webview 加载状态监听
     */
    private  IWebViewStatusListener mWebViewStatusListener = new IWebViewStatusListener() {
        // Shared by the page and scroll callbacks below; it is true only between onPageFinished
        // and the next onPageStarted.
        boolean bPageFinished = false;
        @Override
        public void onPageStarted(String url) {
            // A new load makes pull-to-refresh available again and marks the page as unfinished.
            mSwipeRefresh.setEnabled(true);
            bPageFinished = false;
        }

        @Override
        public void onPageFinished(String url) {
            // A finished page turns off pull-to-refresh, cancels the pending timeout and stops the
            // spinner right away.
            mSwipeRefresh.setEnabled(false);
            mHandler.removeMessages(RESET_REFRESH_STATUS);
            mSwipeRefresh.setRefreshing(false);
            bPageFinished= true;
        }

        @Override
        public void onScrollChanged(int scrollY) {
            // For example, scrollY 0 before the page finishes enables pulling; after
            // onPageFinished every scroll position disables it.
            if (scrollY <= 0&&!bPageFinished) {//仅在顶部且页面未加载完成时允许下拉刷新
                mSwipeRefresh.setEnabled(true);
            } else {
                mSwipeRefresh.setEnabled(false);
            }
        }
    };
}
