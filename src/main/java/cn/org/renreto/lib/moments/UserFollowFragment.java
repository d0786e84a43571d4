/*
 * Lists the users a given user follows as a paged, pull-to-refresh list, and a tap on a row opens
 * that user's home page. Refresh resets the shared page counter to 0, load-more increments it, and
 * getFollows loads that page. getFollows replaces the rows for page 0 or appends them otherwise,
 * then closes the matching animation. Rows show avatar, name and company, with the follow control
 * hidden.
 */
package cn.org.renreto.lib.moments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.org.renreto.base.R;
import cn.org.renreto.base.ZlzBase;
import cn.org.renreto.lib.adapter.BaseRecyclerViewAdapter;
import cn.org.renreto.lib.common.UrlConst;
import cn.org.renreto.lib.common.async.SimpleResultListenerV2;
import cn.org.renreto.lib.common.okhttp.OkHttpHelper;
import cn.org.renreto.lib.common.okhttp.RequestParams;
import cn.org.renreto.lib.entity.PageResultTemplate;
import cn.org.renreto.lib.fragment.BaseFragment;
import cn.org.renreto.lib.moments.entity.UserVo;
import cn.org.renreto.lib.utils.glide.GlideUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class UserFollowFragment extends BaseFragment {
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_POSITION = "position";

    private String userId;
    private int position;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private UsersAdapter adapter;

    /**
     * Zero-based page index sent as pageIndex. It is reset by refresh, incremented by load-more,
     * and rolled back when a load-more fails.
     */
    private int page = 0;

    public static UserFollowFragment newInstance(String id, int position) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_USER_ID, id);
        bundle.putInt(KEY_POSITION, position);
        UserFollowFragment fragment = new UserFollowFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public int getPosition() {
        return position;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Does nothing until onActivityCreated has assigned refreshLayout, so a call made earlier is
     * simply dropped.
     */
    public void refresh(){
        if (refreshLayout != null){
            mLoadingLayout.showLoading();
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is non-null only for instances created through newInstance.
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
        refreshLayout = getViewById(R.id.refreshLayout);
        recyclerView = getViewById(R.id.recyclerView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        // isMe compares the listed user's id with the signed-in user's id, so both userId and
        // curUser must be non-null here.
        adapter = new UsersAdapter(mActivity,
                userId.equals(ZlzBase.ins().curUser.userId));
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                page = 0;
                getFollows();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                page++;
                getFollows();
            }
        });

        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, Object data, int position) {
                UserVo user = (UserVo) data;
                UserHomePageActivity.open(mActivity, user.userId);
            }
        });

        getData();
    }

    @Override
    protected void getData() {
        mLoadingLayout.showLoading();
        // Triggers the OnRefreshListener registered in onActivityCreated, which sets page to 0 and
        // calls getFollows.
        refreshLayout.autoRefresh();
    }

    public void getFollows() {
        // Pages hold 10 items. With a total of 30, pages 0, 1 and 2 bring the list to 10, 20 and
        // 30 rows, and the third page switches load-more off.
        String url = UrlConst.getUrl("/zlz/moments/personal/follow/" + userId);
        RequestParams params = new RequestParams();
        params.put("pageIndex", page);
        params.put("pageSize", 10);
        OkHttpHelper.getInstance(mActivity).getEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                PageResultTemplate<UserVo> res = JSON.parseObject(data, new TypeReference<PageResultTemplate<UserVo>>() {
                });
                if (res.total != 0)
                    mLoadingLayout.showContent();
                else mLoadingLayout.showEmpty();
                // Page 0 replaces any earlier rows, so a refresh after several load-mores starts
                // the count again from the first page alone.
                if (page == 0) {
                    adapter.setDatas(res.pageData);
                    refreshLayout.finishRefresh();
                    refreshLayout.setNoMoreData(adapter.getItemCount() == res.total);
                } else {
                    adapter.addAll(res.pageData);
                    if (adapter.getItemCount() == res.total)
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    else refreshLayout.finishLoadMore();
                }
                // Rebinds every row after each load.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String msg) {
                // A failed load-more only rolls back page and ends the load-more animation,
                // leaving the rows already shown in place. Only a failed first page switches to
                // the error view.
                if (page > 0) {
                    page--;
                    refreshLayout.finishLoadMore();
                    return;
                }
                mLoadingLayout.showError();
                refreshLayout.finishRefresh();
            }
        });
    }

    /**
     * Binds UserVo rows into item_user_follow with avatar, name and company.
     */
    private static class UsersAdapter extends BaseRecyclerViewAdapter<UserVo> {
        private boolean isMe;

        public UsersAdapter(@NonNull Context context, boolean isMe) {
            super(context);
            this.isMe = isMe;
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_user_follow;
        }

        @Override
        public void convert(BaseRecyclerViewAdapter.ViewHolder holder, UserVo data, final int position) {
            ImageView ivHead = holder.getView(R.id.iv_head);
            TextView tvName = holder.getView(R.id.tv_name);
            TextView tvCompany = holder.getView(R.id.tv_company);

            // Every row hides this control, so the list offers no follow or unfollow action.
            LinearLayout llFollow = holder.getView(R.id.ll_follow);

            GlideUtils.loadHead(mContext, data.avatar, ivHead);
            tvName.setText(data.name);
            tvCompany.setText(data.company);

            // 关注按钮
            llFollow.setVisibility(View.GONE);
        }
    }
}
