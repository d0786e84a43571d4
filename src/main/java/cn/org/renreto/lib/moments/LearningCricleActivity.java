/*
 * Hosts the three learning circle lists in a ViewPager under a tab strip. getFragments builds one
 * LearnGroupListFragment per mode, and the navigator adapter builds one title per entry of
 * CHANNELS, so the two must stay in the same order for each tab to select its matching page. The
 * title bar's right button is shown only to admins and opens the circle editor. A successful
 * result from that editor switches to the managed tab.
 */
package cn.org.renreto.lib.moments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.org.renreto.base.BaseActivity;
import cn.org.renreto.base.R;
import cn.org.renreto.base.ZlzBase;
import cn.org.renreto.lib.adapter.ComFragmentAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

/**学习圈界面*/
public class LearningCricleActivity extends BaseActivity implements View.OnClickListener {
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private CommonNavigatorAdapter mCommonNavigatorAdapter;
    /**
     * Tab titles; entry i names page i built by getFragments.
     */
    private static final String[] CHANNELS      = new String[] { "我加入的", "我管理的", "广场"};
    private List<String>          mDataList     = Arrays.asList(CHANNELS);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learning_cricle);
        initView();
        getData();
    }

    private void initView() {
        tv_title.setText(R.string.moments_study);
        btn_right.setTextColor(getResources().getColor(R.color.text_black_color));
        btn_right.setText(R.string.moments_learn_new);
        // Only admins see the button that opens the circle editor.
        btn_right.setVisibility(ZlzBase.ins().curUser.isAdmin? View.VISIBLE : View.GONE);
        btn_right.setOnClickListener(this);


        magicIndicator=getViewById(R.id.magicIndicator);
        viewPager=getViewById(R.id.viewPager);

        mCommonNavigatorAdapter = new InnerCommonNavigatorAdapter();
        CommonNavigator commonNavigator = new CommonNavigator(mThis);
        // Adjust mode spreads the tabs evenly across the full width instead of letting them
        // scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(mCommonNavigatorAdapter);
        viewPager.setAdapter(new ComFragmentAdapter(getSupportFragmentManager(), getFragments()));
        // With three pages, a limit of 2 keeps every page attached from any position, so each list
        // stays loaded while switching tabs.
        viewPager.setOffscreenPageLimit(2);
        magicIndicator.setNavigator(commonNavigator);
        // Binding forwards the pager's scroll and selection changes to the indicator so the line
        // and title colours follow swipes.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    @Override
    protected void getData() {
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_right) {
            EditLearningCricleActivity.open(mThis,null,false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Index 1 is the MANAGE page in getFragments order.
        if(resultCode== Activity.RESULT_OK && requestCode== EditLearningCricleActivity.EDIT_LEARNING_CRICLE){
            viewPager.setCurrentItem(1);
        }
    }

    private List<Fragment> getFragments() {
        List<Fragment> fragments = new ArrayList<>();
        // ME, MANAGE and ALL are added in the same order as CHANNELS.
        fragments.add(LearnGroupListFragment.newInstance(LearnGroupListFragment.ME));
        fragments.add(LearnGroupListFragment.newInstance(LearnGroupListFragment.MANAGE));
        fragments.add(LearnGroupListFragment.newInstance(LearnGroupListFragment.ALL));
        return fragments;
    }

    private class InnerCommonNavigatorAdapter extends  CommonNavigatorAdapter {
        @Override
        public int getCount() {
            // The null check returns 0 tabs instead of throwing.
            return mDataList == null?0:mDataList.size();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            // Wraps the title in a badge container; no badge is set on it here.
            BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(mThis);

            SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
            simplePagerTitleView.setText(mDataList.get(index));
            simplePagerTitleView.setTextSize(15);
            simplePagerTitleView.setNormalColor(getResources().getColor(R.color.text_gray_color));
            simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.theme_color));
            simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap moves the pager, and the indicator then follows through the
                    // ViewPagerHelper binding.
                    viewPager.setCurrentItem(index);
                }
            });
            badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);

            return badgePagerTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            LinePagerIndicator indicator = new LinePagerIndicator(context);
            // MODE_EXACTLY draws the line at the fixed width set below, 26dp wide and 2dp high,
            // instead of at the title's width.
            indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
            indicator.setLineWidth(UIUtil.dip2px(context, 26));
            indicator.setLineHeight(UIUtil.dip2px(context, 2));
            indicator.setColors(getResources().getColor(R.color.theme_color));
            return indicator;
        }
    }
}
