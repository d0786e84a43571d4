package com.galvonex.ui.todonotice;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class TodoNoticFragmentPagerAdapter extends FragmentStatePagerAdapter {
    private FragmentManager fm;
    ArrayList<TodoNoticeFragment> listTodoNoticeFragment = null;

    public TodoNoticFragmentPagerAdapter(FragmentManager fm, ArrayList<TodoNoticeFragment> list) {
        super(fm);
        this.fm = fm;
        listTodoNoticeFragment = list;
    }

    @Override
    public int getCount() {
        return listTodoNoticeFragment.size();
    }

    @Override
    public TodoNoticeFragment getItem(int position) {
        return listTodoNoticeFragment.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and re-add each page on notifyDataSetChanged instead
        // of keeping the existing ones.
        return FragmentStatePagerAdapter.POSITION_NONE;
    }
}
