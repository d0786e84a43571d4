/*
 * Shows a paged list of messages in which other users mentioned or replied to the current user.
 * onActivityCreated builds the adapter, row click handlers and refresh callbacks, then calls
 * getData, which shows the loading state and triggers a refresh. A refresh resets page to 0 and a
 * load-more increments it; both call getDynamics, which fetches 10 messages per page and either
 * replaces or appends the adapter's rows. Tapping a message opens its dynamic when it has one, and
 * tapping an avatar opens the sender's home page.
 */
package cn.org.renreto.lib.moments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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

/**
 * 提及了我，回复我的
 */

public class MessageMentionFragment extends BaseFragment {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private BaseRecyclerAdapter<MsgInfoVo> adapter;
    /**
     * Zero-based page index shared by the refresh, load-more and error callbacks.
     */
    private int page = 0;

    public static MessageMentionFragment newInstance() {
        return new MessageMentionFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new BaseRecyclerAdapter<MsgInfoVo>(R.layout.item_msg_mention) {
            // Fills one row: the avatar with a link to the sender's home page, a heading that
            // depends on the message type, the formatted time and the content.
            @Override
            protected void onBindViewHolder(final SmartViewHolder holder, final MsgInfoVo model, int position) {
                ImageView ivHead = holder.itemView.findViewById(R.id.iv_head);
                GlideUtils.loadHead(mContext, model.sendUserVo.avatar, ivHead);
                ivHead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserHomePageActivity.open(mActivity, model.sendUserVo.userId);
                    }
                });
                // For REFER and REPLY the heading is the sender name plus a fixed phrase, and a
                // span colors the range from the end of the name up to but not including the last
                // character. For the name "Li", the text "Li 提及了 我" has 8 characters and the span
                // covers indices 2 to 7, that is, the phrase with its spaces but without the final
                // 我. Any other type shows only the name.
                if ("REFER".equals(model.type)) {
                    String name = model.sendUserVo.name + " 提及了 我";
                    SpannableStringBuilder builder = new SpannableStringBuilder(name);
                    ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.text_black_color));
                    builder.setSpan(redSpan, model.sendUserVo.name.length(), name.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.text(R.id.tv_name, builder);
                } else if ("REPLY".equals(model.type)) {
                    String name = model.sendUserVo.name + " 回复了 我";
                    SpannableStringBuilder builder = new SpannableStringBuilder(name);
                    ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.text_black_color));
                    builder.setSpan(redSpan, model.sendUserVo.name.length(), name.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.text(R.id.tv_name, builder);
                } else {
                    holder.text(R.id.tv_name, model.sendUserVo.name);
                }
                // createTime is passed to Date as milliseconds since the epoch and formatted in
                // the device's default time zone.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                holder.text(R.id.tv_time, sdf.format(new Date(model.createTime)));
                // Non-empty content goes through DynamicContentTextUtil for display; empty or null
                // content clears the field, so a recycled row shows no stale text.
                if (!TextUtils.isEmpty(model.content)) {
                    SpannableStringBuilder content = DynamicContentTextUtil.getItemContent(mContext, model.content);
                    holder.text(R.id.tv_content, content);
                } else {
                    holder.text(R.id.tv_content, "");
                }
                // Messages tied to a dynamic get black content and others gray, matching the click
                // rule below, where only those rows open a detail page.
                holder.textColorId(R.id.tv_content, model.dynamicId != null ? R.color.text_black_color : R.color.text_gray_color);
            }
        };
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MsgInfoVo item = adapter.getItem(position);
                // Messages without a dynamicId have nothing to open, so their content is shown as
                // a toast instead.
                if (item.dynamicId != null) {
                    DynamicDetialActivity.open(mActivity, item.dynamicId);
                } else {
                    NToast.shortToast(mContext, item.content);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        //刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 0;
                getDynamics();
            }
        });
        //加载
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                page++;
                getDynamics();
            }
        });
        getData();
    }

    @Override
    protected void getData() {
        mLoadingLayout.showLoading();
        // autoRefresh fires the refresh listener, so this reloads from page 0.
        refreshLayout.autoRefresh();
    }

    /**
     * 获取提及和回复消息
     */
    public void getDynamics() {
        String url = UrlConst.getUrl("/zlz/moments/information/REFER_REPLYT");
        RequestParams params = new RequestParams();
        // Page index and a page size of 10 go as query parameters on a fixed path.
        params.put("pageIndex", page);
        params.put("pageSize", 10);
        OkHttpHelper.getInstance(mActivity).getEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                final PageResultTemplate<MsgInfoVo> res = JSON.parseObject(data,
                        new TypeReference<PageResultTemplate<MsgInfoVo>>() {
                        });
                if (res.total != 0) {
                    mLoadingLayout.showContent();
                } else {
                    mLoadingLayout.showEmpty();
                }
                // Page 0 replaces the rows and ends the refresh; later pages append. Paging stops
                // when the row count equals total: with total 25, pages 0 and 1 give 20 rows, and
                // page 2 brings 25 and ends load-more with no more data.
                if (page == 0) {
                    adapter.refresh(res.pageData);
                    refreshLayout.finishRefresh(0);
                    refreshLayout.setNoMoreData(adapter.getItemCount() == res.total);
                } else {
                    adapter.loadMore(res.pageData);
                    if (adapter.getItemCount() == res.total) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        refreshLayout.finishLoadMore(0);
                    }
                }
            }

            @Override
            public void onError(String msg) {
                // A failed first page shows the error state. A failed later page only undoes the
                // increment, so the same page is requested again, and the loaded rows stay
                // visible.
                if (page == 0) {
                    mLoadingLayout.showError();
                    refreshLayout.finishRefresh();
                } else {
                    page--;
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }
}
