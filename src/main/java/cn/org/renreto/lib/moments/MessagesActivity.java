package cn.org.renreto.lib.moments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import cn.org.renreto.base.BaseActivity;
import cn.org.renreto.base.R;
import cn.org.renreto.lib.adapter.ComFragmentAdapter;
import cn.org.renreto.lib.common.UrlConst;
import cn.org.renreto.lib.common.async.SimpleResultListenerV2;
import cn.org.renreto.lib.common.okhttp.OkHttpHelper;
import cn.org.renreto.lib.common.okhttp.RequestParams;
import cn.org.renreto.lib.moments.entity.RefreshEvent;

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
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeRule;

import org.greenrobot.eventbus.EventBus;

/**
 * 消息中心
 */
public class MessagesActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tab titles in page order; getFragments and the badge checks in getTitleView (index 1 notice,
     * index 2 system) rely on this same order.
     */
    private static final String[] CHANNELS = new String[]{"提及/回复", "通知", "系统消息"};
    private List<String> mDataList = Arrays.asList(CHANNELS);
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private CommonNavigatorAdapter mCommonNavigatorAdapter;
    private boolean hasNoticePoint;
    private boolean hasSystemPoint;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_message);
        initView();
        getData();
    }

    private void initView() {
        tv_title.setText(R.string.moments_msg);
        magicIndicator = (MagicIndicator) getViewById(R.id.magicIndicator);
        viewPager = (ViewPager) getViewById(R.id.viewPager);
        // With three pages, a limit of 2 keeps every page alive, so switching tabs does not
        // rebuild the fragments.
        viewPager.setOffscreenPageLimit(2);
    }

    /**
     * The pager is built only after both the NOTICE and SYSTEM dot states are known, because the
     * tab badges and fragments read those flags when created. The INFO request runs separately and
     * does not delay the pager.
     */
    @Override
    protected void getData() {
        mDialog.show();
        String url = UrlConst.getUrl("/zlz/moments/information/redPoint/NOTICE");
        OkHttpHelper.getInstance(mThis).getEnqueue(url, new RequestParams(), new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                mDialog.dismiss();
                // Any body other than exactly "0" counts as unread and shows the dot. A failed
                // request counts as no dot.
                hasNoticePoint = !"0".equals(data);
                // Chained rather than run in parallel, so initPager runs once and only after both
                // flags are set.
                getSystemRed();
            }

            @Override
            public void onError(String msg) {
                mDialog.dismiss();
                hasNoticePoint = false;
                getSystemRed();
            }
        });

        // DELETE on the INFO red point. Its result does not affect this screen, so the error
        // callback is left empty.
        String msgUrl = UrlConst.getUrl("/zlz/moments/information/redPoint/INFO");
        OkHttpHelper.getInstance(mThis).deleteEnqueue(msgUrl, new RequestParams(), new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                EventBus.getDefault().post(new RefreshEvent(RefreshEvent.REFRESH_HALL_RED));
            }

            @Override
            public void onError(String msg) {
            }
        });
        // The hall is told to refresh right away, and again once the delete succeeds.
        EventBus.getDefault().post(new RefreshEvent(RefreshEvent.REFRESH_HALL_RED));
    }

    private void getSystemRed() {
        mDialog.show();
        String url = UrlConst.getUrl("/zlz/moments/information/redPoint/SYSTEM");
        OkHttpHelper.getInstance(mThis).getEnqueue(url, new RequestParams(), new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                mDialog.dismiss();
                hasSystemPoint = !"0".equals(data);
                initPager();
            }

            @Override
            public void onError(String msg) {
                mDialog.dismiss();
                hasSystemPoint = false;
                initPager();
            }
        });
    }

    /**
     * Called exactly once, from the SYSTEM dot callback. Each call creates a new navigator,
     * adapter and fragment set.
     */
    public void initPager() {
        mCommonNavigatorAdapter = new InnerCommonNavigatorAdapter();
        CommonNavigator commonNavigator = new CommonNavigator(mThis);
        commonNavigator.setAdjustMode(true);

        commonNavigator.setAdapter(mCommonNavigatorAdapter);
        viewPager.setAdapter(new ComFragmentAdapter(getSupportFragmentManager(), getFragments()));

        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Order must match CHANNELS: mention, notice, system.
     */
    private List<Fragment> getFragments() {
        List<Fragment> fragments = new ArrayList<>();

        fragments.add(MessageMentionFragment.newInstance());
        fragments.add(MessageNoticeFragment.newInstance(hasNoticePoint));
        fragments.add(MessageSystemFragment.newInstance(hasSystemPoint));

        return fragments;
    }


    private class InnerCommonNavigatorAdapter extends CommonNavigatorAdapter {

        @Override
        public int getCount() {
            return mDataList == null ? 0 : mDataList.size();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            // Each title is wrapped in a badge container so a red dot can sit beside the text.
            BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(mThis);
            SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
            simplePagerTitleView.setText(mDataList.get(index));
            simplePagerTitleView.setTextSize(15);
            simplePagerTitleView.setNormalColor(getResources().getColor(R.color.text_gray_color));
            simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.theme_color));
            simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index);
                }
            });
            badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);
            // The dot is anchored to the right edge of the title text, pulled 4dp inward, and
            // aligned with the top of the text.
            if (index == 1 && hasNoticePoint) {
                ImageView badgeImageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.view_reddot_badge, null);
                badgePagerTitleView.setBadgeView(badgeImageView);
                badgePagerTitleView.setXBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_RIGHT, -UIUtil.dip2px(context, 4)));
                badgePagerTitleView.setYBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_TOP, 0));
            }
            if (index == 2 && hasSystemPoint) {
                ImageView badgeImageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.view_reddot_badge, null);
                badgePagerTitleView.setBadgeView(badgeImageView);
                badgePagerTitleView.setXBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_RIGHT, -UIUtil.dip2px(context, 4)));
                badgePagerTitleView.setYBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_TOP, 0));
            }
            // The dot is removed once its tab is selected, so a badge only shows until first
            // viewed.
            badgePagerTitleView.setAutoCancelBadge(true);
            return badgePagerTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            LinePagerIndicator indicator = new LinePagerIndicator(context);
            // The line is a fixed 26dp wide under every title, regardless of text length.
            indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
            indicator.setLineWidth(UIUtil.dip2px(context, 26));
            indicator.setLineHeight(UIUtil.dip2px(context, 2));
            indicator.setColors(getResources().getColor(R.color.theme_color));
            return indicator;
        }
    }
}
