/*
 * Shows the join-a-team screen after registration. onCreate inflates the layout, then sets up a
 * dark title bar whose back button finishes the activity. The search row opens the find-company
 * screen with the "SETCOMPANY" tag.
 */
package com.melvenix.android.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.client.R;

public class JoinCompanyAfterRegister extends SwipeBackActivity {

    private LinearLayout ll_search_and_join_company;

    protected TitleBar mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_join_into_company);
        // initTitleBar looks up views in the inflated layout, so it must run after setContentView.
        initTitleBar();
        initView();
    }

    @Override
    protected void initTitleBar() {
        // The title bar id comes from the library resources, so act_join_into_company must include
        // that title bar view.
        mTitleBar = (TitleBar) findViewById(com.melvenix.lib.R.id.titlebar);
        mTitleBar.setBtnStyleDark(true);
        mTitleBar.setLeftBtnIconAndText(com.melvenix.lib.R.drawable.selector_nav_btn_back_dark, "");
        mTitleBar.setTopTitle(R.string.menu_left_join_team);
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected void initView() {
        ll_search_and_join_company = (LinearLayout) findViewById(R.id.ll_search_and_join_company);
        ll_search_and_join_company.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ActivityIntentTools.gotoFindCompanyActivity(JoinCompanyAfterRegister.this, "SETCOMPANY");
            }
        });
    }
}
