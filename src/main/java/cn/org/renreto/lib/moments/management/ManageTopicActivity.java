/*
 * Shows a short first page of topics and, below it, the user's own topics, in either manage or
 * browse mode set by the IS_MANAGE extra. getData runs two requests in a chain: up to 4 topics
 * first, then, only if that page is non-empty, up to 50 of the user's topics. The loading layout
 * therefore reaches its content state only after both requests succeed. isManage sets the title
 * and whether the add entry shows, and it is passed on to the detail, search and all-topics
 * screens. A RESULT_OK from the edit screen reloads both lists.
 */
package cn.org.renreto.lib.moments.management;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

/**
 * 管理话题
 */
public class ManageTopicActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key for the boolean that turns on manage mode.
     */
    public static String IS_MANAGE = "is_manage";
    private RecyclerView rvHot;
    private TextView tvMy;
    private RecyclerView rvMy;
    private TopicAdapter hotAdapter;
    private TopicAdapter myAdapter;
    private LinearLayout llTopicAdd;
    private boolean isManage;

    /**
     * Stores isAdmin under IS_MANAGE, which onCreate reads back.
     */
    public static void open(Activity activity, boolean isAdmin) {
        Intent intent = new Intent(activity, ManageTopicActivity.class);
        intent.putExtra(IS_MANAGE, isAdmin);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_topic);
        // A missing extra defaults to false, which means browse mode.
        isManage = getIntent().getBooleanExtra(IS_MANAGE, false);
        initView();
        getData();

    }

    private void initView() {
        // Manage mode gets the manage title and shows the add entry; browse mode gets the
        // publish-topics title and hides it.
        tv_title.setText(isManage ? R.string.manage_topic : R.string.moments_publish_topics);
        rvHot = getViewById(R.id.rv_hot);
        tvMy = getViewById(R.id.tv_my);
        rvMy = getViewById(R.id.rv_my);
        rvHot.setNestedScrollingEnabled(false);
        rvHot.setLayoutManager(new LinearLayoutManager(this));
        hotAdapter = new TopicAdapter(this);
        rvHot.setAdapter(hotAdapter);
        rvMy.setNestedScrollingEnabled(false);
        rvMy.setLayoutManager(new LinearLayoutManager(this));
        myAdapter = new TopicAdapter(this);
        rvMy.setAdapter(myAdapter);
        llTopicAdd = getViewById(R.id.ll_topic_add);
        llTopicAdd.setVisibility(isManage ? View.VISIBLE : View.GONE);
        llTopicAdd.setOnClickListener(this);
        getViewById(R.id.rl_topic_search).setOnClickListener(this);
        getViewById(R.id.rl_topic_more).setOnClickListener(this);
        hotAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, Object data, int position) {
                TopicVo topicVo = (TopicVo) data;
                TopicDetialActivity.open(mThis, topicVo.id, isManage);
            }
        });
        myAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, Object data, int position) {
                TopicVo topicVo = (TopicVo) data;
                TopicDetialActivity.open(mThis, topicVo.id, isManage);
            }
        });
    }


    @Override
    protected void getData() {
        mLoadingLayout.showLoading();
        String url = UrlConst.getUrl("/zlz/moments/topic");
        RequestParams params = new RequestParams();
        // Requests only the first page, with 4 items.
        params.put("pageIndex", 0);
        params.put("pageSize", 4);
        OkHttpHelper.getInstance(mThis).getEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                PageResultTemplate<TopicVo> res = JSON.parseObject(data, new TypeReference<PageResultTemplate<TopicVo>>() {
                });
                hotAdapter.notifyDataChange(res.pageData);
                // An empty first page shows the empty state and stops there, so the user's own
                // topics are never requested.
                if (res.pageData == null || res.pageData.size() == 0) {
                    NToast.shortToast(mThis, "未找到话题");
                    mLoadingLayout.showEmpty();
                } else {
                    String url = UrlConst.getUrl("/zlz/moments/topic/search/myTopic");
                    RequestParams params = new RequestParams();
                    params.put("pageIndex", 0);
                    // The user's own topics are requested as one page of up to 50.
                    params.put("pageSize", 50);
                    OkHttpHelper.getInstance(mThis).getEnqueue(url, params, new SimpleResultListenerV2() {
                        @Override
                        public void onSuccess(String data) {
                            // The only place the content state is shown, so it needs both requests
                            // to have succeeded.
                            mLoadingLayout.showContent();
                            PageResultTemplate<TopicVo> res = JSON.parseObject(data, new TypeReference<PageResultTemplate<TopicVo>>() {
                            });
                            // Uses the server's total, not the page size, to decide whether the
                            // section shows at all. When it is hidden, myAdapter keeps whatever
                            // rows it had before.
                            if (res.total == 0) {
                                tvMy.setVisibility(View.GONE);
                                rvMy.setVisibility(View.GONE);
                            } else {
                                tvMy.setVisibility(View.VISIBLE);
                                rvMy.setVisibility(View.VISIBLE);
                                myAdapter.notifyDataChange(res.pageData);
                            }
                        }

                        @Override
                        public void onError(String msg) {
                            mLoadingLayout.showError();
                        }
                    });
                }
            }

            @Override
            public void onError(String msg) {
                mLoadingLayout.showError();
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rl_topic_search) {
            TopicSearchActivity.open(mThis, isManage);
        }else if (id == R.id.rl_topic_more) {
            TopicAllActivity.open(mThis, isManage);
        }else if (id == R.id.ll_topic_add ) {
            Intent intent = new Intent(mThis, EditTopicActivity.class);
            // Forwards this screen's extras, including IS_MANAGE, to the edit screen.
            intent.putExtras(getIntent());
            startActivityForResult(intent, EditTopicActivity.EDIT_TOPIC);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == EditTopicActivity.EDIT_TOPIC) {
                getData();
            }
        }
    }
}
