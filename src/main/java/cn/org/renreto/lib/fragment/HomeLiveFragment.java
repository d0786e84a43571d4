/*
 * Shows a home screen of live sessions: a rotating banner on top and a pull-to-refresh list where
 * each row is a category with a horizontal strip of its sessions. initView wires the list, its
 * adapter and the banner. onActivityCreated then calls fetchList, which also starts fetchBanner,
 * and each pull gesture repeats both requests. The banner response fills mBannerList, which the
 * click listener reads by position. The category response goes to the list adapter and toggles the
 * empty view. Tapping a banner, a session card or a category title opens another screen, passing
 * an id or the category as an extra.
 */
package cn.org.renreto.lib.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import cn.org.renreto.base.R;
import cn.org.renreto.lib.activity.HomeLiveActivity;
import cn.org.renreto.lib.activity.HomeLiveCategoryActivity;
import cn.org.renreto.lib.adapter.CommonAdapterV2;
import cn.org.renreto.lib.adapter.CommonRecyclerAdapter;
import cn.org.renreto.lib.adapter.ViewHolder;
import cn.org.renreto.lib.common.UrlConst;
import cn.org.renreto.lib.common.async.SimpleResultListenerV2;
import cn.org.renreto.lib.common.okhttp.OkHttpHelper;
import cn.org.renreto.lib.common.okhttp.RequestParams;
import cn.org.renreto.lib.entity.BannerVo;
import cn.org.renreto.lib.entity.HomeLiveCategory;
import cn.org.renreto.lib.entity.HomeLiveVo;
import cn.org.renreto.lib.entity.event.EmptyEvent;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.utils.glide.GlideImageLoader;
import cn.org.renreto.lib.utils.glide.GlideUtils;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshBase;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshListView;

import com.alibaba.fastjson.JSON;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeLiveFragment extends BaseFragment implements View.OnClickListener {

    /**
     * 底层布局
     */
    private View fragmentView;
    /**
     * Looked up from fragmentView in initView; the list, the banner and the v_empty view are all
     * reached through it, so it must be set before either request returns.
     */
    private ViewHolder mHolder;
    private PullToRefreshListView lv;
    private Banner banner;
    /**
     * Sorted copy of the last non-empty banner response. Its order matches the images handed to
     * the banner, so a click position indexes straight into it. An empty response leaves it
     * unchanged.
     */
    private List<BannerVo> mBannerList = new ArrayList<>();
    private CateAdapter mAdapter;

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_home_live, container, false);

        // Runs before the view is returned, so lv, banner and mAdapter exist by the time
        // onActivityCreated starts the first fetch.
        initView();
        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // First load; the pull-to-refresh listener calls this same method again.
        fetchList();
    }

    private void initView() {
        mHolder = ViewHolder.get(mContext, fragmentView);
        lv = (PullToRefreshListView) mHolder.getView(R.id.list_view);
        mAdapter = new CateAdapter(mContext);
        lv.setAdapter(mAdapter);
        lv.setOnRefreshListener(refreshListener);

        banner = (Banner) mHolder.getView(R.id.banner);
        banner.setBannerStyle(6);
        banner.setImageLoader(new GlideImageLoader());
        banner.setBannerAnimation(Transformer.Default);
        banner.isAutoPlay(true);
        banner.setDelayTime(3000);
        banner.setIndicatorGravity(6);
        // The banner starts with no images; fetchBanner later feeds it through update.
        banner.start();
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Ignores a click whose position has no entry, for example position 2 while only 2
                // banners are stored.
                if (mBannerList.size() > position) {
                    BannerVo b = mBannerList.get(position);
                    startActivity(new Intent(getActivity(), HomeLiveActivity.class).putExtra("homeLiveId", b.liveId));
                }
            }
        });
    }

    private void fetchList() {
        // Both requests are queued independently, and only the category request closes the refresh
        // header, so banners may still be loading when the spinner stops.
        fetchBanner();

        String url = UrlConst.getUrl("/zlz/news/live/getCenterCatalogueLiveList");
        RequestParams params = new RequestParams();
        OkHttpHelper.getInstance(mContext).getEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                List<HomeLiveCategory> res = JSON.parseArray(data, HomeLiveCategory.class);
                // Hands the parsed categories to the adapter. The empty view is then shown only
                // when the adapter reports zero rows.
                mAdapter.update(res);
                mHolder.setVisible(R.id.v_empty, mAdapter.getCount() == 0);
            }

            @Override
            public void onError(String msg) {
                NToast.shortToast(mContext, msg);
            }

            @Override
            public void onDone() {
                super.onDone();
                lv.onRefreshComplete();
            }
        });
    }

    /**
     * As a field initializer it runs before onCreateFragmentView, so the listener already exists
     * when initView attaches it.
     */
    private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            fetchList();
        }
    };

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUnread(EmptyEvent e) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }


    private void fetchBanner() {
        String url = UrlConst.getUrl("/zlz/news/live/banner");
        RequestParams params = new RequestParams();
        OkHttpHelper.getInstance(mContext).getEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                // When mContentView is null the response is dropped and the banner is left
                // untouched.
                if (mContentView != null) {
                    List<BannerVo> res = JSON.parseArray(data, BannerVo.class);
                    // An empty list keeps the previous banners rather than clearing them.
                    if (res.size() != 0) {
                        mBannerList.clear();
                        mBannerList.addAll(res);
                        // Sorting uses BannerVo's natural ordering. The images and titles lists
                        // are built afterwards, so index i of each matches mBannerList.get(i),
                        // which the click listener depends on.
                        Collections.sort(mBannerList);
                        List<String> images = new ArrayList<>();
                        List<String> titles = new ArrayList<>();
                        for (BannerVo b : mBannerList) {
                            images.add(b.imgurl);
                            titles.add(b.liveTitle);
                        }

                        banner.update(images, titles);
                        mHolder.setVisible(R.id.banner, mBannerList.size() > 0);
                    }
                }
            }

            @Override
            public void onError(String msg) {
                NToast.shortToast(mContext, msg);
            }
        });
    }

    /**
     * List rows, one category per row; each row holds its own horizontal RecyclerView of that
     * category's sessions.
     */
    private class CateAdapter extends CommonAdapterV2<HomeLiveCategory> {

        public CateAdapter(Context mContext) {
            super(mContext);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = ViewHolder.get(mContext, convertView, parent, R.layout.item_home_live, position);
            RecyclerView rc = (RecyclerView) holder.getView(R.id.recycle_video);
            // A new layout manager and VideoAdapter are created on every call, even when
            // convertView is reused, so each row's strip is rebuilt from this category's liveList.
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            rc.setLayoutManager(layoutManager);
            VideoAdapter vAdapter = new VideoAdapter(mContext);
            rc.setAdapter(vAdapter);

            // Final, so the title click opens the category bound in this call, not a later reuse
            // of the row.
            final HomeLiveCategory item = getItem(position);
            holder.setText(R.id.tv_category, item.name);
            vAdapter.update(item.liveList);
            holder.getView(R.id.layout_title).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole category goes in as an extra, so putExtra requires
                    // HomeLiveCategory to be Serializable or Parcelable.
                    startActivity(new Intent(mContext, HomeLiveCategoryActivity.class).putExtra("startData", item));
                }
            });
            return holder.getConvertView();
        }
    }

    /**
     * Cards inside one category row, filled from that category's liveList.
     */
    private class VideoAdapter extends CommonRecyclerAdapter<HomeLiveVo> {

        public VideoAdapter(Context mContext) {
            super(mContext);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View v = LayoutInflater.from(mContext).inflate(R.layout.item_home_live_son, parent, false);
            // An anonymous subclass is used because RecyclerView.ViewHolder is abstract; all child
            // lookups happen again in onBindViewHolder through the project's ViewHolder.
            RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(v) {
            };

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder vHolder = ViewHolder.get(mContext, holder.itemView);
            final HomeLiveVo item = getItem(position);
            vHolder.setText(R.id.tv_name, item.liveContent.title);
            ImageView iv = (ImageView) vHolder.getView(R.id.iv_pic);
            GlideUtils.loadItem(mContext, item.liveContent.imgurl, iv);

            // Status dot: 2 gives green, 3 gives red, and any other value, 0 or unknown codes
            // included, keeps grey.
            int res = R.drawable.circle_grey_bg;
            if (item.liveContent.liveStatus == 2) {
                res = R.drawable.circle_green_bg;
            } else if (item.liveContent.liveStatus == 3) {
                res = R.drawable.circle_red_bg;
            }
            vHolder.setImageResource(R.id.iv_online, res);
            vHolder.setText(R.id.tv_state, item.liveContent.makeStatusString());
            vHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the session by its own id under the same homeLiveId key that banner
                    // clicks fill from liveId.
                    startActivity(new Intent(mContext, HomeLiveActivity.class).putExtra("homeLiveId", item.id));
                }
            });
        }
    }
}
