/*
 * Hosts the reviewed-homework screen: a ViewPager with a tab strip, a search button in the title
 * bar, and an EventBus subscriber that asks the review fragments to refresh. onCreate runs
 * initView before registering with EventBus, so both fragment fields exist before any event can
 * arrive, and onDestroy unregisters. The pager gets only completeFragment with the single title
 * "已点评", so titles and fragments line up one to one.
 */
package cn.org.renreto.lib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.org.renreto.base.BaseActivity;
import cn.org.renreto.base.R;
import cn.org.renreto.lib.adapter.TabPagerAdapter;
import cn.org.renreto.lib.fragment.ReviewCompleteFragment;
import cn.org.renreto.lib.fragment.ReviewWaitFragment;
import cn.org.renreto.lib.model.ZLZEvent;
import cn.org.renreto.lib.widget.PagerSlidingTabStrip;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HomeWorkReviewActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private List<Fragment> fragmentList;
    private ViewPager viewPager;
    private PagerSlidingTabStrip slidingtab;
    private TabPagerAdapter pagerAdapter;
    public ReviewWaitFragment waitFragment;
    public ReviewCompleteFragment completeFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_review);
        initView();
        EventBus.getDefault().register(this);
    }

    private void initView() {
        tv_title.setText("已点评作业");
        fragmentList = new CopyOnWriteArrayList<>();

        img_right.setImageResource(R.drawable.ic_search);
        img_right.setVisibility(View.VISIBLE);
        img_right.setOnClickListener(this);

        waitFragment = new ReviewWaitFragment();
        completeFragment = new ReviewCompleteFragment();

        // Each fragment added here needs a matching entry, in the same order, in the titles array
        // given to the adapter.
        fragmentList.add(completeFragment);

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        pagerAdapter.setTitles(new String[]{"已点评"});
        pagerAdapter.setFragments(fragmentList);
        viewPager = getViewById(R.id.view_pager);
        viewPager.setAdapter(pagerAdapter);
        // The offscreen limit equals the page count, so every page stays in memory and keeps its
        // state while the user swipes.
        viewPager.setOffscreenPageLimit(fragmentList.size());

        slidingtab = getViewById(R.id.slidingtab);
        slidingtab.setShouldExpand(true);
        slidingtab.setViewPager(viewPager);
        slidingtab.setIndicatorinFollowerTv(true);
        // The tab strip forwards page changes to this activity's page listener methods.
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
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){

        }
        int i = v.getId();
        // The search icon set up in initView opens ReviewSearchActivity.
        if (i == R.id.img_right) {
            // 搜索
            intent = new Intent(this, ReviewSearchActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the registration in onCreate, so the bus holds no reference to
        // the destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(ZLZEvent event) {
        // Only TYPE_REVIRE_WORK events cause a refresh and other ZLZEvent types are ignored; with
        // @Subscribe's default thread mode the handler runs on whatever thread posts the event.
        if(event.what==ZLZEvent.TYPE_REVIRE_WORK){
            waitFragment.refreshUi();
            completeFragment.refreshUi();
        }
    }
}
