package com.galvonex.ui.todonoticenew;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class TodoNoticFragmentPagerAdapter extends FragmentStatePagerAdapter {
    private FragmentManager fm;
    ArrayList<TodoNoticeFragment> listTodoNoticeFragment = null;

    public TodoNoticFragmentPagerAdapter(FragmentManager fm,
                                         ArrayList<TodoNoticeFragment> listTodoNoticeFragment) {
        super(fm);
        this.fm = fm;
        // Keeps the caller's list by reference, so later edits to that list change the pages once
        // the adapter is notified.
        this.listTodoNoticeFragment = listTodoNoticeFragment;
    }

    @Override
    public int getCount() {
        return listTodoNoticeFragment.size();
    }

    @Override
    public TodoNoticeFragment getItem(int position) {
        return listTodoNoticeFragment.get(position);
    }

    /**
     * POSITION_NONE makes the pager drop and rebuild every page on each data change.
     */
    @Override
    public int getItemPosition(Object object) {
        // 需要真实刷新ViewPager
        return POSITION_NONE;
    }

}
