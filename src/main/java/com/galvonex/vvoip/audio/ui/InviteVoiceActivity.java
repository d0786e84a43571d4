/*
 * Builds the action bar for the voice-meeting invite screen and styles its title bar, then hands
 * the content to an InviteVoiceViewHolder, which is driven only through its onCreateView.
 */
package com.galvonex.vvoip.audio.ui;

import android.os.Bundle;

import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.viewholder.ITopView;
import com.melvenix.client.R;
import com.galvonex.vvoip.audio.ui.viewholder.InviteVoiceViewHolder;

public class InviteVoiceActivity extends MelveNixFragmentActivity {

    /**
     * The field is typed as ITopView, and only onCreateView is forwarded; no other lifecycle
     * events reach the holder.
     */
    private ITopView mViewHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xt_invite_voice);
        initActionBar(this);
        mViewHolder = new InviteVoiceViewHolder(this);
        mViewHolder.onCreateView();

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitleBar().setTitleBgColorAndStyle(com.melvenix.lib.R.color.backgroud_2, true, true);
        getTitleBar().setTopTextColor(com.melvenix.lib.R.color.black);
        getTitleBar().setTopTitle(R.string.voicemeeting_notin_person);
    }
}
