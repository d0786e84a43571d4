/*
 * Lists every topic from the server in pages of ten inside a pull-to-refresh layout. onCreate
 * reads the manage flag, builds the list, then getData starts an automatic refresh. The refresh
 * listener resets page to 0 and the load-more listener increments it, and both call getTopics. The
 * response callback reads the shared page field to decide whether to replace or append rows, and
 * compares the adapter's item count with the server total to switch load-more off. Tapping a row
 * opens its detail screen with the manage flag, and an OK result from the topic editor reloads
 * from the first page.
 */
package cn.org.renreto.lib.moments.management;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.org.renreto.base.BaseActivity;
import cn.org.renreto.base.R;
import cn.org.renreto.lib.adapter.BaseRecyclerViewAdapter;
import cn.org.renreto.lib.common.UrlConst;
import cn.org.renreto.lib.common.async.SimpleResultListenerV2;
import cn.org.renreto.lib.common.okhttp.OkHttpHelper;
import cn.org.renreto.lib.common.okhttp.RequestParams;
import cn.org.renreto.lib.entity.PageResultTemplate;
import cn.org.renreto.lib.moments.TopicDetialActivity;
import cn.org.renreto.lib.moments.entity.TopicVo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * 类描述 全部话题
 */
public class TopicAllActivity extends BaseActivity implements View.OnClickListener {

    // 分页索引
    private int page = 0;

    /**
     * Holds the rows loaded so far; its item count, compared with the server total, decides
     * whether more pages exist.
     */
    private TopicAdapter adapter;
    private RecyclerView rvHot;
    private SmartRefreshLayout refreshLayout;

    /**
     * Starts this screen with the manage flag stored under ManageTopicActivity's IS_MANAGE key,
     * which onCreate reads back and row taps forward.
     */
    public static void open(Activity activity, boolean isManage) {
        Intent intent = new Intent(activity, TopicAllActivity.class);
        intent.putExtra(ManageTopicActivity.IS_MANAGE, isManage);
        activity.startActivity(intent);
    }

    private boolean isManage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_all);
        // Falls back to false when the caller did not set the extra.
        isManage = getIntent().getBooleanExtra(ManageTopicActivity.IS_MANAGE, false);
        initView();
        // Runs after initView because getData drives the refresh layout and relies on the
        // listeners registered there.
        getData();
    }

    private void initView() {
        tv_title.setText(R.string.manage_topic_all);
        refreshLayout = getViewById(R.id.refreshLayout);
        rvHot = getViewById(R.id.rv_topics);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvHot.setNestedScrollingEnabled(true);
        rvHot.setLayoutManager(linearLayoutManager);
        adapter = new TopicAdapter(this);
        rvHot.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting to 0 makes onSuccess replace the list rather than append to it.
                page = 0;
                getTopics();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Advanced before the request; onError steps it back if that page fails.
                page++;
                getTopics();
            }
        });
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, Object data, int position) {
                TopicVo topicVo = (TopicVo) data;
                TopicDetialActivity.open(mThis,topicVo.id,isManage);
            }
        });

    }

    @Override
    protected void getData() {
        // The loading view stays up until a response swaps it for content, empty or error.
        mLoadingLayout.showLoading();
        refreshLayout.autoRefresh();


    }

    public void getTopics() {
        String url = UrlConst.getUrl("/zlz/moments/topic");
        RequestParams params = new RequestParams();
        params.put("pageIndex", page);
        params.put("pageSize", 10);

        OkHttpHelper.getInstance(mThis).getEnqueue(url, params,
                new SimpleResultListenerV2() {
                    @Override
                    public void onSuccess(String data) {
                        PageResultTemplate<TopicVo> res = JSON.parseObject(data,
                                new TypeReference<PageResultTemplate<TopicVo>>() {
                                });
                        // Checked on every page: a total of 0 shows the empty view, and any other
                        // total shows the content.
                        if (res.total != 0) {
                            mLoadingLayout.showContent();
                        } else {
                            mLoadingLayout.showEmpty();
                        }
                        if (page == 0) {
                            adapter.setDatas(res.pageData);
                            adapter.notifyDataSetChanged();
                            refreshLayout.finishRefresh();
                            // 第一页要设置没有更多数据
                            refreshLayout.setNoMoreData(adapter.getItemCount() == res.total);
                        } else {
                            // Later pages append. Example with a total of 25: pages 0 and 1 bring
                            // the count to 10 and 20, so load-more stays on. Page 2 adds 5, the
                            // count reaches 25, and load-more finishes with no more data.
                            adapter.addAll(res.pageData);
                            adapter.notifyDataSetChanged();
                            //  数据总数和已有数量相同 启用没有更多数据
                            if (adapter.getItemCount() == res.total) {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            } else {
                                refreshLayout.finishLoadMore();// 加载完成
                            }
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        // The error view replaces the list whether the first page or a later page
                        // failed.
                        mLoadingLayout.showError();
                        refreshLayout.finishRefresh();
                        // A failed load-more stops its indicator and steps the index back so the
                        // same page is asked for again.
                        if (page > 0) {
                            page--;
                            refreshLayout.finishLoadMore();
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.ll_topic_add) {
            Intent intent = new Intent(mThis, EditTopicActivity.class);
            // Forwards every extra of this screen's own intent, including the manage flag, to the
            // editor.
            intent.putExtras(getIntent());
            startActivityForResult(intent, EditTopicActivity.EDIT_TOPIC);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the editor request reloads; getData shows the loading view and
        // refreshes from page 0.
        if (resultCode == RESULT_OK && requestCode == EditTopicActivity.EDIT_TOPIC) {
            getData();
        }
    }
}
