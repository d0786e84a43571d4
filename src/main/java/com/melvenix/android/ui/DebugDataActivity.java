/*
 * Shows a single text view that lists fixed build labels, then the consumer key, consumer secret,
 * share key, header signature and encrypt key returned by EnvConfig, one per line.
 */
package com.melvenix.android.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.galvonex.config.EnvConfig;

public class DebugDataActivity extends SwipeBackActivity {

    private TextView dataTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_debug_data);
        initActionBar(this);
        initViews();
        // Must run after initViews, because initData writes into the view that initViews looks up.
        initData();
    }

    /**
     * 初始化布局
     */
    private void initViews() {
        dataTv = (TextView) findViewById(R.id.tv_data);
    }


    private void initData() {
        StringBuilder sb = new StringBuilder();
        sb.append("BuildTime:").append("2018122510");
        sb.append("\nBuildCount:").append("287");
        sb.append("\nBuildRev:").append("ae2e5f3");
        sb.append("\nConsumerKey:").append(EnvConfig.consumerKey());
        sb.append("\nConsumerSecret:").append(EnvConfig.consumerSecret());
        sb.append("\nShareKey:").append(EnvConfig.shareKey());
        sb.append("\nHeaderSignature:").append(EnvConfig.headerSignature());
        sb.append("\nEncryptKey:").append(EnvConfig.encryptKey());
        dataTv.setText(sb.toString());
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Hides the title bar's right button and sets the page title from a string resource.
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTopTitle(AndroidUtils.s(R.string.about_findbugs_148902877738892356_text));
    }
}
