/*
 * Invite screen that shows one of two fragments in the shared fragment container: colleague
 * invites from local contacts, or external-friend invites. In normal mode the title bar shows a
 * two-button selector, and each button restyles both buttons and replaces the container with a
 * newly created fragment. In integration mode initLayout hides that selector, shows a plain title
 * and loads only the external-friend fragment. initLayout runs after initActionBar in onCreate
 * because it reads mTitleBar and overrides the title visibility that initTitleBar set.
 */
package com.galvonex.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.InviteLocalContactFragment;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.client.R;
import com.galvonex.ui.fragment.InviteExtfriendFragment;

/**
 * 邀请同事和邀请外部联系人 Activity
 *
 */

public class CommonInviteActivity extends SwipeBackActivity{
    private InviteLocalContactFragment mInviteFragmeng;
    private InviteExtfriendFragment mExtfriendFragment;
    /**
     * Reassigned on every switch; each transaction is begun and committed inside the same method,
     * so none is carried between handlers.
     */
    FragmentTransaction ft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_commoninvite_main);
        initActionBar(this);
        initLayout();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.getTopTitleView().setVisibility(View.GONE);
        mTitleBar.setCommmonInviteTitleVisible(View.VISIBLE);
        mTitleBar.getInviteColleagueBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen button gets the highlight background and primary text colour, and the
                // other gets a transparent background and the accent colour.
                // commitAllowingStateLoss does not throw if the activity state is already saved,
                // but the change may then be lost on restore.
                mTitleBar.getInviteColleagueBtn().setBackgroundResource(R.drawable.bg_title_invite_btn_selected);
                mTitleBar.getInviteExtfriendBtn().setBackgroundResource(R.color.transparent);
                mTitleBar.getInviteColleagueBtn().setTextColor(getResources().getColor(com.melvenix.lib.R.color.primary_light_fc6));
                mTitleBar.getInviteExtfriendBtn().setTextColor(getResources().getColor(R.color.accent_fc5));
                ft = getSupportFragmentManager().beginTransaction();
                mInviteFragmeng = new InviteLocalContactFragment();
                ft.replace(com.melvenix.lib.R.id.fragment_container, mInviteFragmeng);
                ft.commitAllowingStateLoss();
            }
        });

        mTitleBar.getInviteExtfriendBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the colleague handler, using the right-hand selected background and
                // the external-friend fragment.
                mTitleBar.getInviteColleagueBtn().setBackgroundResource(R.color.transparent);
                mTitleBar.getInviteExtfriendBtn().setBackgroundResource(R.drawable.bg_title_invite_btn_selected_right);
                mTitleBar.getInviteColleagueBtn().setTextColor(getResources().getColor(R.color.accent_fc5));
                mTitleBar.getInviteExtfriendBtn().setTextColor(getResources().getColor(com.melvenix.lib.R.color.primary_light_fc6));
                ft = getSupportFragmentManager().beginTransaction();
                mExtfriendFragment = new InviteExtfriendFragment();
                ft.replace(com.melvenix.lib.R.id.fragment_container, mExtfriendFragment);
                ft.commitAllowingStateLoss();
            }
        });
    }

    private void initLayout(){
        // Integration mode offers no choice: the selector is hidden and the external-friend
        // fragment is the only content.
        if (ActivityIntentTools.isIntergrationMode()){
            mTitleBar.getTopTitleView().setVisibility(View.VISIBLE);
            mTitleBar.setCommmonInviteTitleVisible(View.GONE);
            mTitleBar.setTopTitle(getResources().getString(R.string.extraFriend));
            ft = getSupportFragmentManager().beginTransaction();
            mExtfriendFragment = new InviteExtfriendFragment();
            ft.replace(com.melvenix.lib.R.id.fragment_container, mExtfriendFragment);
            ft.commitAllowingStateLoss();

        }else {
            mTitleBar.getTopTitleView().setVisibility(View.GONE);
            mTitleBar.setCommmonInviteTitleVisible(View.VISIBLE);
            // Outside integration mode the colleague fragment is the first content shown.
            ft = getSupportFragmentManager().beginTransaction();
            mInviteFragmeng = new InviteLocalContactFragment();
            ft.replace(com.melvenix.lib.R.id.fragment_container, mInviteFragmeng);
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so this activity adds no menu items of its own.
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

}
