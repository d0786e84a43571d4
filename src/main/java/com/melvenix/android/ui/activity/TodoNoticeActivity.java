/*
 * Shows to-do notices in two tabs, pending (index 0) and handled (index 1), and puts each category
 * and tab pair in its own fragment, keyed by the chosen category and the tab index. Users narrow
 * the list by category through a filter grid that slides down under the title bar. Picking a
 * category stores its appid and name, retitles the screen and calls showTab again with the current
 * tab, which creates or reuses the fragment for that pair. Back first closes the filter panel,
 * then clears the category, and only then leaves the screen. A tip with the pending count shows
 * only while no category is chosen; its count comes from a change event or from cached
 * preferences.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.domain.TodoNotice;
import com.melvenix.android.domain.TodoNoticeFilter;
import com.melvenix.android.event.TodoNoticeChangedEvent;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.TodoNoticeFilterAdapter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.emp.net.message.mcloud.TodoNoticeFilterListRequest;
import com.dornemex.emp.net.message.mcloud.TodoNoticeFilterListResponse;
import com.squareup.otto.Subscribe;
import com.galvonex.ui.todonotice.TodoNoticeFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class TodoNoticeActivity extends SwipeBackActivity {

    private GridView mGridView;//筛选内容

    private View tabUndo;//待处理

    private View tabDone;//已处理

    private View ivTabDownDone;//已处理tab的下划线

    private View ivTabDownUndo;//待处理tab的下划线

    private TextView tvTabUndo;//待处理文字

    private TextView tvTabDone;//已处理文字

    /**
     * Tag of the fragment now shown, built by getFragmentTag from category and tab index; it is
     * empty until the first showTab.
     */
    private String mCurrentFragmentTag = "";//当前界面类型 待处理 已处理

    private TextView badgeUnDealCount;//todo_notice_undealcount

    private TextView undoCountTips;//todo_notice_tips_undo

    /**
     * An empty value means no category filter; isCanBack and checkTodoNoticeView test it with
     * TextUtils.isEmpty, and it becomes the first half of every fragment tag.
     */
    private String category = "";////工单分类(appId)

    private String appName = "";////工单分类

    private TodoNoticeFilterAdapter mGridAdapter;//筛选器适配

    /**
     * Last tab index passed to showTab, reused whenever the category changes so the same tab stays
     * selected.
     */
    private int mCurShowType = 0;//当前显示 待处理、已处理类别

    private Animation mShowAnimation;

    private Animation mHideAnimation;//隐藏筛选窗口动画

    private Animation mAppearAnimation;//显示筛选窗口动画

    private Animation mDisappearAnimation;//隐藏筛选窗口动画

    /**
     * The same list instance is handed to the adapter, so loadFilterDatas refills it in place
     * (clear then addAll) and notifies the adapter instead of making a new list.
     */
    private List<TodoNoticeFilter> mFilters = null;//筛选内容

    /**
     * Kept so onDestroy can cancel the filter fetch; stays -1 until the first fetch is started.
     */
    private int mLoadFiltersTaskId = -1;//加载筛选条件任务Id

    /**
     * Set true inside the task's run and back to false in success or fail; loadFilterDatas starts
     * no new fetch while it reads true.
     */
    private AtomicBoolean loadFiltersRunning = new AtomicBoolean(false);

    private View mFilterAnimationView;//进行筛选动画view

    private View mFilterView;//筛选view

    private View mIndicatorView = null;//新功能引导 红点
    /**
     * Shared by both tabs; it maps the tab view id to index 0 or 1 for showTab.
     */
    private View.OnClickListener onItemClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.todo_notice_tab_undo:
                    showTab(0);
                    break;
                case R.id.todo_notice_tab_done:
                    showTab(1);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Binds the filter grid to an adapter over mFilters, which starts empty and is filled later by
     * loadFilterDatas; a tap on mFilterView outside the grid closes the panel.
     */
    private void initGridView() {
        mGridView = (GridView) findViewById(R.id.user_main_gridview);
        mFilterView = findViewById(R.id.ll_filter);
        mFilterAnimationView = findViewById(R.id.ll_filter_animation);
        mFilterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFilterView();
            }
        });
        mFilters = new ArrayList<TodoNoticeFilter>();
        mGridAdapter = new TodoNoticeFilterAdapter(TodoNoticeActivity.this, mFilters);
        mGridView.setAdapter(mGridAdapter);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                TodoNoticeFilter item = (TodoNoticeFilter) mGridAdapter.getItem(position);
                if (item != null) {
                    // category must be updated before showTab so the new tag uses it, e.g. appid
                    // "x" on tab 1 gives tag "x_1"; the checkTodoNoticeView call then hides the
                    // pending tip because a category is set.
                    hideFilterView();
                    mGridAdapter.setChooseItem(item.appid);
                    category = item.appid;
                    appName = item.appname;
                    mTitleBar.setTopTitle(appName);
                    showTab(mCurShowType);
                    checkTodoNoticeView(null);
                }
            }
        });
    }

    /**
     * Runs the filter request on the concurrent task manager; the request runs in run, and success
     * then copies the response into mFilters.
     */
    private void loadFilterDatas() {
        if (!loadFiltersRunning.get()) {
            mLoadFiltersTaskId = TaskManager.runInConcurrentTaskManager(
                    null,
                    new TaskManager.TaskRunnable<String>() {
                        private List<TodoNoticeFilter> tmpFilters = null;
                        TodoNoticeFilterListResponse resp = null;

                        @Override
                        public void success(String data) {
                            loadFiltersRunning.set(false);
                            // A failed or empty response leaves the previous filters in the grid
                            // unchanged.
                            if (resp != null && resp.isOk() && resp.todoNoticeFilterList != null && !resp.todoNoticeFilterList.isEmpty()) {
                                mFilters.clear();
                                mFilters.addAll(resp.todoNoticeFilterList);
                                mGridAdapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void run(String data) throws AbsException {
                            loadFiltersRunning.set(true);
                            TodoNoticeFilterListRequest req = new TodoNoticeFilterListRequest();
                            resp = new TodoNoticeFilterListResponse();
                            HttpRemoter.doRemote(req, resp);
                        }

                        @Override
                        public void fail(String data, AbsException exception) {
                            loadFiltersRunning.set(false);
                        }
                    });
        }
    }

    private List<TodoNoticeFilter> getVirtualDatas(int nSize) {
        List<TodoNoticeFilter> tmpFilters = new ArrayList<TodoNoticeFilter>();
        for (int i = 0; i < nSize; i++) {
            TodoNoticeFilter item = new TodoNoticeFilter();
            item.appid = "appId_" + (i + 1);
            item.appname = AndroidUtils.s(R.string.todo_type) + (i + 1);
            item.appimageurl = "";
            tmpFilters.add(item);
        }
        return tmpFilters;
    }

    /**
     * Toggles the panel: when it is GONE, starts a fetch, shows both views and slides the animated
     * view in from one own height above (Y from -1 to 0) over 200 ms; otherwise it closes it. Each
     * animation is built once and reused.
     */
    private void onFilterClick() {
        if (mFilterView.getVisibility() == View.GONE) {
            loadFilterDatas();
            mFilterView.setVisibility(View.VISIBLE);
            mFilterAnimationView.setVisibility(View.VISIBLE);
            if (mAppearAnimation == null) {
                mAppearAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
                mAppearAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        mFilterView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Once the slide-in ends, the pop-up button shows a cancel label and the
                        // back button is hidden until hideFilterView restores them.
                        mTitleBar.setPopUpBtnStatus(View.VISIBLE);
                        mTitleBar.setPopUpBtnText(AndroidUtils.s(R.string.act_freecall_failed_tv_cancel_text));
                        mTitleBar.setLeftBtnStatus(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                mAppearAnimation.setDuration(200);
            }
            mFilterAnimationView.startAnimation(mAppearAnimation);
        } else {
            hideFilterView();
        }
    }

    /**
     * Closes in two stages: slides the animated view up by its own height (Y 0 to -1) over 200 ms,
     * then on its end restores the title bar and fades the backdrop through hideFilterAnimation.
     */
    private void hideFilterView() {
        if (mDisappearAnimation == null) {
            mDisappearAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
            mDisappearAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mFilterAnimationView.setVisibility(View.GONE);
                    mTitleBar.setLeftBtnStatus(View.VISIBLE);
                    mTitleBar.setPopUpBtnText(AndroidUtils.s(R.string.search_file_filter));
                    mTitleBar.setLeftBtnIconAndText(com.melvenix.lib.R.drawable.selector_nav_btn_back_dark, "");
                    hideFilterAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mDisappearAnimation.setDuration(200);
        }
        mFilterAnimationView.startAnimation(mDisappearAnimation);
    }

    /**
     * Fades mFilterView from opaque to clear over 100 ms and only sets it GONE at the end, so
     * onFilterClick and isCanBack treat the panel as open until the fade finishes.
     */
    private void hideFilterAnimation() {
        if (mHideAnimation == null) {
            mHideAnimation = new AlphaAnimation(1, 0);
            mHideAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mFilterView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mFilterView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mHideAnimation.setDuration(100);
        }
        mFilterView.startAnimation(mHideAnimation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initLayout looks up views, and initLayout must run before
        // initListener attaches listeners to the views it finds.
        setContentView(R.layout.act_todo_notice);
        initActionBar(this);
        initLayout();
        initListener();
    }

    /**
     * The left button goes through isCanBack, so one tap closes the panel or clears the category
     * before any finish. The mark button appears only when the configuration flag is on; its
     * indicator shows while the "mark_show_indicator_todo" feature is still new and is cleared on
     * the first tap.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.title_todo_notice);
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCanBack()) {
                    TodoNoticeActivity.this.finish();
                }
            }
        });
        ActivityUtils.hideIndicatorView(mTitleBar.getTopRightBtn());
        if (MelvenixConfiguration.isMarkShowAtTodoTitle()) {
            mTitleBar.setRightBtnStatus(View.VISIBLE);
            mTitleBar.setRightBtnIcon(R.drawable.selector_nav_btn_mark_right);
            mTitleBar.setTopRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtils.hideIndicatorView(mTitleBar.getTopRightBtn());
                    if (AppPrefs.isNewFeature("mark_show_indicator_todo")) {
                        AppPrefs.useNewFeature("mark_show_indicator_todo");
                    }
                    TrackUtil.traceEvent("mark_todo_entry");
                    ActivityIntentTools.gotoActivityNotFinish(TodoNoticeActivity.this, TagListActivity.class);
                }
            });

            if (AppPrefs.isNewFeature("mark_show_indicator_todo")) {
                ActivityUtils.showIndicatorView(this, mTitleBar.getTopRightBtn());
            }
        } else {
            mTitleBar.setRightBtnStatus(View.GONE);
        }

        mTitleBar.setPopUpBtnStatus(View.VISIBLE);
        mTitleBar.setPopUpBtnText(AndroidUtils.s(R.string.search_file_filter));
        mTitleBar.setTopPopClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFilterClick();
            }
        });
    }

    private void checkIndicatorView(final Activity activity, final View targetView) {
        targetView.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (mIndicatorView == null) {
                    View extraView = LayoutInflater.from(activity).inflate(R.layout.fag_indicator_view, null);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
                    lp.width = targetView.getWidth()
                            - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, activity.getResources().getDisplayMetrics());
                    lp.height = lp.width;
                    lp.gravity = (Gravity.CENTER);
                    extraView.setLayoutParams(lp);
                    ActivityUtils.addTargetView(activity, targetView, extraView);
                    mIndicatorView = extraView.findViewById(R.id.avloadingIndicatorView);
                }

                if (mIndicatorView != null) {
                    mIndicatorView.setVisibility(View.VISIBLE);
                }
            }
        }, 300l);
    }

    /**
     * @Description 初始化
     */
    private void initLayout() {
        initGridView();
        tabUndo = findViewById(R.id.todo_notice_tab_undo);
        tabDone = findViewById(R.id.todo_notice_tab_done);
        ivTabDownUndo = findViewById(R.id.todo_notice_tab_down_undo);
        ivTabDownDone = findViewById(R.id.todo_notice_tab_down_done);
        tvTabUndo = (TextView) findViewById(R.id.todo_notice_tab_tv_undo);
        tvTabDone = (TextView) findViewById(R.id.todo_notice_tab_tv_done);
        badgeUnDealCount = (TextView) findViewById(R.id.todo_notice_undealcount);
        undoCountTips = (TextView) findViewById(R.id.todo_notice_tips_undo);
        showTab(0);
    }

    private void initListener() {
        tabUndo.setOnClickListener(onItemClick);
        tabDone.setOnClickListener(onItemClick);
        undoCountTips.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showTab(0);
            }
        });
    }

    /**
     * One tag per category and tab pair, e.g. ("", 0) gives "_0" and ("abc", 1) gives "abc_1".
     */
    private String getFragmentTag(String _category, int tabIndex) {
        return _category + "_" + tabIndex;
    }


    /**
     * 切换显示的tab
     *
     * @param tabIndex 0:待处理 1:已处理
     */
    private void showTab(int tabIndex) {
        // Looks up the current fragment under the old tag before the tag is rebuilt, then either
        // tells that same fragment it was shown again or swaps in the fragment for the new tag.
        // The tab colors, underlines and tracking event are updated either way.
        mCurShowType = tabIndex;
        KDBaseFragment orgFragment = (KDBaseFragment) getFragment(mCurrentFragmentTag);
        mCurrentFragmentTag = getFragmentTag(category, tabIndex);

        KDBaseFragment newFragment = (KDBaseFragment) getFragment(mCurrentFragmentTag);
        // The same fragment on both sides means neither category nor tab changed, so it gets
        // onShowRepeat instead of being swapped.
        if (orgFragment != null && orgFragment == newFragment) {
            orgFragment.onShowRepeat(TodoNoticeActivity.this);
        } else {
            if (newFragment == null) {
                // The fragment type follows the tab: 0 gives type 0, and any other index gives
                // type 1.
                if (tabIndex == 0) {
                    newFragment = TodoNoticeFragment.newInstance(0, category);
                } else {
                    newFragment = TodoNoticeFragment.newInstance(1, category);
                }
            }
            changeFragment(R.id.todo_notice_ll_content, orgFragment, newFragment, mCurrentFragmentTag);
            newFragment.onShowInParentActivity(TodoNoticeActivity.this);
        }
        // 改变tab背景色
        tvTabUndo.setTextColor(
                (tabIndex == 0) ? getResources().getColor(com.melvenix.lib.R.color.guide_fc5) : getResources().getColor(com.melvenix.lib.R.color.secondary_fc2));
        tvTabDone.setTextColor(
                (1 == tabIndex) ? getResources().getColor(com.melvenix.lib.R.color.guide_fc5) : getResources().getColor(com.melvenix.lib.R.color.secondary_fc2));
        // An index other than 0 or 1 would hide both underlines.
        ivTabDownUndo.setVisibility((tabIndex == 0) ? View.VISIBLE : View.INVISIBLE);
        ivTabDownDone.setVisibility((tabIndex == 1) ? View.VISIBLE : View.INVISIBLE);
        TrackUtil.traceEvent("todo_tab_open", (1 == tabIndex) ? "已处理" : "待处理");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key press is consumed when isCanBack did an unwinding step instead of allowing exit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isCanBack()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns true only when the panel is hidden and no category is set. Otherwise it performs one
     * unwinding step and returns false, so each back press should call it exactly once.
     */
    private boolean isCanBack() {
        boolean result = false;
        // Because mFilterView stays VISIBLE until the fade ends, a back press during the close
        // animation starts the hide again.
        if (mFilterView.getVisibility() == View.VISIBLE) {
            hideFilterView();
        } else if (!TextUtils.isEmpty(category)) {
            // Clearing category before showTab makes the tag "_" plus the tab index, bringing back
            // the unfiltered fragment for that tab.
            category = "";
            if (mGridAdapter != null) {
                mGridAdapter.setChooseItem(null);
            }
            mTitleBar.setTopTitle(R.string.title_todo_notice);
            mTitleBar.setLeftBtnIconAndText(com.melvenix.lib.R.drawable.selector_nav_btn_back_dark, "");
            showTab(mCurShowType);
            checkTodoNoticeView(null);
        } else {
            result = true;
        }
        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the pending tip on every resume from the cached notice.
        checkTodoNoticeView(null);
    }

    /**
     * Otto handler; it passes the event's notice along so the tip updates without reading the
     * cache.
     */
    @Subscribe
    public void onTodoNoticeChangedEvent(TodoNoticeChangedEvent msgCountChangedEvent) {
        checkTodoNoticeView(msgCountChangedEvent.getTodoNoticeParent());
    }

    /**
     * With a category set, the tip is hidden. With a null notice, it reads TeamPrefs on a
     * background task and calls itself again with the result. With a count of zero or less it
     * hides the tip; otherwise it shows it, e.g. undealcount 3 is formatted into the tip string as
     * 3.
     */
    private void checkTodoNoticeView(TodoNotice todoNoticeParent) {
        // The cache path can call back after the screen has started finishing, so views are
        // touched only while it is not finishing.
        if (!ActivityUtils.isActivityFinishing(this)) {
            if (!TextUtils.isEmpty(category)) {
                undoCountTips.setVisibility(View.GONE);
            } else if (todoNoticeParent == null) {
                // 没有传入时从本地缓存读取后再刷新
                TaskManager.runInConcurrentTaskManager(
                        null,
                        new TaskManager.TaskRunnable<String>() {
                            TodoNotice localTodo = null;

                            @Override
                            public void success(String data) {
                                // The retry passes a non-null notice, so it cannot reach this
                                // cache branch again; a null cache leaves the tip as it was.
                                if (localTodo != null) {
                                    checkTodoNoticeView(localTodo);
                                }
                            }

                            @Override
                            public void run(String data) throws AbsException {
                                localTodo = TeamPrefs.getTodoNoticeInfo();
                            }

                            @Override
                            public void fail(String data, AbsException exception) {

                            }
                        });
            } else if (todoNoticeParent.undealcount <= 0) {
                undoCountTips.setVisibility(View.GONE);
            } else {
                undoCountTips.setVisibility(View.VISIBLE);
                undoCountTips.setText(getString(R.string.todo_notice_tips_undo, todoNoticeParent.undealcount));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the filter fetch by its saved id and removes the title bar indicator.
        TaskManager.getInstance().getConcurrentEngineManager().cancelById(mLoadFiltersTaskId, true);
        ActivityUtils.hideIndicatorView(mTitleBar.getTopRightBtn());
    }
}
