/*
 * Shows the learning-track page as three swipeable tabs, each a TrackFragment whose "type"
 * argument selects the period. The fragments are built once, handed with their titles to a
 * TabPagerAdapter, and the tab strip is bound to the ViewPager. The click and page-change
 * callbacks do nothing.
 */
package cn.org.renreto.lib.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.org.renreto.base.BaseActivity;
import cn.org.renreto.base.R;
import cn.org.renreto.lib.adapter.TabPagerAdapter;
import cn.org.renreto.lib.fragment.TrackFragment;
import cn.org.renreto.lib.widget.PagerSlidingTabStrip;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LearnRecordActivity extends BaseActivity implements View.OnClickListener ,ViewPager.OnPageChangeListener{
	private ViewPager viewPager;
	private TabPagerAdapter pagerAdapter;
	private List<Fragment> fragmentList;
	private PagerSlidingTabStrip slidingtab;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tabstrip);
		initView();
	}

	private void initView() {
		tv_title.setText("学习足迹");
		// Type "0", "1" and "2" pair with the titles month, year and all purely by list order, so
		// the two must be changed together.
		fragmentList = new CopyOnWriteArrayList<Fragment>();
		TrackFragment fragment = new TrackFragment();
		Bundle bundle = new Bundle();
		bundle.putString("type", "0");
		fragment.setArguments(bundle);
		fragmentList.add(fragment);

		fragment = new TrackFragment();
		bundle = new Bundle();
		bundle.putString("type", "1");
		fragment.setArguments(bundle);
		fragmentList.add(fragment);

		fragment = new TrackFragment();
		bundle = new Bundle();
		bundle.putString("type", "2");
		fragment.setArguments(bundle);
		fragmentList.add(fragment);

		pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
		pagerAdapter.setTitles(new String[] { "本月", "本年", "全部" });
		pagerAdapter.setFragments(fragmentList);

		viewPager = (ViewPager) getViewById(R.id.view_pager);
		viewPager.setAdapter(pagerAdapter);
		// Keeping every page alive means the fragments are not destroyed and rebuilt while swiping
		// between the three tabs.
		viewPager.setOffscreenPageLimit(fragmentList.size());

		slidingtab = (PagerSlidingTabStrip) getViewById(R.id.slidingtab);
		slidingtab.setShouldExpand(true);
		slidingtab.setViewPager(viewPager);
		slidingtab.setIndicatorinFollowerTv(true);
		// The listener is registered on the strip, which is bound to the pager, and this
		// activity's callbacks are left empty.
		slidingtab.setOnPageChangeListener(this);
	}

	@Override
	public void onClick(View view) {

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
}
