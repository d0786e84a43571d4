package com.galvonex.ui.todonotice;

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
    /**
     * Tag of the fragment currently shown, empty until showDoneNotice first runs.
     */
    private String mCurrentFragmentTag = "";

    public static String SHOW_CATEGORY = "category";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_todo_done_notice);
        initActionBar(this);
        String showCategory = "";
        // Without the extra the category stays empty, which gives the tag "_0".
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

        if (AppPrefs.isNewFeature("mark_show_indicator_todo")) {
            ActivityUtils.showIndicatorView(this, mTitleBar.getTopRightBtn());
        }
    }

    private void jumpToTagListActivity() {
        ActivityUtils.hideIndicatorView(mTitleBar.getTopRightBtn());
        // Hides the indicator and marks as used the same feature key that initTitleBar checks
        // before showing it.
        if (AppPrefs.isNewFeature("mark_show_indicator_todo")) {
            AppPrefs.useNewFeature("mark_show_indicator_todo");
        }
        TrackUtil.traceEvent("mark_todo_entry");
        ActivityIntentTools.gotoActivityNotFinish(TodoNoticeDoneActivity.this, TagListActivity.class);
    }

    @Subscribe
    public void onTodoNoticeChangedEvent(TodoNoticeChangedEvent event) {
    }


    private void showDoneNotice(String category) {
        // The old fragment is looked up before the tag is replaced, so it can still be swapped out
        // of the container.
        KDBaseFragment oldFragment = (KDBaseFragment) getFragment(mCurrentFragmentTag);
        mCurrentFragmentTag = getFragmentTag(category, 0);
        KDBaseFragment doneFragment = (KDBaseFragment) getFragment(mCurrentFragmentTag);

        // Reuses a fragment already registered under the new tag (for example, category "3" gives
        // "3_0") and creates one only when none exists. If it is the fragment already shown, it is
        // told of a repeat show instead of being swapped.
        if (oldFragment == null || oldFragment != doneFragment) {
            if (doneFragment == null) {
                doneFragment = TodoNoticeFragment.newInstance(1, category);
            }
            changeFragment(R.id.todo_notice_done_ll_content, oldFragment, doneFragment, mCurrentFragmentTag);
            doneFragment.onShowInParentActivity(this);
        } else {
            oldFragment.onShowRepeat(this);
        }

        //待办打开
        TrackUtil.traceEvent("todo_tab_open", MelvenixApplication.getContext().getString(R.string.todonotice_track_have_been_solve));
    }


    private String getFragmentTag(String category, int fromType) {
        // fromType is 0 from every call here, so tags differ only by category.
        return category + "_" + fromType;
    }
}
