/*
 * Shows one user's dynamic posts as a paged, pull-to-refresh list, and a tap on a row opens that
 * post's detail screen. newInstance stores the user id and a position in the argument bundle, and
 * onCreate reads them back. onActivityCreated binds the list, registers the refresh and load-more
 * listeners, then calls getData. Both listeners lead to getDynamics, which fetches the page held
 * in the shared page counter. Its callback replaces the rows for page 0 or appends them for later
 * pages, then closes the matching refresh or load-more animation.
 */
package cn.org.renreto.lib.moments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.org.renreto.base.R;
import cn.org.renreto.lib.common.UrlConst;
import cn.org.renreto.lib.common.async.SimpleResultListenerV2;
import cn.org.renreto.lib.common.okhttp.OkHttpHelper;
import cn.org.renreto.lib.common.okhttp.RequestParams;
import cn.org.renreto.lib.entity.PageResultTemplate;
import cn.org.renreto.lib.fragment.BaseFragment;
import cn.org.renreto.lib.moments.entity.DynamicVo;
import cn.org.renreto.lib.moments.management.DynamicAdapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class UserDynamicFragment extends BaseFragment {
    /**
     * Bundle keys shared by newInstance and onCreate. Both must use the same strings, or onCreate
     * reads null and zero.
     */
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_POSITION = "position";

    private String userId;
    private int position;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private DynamicAdapter adapter;

    /**
     * Zero-based page index sent as pageIndex. Refresh sets it to 0, load-more increments it
     * before the request, and a failed load-more steps it back.
     */
    private int page = 0;

    public static UserDynamicFragment newInstance(String id, int position) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_USER_ID, id);
        bundle.putInt(KEY_POSITION, position);
        UserDynamicFragment fragment = new UserDynamicFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public int getPosition() {
        return position;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is non-null only when the fragment was built through newInstance. A
        // fragment made with the plain constructor has no arguments, and this line throws.
        userId = getArguments().getString(KEY_USER_ID);
        position = getArguments().getInt(KEY_POSITION);
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_common_list, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // refreshLayout must be assigned here, before getData runs at the end of this method,
        // because getData calls autoRefresh on it.
        refreshLayout = getViewById(R.id.refreshLayout);
        recyclerView = getViewById(R.id.recyclerView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new DynamicAdapter(mActivity);
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                page = 0;
                getDynamics();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                page++;
                getDynamics();
            }
        });

        adapter.setOnItemClickListener(new DynamicAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, DynamicVo data) {
                DynamicDetialActivity.open(mActivity, data.id);
            }
        });

        getData();
    }

    @Override
    protected void getData() {
        // autoRefresh plays the refresh animation and invokes the OnRefreshListener registered
        // above, so the first page loads through the same path as a pull-down.
        mLoadingLayout.showLoading();
        refreshLayout.autoRefresh();
    }

    public void getDynamics() {
        // Pages hold 10 items. With a total of 25, the list grows to 10, 20 and 25 over pages 0, 1
        // and 2, and only the third page reaches the total.
        String url = UrlConst.getUrl("/zlz/moments/dynamic/USER/" + userId);
        RequestParams params = new RequestParams();
        params.put("pageIndex", page);
        params.put("pageSize", 10);
        OkHttpHelper.getInstance(mActivity).getEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                PageResultTemplate<DynamicVo> res = JSON.parseObject(data, new TypeReference<PageResultTemplate<DynamicVo>>() {
                });
                // The choice between the empty view and the content view depends on the
                // server-reported total, not on the size of pageData.
                if (res.total != 0)
                    mLoadingLayout.showContent();
                else mLoadingLayout.showEmpty();
                if (page == 0) {
                    adapter.setDatas(res.pageData);
                    refreshLayout.finishRefresh();
                    // Load-more is switched off at once when the first page already holds
                    // everything: for example, 7 rows against a total of 7.
                    refreshLayout.setNoMoreData(adapter.getItemCount() == res.total);
                } else {
                    adapter.addAll(res.pageData);
                    if (adapter.getItemCount() == res.total)
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    else refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onError(String msg) {
                // On failure the error view replaces the list and the refresh or load-more
                // animation is finished.
                mLoadingLayout.showError();
                // Undoing the increment from onLoadMore lets the next load-more request the same
                // page again instead of skipping it.
                if (page > 0) {
                    page--;
                    refreshLayout.finishLoadMore();
                } else refreshLayout.finishRefresh();
            }
        });
    }
}
