/*
 * Shows the join-live screen over a transparent window background and passes create, pause, resume
 * and destroy to a TecentLiveJoinViewHolder, which is created in onCreate.
 */
package com.galvonex.vvoip.video.ui;

import android.os.Bundle;

import com.melvenix.android.ui.KDBaseActivity;
import com.melvenix.client.R;
import com.galvonex.vvoip.video.ui.viewHolder.TecentLiveJoinViewHolder;

/**
 * 腾讯云加入直播
 */
public class TecentLiveJoinActivity extends KDBaseActivity {

    private TecentLiveJoinViewHolder mViewHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.color.transparent);

        mViewHolder = new TecentLiveJoinViewHolder(this);
        mViewHolder.onCreateView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mViewHolder.onPauseView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mViewHolder.onResumeView();
    }

    @Override
    protected void onDestroy() {
        // The holder is torn down before super.onDestroy runs, which is the reverse of the order
        // used in TecentLiveActivtiy.
        mViewHolder.onDestroyView();
        super.onDestroy();
    }

}
