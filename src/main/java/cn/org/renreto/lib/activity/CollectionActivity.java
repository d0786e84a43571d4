/*
 * Builds the "我的收藏" (my favourites) screen: a tab strip over a pager that holds three favourite
 * lists, library items, courses and play lists, in that order. The activity registers itself as
 * the page-change and click listener. All setup happens once, in initView during onCreate.
 */
package cn.org.renreto.lib.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.org.renreto.base.BaseActivity;
import cn.org.renreto.base.R;
import cn.org.renreto.lib.adapter.TabPagerAdapter;
import cn.org.renreto.lib.fragment.BoxPlayFavoriteFragment;
import cn.org.renreto.lib.fragment.MineCourseFragment;
import cn.org.renreto.lib.fragment.MineLibraryFragment;
import cn.org.renreto.lib.widget.PagerSlidingTabStrip;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CollectionActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private List<Fragment> fragmentList;
    private TabPagerAdapter pagerAdapter;
    private PagerSlidingTabStrip slidingtab;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabstrip);
        initView();
    }

    private void initView() {
        tv_title.setText("我的收藏");
        fragmentList = new CopyOnWriteArrayList<>();
        MineLibraryFragment libraryFragment = new MineLibraryFragment();
        MineCourseFragment courseFragment = new MineCourseFragment();
        fragmentList.add(libraryFragment);//0
        fragmentList.add(courseFragment);//1
        fragmentList.add(new BoxPlayFavoriteFragment());
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        // Titles follow the same order as fragmentList, so index 2 pairs "播单" with the play-list
        // fragment.
        pagerAdapter.setTitles(new String[]{"资料库", "课程","播单"});
        pagerAdapter.setFragments(fragmentList);
        viewPager = (ViewPager) getViewById(R.id.view_pager);
        viewPager.setAdapter(pagerAdapter);
        // With the limit equal to the three pages, every fragment stays alive as the user moves
        // between tabs instead of being rebuilt.
        viewPager.setOffscreenPageLimit(fragmentList.size());
        slidingtab = (PagerSlidingTabStrip) getViewById(R.id.slidingtab);
        // The strip spreads its tabs across its width, follows viewPager and passes page changes
        // on to this activity.
        slidingtab.setShouldExpand(true);
        slidingtab.setViewPager(viewPager);
        slidingtab.setIndicatorinFollowerTv(true);
        slidingtab.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View view) {
    }
}
