/*
 * Pager adapter over a list of fragments given by the caller: page i is fragments.get(i), and the
 * page count is the list size.
 */
package cn.org.renreto.lib.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of a fixed list of fragments.
 */
public class ComFragmentAdapter extends FragmentPagerAdapter {

    /**
     * Held by reference and not copied. Nothing here calls notifyDataSetChanged, so if the list is
     * changed later, the caller must notify the pager.
     */
    private final List<Fragment> mFragments;

    public ComFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
