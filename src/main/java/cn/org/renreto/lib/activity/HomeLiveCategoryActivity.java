/*
 * Lists the live broadcasts of one category, received as a serializable HomeLiveCategory in the
 * "startData" extra, and opens HomeLiveActivity for a tapped row. The list is fetched from the
 * server in onResume and again on each pull-down refresh, so coming back from a detail screen
 * reloads it. Each successful response is parsed and handed to the adapter's update, and the
 * v_empty view is toggled on the resulting row count. onDone ends the refresh animation once the
 * request has finished.
 */
package cn.org.renreto.lib.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import cn.org.renreto.base.BaseActivity;
import cn.org.renreto.base.R;
import cn.org.renreto.lib.adapter.CommonAdapterV2;
import cn.org.renreto.lib.adapter.ViewHolder;
import cn.org.renreto.lib.common.UrlConst;
import cn.org.renreto.lib.common.async.SimpleResultListenerV2;
import cn.org.renreto.lib.common.okhttp.OkHttpHelper;
import cn.org.renreto.lib.common.okhttp.RequestParams;
import cn.org.renreto.lib.entity.HomeLiveCategory;
import cn.org.renreto.lib.entity.HomeLiveVo;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.utils.glide.GlideUtils;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshBase;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshListView;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class HomeLiveCategoryActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    private PullToRefreshListView lv;
    private LiveAdapter mAdapter;
    private HomeLiveCategory mCategory;
    private ViewHolder mHolder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_live_category);
        mCategory = (HomeLiveCategory) getIntent().getSerializableExtra("startData");
        mContext = this;
        initView();
    }

    private void initView() {
        mHolder = ViewHolder.get(mThis, mContentView);
        // mCategory is read here without a null check, so the "startData" extra must be present
        // when the screen starts.
        tv_title.setText(mCategory.name);
        lv = getViewById(R.id.refreshlistview);
        // Only pull-from-start is enabled, so the list can be refreshed but has no load-more step.
        lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lv.setOnRefreshListener(refreshListener);
        mAdapter = new LiveAdapter(this);
        lv.setAdapter(mAdapter);
    }

    private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            fetchList();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate covers both the first display and every return to
        // the screen.
        fetchList();
    }

    private void fetchList() {
        String url = UrlConst.getUrl("/zlz/news/live/allListByCatalogue");
        RequestParams params = new RequestParams();
        // The category id is the only parameter; no page or size is sent, so each fetch asks for
        // the whole category.
        params.put("catalogueId", mCategory.id);
        OkHttpHelper.getInstance(mThis).getEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                List<HomeLiveVo> res = JSON.parseArray(data, HomeLiveVo.class);
                mAdapter.update(res);
                // Checked after update so the empty view reflects the new data; an empty array
                // leaves a count of 0 and shows v_empty.
                mHolder.setVisible(R.id.v_empty, mAdapter.getCount()==0);
            }

            @Override
            public void onError(String msg) {
                NToast.shortToast(mThis, msg);
            }

            @Override
            public void onDone() {
                super.onDone();
                // Completing the refresh here clears the pull-to-refresh header once the request
                // has finished.
                lv.onRefreshComplete();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_add) {

        }
    }

    private class LiveAdapter extends CommonAdapterV2<HomeLiveVo> {

        public LiveAdapter(Context mContext) {
            super(mContext);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder = ViewHolder.get(mThis, convertView, parent, R.layout.item_home_live_list, position);
            final HomeLiveVo item = getItem(position);
            // Status dot: grey by default, green for liveStatus 2 and red for 3, the same status
            // values HomeLiveActivity uses to pick a live stream or a replay.
            int res = R.drawable.circle_grey_bg;
            if (item.liveContent.liveStatus==2) {res = R.drawable.circle_green_bg;}
            if (item.liveContent.liveStatus==3) {res = R.drawable.circle_red_bg;}
            holder.setImageResource(R.id.iv_online, res);
            holder.setText(R.id.tv_state, item.liveContent.makeStatusString());
            holder.setText(R.id.tv_content, item.liveContent.title);
            holder.setText(R.id.tv_time, "时间:" + item.liveContent.makeTime());

            // The listener is set on every bind because rows are recycled; the final item captures
            // this position's broadcast so a tap opens the right one.
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the id is passed; HomeLiveActivity fetches the full record itself.
                    startActivity(new Intent(mContext, HomeLiveActivity.class)
                        .putExtra("homeLiveId", item.id)
                    );
                }
            });

            ImageView iv = (ImageView) holder.getView(R.id.iv_pic);
            GlideUtils.loadItem(mContext, item.liveContent.imgurl, iv);
            return holder.getConvertView();
        }
    }
}
