/*
 * Shows a paged, pull-to-refresh list of dynamics from followed users, and tapping an item opens
 * its detail. Loading starts with an automatic refresh that fetches page 0; load-more asks for the
 * next page, and a failed request rolls the page counter back. Opening the screen also clears the
 * FOLLOW red point on the server and, on success, posts an event so the hall can update its badge.
 */
package cn.org.renreto.lib.moments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.org.renreto.base.BaseActivity;
import cn.org.renreto.base.R;
import cn.org.renreto.lib.common.UrlConst;
import cn.org.renreto.lib.common.async.SimpleResultListenerV2;
import cn.org.renreto.lib.common.okhttp.OkHttpHelper;
import cn.org.renreto.lib.common.okhttp.RequestParams;
import cn.org.renreto.lib.entity.PageResultTemplate;
import cn.org.renreto.lib.moments.entity.DynamicVo;
import cn.org.renreto.lib.moments.entity.RefreshEvent;
import cn.org.renreto.lib.moments.management.DynamicAdapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import org.greenrobot.eventbus.EventBus;

/**
 * 关注的人的动态
 */
public class FollowDynamicsActivity extends BaseActivity {

    /**
     * Zero-based page index shared by the refresh and load-more listeners and read in the request
     * callback.
     */
    private int page = 0;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private DynamicAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_dynamics);
        initView();
        getData();
    }

    private void initView() {
        tv_title.setText(R.string.moments_user_follows);
        refreshLayout = (SmartRefreshLayout) getViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) getViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mThis);
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new DynamicAdapter(mThis);
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull-to-refresh resets to page 0, and the callback then replaces the list
                // instead of appending.
                page = 0;
                getDynamics();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The page is raised before the request; onError lowers it again, so a retry asks
                // for the same page.
                page = page + 1;
                getDynamics();
            }
        });
        adapter.setOnItemClickListener(new DynamicAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, DynamicVo data) {
                DynamicDetialActivity.open(mThis, data.id);
            }
        });
    }


    @Override
    protected void getData() {
        mLoadingLayout.showLoading();
        // autoRefresh starts a refresh through the listener above, which loads page 0.
        refreshLayout.autoRefresh(0);
        String msgUrl = UrlConst.getUrl("/zlz/moments/information/redPoint/" + "FOLLOW");
        // A DELETE on the FOLLOW red point marks these dynamics as seen; a failure here is ignored
        // and does not affect the list.
        OkHttpHelper.getInstance(mThis).deleteEnqueue(msgUrl, new RequestParams(), new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                EventBus.getDefault().post(new RefreshEvent(RefreshEvent.REFRESH_HALL_RED));
            }

            @Override
            public void onError(String msg) {
            }
        });
    }

    //分页获取关注的人的动态
    public void getDynamics() {
        String url = UrlConst.getUrl("/zlz/moments/common/follows");
        RequestParams params = new RequestParams();
        params.put("pageIndex", page);
        // Fixed page size of 15; page 2, for example, asks for items 30 to 44.
        params.put("pageSize", 15);
        OkHttpHelper.getInstance(mThis).getEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                PageResultTemplate<DynamicVo> res = JSON.parseObject(data, new TypeReference<PageResultTemplate<DynamicVo>>() {
                });
                if (page == 0) {
                    adapter.setDatas(res.pageData);
                    refreshLayout.finishRefresh(0);
                    // No more data once the loaded count equals the server total; with a total of
                    // 32, three pages (15, 15, 2) reach 32 and load-more stops.
                    refreshLayout.setNoMoreData(adapter.getItemCount() == res.total);
                } else {
                    adapter.addAll(res.pageData);
                    if (adapter.getItemCount() == res.total) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                }
                // The empty view depends on the server total, not on the page just loaded.
                if (res.total != 0) {
                    mLoadingLayout.showContent();
                } else {
                    mLoadingLayout.showEmpty();
                }
            }

            @Override
            public void onError(String msg) {
                // A failed load-more leaves the list as it is; only a failed first page shows the
                // error view.
                if (page > 0) {
                    page = page - 1;
                    refreshLayout.finishLoadMore();
                } else {
                    mLoadingLayout.showError();
                    refreshLayout.finishRefresh(0);
                }
            }
        });
    }
}
