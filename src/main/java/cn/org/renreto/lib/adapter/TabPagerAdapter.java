/*
 * Pager adapter whose fragments and tab titles are set separately: titles[i] labels page i, and a
 * page beyond the titles gets a null title.
 */
package cn.org.renreto.lib.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of fragments with tab titles (titles[i] names fragments[i]).
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    private String[] mTitles = new String[0];
    private List<Fragment> mFragments = new ArrayList<>();

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setTitles(String[] titles) {
        // Nothing is redrawn here; setFragments is the call that notifies the pager.
        mTitles = titles;
    }

    public void setFragments(List<Fragment> fragments) {
        mFragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Fewer titles than fragments is allowed. For example, 2 titles and 3 fragments give a
        // null title for position 2.
        return position < mTitles.length ? mTitles[position] : null;
    }
}
