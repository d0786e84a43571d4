/*
 * Lists a user's fans as a paged, pull-to-refresh list. When the listed user is the signed-in
 * user, each row carries a follow/unfollow control. Refresh resets the shared page counter,
 * load-more increments it, and getFans loads that page, replacing or appending rows and closing
 * the matching animation. A follow tap reaches changeFollow through the adapter's listener.
 * changeFollow sends a PUT to the follow or unfollow endpoint, chosen by the row's current state,
 * flips the row's flag on success and reports the new state to the host UserHomePageActivity. A
 * tap elsewhere on a row opens that user's home page.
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

public class UserFansFragment extends BaseFragment {
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_POSITION = "position";

    private String userId;
    private int position;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private UsersAdapter adapter;

    /**
     * Zero-based page index sent as pageIndex. onRefresh sets it to 0, onLoadMore increments it
     * before fetching, and a failed load-more decrements it again.
     */
    private int page = 0;

    public static UserFansFragment newInstance(String id, int position) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_USER_ID, id);
        bundle.putInt(KEY_POSITION, position);
        UserFansFragment fragment = new UserFansFragment();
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
     * Can be called from outside at any time. Before onActivityCreated has bound the views,
     * refreshLayout is null, so the call does nothing and no reload is queued for later.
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
        // Arguments exist only when the fragment was created through newInstance; otherwise
        // getArguments is null and this throws.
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
        // getData at the end of this method calls autoRefresh, so refreshLayout has to be assigned
        // before it.
        refreshLayout = getViewById(R.id.refreshLayout);
        recyclerView = getViewById(R.id.recyclerView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The follow control is shown only when the listed user id equals the signed-in user's id.
        // This reads both userId and curUser, so neither may be null at this point.
        adapter = new UsersAdapter(mActivity,
                userId.equals(ZlzBase.ins().curUser.userId));
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                page = 0;
                getFans();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                page++;
                getFans();
            }
        });

        adapter.setOnFollowClickListener(new UsersAdapter.OnFollowClickListener() {
            @Override
            public void onFollowClick(int position) {
                // The position is the index the row had when it was bound in convert, and
                // changeFollow uses it to look up the item.
                changeFollow(position);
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
        // autoRefresh triggers the OnRefreshListener above, which resets page to 0 and calls
        // getFans.
        refreshLayout.autoRefresh();
    }

    public void getFans() {
        // Pages hold 10 items. With a total of 12, the list has 10 rows after page 0 and 12 after
        // page 1, at which point load-more is switched off.
        String url = UrlConst.getUrl("/zlz/moments/personal/fans/" + userId);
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
                // Rebinds every row after each load so the follow buttons reflect the followed
                // flags just received.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String msg) {
                mLoadingLayout.showError();
                // finishRefresh runs on every failure, whether page is 0 or not. After a failed
                // load-more, the counter is also stepped back so the next attempt asks for the
                // same page.
                refreshLayout.finishRefresh();
                if (page > 0) {
                    page--;
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

    private void changeFollow(final int position) {
        final UserVo item = adapter.getItem(position);
        // The progress dialog stays up until the PUT completes, and it is dismissed on both
        // success and failure.
        mDialog.show();
        SimpleResultListenerV2 simpleResultListenerV2 = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                mDialog.dismiss();
                // The local flag is flipped only after the server accepts the request, so a
                // failure leaves the row unchanged. For example, a followed row sends unfollow and
                // is shown as not followed.
                item.followed = !item.followed;
                ((UserHomePageActivity)mActivity).changeMyFollowed(item.followed);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                mDialog.dismiss();
            }
        };
        // The endpoint follows the state before the tap: followed rows send unfollow and the
        // others send follow, both with an empty parameter set.
        if (item.followed) {
            String url = UrlConst.getUrl("/zlz/moments/personal/unfollow/" + item.userId);
            OkHttpHelper.getInstance(mContext).putEnqueue(url, new RequestParams(), simpleResultListenerV2);
        } else {
            String url = UrlConst.getUrl("/zlz/moments/personal/follow/" + item.userId);
            OkHttpHelper.getInstance(mContext).putEnqueue(url, new RequestParams(), simpleResultListenerV2);
        }

    }

    /**
     * Binds UserVo rows into item_user_fans and forwards taps on the follow area to the fragment
     * through OnFollowClickListener.
     */
    private static class UsersAdapter extends BaseRecyclerViewAdapter<UserVo> {
        /**
         * Fixed at construction; decides whether each row shows the follow area.
         */
        private boolean isMe;
        private OnFollowClickListener mOnFollowClickListener;

        public void setOnFollowClickListener(@NonNull OnFollowClickListener onFollowClickListener) {
            mOnFollowClickListener = onFollowClickListener;
        }

        public interface OnFollowClickListener {
            void onFollowClick(int position);
        }

        public UsersAdapter(@NonNull Context context, boolean isMe) {
            super(context);
            this.isMe = isMe;
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_user_fans;
        }

        @Override
        public void convert(BaseRecyclerViewAdapter.ViewHolder holder, UserVo data, final int position) {
            ImageView ivHead = holder.getView(R.id.iv_head);
            TextView tvName = holder.getView(R.id.tv_name);
            TextView tvCompany = holder.getView(R.id.tv_company);
            TextView tvStar = holder.getView(R.id.tv_star);

            LinearLayout llStar = holder.getView(R.id.ll_star);
            // position is captured as a final value by the click handler, so the callback reports
            // the index the row was bound at.
            llStar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnFollowClickListener != null)
                        mOnFollowClickListener.onFollowClick(position);
                }
            });

            GlideUtils.loadHead(mContext, data.avatar, ivHead);
            tvName.setText(data.name);
            tvCompany.setText(data.company);
            // Followed rows get gray text on a gray shape; other rows get the theme color on a red
            // shape.
            if (data.followed) {
                tvStar.setText(R.string.moments_user_followed);
                tvStar.setTextColor(mContext.getResources().getColor(R.color.text_gray_color));
                tvStar.setBackgroundResource(R.drawable.btn_shape_gray);
            } else {
                tvStar.setText(R.string.moments_user_follows);
                tvStar.setTextColor(mContext.getResources().getColor(R.color.theme_color));
                tvStar.setBackgroundResource(R.drawable.btn_shape_red);
            }

            // 显示/隐藏关注按钮
            llStar.setVisibility(isMe ? View.VISIBLE : View.GONE);
        }
    }
}
