package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.ForwardingSelectFragment;
import com.melvenix.client.R;

/**
 * Picks the chat that a message, file or share is forwarded to; the list and the sending are in
 * ForwardingSelectFragment.
 */
public class ForwardingSelectActivity extends SwipeBackActivity {
    private static final String TAG_FRAGMENT = "forwarding_select";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_forwarding_select);
        initActionBar(this);
        if (getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.forwarding_select_container, new ForwardingSelectFragment(), TAG_FRAGMENT)
                    .commit();
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.forwarding_select_title);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list starts its pickers from this activity, so their results go on to it.
        Fragment f = getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT);
        if (f != null) {
            f.onActivityResult(requestCode, resultCode, data);
        }
    }
}
