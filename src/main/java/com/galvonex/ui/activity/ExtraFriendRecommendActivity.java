/*
 * Shows the extra-friend recommendation screen. On open it copies the web-side update timestamp
 * into the local viewed timestamp, posts the current unread count on the bus and hands loading to
 * a presenter. The presenter drives the screen through the IExtfriendsRecommendMainView callbacks:
 * startLoading and loadComplete show and hide the shared loading dialog, and showFragmentType
 * chooses which fragment fills the container.
 */
package com.galvonex.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.event.UnreadChangedEvent;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.client.R;
import com.galvonex.ui.contract.IExtfriendsRecommendMainPresenter;
import com.galvonex.ui.fragment.ExtraFriendRecommendOnlyFragment;
import com.galvonex.ui.fragment.ExtraFriendsRecommendAndLocalContactFragment;
import com.galvonex.ui.iview.IExtfriendsRecommendMainView;
import com.galvonex.ui.presenter.ExtfriendsRecommendMainPresenter;

public class ExtraFriendRecommendActivity extends SwipeBackActivity implements IExtfriendsRecommendMainView {
    /**
     * Type code compared in showFragmentType: 1 selects the fragment with local contacts, and
     * every other value selects the recommend-only fragment.
     */
    private int WITH_LOCALCONTACT = 1;

    ExtraFriendsRecommendAndLocalContactFragment withLocalContactFragment;
    ExtraFriendRecommendOnlyFragment recommendOnlyFragment;
    FragmentTransaction ft;

    IExtfriendsRecommendMainPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.extfriend_recommend_main);
        initActionBar(this);

        long webUpdateTime = UserPrefs.getRecommendExtFriendWebUpdateTime();
        //查看以后更新一次web端时间戳
        UserPrefs.setRecommendExtFriendUpdateTime(webUpdateTime);

        // Posts the current RuntimeConfig count to bus subscribers. It runs after the timestamp is
        // stored, so a subscriber that reads that preference sees the new value.
        BusProvider.post(new UnreadChangedEvent(RuntimeConfig.getCount()));

        // Runs last, after setContentView and initActionBar, because the presenter's callbacks end
        // in showFragmentType, which needs the fragment container from the layout.
        initPresenter();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.colleague_fragment_new_partners);
        mTitleBar.setLeftBtnIconAndText(com.melvenix.lib.R.drawable.selector_nav_btn_back_dark, "");
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initPresenter() {
        presenter = new ExtfriendsRecommendMainPresenter();
        presenter.setView(this);
        presenter.startLoadRecommend();
    }


    @Override
    public void startLoading() {
        LoadingDialog.getInstance().showLoading(this, getResources().getString(R.string.extfriend_recommend_loading));
    }

    @Override
    public void loadComplete() {
        // The isShowing guard means a loadComplete with no visible dialog, such as a repeated
        // call, does nothing.
        if (LoadingDialog.getInstance().isShowing()) {
            LoadingDialog.getInstance().dismissLoading();
        }
    }

    @Override
    public void showFragmentType(int type) {

        // For example, type 1 shows ExtraFriendsRecommendAndLocalContactFragment, while 0 or 2
        // shows ExtraFriendRecommendOnlyFragment. Each call builds a fresh fragment, and replace
        // drops whatever the container held before.
        if (type == WITH_LOCALCONTACT) {
            ft = getSupportFragmentManager().beginTransaction();
            withLocalContactFragment = new ExtraFriendsRecommendAndLocalContactFragment();
            ft.replace(com.melvenix.lib.R.id.fragment_container, withLocalContactFragment);
            // commitAllowingStateLoss does not throw if the callback arrives after the activity
            // has saved its state, but the change can then be lost when the activity is restored.
            ft.commitAllowingStateLoss();

        } else {
            ft = getSupportFragmentManager().beginTransaction();
            recommendOnlyFragment = new ExtraFriendRecommendOnlyFragment();
            ft.replace(com.melvenix.lib.R.id.fragment_container, recommendOnlyFragment);
            ft.commitAllowingStateLoss();
        }

    }
}
