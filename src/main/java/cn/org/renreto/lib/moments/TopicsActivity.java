/*
 * Lists topics, optionally filtered by a search term, and returns the one the user taps to the
 * calling screen. getData shows the loading overlay and calls autoRefresh(0), which runs the
 * refresh listener and so getTopics at page 0. Pressing the keyboard's search action stores the
 * trimmed text in searchStr and triggers the same refresh. Tapping an item puts its TopicVo into
 * the result intent under TOPIC_VO, sets RESULT_OK and finishes.
 */
package cn.org.renreto.lib.moments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import cn.org.renreto.base.BaseActivity;
import cn.org.renreto.base.R;
import cn.org.renreto.lib.adapter.BaseRecyclerViewAdapter;
import cn.org.renreto.lib.common.UrlConst;
import cn.org.renreto.lib.common.async.SimpleResultListenerV2;
import cn.org.renreto.lib.common.okhttp.OkHttpHelper;
import cn.org.renreto.lib.common.okhttp.RequestParams;
import cn.org.renreto.lib.entity.PageResultTemplate;
import cn.org.renreto.lib.moments.entity.TopicVo;
import cn.org.renreto.lib.widget.ClearEditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class TopicsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Result extra key that holds the chosen TopicVo.
     */
    public static String TOPIC_VO = "topic_vo";
    public static int CHOICE_TOPIC = 111;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView rvHot;

    private TopicsAdapter adapter;

    /**
     * Zero-based page index sent as pageIndex; reset on refresh, advanced on load more, and rolled
     * back when a load more fails.
     */
    private int page = 0;
    private ClearEditText etSearch;
    /**
     * Search text placed into the request path by getTopics; it changes only when the search
     * action is pressed, so typing alone does not change the results.
     */
    private String searchStr = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_moments_topics);

        initView();
        getData();
    }

    private void initView() {
        tv_title.setText(R.string.moments_publish_topics);

        refreshLayout = (SmartRefreshLayout) getViewById(R.id.refreshLayout);
        rvHot = (RecyclerView) getViewById(R.id.rv_topics);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvHot.setNestedScrollingEnabled(true);
        rvHot.setLayoutManager(linearLayoutManager);
        adapter = new TopicsAdapter(this);
        rvHot.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 0;
                getTopics();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                page++;
                getTopics();
            }
        });

        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, Object data, int position) {
                // The item is returned directly instead of being opened, which makes this screen a
                // picker.
                TopicVo topicVo = (TopicVo) data;
                Intent intent = new Intent();
                intent.putExtra(TOPIC_VO, topicVo);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        etSearch = (ClearEditText) findViewById(R.id.et_search);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                // Only the search action is handled and consumed (true); any other action returns
                // false so default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchStr = etSearch.getText().toString().trim();
                    // A zero-delay refresh resets page to 0, so results for the new term replace
                    // the old list.
                    refreshLayout.autoRefresh(0);
                    etSearch.setCursorVisible(false);
                    flag = true;
                    InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // Hides the soft keyboard from the focused view's window once the search
                    // starts.
                    im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return flag;
            }
        });
    }

    @Override
    protected void getData() {
        mLoadingLayout.showLoading();
        refreshLayout.autoRefresh(0);
    }

    public void getTopics() {
        // Uri.encode escapes the search text so spaces or slashes in it stay inside one path
        // segment.
        String url = UrlConst.getUrl("/zlz/moments/topic/" + Uri.encode(searchStr));
        RequestParams params = new RequestParams();
        params.put("pageIndex", page);
        // 15 topics per page; paging stops when the adapter's item count equals the server total,
        // as in the branches below.
        params.put("pageSize", 15);
        OkHttpHelper.getInstance(mThis).getEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                PageResultTemplate<TopicVo> res = JSON.parseObject(data, new TypeReference<PageResultTemplate<TopicVo>>() {
                });
                // A total of 0 switches to the empty state instead of the list.
                if (res.total != 0) {
                    mLoadingLayout.showContent();
                } else {
                    mLoadingLayout.showEmpty();
                }
                if (page == 0) {
                    adapter.setDatas(res.pageData);
                    adapter.notifyDataSetChanged();
                    refreshLayout.finishRefresh();
                    refreshLayout.setNoMoreData(adapter.getItemCount() == res.total ? true : false);
                } else {
                    adapter.addAll(res.pageData);
                    adapter.notifyDataSetChanged();
                    if (adapter.getItemCount() == res.total) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                }
            }

            @Override
            public void onError(String msg) {
                // The error overlay is shown and the refresh ended on every failure; for a load
                // more the page is also rolled back and that animation ended.
                mLoadingLayout.showError();
                refreshLayout.finishRefresh();
                if (page > 0) {
                    page--;
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
    }

    private static class TopicsAdapter extends BaseRecyclerViewAdapter<TopicVo> {
        public TopicsAdapter(@NonNull Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_moments_topic;
        }

        @Override
        public void convert(BaseRecyclerViewAdapter.ViewHolder holder, TopicVo data, int position) {
            TextView tvName = (TextView) holder.getView(R.id.tv_topic_name);
            TextView tvTop = (TextView) holder.getView(R.id.tv_topic_top);

            // The name is wrapped in '#' marks, and the pin badge shows only when top == 1.
            tvName.setText("#" + data.name + "#");
            tvTop.setVisibility(data.top == 1 ? View.VISIBLE : View.GONE);
        }
    }
}
