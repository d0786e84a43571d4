/*
 * Shows one topic's header, its counts and a paged list of its posts, and lets the user follow or
 * unfollow it, pin or unpin it (when the current user is an admin), publish into it, or edit it in
 * manage mode. onCreate reads the topic id and manage flag from the intent, then getData loads the
 * detail and, only after that succeeds, fires a refresh that loads page 0 of posts through
 * getDynamics; getNumbers loads the counts alongside. The topicDetialVo field and the page counter
 * are the state shared between the network callbacks and the click handlers. Pin and follow
 * changes update that state locally only after the server accepts them, and setResult(RESULT_OK)
 * tells the opening screen that something changed.
 */
package cn.org.renreto.lib.moments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import cn.org.renreto.lib.moments.entity.TopicDetialVo;
import cn.org.renreto.lib.moments.entity.TopicNumbersVo;
import cn.org.renreto.lib.moments.management.DynamicAdapter;
import cn.org.renreto.lib.moments.management.EditTopicActivity;
import cn.org.renreto.lib.utils.StringUtils;
import cn.org.renreto.lib.utils.glide.GlideUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class TopicDetialActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys written by open and read back in onCreate.
     */
    public static String TOPIC_ID = "topic_id";
    public static String IS_MANAGE = "is_manage";

    private ImageView ivTopicImg;
    private TextView tvTopicName;
    private TextView tvTopicDesc;
    private TextView tvFollowNum;
    private TextView tvDynamicNum;
    private TextView tvReadNum;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private DynamicAdapter adapter;

    /**
     * Zero-based page index sent as pageIndex: reset to 0 on refresh, incremented before a load
     * more, and decremented again if that load more fails so the next attempt asks for the same
     * page.
     */
    private int page = 0;
    private String topicId;
    private boolean isManage;

    private LinearLayout llTopicBottom;
    private LinearLayout llTopicEdit;

    /**
     * Set by the detail request's success callback; changeTop and changeFollow flip its top and
     * followed fields after a successful request, and the join and edit clicks pass its values on.
     */
    private TopicDetialVo topicDetialVo;

    private TextView tvFollow;

    /**
     * Started for a result with the EDIT_TOPIC request code, so the caller's onActivityResult can
     * react when this screen sets RESULT_OK after a pin or edit; the manage flag is read as false.
     */
    public static void open(Activity activity, String topicId) {
        Intent intent = new Intent(activity, TopicDetialActivity.class);
        intent.putExtra(TopicDetialActivity.TOPIC_ID, topicId);
        activity.startActivityForResult(intent, EditTopicActivity.EDIT_TOPIC);
    }

    /**
     * Same as the two-argument form, plus the manage flag that swaps the follow and join bar for
     * the edit bar.
     */
    public static void open(Activity activity, String topicId, boolean isManage) {
        Intent intent = new Intent(activity, TopicDetialActivity.class);
        intent.putExtra(TopicDetialActivity.TOPIC_ID, topicId);
        intent.putExtra(TopicDetialActivity.IS_MANAGE, isManage);
        activity.startActivityForResult(intent, EditTopicActivity.EDIT_TOPIC);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_topic_detail);

        topicId = getIntent().getStringExtra(TOPIC_ID);
        isManage = getIntent().getBooleanExtra(IS_MANAGE, false);

        // Every request URL ends with the topic id, so without one the screen closes before any
        // view or request is set up.
        if (TextUtils.isEmpty(topicId)) {
            finish();
            return;
        }

        initView();
        getData();
    }

    private void initView() {
        tv_title.setText(R.string.manage_topic_detail);

        ivTopicImg = (ImageView) getViewById(R.id.iv_topic_img);
        tvTopicName = (TextView) getViewById(R.id.tv_topic_name);
        tvTopicDesc = (TextView) getViewById(R.id.tv_topic_desc);
        tvFollowNum = (TextView) getViewById(R.id.tv_follow_num);
        tvDynamicNum = (TextView) getViewById(R.id.tv_dynamic_num);
        tvReadNum = (TextView) getViewById(R.id.tv_read_num);
        refreshLayout = (SmartRefreshLayout) getViewById(R.id.refreshLayout);

        recyclerView = (RecyclerView) getViewById(R.id.rv_dynamic);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mThis);
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new DynamicAdapter(mThis, DynamicAdapter.TYPE_TOPIC);
        recyclerView.setAdapter(adapter);

        // A refresh restarts at page 0, which getDynamics treats as replacing the list rather than
        // appending to it.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 0;
                getDynamics();
            }
        });

        // page is advanced before the request, and getDynamics' error path undoes this.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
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

        tvFollow = (TextView) getViewById(R.id.tv_topic_follow);
        llTopicBottom = (LinearLayout) getViewById(R.id.ll_topic_bottom);
        llTopicEdit = (LinearLayout) getViewById(R.id.ll_topic_edit);

        // Manage mode shows only the edit bar; otherwise only the follow and join bar is shown.
        if (isManage) {
            llTopicBottom.setVisibility(View.GONE);
            llTopicEdit.setVisibility(View.VISIBLE);
        } else {
            llTopicBottom.setVisibility(View.VISIBLE);
            llTopicEdit.setVisibility(View.GONE);
        }

        getViewById(R.id.ll_topic_follow).setOnClickListener(this);
        getViewById(R.id.ll_topic_join).setOnClickListener(this);
        llTopicEdit.setOnClickListener(this);
        // btn_right is the pin toggle; its visibility and label are set once the detail arrives.
        btn_right.setOnClickListener(this);
    }

    @Override
    protected void getData() {
        // The loading overlay covers the screen until the detail request returns; the counts
        // request runs independently and never touches the overlay.
        mLoadingLayout.showLoading();
        String url = UrlConst.getUrl("/zlz/moments/topic/detail/" + topicId);
        RequestParams params = new RequestParams();
        OkHttpHelper.getInstance(mThis).getEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                mLoadingLayout.showContent();
                topicDetialVo = JSON.parseObject(data, TopicDetialVo.class);
                GlideUtils.loadHead(mThis, topicDetialVo.avatar, ivTopicImg);

                tvTopicName.setText(topicDetialVo.name);
                tvTopicDesc.setText(topicDetialVo.desc);
                btn_right.setVisibility(ZlzBase.ins().curUser.isAdmin ? View.VISIBLE : View.GONE);
                // top == 1 means pinned, so the button offers the opposite action: the "down"
                // label when pinned, the "up" label otherwise.
                btn_right.setText(topicDetialVo.top == 1 ? R.string.manage_topic_down : R.string.manage_topic_up);
                tvFollow.setText(topicDetialVo.followed ? R.string.manage_topic_following : R.string.manage_topic_follow);

                // The post list is only requested after the detail succeeds; autoRefresh fires the
                // refresh listener, which sets page to 0 and calls getDynamics.
                refreshLayout.autoRefresh();
            }

            @Override
            public void onError(String msg) {
                mLoadingLayout.showError();
            }
        });

        // 获取数字数据
        getNumbers();
    }

    /**
     * Fetches the follower, post and read counts and formats each with StringUtils.getNum; on
     * error all three show 0. It is called from getData and again after each follow change, so the
     * follower count reflects the new state.
     */
    public void getNumbers() {
        String url = UrlConst.getUrl("/zlz/moments/topic/numbers/" + topicId);
        OkHttpHelper.getInstance(mThis).getEnqueue(url, new RequestParams(), new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                TopicNumbersVo topicNumbersVo = JSON.parseObject(data, TopicNumbersVo.class);
                tvFollowNum.setText(StringUtils.getNum(topicNumbersVo.followNum));
                tvDynamicNum.setText(StringUtils.getNum(topicNumbersVo.dynamicNum));
                tvReadNum.setText(StringUtils.getNum(topicNumbersVo.readNum));
            }

            @Override
            public void onError(String msg) {
                tvFollowNum.setText(String.valueOf(0));
                tvDynamicNum.setText(String.valueOf(0));
                tvReadNum.setText(String.valueOf(0));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both handled results reload the detail (and through it the counts and posts); an
        // EDIT_TOPIC result is also passed on with setResult so the screen that opened this one
        // can refresh too.
        if (resultCode == RESULT_OK) {
            if (requestCode == PublishActivity.PUBLISH_SUCCESS) {
                getData();
            } else if (requestCode == EditTopicActivity.EDIT_TOPIC) {
                setResult(RESULT_OK);
                getData();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatch by view id: join opens the publish screen with this topic's name and id, and
        // edit opens EditTopicActivity with the current detail.
        int viewId = view.getId();
        if (viewId == R.id.btn_right) {
            changeTop();
        } else if (viewId == R.id.ll_topic_follow) {
            changeFollow();
        } else if (viewId == R.id.ll_topic_join) {
            PublishActivity.open(mThis, topicDetialVo.name, topicDetialVo.id);
        } else if (viewId == R.id.ll_topic_edit) {
            EditTopicActivity.open(mThis, topicDetialVo);
        }
    }

    /**
     * The endpoint follows the current state, unTop when pinned and top otherwise, both sent as
     * PUT; the local top flag is flipped only in onSuccess, so the label never runs ahead of the
     * server.
     */
    private void changeTop() {
        mDialog.show();

        String url;
        if (topicDetialVo.top == 1) {
            url = UrlConst.getUrl("/zlz/moments/topic/unTop/" + topicId);
        } else {
            url =  UrlConst.getUrl("/zlz/moments/topic/top/" + topicId);
        }

        RequestParams params = new RequestParams();
        OkHttpHelper.getInstance(mThis).putEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                mDialog.dismiss();

                if (topicDetialVo.top == 1) topicDetialVo.top = 0;
                else topicDetialVo.top = 1;

                btn_right.setText(topicDetialVo.top == 1 ? R.string.manage_topic_down : R.string.manage_topic_up);

                // Signals the opener that the topic's pin state changed.
                setResult(RESULT_OK);
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                mDialog.dismiss();
            }
        });
    }

    /**
     * One listener serves both directions: when following it sends DELETE to the follow URL,
     * otherwise POST to the same URL, and on success flips followed, updates the label and reloads
     * the counts.
     */
    private void changeFollow() {
        mDialog.show();
        SimpleResultListenerV2 simpleResultListenerV2 = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                mDialog.dismiss();
                topicDetialVo.followed = !topicDetialVo.followed;
                getNumbers();
                tvFollow.setText(topicDetialVo.followed ? R.string.manage_topic_following : R.string.manage_topic_follow);
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                mDialog.dismiss();
            }
        };

        if (topicDetialVo.followed) {
            String url = UrlConst.getUrl("/zlz/moments/topic/follow/" + topicId);
            OkHttpHelper.getInstance(mThis).deleteEnqueue(url, new RequestParams(), simpleResultListenerV2);
        } else {
            String url =  UrlConst.getUrl("/zlz/moments/topic/follow/" + topicId);
            OkHttpHelper.getInstance(mThis).postEnqueue(url, new RequestParams(), simpleResultListenerV2);
        }
    }

    /**
     * Requests 10 posts per page. Page 0 replaces the adapter data and later pages append. Paging
     * stops when the adapter's item count equals the server total; for example, with a total of
     * 23, page 0 gives 10 items, page 1 gives 20, and page 2 reaches 23, so
     * finishLoadMoreWithNoMoreData is called.
     */
    public void getDynamics() {
        String url = UrlConst.getUrl("/zlz/moments/dynamic/TOPIC/" + topicId);
        RequestParams params = new RequestParams();
        params.put("pageIndex", page);
        params.put("pageSize", 10);
        OkHttpHelper.getInstance(mThis).getEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                PageResultTemplate<DynamicVo> res = JSON.parseObject(data, new TypeReference<PageResultTemplate<DynamicVo>>() {
                });
                if (res.total != 0) {
                }
                if (page == 0) {
                    adapter.setDatas(res.pageData);
                    refreshLayout.finishRefresh();
                    refreshLayout.setNoMoreData(adapter.getItemCount() == res.total ? true : false);
                } else {
                    adapter.addAll(res.pageData);
                    if (adapter.getItemCount() == res.total) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                }
            }

            @Override
            public void onError(String msg) {
                // A failed first page only ends the refresh; a failed later page rolls page back
                // so the next load more retries it.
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
