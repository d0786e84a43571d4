package cn.org.renreto.lib.moments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import cn.org.renreto.base.R;
import cn.org.renreto.lib.adapter.BaseRecyclerAdapter;
import cn.org.renreto.lib.adapter.SmartViewHolder;
import cn.org.renreto.lib.common.UrlConst;
import cn.org.renreto.lib.common.async.SimpleResultListenerV2;
import cn.org.renreto.lib.common.okhttp.OkHttpHelper;
import cn.org.renreto.lib.common.okhttp.RequestParams;
import cn.org.renreto.lib.entity.PageResultTemplate;
import cn.org.renreto.lib.fragment.BaseFragment;
import cn.org.renreto.lib.moments.entity.MsgInfoVo;
import cn.org.renreto.lib.moments.entity.RefreshEvent;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.utils.glide.GlideUtils;
import cn.org.renreto.lib.widget.emoji.DynamicContentTextUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

/**
 * Shows notice messages from the moments PRAISE information endpoint, ten per page. It also clears
 * the server-side NOTICE red point the first time the tab becomes visible while the flag is set.
 */
public class MessageNoticeFragment extends BaseFragment {


    private SmartRefreshLayout refreshLayout;
    private BaseRecyclerAdapter<MsgInfoVo> adapter;
    private RecyclerView recyclerView;
    private int page = 0;
    private static final String HAS_REDPOINT = "red_point";
    private boolean hasRedPoint;

    public MessageNoticeFragment() {
    }

    /**
     * Always create this fragment through this factory. onCreate reads the flag from
     * getArguments() without a null check, and arguments are restored when the system recreates
     * the fragment.
     */
    public static MessageNoticeFragment newInstance(boolean hasRedPoint) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(HAS_REDPOINT, hasRedPoint);
        MessageNoticeFragment messageNoticeFragment = new MessageNoticeFragment();
        messageNoticeFragment.setArguments(bundle);
        return messageNoticeFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle mBundle = getArguments();
        // The flag defaults to false when the key is absent.
        hasRedPoint = mBundle.getBoolean(HAS_REDPOINT, false);
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_common_list, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshLayout = (SmartRefreshLayout) getViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) getViewById(R.id.recyclerView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter = new BaseRecyclerAdapter<MsgInfoVo>(R.layout.item_msg_notice) {
            @Override
            protected void onBindViewHolder(final SmartViewHolder holder, final MsgInfoVo model, int position) {
                ImageView ivHead = holder.itemView.findViewById(R.id.iv_head);
                // Each row needs a non-null sendUserVo, because its avatar, name and userId are
                // read without checks.
                GlideUtils.loadHead(mContext, model.sendUserVo.avatar, ivHead);
                ivHead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserHomePageActivity.open(mActivity,model.sendUserVo.userId);
                    }
                });
                if ("PRAISE".equals(model.type)) {
                    holder.text(R.id.tv_name, model.sendUserVo.name);
                } else {
                    holder.text(R.id.tv_name, model.sendUserVo.name);
                }
                // createTime is read as epoch milliseconds and formatted in the device's default
                // locale and time zone.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                holder.text(R.id.tv_time, sdf.format(new Date(model.createTime)));
                // Null or empty content sets the text explicitly to "" so a recycled row never
                // keeps the previous item's text.
                if (!TextUtils.isEmpty(model.content)) {
                    SpannableStringBuilder content = DynamicContentTextUtil.getItemContent(mContext,
                            model.content);
                    holder.text(R.id.tv_content, content);
                } else {
                    holder.text(R.id.tv_content, "");
                }
                // Rows that carry a dynamicId are drawn black and all others gray. This matches
                // the click handler, which opens a detail screen only when dynamicId is set.
                holder.textColorId(R.id.tv_content, model.dynamicId != null ? R.color.text_black_color : R.color.text_gray_color);
            }
        });
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                MsgInfoVo item = adapter.getItem(position);
                // When there is no dynamic to open, the message text itself is shown as a toast.
                if (item.dynamicId != null) {
                    DynamicDetialActivity.open(mActivity, item.dynamicId);
                } else {
                    NToast.shortToast(mContext, item.content);
                }

            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Page indexes start at 0, and getDynamics treats page 0 as a full replacement of
                // the list.
                page = 0;
                getDynamics();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // page is advanced before the request, so the index sent is the next unread page.
                page++;
                getDynamics();
            }
        });

        // The first load goes through autoRefresh, which fires the refresh listener. Both
        // listeners therefore have to be registered before this call.
        getData();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // deletePoint resets the flag, so the request is sent at most once per instance.
        if (isVisibleToUser && hasRedPoint) {
            deletePoint();
        }
    }

    private void deletePoint() {
        String url = UrlConst.getUrl("/zlz/moments/information/redPoint/NOTICE");
        OkHttpHelper.getInstance(mActivity).deleteEnqueue(url, new RequestParams(), new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                EventBus.getDefault().post(new RefreshEvent(RefreshEvent.REFRESH_HALL_RED));
            }

            @Override
            public void onError(String msg) {
            }
        });
        // The flag is cleared as soon as the request is queued, not on success. A failed DELETE is
        // therefore not repeated on later visibility changes.
        hasRedPoint = false;
    }


    @Override
    protected void getData() {
        // autoRefresh triggers onRefresh, which resets page to 0 and calls getDynamics.
        mLoadingLayout.showLoading();
        refreshLayout.autoRefresh();
    }

    public void getDynamics() {
        String url = UrlConst.getUrl("/zlz/moments/information/PRAISE");
        RequestParams params = new RequestParams();
        params.put("pageIndex", page);
        params.put("pageSize", 10);

        OkHttpHelper.getInstance(mActivity).getEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                PageResultTemplate<MsgInfoVo> res = JSON.parseObject(data, new TypeReference<PageResultTemplate<MsgInfoVo>>() {
                });
                // total counts items across all pages, so 0 means the list is empty.
                if (res.total != 0) {
                    mLoadingLayout.showContent();
                } else {
                    mLoadingLayout.showEmpty();
                }

                // Page 0 replaces the adapter contents and later pages append. Loading stops once
                // the shown count equals total. For example, with total 23, pages 0, 1 and 2
                // return 10 + 10 + 3 = 23 items, so the third response marks no more data.
                if (page == 0) {
                    adapter.refresh(res.pageData);
                    refreshLayout.finishRefresh(0);
                    refreshLayout.setNoMoreData(adapter.getItemCount() == res.total ? true : false);//设置是否加载完全部数据
                } else {
                    adapter.loadMore(res.pageData);
                    if (adapter.getItemCount() == res.total) {
                        refreshLayout.finishLoadMoreWithNoMoreData();//设置是否加载完全部数据
                    } else {
                        refreshLayout.finishLoadMore(0);
                    }
                }
            }

            @Override
            public void onError(String msg) {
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


}
