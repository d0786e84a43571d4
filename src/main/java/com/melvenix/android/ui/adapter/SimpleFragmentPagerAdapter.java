/*
 * Abstract FragmentPagerAdapter with a page count fixed at construction; subclasses build each
 * page's fragment and title by position.
 */
package com.melvenix.android.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;

public abstract class SimpleFragmentPagerAdapter extends FragmentPagerAdapter {
	private FragmentActivity context;
    private int mCount;
	public SimpleFragmentPagerAdapter(FragmentActivity context,int count) {
		// Pages are managed by the activity's support fragment manager.
		super(context.getSupportFragmentManager());
		this.context = context;
		// The count never changes after construction.
		mCount = count;
	}

	@Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when its manager holds no fragment for that
        // position, so initFragment should return a new instance.
        return initFragment(position);
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getPageFragmentTitle(position);
    }

    // Abstract
    public abstract Fragment initFragment(int position);
    // Abstract
    public abstract CharSequence getPageFragmentTitle(int position);

}
