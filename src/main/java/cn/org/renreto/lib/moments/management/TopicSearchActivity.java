/*
 * Searches topics by keyword and lists the matches in pages of fifteen inside a pull-to-refresh
 * layout. Nothing loads on open. Pressing the keyboard's search action hides the keyboard, stores
 * the term, clears the old results and starts a refresh. The refresh listener resets page to 0 and
 * the load-more listener increments it; both call getTopics, which appends the encoded term to the
 * topic path. The callback reads the shared page field to replace or append rows, and turns
 * load-more off once the adapter holds as many rows as the server total. Row taps open the topic
 * detail with the manage flag, and an OK result from the editor refreshes again.
 */
package cn.org.renreto.lib.moments.management;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import cn.org.renreto.lib.moments.TopicDetialActivity;
import cn.org.renreto.lib.moments.entity.TopicVo;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.widget.ClearEditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

/**
 * 类描述 搜索话题
 */
public class TopicSearchActivity extends BaseActivity implements View.OnClickListener {

    // 分页索引
    private int page = 0;
    /**
     * Last submitted search term. It changes only on the search action, so load-more keeps paging
     * the submitted term even if the field has been edited since.
     */
    private String searchStr = "";

    private TopicAdapter adapter;
    private RecyclerView rvHot;
    private SmartRefreshLayout refreshLayout;

    /**
     * Starts the search screen with the manage flag under ManageTopicActivity's IS_MANAGE key.
     */
    public static void open(Activity activity, boolean isManage) {
        Intent intent = new Intent(activity, TopicSearchActivity.class);
        intent.putExtra(ManageTopicActivity.IS_MANAGE, isManage);
        activity.startActivity(intent);
    }

    private boolean isManage;
    private ClearEditText etSearch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_search);
        isManage = getIntent().getBooleanExtra(ManageTopicActivity.IS_MANAGE, false);
        // There is no getData call here, so the list stays empty until a search is submitted.
        initView();
    }

    private void initView() {
        tv_title.setText(R.string.manage_topic_search);
        etSearch = getViewById(R.id.et_search);
        refreshLayout = getViewById(R.id.refreshLayout);
        rvHot = getViewById(R.id.rv_topics);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvHot.setNestedScrollingEnabled(true);
        rvHot.setLayoutManager(linearLayoutManager);
        adapter = new TopicAdapter(this);
        rvHot.setAdapter(adapter);


        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the search action is handled; returning false for other actions leaves them
                // to the editor's default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    etSearch.setCursorVisible(false);

                    //收起键盘
                    InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // Uses the focused view's window token to close the soft keyboard before
                    // searching.
                    im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    // Captured once here; getTopics reads this field, not the text box.
                    searchStr = etSearch.getText().toString();
                    // Clears the previous term's results so they do not show while the new request
                    // runs.
                    adapter.setDatas(new ArrayList<TopicVo>());
                    adapter.notifyDataSetChanged();
                    // Load-more stays off until the first page of the new search shows there are
                    // more results.
                    refreshLayout.setNoMoreData(true);
                    refreshLayout.autoRefresh();
                    return true;
                }
                return false;
            }
        });

        // Off from the start, because there are no results before the first search.
        refreshLayout.setNoMoreData(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting to 0 makes onSuccess replace the list with the first page.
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
                TopicDetialActivity.open(mThis, topicVo.id, isManage);
            }
        });

    }

    @Override
    protected void getData() {
        refreshLayout.autoRefresh();
    }

    /**
     * Requests one page for the stored term, which is URI-encoded into the path, so a term such as
     * a b becomes a%20b.
     */
    public void getTopics() {
        // 搜索词作为路径段，需编码
        String url = UrlConst.getUrl("/zlz/moments/topic/" + Uri.encode(searchStr));
        RequestParams params = new RequestParams();
        params.put("pageIndex", page);
        // Fifteen rows per page, compared with ten on the all-topics list.
        params.put("pageSize", 15);

        OkHttpHelper.getInstance(mThis).getEnqueue(url, params,
                new SimpleResultListenerV2() {
                    @Override
                    public void onSuccess(String data) {
                        PageResultTemplate<TopicVo> res = JSON.parseObject(data,
                                new TypeReference<PageResultTemplate<TopicVo>>() {
                                });
                        // A total of 0 shows a toast, ends the refresh and disables load-more; the
                        // list stays as the search action cleared it.
                        if (res.total == 0) {
                            NToast.shortToast(mThis, "未搜索到话题");
                            refreshLayout.finishRefresh();
                            refreshLayout.setNoMoreData(true);
                        } else if (page == 0) {
                            adapter.setDatas(res.pageData);
                            adapter.notifyDataSetChanged();
                            refreshLayout.finishRefresh();
                            // 第一页要设置没有更多数据
                            refreshLayout.setNoMoreData(adapter.getItemCount() == res.total);
                        } else {
                            // Example with a total of 40: pages 0 and 1 bring the count to 15 and
                            // 30, so load-more stays on. Page 2 adds 10, the count matches 40, and
                            // load-more ends with no more data.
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
                        // Errors show the same toast as an empty result and leave any rows already
                        // loaded in place.
                        NToast.shortToast(mThis, "未搜索到话题");
                        refreshLayout.finishRefresh();
                        // A failed load-more steps page back so the same page is asked for next
                        // time, and it stops the indicator.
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
        // An OK result from the editor re-runs the stored search from page 0 through getData.
        if (resultCode == RESULT_OK && requestCode == EditTopicActivity.EDIT_TOPIC) {
            getData();
        }
    }
}
