/*
 * Lists the user's learning achievements from /zlz/class/system/myAchievements, with the same load
 * flow as the other list screens. onCreate shows the loading view and calls getData, which
 * pull-to-refresh and the error view's retry also call. The parsed list fills the adapter, and the
 * count picks the empty or content view; onDone ends the refresh indicator. Each row shows the
 * name, the date range and the certificate image through Glide.
 */
package cn.org.renreto.lib.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import cn.org.renreto.lib.entity.AchieveInfo;
import cn.org.renreto.lib.utils.TimeUtils;
import cn.org.renreto.lib.utils.glide.GlideUtils;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshBase;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshListView;

import com.alibaba.fastjson.JSON;

/**
 * My learning achievements: the courses finished with their certificates; a tap shows the
 * certificate.
 */
public class AchieveListActivity extends BaseActivity {

    private PullToRefreshListView lv;
    private AchieveAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zlz_list);
        setTitle(getString(R.string.zlz_achieve_title));
        lv = getViewById(R.id.zlz_list);
        mAdapter = new AchieveAdapter(this);
        lv.setAdapter(mAdapter);
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getData();
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AchieveInfo info = (AchieveInfo) parent.getItemAtPosition(position);
                // Rows without a certificate URL do nothing on tap.
                if (!TextUtils.isEmpty(info.certificateUrl)) {
                    startActivity(new Intent(mThis, ViewImgActivity.class).putExtra("url", info.certificateUrl));
                }
            }
        });
        mLoadingLayout.showLoading();
        getData();
    }

    @Override
    protected void getData() {
        OkHttpHelper.getInstance(mThis).getEnqueue(UrlConst.getUrl("/zlz/class/system/myAchievements"), new RequestParams(), new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                // The body is parsed as a bare JSON array of achievements, not as an object
                // wrapping a list.
                mAdapter.update(JSON.parseArray(data, AchieveInfo.class));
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

    private class AchieveAdapter extends CommonAdapterV2<AchieveInfo> {

        AchieveAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = ViewHolder.get(mContext, convertView, parent, R.layout.item_zlz_achieve, position);
            AchieveInfo info = getItem(position);
            holder.setText(R.id.zlz_tv_name, info.name);
            // Both dates go through getTimeDay3 and are joined with a hyphen into one range.
            holder.setText(R.id.zlz_tv_time, TimeUtils.getTimeDay3(info.startDate) + "-" + TimeUtils.getTimeDay3(info.endDate));
            // The certificate URL is loaded on every bind, so a recycled row is given the image of
            // its new item.
            GlideUtils.loadItem(mContext, info.certificateUrl, (ImageView) holder.getView(R.id.zlz_iv_pic));
            return holder.getConvertView();
        }
    }
}
