/*
 * Shows the user's own suggestions in a pull-to-refresh list, loaded from the server page by page
 * into mList, which the adapter reads. onCreate wires the refresh listener and loads page 0.
 * Pulling down reloads page 0, pulling up asks for mCurPage + 1, and a create or detail screen
 * that returns RESULT_OK also reloads page 0. Each row shows the text, the author and time, and a
 * grid of images; tapping a row opens the detail screen and tapping an image opens the full-screen
 * viewer. If the first load comes back empty, the create screen opens by itself.
 */
package cn.org.renreto.lib.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.org.renreto.base.BaseActivity;
import cn.org.renreto.base.R;
import cn.org.renreto.lib.adapter.CommonAdapterV2;
import cn.org.renreto.lib.adapter.ViewHolder;
import cn.org.renreto.lib.common.UrlConst;
import cn.org.renreto.lib.common.async.SimpleResultListenerV2;
import cn.org.renreto.lib.common.okhttp.OkHttpHelper;
import cn.org.renreto.lib.common.okhttp.RequestParams;
import cn.org.renreto.lib.entity.PageResultTemplate;
import cn.org.renreto.lib.entity.Suggestion;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.utils.TimeUtils;
import cn.org.renreto.lib.utils.glide.GlideUtils;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshBase;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SuggestionListActivity extends BaseActivity implements View.OnClickListener {
    private PullToRefreshListView lv;
    private SuggestionAdapter mAdapter;
    private LinearLayout progress_lay;

    /**
     * Both request codes lead to the same reload in onActivityResult; they only tell apart which
     * screen returned.
     */
    private final int REQ_CODE_CREATE = 101;
    private final int REQ_CODE_DETAIL = 102;

    /**
     * Index of the last page merged into mList; -1 means nothing has been accepted yet.
     */
    private int mCurPage = -1;
    /**
     * The same list instance is handed to SuggestionAdapter, so fetchData clears and appends here
     * and then calls notifyDataSetChanged instead of giving the adapter a new list.
     */
    private List<Suggestion> mList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion_list);

        lv = (PullToRefreshListView) getViewById(R.id.list_view);
        progress_lay = (LinearLayout) getViewById(R.id.progress_lay);

        lv.setOnRefreshListener(mRefreshLis);
        mAdapter = new SuggestionAdapter(this, mList);
        lv.setAdapter(mAdapter);
        fetchData(0);

        tv_title.setText("建议反馈");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Stays true until the first accepted response, so the automatic jump to the create screen can
     * happen at most once per activity.
     */
    boolean firstData = true;

    private void fetchData(final int page) {
        // A pull gesture has already started the indicator; this only turns it on for loads
        // started from code (onCreate, onActivityResult).
        if (!lv.isRefreshing()) {
            lv.setRefreshing();
        }

        String url = UrlConst.getUrl("/zlz/class/suggestion/mySuggestionList");
        RequestParams params = new RequestParams();
        params.put("pageIndex", page);
        params.put("pageSize", 100);

        OkHttpHelper.getInstance(mThis).getEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                lv.onRefreshComplete();

                PageResultTemplate<Suggestion> res = JSON.parseObject(data, new TypeReference<PageResultTemplate<Suggestion>>() {
                });
                progress_lay.setVisibility(View.GONE);

                // Drops responses that are neither a reload nor the page right after the last
                // merged one, e.g. with mCurPage 2 a reply for page 3 is merged but a late reply
                // for page 2 is ignored.
                if (page <= 0 || page == mCurPage + 1) {
                    // Only page 0 replaces the list; any later page is appended.
                    if (page == 0) {
                        mList.clear();
                    }
                    mCurPage = page;

                    // A missing pageData counts as an empty page, so addAll and the page checks
                    // still run.
                    if (res.pageData == null)
                        res.pageData = new ArrayList<>();
                    mList.addAll(res.pageData);
                    mAdapter.notifyDataSetChanged();

                    // page is zero-based and pageCount is a total, e.g. pageCount 3 with page 2
                    // gives 3 <= 3, so pull-up is turned off; with page 1 it stays on.
                    if (res.pageCount <= page + 1)//最后一页了
                        lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    else
                        lv.setMode(PullToRefreshBase.Mode.BOTH);

                    // Opens the create screen only when this is the first response, it is page 0
                    // and the list is still empty.
                    if (firstData && page == 0 && mAdapter.getCount() == 0) {
                        startActivityForResult(new Intent(mThis, SuggestionCreateActivity.class), REQ_CODE_CREATE);
                    }
                    firstData = false;
                }
            }

            @Override
            public void onError(String msg) {
                // On failure mList and mCurPage are left as they were, so the next pull-up asks
                // for the same page again.
                NToast.shortToast(mThis, msg);
                progress_lay.setVisibility(View.GONE);
            }

            @Override
            public void onDone() {
                lv.onRefreshComplete();
            }
        });
    }

    private PullToRefreshBase.OnRefreshListener2<ListView> mRefreshLis = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {//下拉刷新
            fetchData(0);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Continues from the last merged page rather than a separate counter, so a dropped
            // response is asked for again.
            fetchData(mCurPage + 1);
        }
    };

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_commit) {
            startActivityForResult(new Intent(mThis, SuggestionCreateActivity.class), REQ_CODE_CREATE);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled create or detail screen leaves the list as it is; only RESULT_OK triggers a
        // fresh page 0.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQ_CODE_CREATE || requestCode == REQ_CODE_DETAIL) {
                //重新拉取数据
                fetchData(0);
            }
        }
    }

    /**
     * Binds one suggestion row from the shared mList.
     */
    private class SuggestionAdapter extends CommonAdapterV2<Suggestion> {
        public SuggestionAdapter(Context context, List<Suggestion> src) {
            super(context, src);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = ViewHolder.get(mContext, convertView, parent, R.layout.item_suggestion_list, position);
            final Suggestion info = getItem(position);

            GridView gv = (GridView) holder.getView(R.id.item_gridview);
            if (!TextUtils.isEmpty(info.images)) {
                gv.setVisibility(View.VISIBLE);
                // A new PicAdapter is made on every bind because rows are reused and each one must
                // show only its own images.
                PicAdapter adapter = new PicAdapter(mThis);
                gv.setAdapter(adapter);

                // images is a semicolon-joined list, e.g. "a.jpg;b.jpg" gives two grid cells;
                // Java's split drops trailing empty pieces, so "a.jpg;" gives one.
                String[] arr = info.images.split(";");
                adapter.update(Arrays.asList(arr));
            } else {
                gv.setVisibility(View.GONE);
            }
            holder.setText(R.id.tv_content, info.content);
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole Suggestion goes under "startData", and the detail screen's
                    // RESULT_OK comes back with REQ_CODE_DETAIL and causes a reload.
                    startActivityForResult(new Intent(mThis, SuggestionDetailActivity.class)
                            .putExtra("startData", info), REQ_CODE_DETAIL);
                }
            });

            holder.setText(R.id.tv_info, info.userName + " " + TimeUtils.a_long_3_str(info.createTime));

            return holder.getConvertView();
        }
    }

    /**
     * Grid adapter for one row's image URLs, filled through update after construction.
     */
    private class PicAdapter extends CommonAdapterV2<String> {

        public PicAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = ViewHolder.get(mThis, convertView, parent, R.layout.item_suggestion_pic, position);
            final String url = getItem(position);

            ImageView iv = (ImageView) holder.getView(R.id.iv_pic);
            GlideUtils.loadItem(mThis, url, iv);

            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The viewer reads this URL from the "url" extra.
                    startActivity(new Intent(mThis, ViewImgActivity.class).putExtra("url", url));
                }
            });
            return holder.getConvertView();
        }
    }
}
