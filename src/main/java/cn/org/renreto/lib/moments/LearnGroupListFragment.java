/*
 * Shows a paged list of learning circles in one of three modes, chosen by the type argument:
 * circles the user joined, circles the user manages, or the public square with a search box. A
 * pull-to-refresh resets page to 0 and captures the search text, and a load-more increments page;
 * both then call getCircleList. Its callback replaces or appends the adapter data and tells the
 * refresh layout whether more pages exist. Each row's join button posts a join request for the
 * current user and then triggers a refresh. The fragment subscribes to EventBus once its views are
 * set up, reloads on a circle refresh event, and unregisters when its view is destroyed.
 */
package cn.org.renreto.lib.moments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.org.renreto.base.R;
import cn.org.renreto.base.ZlzBase;
import cn.org.renreto.lib.adapter.BaseRecyclerAdapter;
import cn.org.renreto.lib.adapter.SmartViewHolder;
import cn.org.renreto.lib.common.UrlConst;
import cn.org.renreto.lib.common.async.SimpleResultListenerV2;
import cn.org.renreto.lib.common.okhttp.OkHttpHelper;
import cn.org.renreto.lib.common.okhttp.RequestParams;
import cn.org.renreto.lib.entity.PageResultTemplate;
import cn.org.renreto.lib.fragment.BaseFragment;
import cn.org.renreto.lib.moments.entity.LearningCircleInfoVo;
import cn.org.renreto.lib.moments.entity.RefreshEvent;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.utils.glide.GlideUtils;
import cn.org.renreto.lib.widget.ClearEditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**学习圈列表*/
public class LearnGroupListFragment extends BaseFragment{

    /**
     * Values for type, passed in through newInstance; getCircleList maps ME and MANAGE to fixed
     * list endpoints and treats any other value, ALL included, as the search endpoint.
     */
    public static final int ME=0;  //我加入的
    public static final int MANAGE=1;  //我管理的
    public static final int ALL=2;  //广场
    private static final String LIST_TYPE="list_type";
    /**
     * Read once in onCreate from the arguments bundle, defaulting to ME when the key is absent.
     */
    private int type;
    /**
     * Zero-based page index sent as pageIndex; 0 means a full refresh that replaces the list, and
     * higher values append to it.
     */
    private int page=0;
    /**
     * Captured only when a refresh starts, so later load-more pages keep the same query even if
     * the box is edited in between.
     */
    private String searchStr="";

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ClearEditText etSearch;
    private BaseRecyclerAdapter<LearningCircleInfoVo> adapter;

    /**
     * @param type 0 我加入的 1 我管理的  2 广场
     */
    public static LearnGroupListFragment newInstance(int type){
        // The type goes into the arguments bundle rather than a field so it survives the system
        // recreating the fragment; onCreate reads it back.
        Bundle bundle=new Bundle();
        bundle.putInt(LIST_TYPE,type);
        LearnGroupListFragment fragment = new LearnGroupListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type=getArguments().getInt(LIST_TYPE,ME);
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_learningcricle_list,container,false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshLayout=getViewById(R.id.refreshLayout);
        recyclerView=getViewById(R.id.recyclerView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter=new BaseRecyclerAdapter<LearningCircleInfoVo>(R.layout.item_learningcricle_list) {
            @Override
            protected void onBindViewHolder(SmartViewHolder holder, LearningCircleInfoVo model, int position) {
                ImageView  ivHead=holder.itemView.findViewById(R.id.iv_head);
                GlideUtils.loadHead(mContext,model.avatar,ivHead);
                holder.text(R.id.tv_name,model.name);
                //班级圈
                if(model.classCircle){
                    // Class circles leave out the owner, so createUser is read only for other
                    // circles; memberNum 12 and dynamicNum 3 give "成员：12  动态：3".
                    holder.text(R.id.tv_desc,"成员："+model.memberNum+"  动态："+model.dynamicNum);
                }else{
                    holder.text(R.id.tv_desc,"圈主："+model.createUser.name+"  成员："+model.memberNum+"  动态："+model.dynamicNum);
                }

                TextView tvJoin= holder.itemView.findViewById(R.id.tv_join);
                // The join button shows only on the square tab; the branches below style status 0
                // as join, 1 as under review and 2 as joined.
                tvJoin.setVisibility(type==ALL?View.VISIBLE : View.GONE);
                if(model.joinStatus==0){
                    tvJoin.setText(R.string.moments_learn_join);
                    tvJoin.setTextColor(getResources().getColor(R.color.theme_color));
                    tvJoin.setBackgroundResource(R.drawable.btn_shape_red);
                }else if(model.joinStatus==1){
                    tvJoin.setText(R.string.moments_learn_review);
                    tvJoin.setTextColor(getResources().getColor(R.color.text_gray_color));
                    tvJoin.setBackgroundResource(R.drawable.btn_shape_gray);
                }else if(model.joinStatus==2){
                    tvJoin.setText(R.string.moments_learn_joined);
                    tvJoin.setTextColor(getResources().getColor(R.color.text_gray_color));
                    tvJoin.setBackgroundResource(R.drawable.btn_shape_gray);
                }
                //班级圈不用显示
                if(model.classCircle){
                    // This check runs after the type check, so class circles hide the button on
                    // every tab.
                    tvJoin.setVisibility(View.GONE);
                }
                // The listener reads model.joinStatus when clicked, so the action follows the
                // status bound to this row.
                tvJoin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(model.joinStatus==2){
                            //已经加入了，直接进入详情
                            LearningCricleDetialActivity.open(mActivity,model.id);
                        }else if(model.joinStatus==0){
                            //未加入，加入
                            String url= UrlConst.getUrl("/zlz/moments/learningCircle/join");
                            RequestParams params=new RequestParams();
                            HashMap<String,Object> reqMap=new HashMap<>();
                            // The JSON body carries the circle id and a one-element memberIds list
                            // holding the current user's id.
                            reqMap.put("learningCircleId",model.id);
                            ArrayList<String>  memberIds=new ArrayList<>();
                            memberIds.add(ZlzBase.ins().curUser.userId);
                            reqMap.put("memberIds",memberIds);
                            params.setJsonParams(JSON.toJSONString(reqMap));
                            // The dialog is shown before the request is queued and dismissed in
                            // both the success and the error callback.
                            mDialog.show();
                            OkHttpHelper.getInstance(mActivity).postEnqueue(url, params, new SimpleResultListenerV2() {
                                @Override
                                public void onSuccess(String data) {
                                    mDialog.dismiss();
                                    // Reloading page 0 takes the row's new join status from the
                                    // server instead of changing it locally.
                                    refreshLayout.autoRefresh();
                                }

                                @Override
                                public void onError(String msg) {
                                    super.onError(msg);
                                    mDialog.dismiss();
                                }
                            });
                        }else if(model.joinStatus==1){
                            NToast.shortToast(mActivity,R.string.moments_learn_reviewing);
                        }
                    }
                });
            }
        });

        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                LearningCircleInfoVo  item=adapter.getItem(position);
                // On the square, a user who has not joined (status other than 2), is not the
                // circle's admin and is not a global admin gets a toast instead of the detail
                // screen; on the other tabs the else branch opens details directly.
                if(type==ALL && item.joinStatus!=2 && !item.learningCircleAdmin && !ZlzBase.ins().curUser.isAdmin){
                    NToast.shortToast(mContext,"您还未加入该学习圈");
                }else{
                    LearningCricleDetialActivity.open(mActivity,item.id);
                }
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting page to 0 makes the success callback replace the adapter data rather
                // than append to it.
                page=0;
                searchStr=etSearch.getText().toString().trim();
                getCircleList();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                page++;
                getCircleList();
            }
        });

        LinearLayout llSearch=getViewById(R.id.ll_search);
        // The search bar appears only on the square tab, the only mode whose endpoint uses
        // searchStr.
        llSearch.setVisibility(type==ALL? View.VISIBLE : View.GONE);
        etSearch=getViewById(R.id.et_search);
        // Only the keyboard's search action is handled; returning false for other actions leaves
        // them to default handling.
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean  handled=false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // autoRefresh(0) starts a refresh with no delay, which runs onRefresh and
                    // picks up the current search text.
                    refreshLayout.autoRefresh(0);
                    etSearch.setCursorVisible(false);
                    InputMethodManager im = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    im.hideSoftInputFromWindow(mActivity.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    handled=true;
                }
                return handled;
            }
        });

        getData();
        // Registration comes last, so events are delivered only after refreshLayout and adapter
        // exist.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUnread(RefreshEvent event) {
        // Other event types are ignored.
        if(event.type==RefreshEvent.REFRESH_CIRCLE)
            getData();
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onActivityCreated, so a recreated view can register again
        // without a duplicate subscription.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    protected void getData() {
        // The loading view covers the list until the first response calls showContent, showEmpty
        // or showError.
        mLoadingLayout.showLoading();
        refreshLayout.autoRefresh();
    }

    public void getCircleList() {
        String url;
        if(type==ME){
            url= UrlConst.getUrl("/zlz/moments/learningCircle/list/JOIN");
        }else if(type==MANAGE){
            url= UrlConst.getUrl("/zlz/moments/learningCircle/list/ADMIN");
        }else{
            // The search text is percent-encoded into the last path segment, so spaces or slashes
            // in it do not change the path.
            url= UrlConst.getUrl("/zlz/moments/learningCircle/"+Uri.encode(searchStr));
        }
        RequestParams params = new RequestParams();
        params.put("pageIndex",page);
        // With 10 per page and total 25, pages 0, 1 and 2 bring 10, 10 and 5 items; after page 2
        // the item count equals 25 and no more data is signalled.
        params.put("pageSize",10);
        OkHttpHelper.getInstance(mActivity).getEnqueue(url,params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                PageResultTemplate<LearningCircleInfoVo> res=JSON.parseObject(data,new TypeReference<PageResultTemplate<LearningCircleInfoVo>>(){});
                // total counts every match on the server, not just this page, so the empty view
                // appears only when nothing matches.
                if(res.total!=0)
                    mLoadingLayout.showContent();
                else
                    mLoadingLayout.showEmpty();
                if(page==0){
                    adapter.refresh(res.pageData);
                    refreshLayout.finishRefresh(0);
                    // Load-more is switched off when the first page already holds everything, for
                    // example total 7 with 7 items bound.
                    refreshLayout.setNoMoreData(adapter.getItemCount() == res.total);
                }else{
                    adapter.loadMore(res.pageData);
                    // Compares the accumulated item count, not this page's size, with the server
                    // total.
                    if (adapter.getItemCount() == res.total) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        refreshLayout.finishLoadMore(0);
                    }
                }
            }

            @Override
            public void onError(String msg) {
                // A failed refresh shows the error view; a failed load-more keeps the list and
                // steps the page back so it is requested again.
                if(page==0){
                    mLoadingLayout.showError();
                    refreshLayout.finishRefresh();
                }else{
                    page--;
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }
}
