/*
 * Shows an incoming-call screen that keeps the display on and passes create, pause, resume and
 * destroy to an InComingCallViewHolder, which does all of the screen's work.
 */
package com.galvonex.vvoip.audio.ui;

import android.os.Bundle;
import android.view.WindowManager;

import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.client.R;
import com.galvonex.vvoip.audio.ui.viewholder.InComingCallViewHolder;

public class InComingCallActivity extends MelveNixFragmentActivity {

    private InComingCallViewHolder mViewHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agora_incoming_lay);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mViewHolder = new InComingCallViewHolder(this);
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
        super.onDestroy();
        // This runs after super.onDestroy, so the view holder tears down last.
        mViewHolder.onDestroyView();
    }
}
