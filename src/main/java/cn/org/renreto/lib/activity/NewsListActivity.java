/*
 * Shows released news as a paged pull-to-refresh list, fetching 20 items per request with a
 * zero-based pageIndex. Pull-down reloads page 0, and pull-up asks for mCurPage + 1. mCurPage
 * records the last page actually merged into mNewsList, which the adapter displays directly. The
 * success handler accepts only page 0 or the page right after mCurPage. After each accepted page,
 * the refresh mode allows pull-up only while the server's pageCount shows that a later page
 * exists.
 */
package cn.org.renreto.lib.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import cn.org.renreto.base.BaseActivity;
import cn.org.renreto.base.R;
import cn.org.renreto.lib.adapter.CommonAdapterV2;
import cn.org.renreto.lib.adapter.ViewHolder;
import cn.org.renreto.lib.common.UrlConst;
import cn.org.renreto.lib.common.async.SimpleResultListenerV2;
import cn.org.renreto.lib.common.okhttp.OkHttpHelper;
import cn.org.renreto.lib.common.okhttp.RequestParams;
import cn.org.renreto.lib.entity.HomeNews;
import cn.org.renreto.lib.entity.PageResultTemplate;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.utils.TimeUtils;
import cn.org.renreto.lib.utils.glide.GlideUtils;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshBase;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewsListActivity extends BaseActivity {
    private PullToRefreshListView lv;
    private NewsAdapter mAdapter;
    private List<HomeNews> mNewsList = new ArrayList<>();
    /**
     * -1 means no page has been merged yet, so a pull-up before any load asks for page 0.
     */
    private int mCurPage = -1;
    private PullToRefreshBase.OnRefreshListener2<ListView> mRefreshLis = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            fetchNews(0);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            fetchNews(mCurPage + 1);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_list);
        lv = getViewById(R.id.list_view);
        lv.setOnRefreshListener(mRefreshLis);
        mAdapter = new NewsAdapter(this, mNewsList);
        lv.setAdapter(mAdapter);
        fetchNews(0);
        tv_title.setText("新闻");
    }


    private void fetchNews(final int page) {
        // Shows the indicator for loads that were not started by a pull, such as the first one
        // from onCreate.
        if (!lv.isRefreshing()) {
            lv.setRefreshing();
        }
        String url = UrlConst.getUrl("/zlz/news/released");
        RequestParams params = new RequestParams();
        params.put("pageIndex", page);
        params.put("pageSize", 20);
        OkHttpHelper.getInstance(mThis).getEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                // Stops the indicator before parsing; onDone calls onRefreshComplete again, which
                // also covers the error path.
                lv.onRefreshComplete();
                PageResultTemplate<HomeNews> res = JSON.parseObject(data, new TypeReference<PageResultTemplate<HomeNews>>() {
                });
                //只接受首页或紧接当前页的结果，忽略不连续的返回
                if (page <= 0 || (page == mCurPage + 1)) {
                    // Example: with mCurPage 2, a reply for page 3 is merged and mCurPage becomes
                    // 3, while a late reply for page 2 is dropped. Page 0 is always accepted and
                    // clears the list first.
                    if (page == 0) {
                        mNewsList.clear();
                    }
                    mCurPage = page;
                    mNewsList.addAll(res.pageData);
                    mAdapter.notifyDataSetChanged();
                    //判断是否已经是最后一页
                    if (res.pageCount <= page + 1) {
                        // Pull-up is turned off when no later page exists. With pageCount 3, page 2
                        // is the last one. With pageCount 0, page 0 also turns pull-up
                        // off.
                        lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        lv.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    //显示空提示
                    ViewHolder holder = ViewHolder.get(mThis, mContentView);
                    // The empty view shows only while nothing is in the adapter, for example after
                    // page 0 returns an empty pageData.
                    holder.setVisible(R.id.v_empty, mAdapter.getCount() == 0 ? true : false);
                }
            }

            @Override
            public void onError(String msg) {
                NToast.shortToast(mThis, msg);
            }

            @Override
            public void onDone() {
                lv.onRefreshComplete();
            }
        });
    }

    /**
     * Binds each HomeNews row and, when the row is tapped, opens NewsDetailActivity with the whole
     * item.
     */
    private class NewsAdapter extends CommonAdapterV2<HomeNews> {
        public NewsAdapter(Context mContext) {
            super(mContext);
        }

        public NewsAdapter(Context mContext, List<HomeNews> mData) {
            super(mContext, mData);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = ViewHolder.get(mContext, convertView, parent, R.layout.item_home_news, position);
            final HomeNews news = getItem(position);
            holder.setText(R.id.tv_content, news.title);
            // publishTime is passed to new Date(long), so it is read as milliseconds since the
            // epoch.
            holder.setText(R.id.tv_time, "时间:  " + TimeUtils.s_format_cn.format(new Date(news.publishTime)));
            // The category block is hidden on every row of this list.
            holder.setVisible(R.id.layout_category, false);
            GlideUtils.loadItem(mContext, news.imgurl, (ImageView) holder.getView(R.id.iv_pic));
            // The listener is set again on every bind, so a recycled row opens the item it now
            // shows, not the one it showed before.
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(mThis, NewsDetailActivity.class).putExtra(NewsDetailActivity.KEY_NEWS_INFO, news));
                }
            });
            return holder.getConvertView();
        }
    }
}
