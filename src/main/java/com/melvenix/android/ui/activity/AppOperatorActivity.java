/*
 * Hosts three fixed pages in a custom pager tied to a TabLayout: an AppCenterFragment with show
 * type 3, an AppCategoryFragment, and a customization web page built from a relative URL. Each tab
 * gets a custom view whose indicator bar is sized to its title width and is visible only while
 * that tab is selected. The title bar search button opens AppCenterActivity with show type 2 and
 * is hidden on the third page. When the activity is destroyed it calls
 * AppUtil.sendNotifyAppListAction.
 */
package com.melvenix.android.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.SimpleFragmentPagerAdapter;
import com.melvenix.android.ui.fragment.AppCategoryFragment;
import com.melvenix.android.ui.fragment.AppCenterFragment;
import com.melvenix.android.ui.fragment.app.AppCustomizedServiceFragmentNew;
import com.melvenix.android.ui.view.AppOperatorViewPager;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.AppUtil;
import com.melvenix.android.util.UrlUtils;
import com.melvenix.client.R;

/**
 * 描述：应用运营
 */

public class AppOperatorActivity extends SwipeBackActivity {
    /**
     * Its length sets the page count, and index 0 to 2 matches the fragment order in initFragment.
     */
    private String[] titles = new String[]{AndroidUtils.s(R.string.app_sort_title1),
            AndroidUtils.s(R.string.app_sort_title2),
            AndroidUtils.s(R.string.app_sort_title3)};
    private TabLayout mTabLayout;
    private AppOperatorViewPager mViewPager;
    private SimpleFragmentPagerAdapter pagerAdapter;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // An optional "backStr" extra replaces the text of the left title bar button.
        if(getIntent()!=null && getIntent().hasExtra("backStr")){
            String backStr = getIntent().getStringExtra("backStr");
            mTitleBar.setLeftBtnText(backStr);
        }
        mTitleBar.setTopTitle(R.string.ext_54);
        mTitleBar.setRightBtnStatus(View.VISIBLE);
        mTitleBar.setRightBtnIcon(R.drawable.selector_nav_btn_search);
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("BUNDLE_SHOW_TYPE", 2);
                ActivityIntentTools.gotoActivityNotFinishWithBundle(AppOperatorActivity.this, AppCenterActivity.class, bundle);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_app_operator);
        initActionBar(this);
        initLayout();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppUtil.sendNotifyAppListAction();
    }

    private void initLayout() {
        mTabLayout = (TabLayout) findViewById(R.id.tl_header);
        mViewPager = (AppOperatorViewPager) findViewById(R.id.vp_content);
        mViewPager.setCanSlide(false);
        // Position 2 is the web page, 1 the category page, and any other position the app center
        // with show type 3.
        pagerAdapter = new SimpleFragmentPagerAdapter(this, titles.length) {
            @Override public Fragment initFragment(int position) {
                KDBaseFragment newFragment;
                if (position == 2) {
                    newFragment = AppCustomizedServiceFragmentNew.newInstance(UrlUtils.createNormalUrl("/space/views/apppages/customization.html"));
                } else if (position == 1) {
                    newFragment = new AppCategoryFragment();
                } else {
                    newFragment = new AppCenterFragment();
                    ((AppCenterFragment) newFragment).setShowType(3);
                }
                return newFragment;
            }

            @Override public CharSequence getPageFragmentTitle(int position) {
                return titles[position];
            }
        };
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // INVISIBLE hides the search button on the web page while keeping its space; other
                // pages restore both the button and its icon.
                if (position == 2) {
                    mTitleBar.setRightBtnStatus(View.INVISIBLE);
                } else {
                    mTitleBar.setRightBtnStatus(View.VISIBLE);
                    mTitleBar.setRightBtnIcon(R.drawable.selector_nav_btn_search);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Creates the tabs from the adapter titles, so the loop below must run after it to replace
        // each tab's view.
        mTabLayout.setupWithViewPager(mViewPager);

        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            // Inflated with the TabLayout as parent for its layout params, but not attached;
            // setCustomView attaches it.
            RelativeLayout rl = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.tablayout_item_layout, mTabLayout, false);
            TextView tv = (TextView) rl.findViewById(com.melvenix.lib.R.id.tv_title);
            View indicator = rl.findViewById(R.id.v_indicator);
            tv.setText(tab.getText());
            tab.setCustomView(rl);

            // The first tab's indicator is shown here because the selection listener is registered
            // only after this loop.
            if (i == 0) {
                tab.select();
                indicator.setVisibility(View.VISIBLE);
            }

            TextPaint paint = tv.getPaint();
            // Makes the indicator exactly as wide as the title text as drawn with the TextView's
            // paint, in pixels.
            indicator.getLayoutParams().width = (int) paint.measureText(tab.getText() + "");
        }

        // Selection toggles the indicator inside each tab's custom view; INVISIBLE keeps the tab
        // height unchanged.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View indicator = tab.getCustomView().findViewById(R.id.v_indicator);
                if (indicator != null) indicator.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View indicator = tab.getCustomView().findViewById(R.id.v_indicator);
                if (indicator != null) indicator.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }
}
