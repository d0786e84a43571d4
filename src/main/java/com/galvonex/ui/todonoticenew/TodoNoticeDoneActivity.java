package com.galvonex.ui.todonoticenew;

import android.os.Bundle;
import android.view.View;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.event.TodoNoticeChangedEvent;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.TagListActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.squareup.otto.Subscribe;

public class TodoNoticeDoneActivity extends SwipeBackActivity {

    public static String SHOW_CATEGORY = "category"; // 显示的通告类别

    /**
     * Tag of the fragment now in the content area; showDoneNotice reads it before overwriting it.
     */
    private String mCurrentFragmentTag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_todo_done_notice);

        initActionBar(this);
        // Stays empty when the intent has no category extra, so the fragment is then built with an
        // empty category.
        String showCategory = "";
        if (getIntent().hasExtra(SHOW_CATEGORY)) {
            showCategory = getIntent().getStringExtra(SHOW_CATEGORY);
        }

        showDoneNotice(showCategory);
    }

    @Override
    protected void initTitleBar() {
        mTitleBar.getTopTitleView().setVisibility(View.GONE);
        mTitleBar.setTodoTitle(R.string.title_todo_done_new_notice);
        mTitleBar.setTodoTitleShow();

        mTitleBar.setLeftBtnStatus(View.VISIBLE);
        mTitleBar.setLeftBtnIconAndText(com.melvenix.lib.R.drawable.selector_nav_btn_back_dark, "");
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TeamPrefs.setIsToAt(false);
                finish();
            }
        });

        mTitleBar.setPopUpBtnStatus(View.GONE);
        mTitleBar.setPopUpBtnTextSize(getResources().getDimension(R.dimen.todo_notice_right_text));
        mTitleBar.setPopUpBtnText(getString(R.string.title_item_flag));
        mTitleBar.setTopPopClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToTagListActivity();
            }
        });


        mTitleBar.setRightBtnStatus(View.GONE);
        mTitleBar.setRightBtnIconAndText(R.drawable.todonotice_sign_icon, "");
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToTagListActivity();
            }
        });
        // The hint indicator shows only until jumpToTagListActivity marks this feature as used.
        if (AppPrefs.isNewFeature("mark_show_indicator_todo")) {
            ActivityUtils.showIndicatorView(this, mTitleBar.getTopRightBtn());
        }
    }

    private void jumpToTagListActivity() {
        ActivityUtils.hideIndicatorView(mTitleBar.getTopRightBtn());
        // Consuming the feature flag here stops initTitleBar from showing the indicator again on
        // later launches.
        if (AppPrefs.isNewFeature("mark_show_indicator_todo")) {
            AppPrefs.useNewFeature("mark_show_indicator_todo");
        }
        TrackUtil.traceEvent("mark_todo_entry");
        ActivityIntentTools.gotoActivityNotFinish(TodoNoticeDoneActivity.this, TagListActivity.class);
    }

    @Subscribe
    public void onTodoNoticeChangedEvent(TodoNoticeChangedEvent event) {
    }

    /**
     * If the new tag maps to the fragment already shown, that fragment is told of the repeat
     * instead of being swapped. Otherwise an existing fragment with that tag is reused, or a new
     * one is created, then placed in the container and told it is visible. The open event is
     * traced in both branches.
     */
    private void showDoneNotice(String showCategory) {
        KDBaseFragment orgFragment = (KDBaseFragment) getFragment(mCurrentFragmentTag);
        // orgFragment must be looked up with the old tag before this line replaces it.
        mCurrentFragmentTag = getFragmentTag(showCategory, 0);
        KDBaseFragment newFragment = (KDBaseFragment) getFragment(mCurrentFragmentTag);
        if (orgFragment != null && orgFragment == newFragment) {
            orgFragment.onShowRepeat(this);
        } else {
            if (newFragment == null) {
                newFragment = TodoNoticeFragment.newInstance(1, showCategory, false);
            }
            changeFragment(R.id.todo_notice_done_ll_content, orgFragment, newFragment, mCurrentFragmentTag);
            newFragment.onShowInParentActivity(this);
        }
        TrackUtil.traceEvent("todo_tab_open",
                MelvenixApplication.getContext().getString(R.string.todonotice_track_have_been_solve));
    }

    /**
     * Joins category and state with an underscore, so category "work" and state 0 give "work_0";
     * this class passes only state 0.
     */
    private String getFragmentTag(String category, int state) {
        return category + "_" + state;
    }
}
