/*
 * Shows the address of the web admin page and copies it when the copy button is tapped, with a
 * toast confirming the copy.
 */
package com.melvenix.android.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.UrlUtils;
import com.melvenix.client.R;

/**
 * Explains how an admin imports many colleagues at once from the web admin page on a computer,
 * and copies that page's address.
 */
public class InviteWebImportActivity extends SwipeBackActivity {
    /**
     * Path passed to UrlUtils.createNormalUrl to build the full page address.
     */
    private static final String ADMIN_PATH = "/admin";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_invite_web_import);
        initActionBar(this);
        // Final so that the click listener copies the same address that the text view shows.
        final String url = UrlUtils.createNormalUrl(ADMIN_PATH);
        ((TextView) findViewById(R.id.invite_web_import_url)).setText(url);
        findViewById(R.id.invite_web_import_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is the context for the copy, and then the toast confirms it.
                AndroidUtils.copyText(InviteWebImportActivity.this, url);
                ToastUtils.showMessage(InviteWebImportActivity.this, getString(R.string.invite_web_import_copied));
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.invite_web_import_title);
        // Hides the right title button, which this screen does not use.
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
    }
}
