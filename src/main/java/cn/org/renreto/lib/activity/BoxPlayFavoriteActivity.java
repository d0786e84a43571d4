package cn.org.renreto.lib.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.org.renreto.base.BaseActivity;
import cn.org.renreto.base.R;
import cn.org.renreto.lib.adapter.CommonAdapterV2;
import cn.org.renreto.lib.adapter.ViewHolder;
import cn.org.renreto.lib.common.UrlConst;
import cn.org.renreto.lib.common.async.SimpleResultListenerV2;
import cn.org.renreto.lib.common.okhttp.OkHttpHelper;
import cn.org.renreto.lib.common.okhttp.RequestParams;
import cn.org.renreto.lib.entity.fogcloud.BoxPlayItem;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshBase;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshListView;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * Lists the user's sound-box favorites. fetchList is called when the screen opens and from the
 * pull-down handler.
 */
public class BoxPlayFavoriteActivity extends BaseActivity implements View.OnClickListener {

    private PullToRefreshListView lv;
    private ViewHolder mHolder;
    private FavorAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_box_play_favorite);
        mHolder = ViewHolder.get(mThis, mContentView);
        lv = (PullToRefreshListView) mHolder.getView(R.id.listview);
        mAdapter = new FavorAdapter(mThis);
        lv.setAdapter(mAdapter);
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                fetchList();
            }

            // Pull-up does nothing, so there is no paging.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        fetchList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    private void fetchList() {
        String url = UrlConst.getUrl("/zlz/soundbox/myFavorites");
        // The request sends no parameters. The data string is parsed as a JSON array of
        // BoxPlayItem.
        RequestParams params = new RequestParams();
        OkHttpHelper.getInstance(mThis).getEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                List<BoxPlayItem> res = JSON.parseArray(data, BoxPlayItem.class);
                mAdapter.update(res);
            }

            @Override
            public void onError(String msg) {
                NToast.shortToast(mThis, msg);
            }

            @Override
            public void onDone() {
                // The refresh indicator is stopped here rather than in onSuccess or onError.
                lv.onRefreshComplete();
            }
        });
    }

    private class FavorAdapter extends CommonAdapterV2<BoxPlayItem> {

        public FavorAdapter(Context mContext) {
            super(mContext);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView when one is passed and inflates item_box_play_item otherwise.
            ViewHolder holder = ViewHolder.get(mThis, convertView, parent, R.layout.item_box_play_item, position);
            BoxPlayItem item = (BoxPlayItem) this.getItem(position);

            holder.setText(R.id.tv_name, item.title);
            // Null tags are replaced on the item itself, so the label reads just "分类:" and later
            // binds skip this step.
            if (item.tags == null) item.tags = new String[0];
            holder.setText(R.id.tv_tag, "分类:" + TextUtils.join(",", item.tags));
            holder.setText(R.id.tv_time, "时间:" + item.makeTime());
            return holder.getConvertView();
        }

    }

}
