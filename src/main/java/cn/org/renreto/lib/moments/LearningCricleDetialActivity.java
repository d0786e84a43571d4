/*
 * Shows one learning circle, identified by an id from the launching intent: a header with its
 * avatar, name, description and counts, and a paged list of its posts below. onCreate finishes at
 * once when the id is missing. Otherwise getData loads the circle detail, fills the header and
 * sets up the right-hand "more" button, then calls autoRefresh, which resets page to 0 and runs
 * getDynamics. The detailVo field set by getData is read by the popup menu, the join/exit requests
 * and the publish action, so those paths run after a successful load. Pull-to-refresh and
 * load-more both go through getDynamics and share the page counter.
 */
package cn.org.renreto.lib.moments;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.org.renreto.base.BaseActivity;
import cn.org.renreto.base.R;
import cn.org.renreto.base.ZlzBase;
import cn.org.renreto.lib.common.UrlConst;
import cn.org.renreto.lib.common.async.SimpleResultListenerV2;
import cn.org.renreto.lib.common.okhttp.OkHttpHelper;
import cn.org.renreto.lib.common.okhttp.RequestParams;
import cn.org.renreto.lib.entity.PageResultTemplate;
import cn.org.renreto.lib.moments.entity.DynamicVo;
import cn.org.renreto.lib.moments.entity.LearningCircleDetailVo;
import cn.org.renreto.lib.moments.entity.RefreshEvent;
import cn.org.renreto.lib.moments.management.DynamicAdapter;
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

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 学习圈详情
 *
 */

public class LearningCricleDetialActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key; open writes the circle id under it and onCreate reads it back.
     */
    public static String CRICLE_ID = "cricle_id";

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private DynamicAdapter adapter;
    private PopupWindow mEditPop;
    private String cricleId;
    /**
     * Zero-based page index sent as pageIndex. Refresh resets it to 0, load-more increments it,
     * and a failed load-more decrements it again.
     */
    private int page = 0;

    private ImageView ivCircleImg;
    private TextView tvName;
    private TextView tvDesc;
    private TextView tvCircleAll;
    /**
     * Latest circle detail from getData, replaced on every successful reload and read by the
     * popup, join/exit and publish handlers.
     */
    private LearningCircleDetailVo detailVo;

    /**
     * Launches with plain startActivity, so the setResult calls made by this screen do not come
     * back to this caller.
     */
    public static void open(Context context, String cricleId) {
        Intent intent = new Intent(context, LearningCricleDetialActivity.class);
        intent.putExtra(CRICLE_ID, cricleId);
        context.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learningcricle_detail);
        cricleId = getIntent().getStringExtra(CRICLE_ID);
        // TextUtils.isEmpty treats both null and an empty string as missing, so an intent without
        // the extra closes the screen before any request is sent.
        if (TextUtils.isEmpty(cricleId)) {
            finish();
        } else {
            initView();
            getData();
        }
    }

    private void initView() {
        tv_title.setText(R.string.moments_learncricle);
        ivCircleImg = getViewById(R.id.iv_circle_img);
        tvName = getViewById(R.id.tv_name);
        tvDesc = getViewById(R.id.tv_desc);
        tvCircleAll = getViewById(R.id.tv_circle_all);

        refreshLayout = getViewById(R.id.refreshLayout);
        recyclerView = getViewById(R.id.rv_dynamic);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mThis);
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new DynamicAdapter(mThis, DynamicAdapter.TYPE_CIRCLE);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh always restarts at the first page, so getDynamics replaces the list
                // instead of appending to it.
                page = 0;
                getDynamics();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The page is advanced before the request is sent; the error branch in getDynamics
                // rolls it back.
                page++;
                getDynamics();
            }
        });
        adapter.setOnItemClickListener(new DynamicAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, DynamicVo data) {
                DynamicDetialActivity.open(mThis, data.id);
            }
        });

        getViewById(R.id.ll_circle_publish).setOnClickListener(this);
    }

    @Override
    protected void getData() {
        // getData also runs again after a publish, an edit or a join, so the loading layout covers
        // the screen each time.
        mLoadingLayout.showLoading();
        String url = UrlConst.getUrl("/zlz/moments/learningCircle/detail" + "/" + cricleId);
        RequestParams params = new RequestParams();
        OkHttpHelper.getInstance(mThis).getEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                mLoadingLayout.showContent();
                detailVo = JSON.parseObject(data, LearningCircleDetailVo.class);
                GlideUtils.loadHead(mThis, detailVo.avatar, ivCircleImg);
                tvName.setText(detailVo.name);
                tvDesc.setText(detailVo.desc);
                // Class circles leave the owner out of the summary line. Other circles put
                // createUser.name first, for example "圈主：<name>  成员：12  动态：30".
                if (detailVo.classCircle) {
                    tvCircleAll.setText("成员：" + detailVo.memberNum + "  动态：" + detailVo.dynamicNum);
                } else {
                    tvCircleAll.setText("圈主：" + detailVo.createUser.name + "  成员：" + detailVo.memberNum + "  动态：" + detailVo.dynamicNum);
                }
                btn_right.setText("更多");
                // The more button is shown to circle admins, to global admins and on every
                // non-class circle, so members of an ordinary circle can still reach the exit
                // entry. It is hidden only for a class circle when the user has neither admin
                // flag.
                if (detailVo.learningCircleAdmin || ZlzBase.ins().curUser.isAdmin || !detailVo.classCircle) {
                    btn_right.setVisibility(View.VISIBLE);
                } else {
                    btn_right.setVisibility(View.GONE);
                }
                // The listener is reattached on every load; onClick tells this button apart from
                // the publish row by view id.
                btn_right.setOnClickListener(LearningCricleDetialActivity.this);
                // autoRefresh fires the OnRefreshListener, so posts load only after the header
                // detail has succeeded. When getData fails, the post list is never requested.
                refreshLayout.autoRefresh();
            }

            @Override
            public void onError(String data) {
                mLoadingLayout.showError();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK returns are handled, so a cancelled child screen triggers no reload.
        if (resultCode == RESULT_OK) {
            // After a publish, getData refreshes the counts and, through autoRefresh, the first
            // page of posts.
            if (requestCode == PublishActivity.PUBLISH_SUCCESS) {
                getData();
            } else if (requestCode == ManageCircleActivity.EDIT_LEARNING_CRICLE) {
                //管理圈子
            } else if (requestCode == EditLearningCricleActivity.EDIT_LEARNING_CRICLE) {
                //编辑圈子
                setResult(RESULT_OK);
                // setResult(RESULT_OK) marks the circle as changed for whatever started this
                // screen for a result, then the detail and posts reload.
                getData();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_right) {
            showEditPop(btn_right);
        } else if (i == R.id.ll_circle_join) {//加入
        } else if (i == R.id.ll_circle_publish) {//发布动态
            // The id comes from the loaded detail, not from cricleId.
            PublishActivity.open(mThis, detailVo.id);
        }
    }

    private void showEditPop(View view) {
        // The popup is built once and reused. Item texts, visibility and listeners are set again
        // on every show so they match the current detailVo.
        if (mEditPop == null) {
            View v = LayoutInflater.from(mThis).inflate(R.layout.pop_manage_circle, null);
            mEditPop = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A transparent background drawable together with setOutsideTouchable lets a tap
            // outside the popup dismiss it.
            mEditPop.setBackgroundDrawable(new ColorDrawable(0));
            mEditPop.setOutsideTouchable(true);
            mEditPop.setContentView(v);
        }
        TextView tvEdit = mEditPop.getContentView().findViewById(R.id.tv_edit);
        TextView tvEditPeople = mEditPop.getContentView().findViewById(R.id.tv_edit_people);
        TextView tvExit = mEditPop.getContentView().findViewById(R.id.tv_exit);
        // joinStatus 0 is not joined, 1 is under review and 2 is joined, matching changeJoin. Only
        // status 2 makes the exit item visible; the other two set a text but hide it.
        if (detailVo.joinStatus == 0) {
            tvExit.setText(R.string.moments_learn_join);
            tvExit.setVisibility(View.GONE);
        } else if (detailVo.joinStatus == 1) {
            tvExit.setText(R.string.moments_learn_review);
            tvExit.setVisibility(View.GONE);
        } else if (detailVo.joinStatus == 2) {
            tvExit.setText("退出学习圈");
            tvExit.setVisibility(View.VISIBLE);
        }

        if (detailVo.learningCircleAdmin || ZlzBase.ins().curUser.isAdmin) {
            tvEdit.setVisibility(View.VISIBLE);
            tvEditPeople.setVisibility(View.VISIBLE);
        } else {
            tvEdit.setVisibility(View.GONE);
            tvEditPeople.setVisibility(View.GONE);
        }

        // This check runs last, so a class circle never shows the exit item whatever its join
        // status.
        if (detailVo.classCircle) {
            tvExit.setVisibility(View.GONE);
        }

        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditLearningCricleActivity.open(mThis, detailVo, detailVo.classCircle);
                mEditPop.dismiss();
            }
        });

        tvEditPeople.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemberManagerActivity.open(mThis, detailVo.id, detailVo.classCircle);
                mEditPop.dismiss();
            }
        });

        tvExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeJoin();
                mEditPop.dismiss();
            }
        });
        mEditPop.showAsDropDown(view);
    }

    /**
     * Sends the request that matches the current joinStatus. Status 2 asks for confirmation and
     * then deletes the membership, 0 posts a join, 1 only shows a toast, and any other value does
     * nothing.
     */
    private void changeJoin() {
        if (detailVo.joinStatus == 2) {//退出
            MessgeDialog sendDialog = new MessgeDialog(mThis, null, "是否确定退出该学习圈", "取消", "确定",
                    new OnAlertItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int posi) {
                            // Only dialog position 0 sends the exit request; any other position
                            // sends nothing.
                            if (posi == 0) {
                                mDialog.show();
                                // The URL path carries the circle id followed by the current
                                // user's id.
                                String url = UrlConst.getUrl("/zlz/moments/learningCircle/exit" + "/" + detailVo.id + "/" + ZlzBase.ins().curUser.userId);
                                RequestParams params = new RequestParams();
                                mDialog.show();
                                OkHttpHelper.getInstance(mThis).deleteEnqueue(url, params, new SimpleResultListenerV2() {
                                    @Override
                                    public void onSuccess(String data) {
                                        mDialog.dismiss();
                                        // The result code and the REFRESH_CIRCLE event tell other
                                        // screens that the membership changed. The screen then
                                        // closes, since the user has left the circle.
                                        setResult(RESULT_OK);
                                        EventBus.getDefault().post(new RefreshEvent(RefreshEvent.REFRESH_CIRCLE));
                                        finish();
                                    }

                                    @Override
                                    public void onError(String data) {
                                        super.onError(data);
                                        // On failure only the progress dialog is closed and the
                                        // screen stays open.
                                        mDialog.dismiss();
                                    }
                                });

                            }
                        }
                    });
            sendDialog.setCancelable(true);
            sendDialog.show();
        } else if (detailVo.joinStatus == 0) {//加入
            String url = UrlConst.getUrl("/zlz/moments/learningCircle/join");
            RequestParams params = new RequestParams();
            // The join body is JSON such as {"learningCircleId": id, "memberIds":
            // [currentUserId]}, a one-element list holding the current user.
            HashMap<String, Object> reqMap = new HashMap<>();
            reqMap.put("learningCircleId", detailVo.id);
            ArrayList<String> memberIds = new ArrayList<>();
            memberIds.add(ZlzBase.ins().curUser.userId);
            reqMap.put("memberIds", memberIds);
            params.setJsonParams(JSON.toJSONString(reqMap));
            mDialog.show();
            OkHttpHelper.getInstance(mThis).postEnqueue(url, params, new SimpleResultListenerV2() {
                @Override
                public void onSuccess(String data) {
                    mDialog.dismiss();
                    // Reloading the detail updates joinStatus, so the popup entries reflect the
                    // new membership the next time they are shown.
                    getData();
                    EventBus.getDefault().post(new RefreshEvent(RefreshEvent.REFRESH_CIRCLE));
                    setResult(RESULT_OK);
                }

                @Override
                public void onError(String data) {
                    super.onError(data);
                    mDialog.dismiss();
                }
            });
        } else if (detailVo.joinStatus == 1) {//审核中
            NToast.shortToast(mThis, R.string.moments_learn_reviewing);
        }
    }

    /**
     * Loads one page of ten posts for this circle, replacing the list when page is 0 and appending
     * to it otherwise.
     */
    public void getDynamics() {
        String url = UrlConst.getUrl("/zlz/moments/dynamic/CIRCLE/" + cricleId);
        RequestParams params = new RequestParams();
        params.put("pageIndex", page);
        params.put("pageSize", 10);
        OkHttpHelper.getInstance(mThis).getEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                PageResultTemplate<DynamicVo> res = JSON.parseObject(data,
                        new TypeReference<PageResultTemplate<DynamicVo>>() {
                        });

                if (page == 0) {
                    adapter.setDatas(res.pageData);
                    refreshLayout.finishRefresh();
                    // After a refresh, load-more is turned off when the item count equals the
                    // total. For example, 7 items of total 7 disables it, while 10 items of total
                    // 25 leaves it on.
                    refreshLayout.setNoMoreData(adapter.getItemCount() == res.total);
                } else {
                    adapter.addAll(res.pageData);
                    // The accumulated count is compared with the total. For a total of 25, pages
                    // 0, 1 and 2 give 10, 20 and 25 items, and the third matches and ends loading.
                    if (adapter.getItemCount() == res.total) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                }
            }

            @Override
            public void onError(String data) {
                // The refresh or load-more indicator is stopped on failure, and a failed page is
                // requested again on the next load-more.
                if (page == 0) {
                    refreshLayout.finishRefresh();
                } else {
                    page--;
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }
}
