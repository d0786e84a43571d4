/*
 * Builds the learning-mode class tab as a ViewPager with two child pages, a study list and the
 * class centre, switched by a tab strip. The pages go to a TabPagerAdapter on the child fragment
 * manager, so they are tied to this fragment's lifecycle.
 */
package cn.org.renreto.lib.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.org.renreto.base.R;
import cn.org.renreto.lib.adapter.TabPagerAdapter;
import cn.org.renreto.lib.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * The class tab in learning mode: my classes ("正在学习") and the course centre ("课程中心").
 */
public class ClassLearnFragment extends BaseFragment {

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // fragmentView must be set before the getViewById calls below, which search inside it.
        // BaseFragment.onCreateView then assigns the same view again.
        fragmentView = inflater.inflate(R.layout.fragment_zlz_class_learn, container, false);
        ViewPager pager = getViewById(R.id.zlz_pager);
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new StudyFragment());
        fragments.add(new ClassCenterFragment());
        // Titles pair with the fragment list by position: first the study page, then the centre.
        adapter.setTitles(new String[]{getString(R.string.zlz_tab_learning), getString(R.string.zlz_tab_center)});
        adapter.setFragments(fragments);
        pager.setAdapter(adapter);
        PagerSlidingTabStrip tabs = getViewById(R.id.zlz_tabs);
        // Tabs share the strip's width. setViewPager comes last so the strip builds its tabs from
        // the finished adapter.
        tabs.setShouldExpand(true);
        tabs.setIndicatorinFollowerTv(true);
        tabs.setViewPager(pager);
        return fragmentView;
    }
}
