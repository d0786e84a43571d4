/*
 * Backs a ViewPager with a fixed list of ready-made page views. Each page object is its own view,
 * so matching is by identity.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager adapter over a fixed list of page views.
 */
public class MyPagerAdapter extends PagerAdapter {
    private final List<View> mViews;

    public MyPagerAdapter(Context context, List<View> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews == null ? 0 : mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are the views themselves, so identity decides.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = mViews.get(position);
        // A view still attached to a parent is not added again.
        if (v.getParent() == null) {
            container.addView(v);
        }
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Detaches the page; the view stays in mViews for later use.
        container.removeView((View) object);
    }
}
