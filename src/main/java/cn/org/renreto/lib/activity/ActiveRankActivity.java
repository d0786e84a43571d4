/*
 * Shows users ranked by activity value in a pull-to-refresh list. getData fetches the ranking with
 * no parameters, parses it into CommonRank rows and sorts them by their natural order. It hands
 * the rows to the inner RankAdapter, which draws each row's rank number, rank colour, avatar, name
 * and value. The loading layout inherited from BaseActivity switches between loading, empty,
 * content and error, and onDone ends the pull animation.
 */
package cn.org.renreto.lib.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.org.renreto.base.BaseActivity;
import cn.org.renreto.base.R;
import cn.org.renreto.lib.adapter.CommonAdapterV2;
import cn.org.renreto.lib.adapter.ViewHolder;
import cn.org.renreto.lib.common.UrlConst;
import cn.org.renreto.lib.common.async.SimpleResultListenerV2;
import cn.org.renreto.lib.common.okhttp.OkHttpHelper;
import cn.org.renreto.lib.common.okhttp.RequestParams;
import cn.org.renreto.lib.entity.CommonRank;
import cn.org.renreto.lib.utils.ZlzUtils;
import cn.org.renreto.lib.utils.glide.GlideUtils;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshBase;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshListView;

import com.alibaba.fastjson.JSON;

import java.util.Collections;
import java.util.List;

/**
 * Ranking of the users by their activity value.
 */
public class ActiveRankActivity extends BaseActivity {

    private PullToRefreshListView lv;
    private RankAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zlz_list);
        setTitle(getString(R.string.zlz_active_rank_title));
        lv = getViewById(R.id.zlz_list);
        mAdapter = new RankAdapter(this);
        lv.setAdapter(mAdapter);
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getData();
            }
        });
        // The first request shows the full loading view; later pulls use the list's refresh
        // header.
        mLoadingLayout.showLoading();
        getData();
    }

    @Override
    protected void getData() {
        // An empty RequestParams is passed because the ranking request takes no arguments.
        OkHttpHelper.getInstance(mThis).getEnqueue(UrlConst.getUrl("/zlz/class/system/activeRankingList"), new RequestParams(), new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                List<CommonRank> list = JSON.parseArray(data, CommonRank.class);
                // The on-screen order comes from CommonRank's compareTo, not from the order the
                // server sent. A null list skips the sort, and update turns it into an empty list,
                // so the screen then shows its empty state.
                if (list != null) Collections.sort(list);
                mAdapter.update(list);
                if (mAdapter.getCount() == 0) {
                    mLoadingLayout.showEmpty();
                } else {
                    mLoadingLayout.showContent();
                }
            }

            @Override
            public void onError(String errMessage) {
                super.onError(errMessage);
                mLoadingLayout.showError();
            }

            @Override
            public void onDone() {
                lv.onRefreshComplete();
            }
        });
    }

    /**
     * Binds CommonRank rows to item_zlz_rank, using only the context and rows kept by
     * CommonAdapterV2.
     */
    private class RankAdapter extends CommonAdapterV2<CommonRank> {

        RankAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row's holder when its tag is a ViewHolder; otherwise
            // item_zlz_rank is inflated.
            ViewHolder holder = ViewHolder.get(mContext, convertView, parent, R.layout.item_zlz_rank, position);
            CommonRank info = getItem(position);
            // The ranking field is shown as given rather than position + 1, and the same number
            // picks the text colour through ZlzUtils.getRankColor.
            holder.setText(R.id.zlz_tv_rank, String.valueOf(info.ranking));
            ((TextView) holder.getView(R.id.zlz_tv_rank)).setTextColor(ZlzUtils.getRankColor(info.ranking));
            GlideUtils.loadHead(mContext, info.avatar, (ImageView) holder.getView(R.id.zlz_iv_head));
            holder.setText(R.id.zlz_tv_name, info.name);
            holder.setText(R.id.zlz_tv_value, String.valueOf(info.value));
            return holder.getConvertView();
        }
    }
}
