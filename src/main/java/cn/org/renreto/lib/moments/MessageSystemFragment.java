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
import android.widget.TextView;

import cn.org.renreto.base.R;
import cn.org.renreto.lib.adapter.BaseRecyclerAdapter;
import cn.org.renreto.lib.adapter.SmartViewHolder;
import cn.org.renreto.lib.common.UrlConst;
import cn.org.renreto.lib.common.async.SimpleResultListenerV2;
import cn.org.renreto.lib.common.okhttp.OkHttpHelper;
import cn.org.renreto.lib.common.okhttp.RequestParams;
import cn.org.renreto.lib.entity.PageResultTemplate;
import cn.org.renreto.lib.fragment.BaseFragment;
import cn.org.renreto.lib.moments.entity.RefreshEvent;
import cn.org.renreto.lib.moments.entity.SystemInfoVo;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.utils.glide.GlideUtils;
import cn.org.renreto.lib.widget.dialog.MessgeDialog;
import cn.org.renreto.lib.widget.dialog.OnAlertItemClickListener;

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
 * Shows join-circle applications from the AUDIT information endpoint, ten per page. Pending
 * applications can be agreed or refused, and the SYSTEM red point is cleared the first time the
 * tab becomes visible while the flag is set.
 */
public class MessageSystemFragment extends BaseFragment {


    private SmartRefreshLayout refreshLayout;
    private BaseRecyclerAdapter<SystemInfoVo> adapter;
    private RecyclerView recyclerView;
    private int page = 0;

    private static final String HAS_REDPOINT = "red_point";
    private boolean hasRedPoint;

    public MessageSystemFragment() {
    }

    /**
     * Always create this fragment through this factory, because onCreate reads the flag from
     * getArguments() without a null check.
     */
    public static MessageSystemFragment newInstance(boolean hasRedPoint) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(HAS_REDPOINT, hasRedPoint);
        MessageSystemFragment messageSystemFragment = new MessageSystemFragment();
        messageSystemFragment.setArguments(bundle);
        return messageSystemFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle mBundle = getArguments();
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
        recyclerView.setAdapter(adapter = new BaseRecyclerAdapter<SystemInfoVo>(R.layout.item_msg_audit) {
            @Override
            protected void onBindViewHolder(SmartViewHolder holder, final SystemInfoVo model, int position) {
                ImageView ivHead = holder.itemView.findViewById(R.id.iv_head);
                // Each row needs a non-null applicant, because its avatar, name and userId are
                // read without checks.
                GlideUtils.loadHead(mContext, model.applicant.avatar, ivHead);
                ivHead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserHomePageActivity.open(mActivity, model.applicant.userId);
                    }
                });
                holder.text(R.id.tv_name, model.applicant.name);
                // createTime is read as epoch milliseconds and formatted in the device's default
                // locale and time zone.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                holder.text(R.id.tv_time, sdf.format(new Date(model.createTime)));
                String name;
                // learningCircleVO may be null. In that case the text falls back to a version
                // without a circle name.
                if (model.learningCircleVO != null) {
                    name = "申请加入 " + model.learningCircleVO.name + "学习圈";
                } else {
                    name = "申请加入 学习圈";
                }
                SpannableStringBuilder builder = new SpannableStringBuilder(name);
                ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.text_black_color));
                // The span covers characters 0 to 4, the fixed four-character prefix before the
                // space in both variants of the text. The circle name after it keeps the view's
                // default colour.
                builder.setSpan(redSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.text(R.id.tv_circle, builder);

                TextView tvAgree = holder.itemView.findViewById(R.id.tv_agree);
                TextView tvRefuse = holder.itemView.findViewById(R.id.tv_refuse);
                TextView tvResult = holder.itemView.findViewById(R.id.tv_result);
                TextView tvOperator = holder.itemView.findViewById(R.id.tv_operator);
                // All four action and result views are hidden first because rows are recycled.
                // Each status branch then shows only its own views, and an unknown status leaves
                // all four hidden.
                tvAgree.setVisibility(View.GONE);
                tvRefuse.setVisibility(View.GONE);
                tvResult.setVisibility(View.GONE);
                tvOperator.setVisibility(View.GONE);
                // Only UNAUDITED rows get button listeners. Any listener left on a recycled row is
                // unreachable because its buttons stay GONE.
                if ("UNAUDITED".equals(model.status)) {
                    tvAgree.setVisibility(View.VISIBLE);
                    tvRefuse.setVisibility(View.VISIBLE);
                    tvAgree.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDialog.show();
                            // The decision, AGREED or REFUSED, and the application id are both
                            // path segments of the PUT request.
                            String url = UrlConst.getUrl("/zlz/moments/learningCircle/audit/AGREED/" + model.id);
                            RequestParams params = new RequestParams();
                            mDialog.show();
                            OkHttpHelper.getInstance(mActivity).putEnqueue(url, params, new SimpleResultListenerV2() {
                                @Override
                                public void onSuccess(String data) {
                                    mDialog.dismiss();
                                    // After a decision the whole list is reloaded from page 0
                                    // instead of patching the row, so the status shown always
                                    // comes from the server.
                                    refreshLayout.autoRefresh();
                                }

                                @Override
                                public void onError(String msg) {
                                    super.onError(msg);
                                    // On failure only the progress dialog closes, and the row
                                    // keeps its pending buttons.
                                    mDialog.dismiss();
                                }
                            });
                        }
                    });
                    tvRefuse.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Refusing asks for confirmation first, while agreeing is sent
                            // immediately.
                            MessgeDialog sendDialog = new MessgeDialog(mActivity, null,
                                    "是否拒绝该学员加入", "取消", "确定", new OnAlertItemClickListener() {
                                @Override
                                public void onItemClick(Object o, int posi) {
                                    // Only callback position 0 sends the refusal. Any other
                                    // position does nothing here.
                                    switch (posi) {
                                        case 0:
                                            mDialog.show();
                                            String url = UrlConst.getUrl("/zlz/moments/learningCircle/audit/REFUSED/" + model.id);
                                            RequestParams params = new RequestParams();
                                            mDialog.show();
                                            OkHttpHelper.getInstance(mActivity).putEnqueue(url, params, new SimpleResultListenerV2() {
                                                @Override
                                                public void onSuccess(String data) {
                                                    mDialog.dismiss();
                                                    refreshLayout.autoRefresh();
                                                }

                                                @Override
                                                public void onError(String msg) {
                                                    super.onError(msg);
                                                    mDialog.dismiss();
                                                }
                                            });
                                            break;

                                    }

                                }
                            });
                            sendDialog.setCancelable(true);
                            sendDialog.show();
                        }
                    });
                } else if ("AGREED".equals(model.status)) {
                    tvResult.setVisibility(View.VISIBLE);
                    tvOperator.setVisibility(View.VISIBLE);
                    tvResult.setText("已同意");
                    // Decided rows need a non-null auditor, because its name is read without a
                    // check.
                    tvOperator.setText("审核人：" + model.auditor.name);
                } else if ("REFUSED".equals(model.status)) {
                    tvResult.setVisibility(View.VISIBLE);
                    tvOperator.setVisibility(View.VISIBLE);
                    tvResult.setText("已拒绝");
                    tvOperator.setText("审核人：" + model.auditor.name);
                }
            }
        });
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                SystemInfoVo item = adapter.getItem(position);
                // The detail screen opens only for a circle with a non-empty id. Otherwise a toast
                // is shown.
                if (item.learningCircleVO != null && !TextUtils.isEmpty(item.learningCircleVO.id)) {
                    LearningCricleDetialActivity.open(mActivity, item.learningCircleVO.id);
                } else {
                    NToast.shortToast(mContext, "学习圈不存在");
                }
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Page indexes start at 0, and getDynamics treats page 0 as a full replacement.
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

        // The first load goes through autoRefresh and the refresh listener, so both listeners must
        // be registered before this call.
        getData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && hasRedPoint) {
            deletePoint();
        }
    }

    private void deletePoint() {
        String url = UrlConst.getUrl("/zlz/moments/information/redPoint/SYSTEM");
        OkHttpHelper.getInstance(mActivity).deleteEnqueue(url, new RequestParams(), new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                EventBus.getDefault().post(new RefreshEvent(RefreshEvent.REFRESH_HALL_RED));
            }

            @Override
            public void onError(String msg) {
            }
        });
        // The flag is cleared as soon as the request is queued. A failed DELETE is not repeated on
        // later visibility changes.
        hasRedPoint = false;
    }


    @Override
    protected void getData() {
        mLoadingLayout.showLoading();
        refreshLayout.autoRefresh();
    }

    public void getDynamics() {
        String url = UrlConst.getUrl("/zlz/moments/information/AUDIT");
        RequestParams params = new RequestParams();
        params.put("pageIndex", page);
        params.put("pageSize", 10);

        OkHttpHelper.getInstance(mActivity).getEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                PageResultTemplate<SystemInfoVo> res = JSON.parseObject(data, new TypeReference<PageResultTemplate<SystemInfoVo>>() {
                });
                // total counts items across all pages, so 0 means the list is empty.
                if (res.total != 0) {
                    mLoadingLayout.showContent();
                } else {
                    mLoadingLayout.showEmpty();
                }

                // Page 0 replaces the list and later pages append. Loading stops once the shown
                // count equals total. For example, with total 15, pages 0 and 1 return 10 + 5 = 15
                // items, so the second response marks no more data.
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
