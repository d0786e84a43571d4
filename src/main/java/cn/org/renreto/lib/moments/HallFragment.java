package cn.org.renreto.lib.moments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.org.renreto.base.R;
import cn.org.renreto.base.ZlzBase;
import cn.org.renreto.lib.adapter.ViewHolder;
import cn.org.renreto.lib.common.UrlConst;
import cn.org.renreto.lib.common.async.SimpleResultListenerV2;
import cn.org.renreto.lib.common.okhttp.OkHttpHelper;
import cn.org.renreto.lib.common.okhttp.RequestParams;
import cn.org.renreto.lib.fragment.BaseFragment;
import cn.org.renreto.lib.moments.entity.ColumnVo;
import cn.org.renreto.lib.moments.entity.RefreshEvent;
import cn.org.renreto.lib.moments.management.ManageTopicActivity;
import cn.org.renreto.lib.moments.management.ManagementActivity;
import cn.org.renreto.lib.utils.glide.GlideUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HallFragment extends BaseFragment implements View.OnClickListener {

    private View fragmentView;
    private ViewHolder mHolder;
    private ImageView imgLeft,imgRight;
    private ViewPager vpHall;
    private  List<ColumnVo> columnVoList= new ArrayList<>();
    private CommonNavigatorAdapter mCommonNavigatorAdapter;
    private MagicIndicator magicIndicator;
    private HallAdapter hallAdapter;
    private ImageView ivFollowRed;
    private ImageView ivMessageRed;

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        fragmentView =
                inflater.inflate(R.layout.fragment_hall, container, false);
        mHolder = ViewHolder.get(mContext, fragmentView);

        return fragmentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initView();
        initData();
        getData();

        EventBus.getDefault().register(this);
    }

    private void initView() {
        imgLeft = (ImageView) getViewById(R.id.img_left);
        imgRight = (ImageView) getViewById(R.id.img_right);
        if(!TextUtils.isEmpty(ZlzBase.ins().curUser.avatar)) {
            GlideUtils.loadHead(mContext, ZlzBase.ins().curUser.avatar, imgLeft);
        }

        imgLeft.setVisibility(View.VISIBLE);
        imgRight.setVisibility( View.GONE);

        imgLeft.setOnClickListener(this);
        imgRight.setOnClickListener(this);

        ivFollowRed = (ImageView) getViewById(R.id.iv_follow_red);
        ivMessageRed = (ImageView) getViewById(R.id.iv_message_red);
        magicIndicator = (MagicIndicator) getViewById(R.id.magicIndicator);
        vpHall = (ViewPager) getViewById(R.id.vp_hall);

        hallAdapter = new HallAdapter(getChildFragmentManager());
        vpHall.setAdapter(hallAdapter);

        mCommonNavigatorAdapter = new InnerCommonNavigatorAdapter();

        CommonNavigator commonNavigator = new CommonNavigator(mActivity);
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdapter(mCommonNavigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);

        ViewPagerHelper.bind(magicIndicator, vpHall);

        getViewById(R.id.ll_moments_study).setOnClickListener(this);
        getViewById(R.id.ll_moments_follow).setOnClickListener(this);
        getViewById(R.id.ll_moments_topic).setOnClickListener(this);
        getViewById(R.id.ll_moments_message).setOnClickListener(this);
        getViewById(R.id.iv_moments_publish).setOnClickListener(this);
    }

    private void initData() {
    }

    @Override
    protected void getData() {
        loadAllColumn();
        refreshAdmin();
        refreshRed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUnread(RefreshEvent event) {
        if(event.type==RefreshEvent.REFRESH_ADMIN){
            refreshAdmin();
        } else if (event.type == RefreshEvent.REFRESH_HALL_COLUMN) {
            loadAllColumn();
        } else if (event.type == RefreshEvent.REFRESH_HALL_RED) {
            refreshRed();
        } else if (event.type == RefreshEvent.REFRESH_CURRENT_LIST) {
            hallAdapter.getCurrentFragment().refresh();
        } else if (event.type == RefreshEvent.REFRESH_ALL_LIST) {
            vpHall.setCurrentItem(0);
            hallAdapter.getCurrentFragment().refresh();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) { //初始状态为hidden=false,show的时候hidden=false
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshAdmin();
            refreshRed();
        }
    }

    public void loadAllColumn() {
        mLoadingLayout.showLoading();
        String url= UrlConst.getUrl("/zlz/moments/column/false");
        OkHttpHelper.getInstance(mActivity).getEnqueue(url, new RequestParams(), new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                mLoadingLayout.showContent();

                columnVoList = JSON.parseArray(data, ColumnVo.class);

                initTab();

            }

            @Override
            public void onError(String msg) {
                mLoadingLayout.showContent();
                initTab();
            }
        });
    }

    private void refreshAdmin() {
        String url = UrlConst.getUrl("/zlz/moments/admin/isAdmin");
        OkHttpHelper.getInstance(mContext).getEnqueue(url, new RequestParams(), new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                ZlzBase.ins().curUser.isAdmin = "true".equals(data);
                if (imgRight != null) {
                    imgRight.setVisibility(ZlzBase.ins().curUser.isAdmin ? View.VISIBLE : View.GONE);
                }
            }
            @Override
            public void onError(String msg) {
                if (imgRight != null) {
                    imgRight.setVisibility(View.GONE);
                }
                ZlzBase.ins().curUser.isAdmin = false;
            }
        });
    }

    private void refreshRed() {
        String urlFollow = UrlConst.getUrl("/zlz/moments/information/redPoint/FOLLOW");
        OkHttpHelper.getInstance(mContext).getEnqueue(urlFollow, new RequestParams(), new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                if (ivFollowRed != null) {
                    ivFollowRed.setVisibility("0".equals(data) ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void onError(String msg) {
                if (ivFollowRed != null) {
                    ivFollowRed.setVisibility(View.GONE);
                }
            }
        });

        String urlInfo = UrlConst.getUrl("/zlz/moments/information/redPoint/INFO");
        OkHttpHelper.getInstance(mContext).getEnqueue(urlInfo, new RequestParams(), new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                if (ivMessageRed != null) {
                    ivMessageRed.setVisibility("0".equals(data) ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void onError(String msg) {
                if (ivMessageRed != null) {
                    ivMessageRed.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initTab() {
        ColumnVo columnVo = new ColumnVo();
        columnVo.name = "大厅";
        if (columnVoList == null) {
            columnVoList = new ArrayList<>();
        }
        columnVoList.add(0, columnVo);

        mCommonNavigatorAdapter.notifyDataSetChanged();
        hallAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if(viewId == R.id.img_left){
            UserHomePageActivity.open(mActivity,ZlzBase.ins().curUser.userId);
        }else if(viewId == R.id.img_right){
            startActivity(new Intent(mContext, ManagementActivity.class));
        }else if(viewId == R.id.ll_moments_study){
            startActivity(new Intent(mContext, LearningCricleActivity.class));
        }else if(viewId == R.id.ll_moments_follow){
            startActivity(new Intent(mContext, FollowDynamicsActivity.class));
        }else if(viewId == R.id.ll_moments_topic){
            ManageTopicActivity.open(mContext, false);
        }else if(viewId == R.id.ll_moments_message){
            startActivity(new Intent(mContext, MessagesActivity.class));
        }else if(viewId == R.id.iv_moments_publish){
            PublishActivity.open(mActivity);
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    private class InnerCommonNavigatorAdapter extends CommonNavigatorAdapter {
        @Override
        public int getCount() {
            return columnVoList == null ? 0 : columnVoList.size();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
            simplePagerTitleView.setText(columnVoList.get(index).name);
            simplePagerTitleView.setTextSize(15);
            simplePagerTitleView.setNormalColor(ZlzBase.ins().mContext.getResources().getColor(R.color.text_gray_color));
            simplePagerTitleView.setSelectedColor(ZlzBase.ins().mContext.getResources().getColor(R.color.theme_color));
            simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vpHall.setCurrentItem(index);
                }
            });
            return simplePagerTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            LinePagerIndicator indicator = new LinePagerIndicator(context);
            indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
            indicator.setLineWidth(UIUtil.dip2px(context, 26));
            indicator.setLineHeight(UIUtil.dip2px(context, 2));
            indicator.setColors(ZlzBase.ins().mContext.getResources().getColor(R.color.theme_color));
            return indicator;
        }
    }


    private class HallAdapter extends FragmentStatePagerAdapter {
        private HallColumnFragment mCurrentFragment;

        public HallAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return columnVoList != null && position < columnVoList.size() ? " " + columnVoList.get(position).name + " " : null;
        }

        @Override
        public int getCount() {
            return columnVoList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return HallColumnFragment.newInstance(columnVoList.get(position).id, position);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            mCurrentFragment = (HallColumnFragment) object;
            super.setPrimaryItem(container, position, object);
        }

        public HallColumnFragment getCurrentFragment() {
            return mCurrentFragment;
        }

        @Override
        public int getItemPosition(Object object) {
            int result;
            HallColumnFragment frag = (HallColumnFragment) object;
            if (frag.getPosition() >= columnVoList.size()) {
                result = POSITION_NONE;
            } else {
                String id = columnVoList.get(frag.getPosition()).id;
                result = !TextUtils.equals(id, frag.getColumnId()) ? POSITION_NONE : POSITION_UNCHANGED;
            }
            return result;
        }
    }
}
