/*
 * Shows a paged, pull-to-refresh list of moments for one column, or for all columns when no column
 * id is given. onCreate reads the column id and position from the arguments, onActivityCreated
 * wires the refresh layout and adapter, and getData then starts an automatic refresh. Refresh
 * resets page to 0 and load-more increments it; both call getDynamics, whose callback replaces the
 * list on page 0 and appends to it otherwise. On the first page, findBannerList pulls up to three
 * flagged items into bannerList for a banner header. Later pages subtract that banner count from
 * the total to detect the end.
 */
package cn.org.renreto.lib.moments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import cn.org.renreto.lib.widget.MomentsBannerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class HallColumnFragment extends BaseFragment {

    private static final String KEY_COLUMN_ID="column_id";
    private static final String KEY_POSITION="position";
    private DynamicAdapter adapter;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Zero-based index sent as pageIndex; onError decrements it after a failed load-more so the
     * next attempt asks for the same page again.
     */
    private int page=0;
    /**
     * Replaced by findBannerList on each first-page success and read by later pages, so banner
     * items are left out of the end-of-list count.
     */
    private List<DynamicVo> bannerList;
    private String columnId;
    private MomentsBannerView momentsBannerView;

    private int position;

    /**
     * Values go through the arguments Bundle, so onCreate reads them back from getArguments rather
     * than from constructor fields.
     */
    public static HallColumnFragment newInstance(String cateId,int position) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_COLUMN_ID, cateId);
        bundle.putInt(KEY_POSITION,position);
        HallColumnFragment fragment = new HallColumnFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public int getPosition(){
        return position;
    }

    public String getColumnId() {
        return columnId;
    }

    /**
     * Does nothing until onActivityCreated has set refreshLayout; otherwise it fires the
     * OnRefreshListener, which resets page to 0.
     */
    public void refresh(){
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        columnId = getArguments().getString(KEY_COLUMN_ID);
        position = getArguments().getInt(KEY_POSITION);
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hall_column, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        refreshLayout = (SmartRefreshLayout) getViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) getViewById(R.id.recyclerView);

        momentsBannerView = new MomentsBannerView(mActivity);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new DynamicAdapter(mActivity);
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Page must be reset before loading so the success callback takes the replace
                // branch and rebuilds the banner.
                page=0;
                getDynamics();//加载数据
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                page++;
                getDynamics();//加载数据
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
        mLoadingLayout.showLoading();
        // Zero-delay autoRefresh triggers the same OnRefreshListener, so the first load follows
        // the normal refresh path.
        refreshLayout.autoRefresh(0);
    }

    public void getDynamics(){
        String url;
        // A non-empty columnId selects that column's feed; otherwise the all-columns feed is
        // requested.
        if(!TextUtils.isEmpty(columnId)){
            url = UrlConst.getUrl("/zlz/moments/dynamic/COLUMN/" + columnId);
        }else{
            url = UrlConst.getUrl("/zlz/moments/dynamic/ALL/NULL");
        }
        RequestParams params = new RequestParams();
        params.put("pageIndex", page);
        params.put("pageSize", 10);

        OkHttpHelper.getInstance(mActivity).getEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                PageResultTemplate<DynamicVo> res = JSON.parseObject(data, new TypeReference<PageResultTemplate<DynamicVo>>() {});
                // A total of zero shows the empty layout instead of the list, whatever page was
                // asked for.
                if(res.total!=0) {
                    mLoadingLayout.showContent();
                    if (page == 0) {
                        // Example: if page 0 returns 10 items and 2 are flagged, the banner gets 2
                        // and the adapter receives the other 8.
                        res.pageData = findBannerList(res.pageData);
                        // With no flagged items the header is cleared, so a banner from an earlier
                        // refresh is not left showing.
                        if(bannerList.size()!=0){
                            momentsBannerView.initPicList(bannerList);
                            momentsBannerView.resetRun();
                            adapter.setmHeaderView(momentsBannerView);
                        }else{
                            adapter.setmHeaderView(null);
                        }
                        adapter.setDatas(res.pageData);
                        refreshLayout.finishRefresh(0);
                        // Example: with total 25 and 2 banner items, loading stops once
                        // adapter.getItemCount() reaches 23.
                        refreshLayout.setNoMoreData(adapter.getItemCount()==res.total - bannerList.size()? true:false);
                    }else{
                        adapter.addAll(res.pageData);
                        if (adapter.getItemCount() == res.total - bannerList.size()) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }else{
                            refreshLayout.finishLoadMore();
                        }
                    }
                }else{
                    mLoadingLayout.showEmpty();
                    refreshLayout.finishRefresh(0);
                    // Resets the no-more-data state so load-more works again after a later refresh
                    // finds items.
                    refreshLayout.setNoMoreData(false);
                }

            }

            @Override
            public void onError(String msg) {
                // A failed load-more only rolls back page and closes the footer, keeping the
                // loaded list; only a failed first page shows the error layout.
                if (page > 0) {
                    page--;
                    refreshLayout.finishLoadMore();
                    return;
                }
                mLoadingLayout.showError();
                refreshLayout.finishRefresh(0);
            }
        });
    }

    /**
     * Scans the items in order, checking top2Column when a column id is set and top2Hall
     * otherwise. Flagged items go to the banner until it holds three, and later flagged items stay
     * in the returned list.
     */
    private ArrayList<DynamicVo> findBannerList(ArrayList<DynamicVo> pageData) {
        bannerList = new ArrayList<>();
        ArrayList<DynamicVo> afterList = new ArrayList<>();
        for(int i=0;i<pageData.size();i++){
            DynamicVo dynamicVo = pageData.get(i);
            if(!TextUtils.isEmpty(columnId)){
                if(1==dynamicVo.top2Column && bannerList.size()<3){
                    bannerList.add(dynamicVo);
                }else{
                    afterList.add(dynamicVo);
                }
            }else{
                if(1==dynamicVo.top2Hall && bannerList.size()<3){
                    bannerList.add(dynamicVo);
                }else{
                    afterList.add(dynamicVo);
                }
            }

        }
        return afterList;
    }

}
