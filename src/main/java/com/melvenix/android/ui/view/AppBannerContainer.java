/*
 * Builds and drives a banner header that auto-scrolls between items. onCreate must run first: it
 * sizes the banner, sets up the auto-scrolling pager and its page indicator, and creates an
 * adapter that forwards image binding, clicks and close events to the three abstract hooks.
 * setDatas shows or hides the banner, updates the indicator count and turns auto-scroll on only
 * when there is more than one item. That choice is stored in canScroll, so onResume restarts
 * scrolling only in that case, while onPause and onDestroy always stop it.
 */
package com.melvenix.android.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.melvenix.android.ui.adapter.MyAutoPagerAdapter;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.client.R;

import java.util.List;

/**
 * 应用管理的左上角banner 容器
 */
public abstract class AppBannerContainer<T> {

    private View rl_banner;
    private int height;
    private NaviIndicatorView naviIndicatorView;
    private AutoScrollViewPager mViewPager;
    private MyAutoPagerAdapter myAutoPagerAdapter;
    /**
     * Set by setDatas; true only when more than one item was supplied.
     */
    private boolean canScroll = false;
    private Context mActivity;

    public MyAutoPagerAdapter getMyAutoPagerAdapter() {
        return myAutoPagerAdapter;
    }

    public AppBannerContainer(Context context) {
        mActivity = context;
    }

    public void onCreate(View headDiverView) {
        rl_banner = headDiverView.findViewById(R.id.app_local_header);
        // The banner height comes from the screen size, and the same value is later passed to the
        // adapter so the images fill the banner.
        height = AndroidUtils.getAppBannerHeightByScreen(mActivity);
        AndroidUtils.setLayoutParamOfView(rl_banner, 0, height);

        mViewPager = (AutoScrollViewPager) headDiverView.findViewById(R.id.vPager);
        // Pages advance every 3000 ms, and the scroll animation runs at three times its normal
        // duration.
        mViewPager.setInterval(3000);
        mViewPager.setAutoScrollDurationFactor(3.0);

        naviIndicatorView = (NaviIndicatorView) headDiverView.findViewById(R.id.animation_indicator_view);

        // Each subclass supplies how an item's image is drawn and how clicks and closes are
        // handled; the adapter callbacks delegate to those hooks.
        myAutoPagerAdapter = new MyAutoPagerAdapter<T>(R.layout.auto_pager_app_item) {
            @Override
            public void initImageView(T app, ImageView iv, View closeView) {
                AppBannerContainer.this.initImageView(app, iv, closeView);
            }

            @Override
            public void onItemClicked(T app, int position) {
                AppBannerContainer.this.onItemClicked(app);
            }

            @Override
            public void onCloseClicked(T data, int position) {
                // The item is removed before the count is read, so cnt is the number left after
                // the close.
                myAutoPagerAdapter.remove(position);
                int cnt = myAutoPagerAdapter.getCount();
                // Closing the last item stops scrolling and hides the whole banner; with one item
                // left, scrolling stops but the banner stays visible.
                if (cnt <= 0) {
                    mViewPager.stopAutoScroll();
                    if (rl_banner != null) {
                        rl_banner.setVisibility(View.GONE);
                    }
                } else if (myAutoPagerAdapter.getCount() <= 1) {
                    mViewPager.stopAutoScroll();
                }
                naviIndicatorView.setCirclesCounts(cnt);
                // The subclass receives the removed item and the index it occupied before removal.
                AppBannerContainer.this.onCloseClicked(data, position);
            }
        };
        myAutoPagerAdapter.setImageHeight(height);
        mViewPager.setAdapter(myAutoPagerAdapter);

        naviIndicatorView.setContentView(mViewPager);
        naviIndicatorView.setCircleRadius(mActivity.getResources().getDimensionPixelSize(R.dimen.tab_bottom_line));
        naviIndicatorView.setCircleStoken(mActivity.getResources().getDimensionPixelSize(com.melvenix.lib.R.dimen.common_margin_dz2));
        naviIndicatorView.setBottomMargin(mActivity.getResources().getDimensionPixelSize(com.melvenix.lib.R.dimen.common_margin_dz2));
        naviIndicatorView.setCircleNormalColor(mActivity.getResources().getColor(R.color.btn_light_disable_login));
        naviIndicatorView.setCircleSelectedColor(mActivity.getResources().getColor(android.R.color.white));
    }


    public void onPause() {
        if (mViewPager != null) {
            mViewPager.stopAutoScroll();
        }
    }

    public void onResume() {
        if (mViewPager != null && canScroll) {
            mViewPager.startAutoScroll();
        }
    }

    public void onDestroy() {
        if (mViewPager != null) {
            mViewPager.stopAutoScroll();
        }
    }

    public void setDatas(List<T> datas) {
        // Null or empty data hides the banner and returns before the adapter is touched.
        if (datas == null || datas.isEmpty()) {
            if (rl_banner != null) {
                rl_banner.setVisibility(View.GONE);
            }
            return;
        }
        if (rl_banner != null) {
            rl_banner.setVisibility(View.VISIBLE);
        }
        if (naviIndicatorView != null) {
            naviIndicatorView.setCirclesCounts(datas.size());
        }
        if (datas.size() <= 1) {
            canScroll = false;
            // mViewPager and myAutoPagerAdapter are used without null checks, so onCreate must
            // have run before this call.
            mViewPager.stopAutoScroll();
        } else {
            canScroll = true;
            mViewPager.startAutoScroll();
        }
        myAutoPagerAdapter.setData(datas);
        myAutoPagerAdapter.notifyDataSetChanged();
    }

    public abstract void initImageView(T data, ImageView iv, View closeView);

    public abstract void onItemClicked(T data);

    public abstract void onCloseClicked(T data, int position);
}
