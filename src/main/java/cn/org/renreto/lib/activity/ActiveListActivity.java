/*
 * Lists the activities open to the current user in a pull-to-refresh list. onCreate builds the
 * adapter, shows the loading view and makes the first request, and each pull calls getData again.
 * getData sends the user's telephone, parses the JSON array into ActiveModel rows and replaces the
 * adapter's rows. It then switches the inherited loading layout to empty, content or error. onDone
 * ends the pull-to-refresh animation for the request.
 */
package cn.org.renreto.lib.activity;

import android.os.Bundle;
import android.widget.ListView;

import cn.org.renreto.base.BaseActivity;
import cn.org.renreto.base.R;
import cn.org.renreto.lib.adapter.ActiveAdapter;
import cn.org.renreto.lib.common.UrlConst;
import cn.org.renreto.lib.common.async.SimpleResultListenerV2;
import cn.org.renreto.lib.common.okhttp.OkHttpHelper;
import cn.org.renreto.lib.common.okhttp.RequestParams;
import cn.org.renreto.lib.model.ActiveModel;
import cn.org.renreto.lib.utils.ZlzUtils;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshBase;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshListView;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * All activities (meetings) open to the user, with the user's registration state; a tap opens the
 * activity's light app.
 */
public class ActiveListActivity extends BaseActivity {

    private PullToRefreshListView lv;
    private ActiveAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zlz_list);
        setTitle(getString(R.string.zlz_active_title));
        lv = getViewById(R.id.zlz_list);
        mAdapter = new ActiveAdapter(this, this);
        lv.setAdapter(mAdapter);
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getData();
            }
        });
        // Only the first load shows the full loading view; later pulls use the list's refresh
        // header instead.
        mLoadingLayout.showLoading();
        getData();
    }

    @Override
    protected void getData() {
        RequestParams params = new RequestParams();
        // The logged-in user is identified to the server by telephone, so ZlzUtils.getUser() must
        // return a user here.
        params.put("phone", ZlzUtils.getUser().telephone);
        OkHttpHelper.getInstance(mThis).getEnqueue(UrlConst.getUrl("/zlz/active/list"), params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                // The parsed list, possibly null, goes to the list overload below, so the adapter
                // update and the state switch live in one place.
                onSuccess(JSON.parseArray(data, ActiveModel.class));
            }

            @Override
            public void onSuccess(List<ActiveModel> list) {
                mAdapter.update(list);
                // The count is read after update, so it reflects the new rows and not the previous
                // ones.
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
                // Stops the refresh animation of the list for this request.
                lv.onRefreshComplete();
            }
        });
    }
}
