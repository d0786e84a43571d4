/*
 * Shows a vertical RecyclerView filled by GroupAppAdapter, under a title bar that also shows a
 * pop-up button with the manager label.
 */
package com.galvonex.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;
import com.galvonex.ui.adapter.GroupAppAdapter;

/**
 *
 * 工作圈应用列表
 */

public class GroupAppActivity extends SwipeBackActivity {
    private RecyclerView mRecyclerView;
    private GroupAppAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_app);
        initActionBar(this);
        initView();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(getString(R.string.group_app));
        // Shows the pop-up button, then gives it the manager text.
        mTitleBar.setPopUpBtnStatus(View.VISIBLE);
        mTitleBar.setPopUpBtnText(getString(R.string.group_app_manager));
        mTitleBar.setTopPopClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // The adapter receives only the activity context; this activity hands it no item data.
        mAdapter = new GroupAppAdapter(this);
        // Vertical and not reversed, so rows stack top to bottom in adapter order.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }
}
