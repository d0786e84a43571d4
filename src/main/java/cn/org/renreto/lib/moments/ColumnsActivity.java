/*
 * Lets the user pick one column and returns it to the caller with RESULT_OK as a ColumnVo extra
 * under COLUMN_VO. onCreate builds the views and calls getData, whose auto refresh triggers
 * getColumns. getColumns fetches the columns and keeps only those the current user may publish in,
 * storing them in columnVoList. The search box filters that cached list locally and sends no
 * request.
 */
package cn.org.renreto.lib.moments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import cn.org.renreto.base.BaseActivity;
import cn.org.renreto.base.R;
import cn.org.renreto.base.ZlzBase;
import cn.org.renreto.lib.adapter.BaseRecyclerViewAdapter;
import cn.org.renreto.lib.common.UrlConst;
import cn.org.renreto.lib.common.async.SimpleResultListenerV2;
import cn.org.renreto.lib.common.okhttp.OkHttpHelper;
import cn.org.renreto.lib.common.okhttp.RequestParams;
import cn.org.renreto.lib.moments.entity.ColumnVo;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.widget.ClearEditText;

import com.alibaba.fastjson.JSON;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class ColumnsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code callers can pass when starting this screen for a result; nothing in this class
     * reads it.
     */
    public static int CHOICE_COLUMN = 110;
    /**
     * Extra key for the chosen column. putExtra accepts the ColumnVo only because the type is
     * Serializable or Parcelable.
     */
    public static String COLUMN_VO = "topic_vo";
    /**
     * The filtered list from the last successful fetch. Searches read only from it, so a search
     * before the first response finds nothing.
     */
    private List<ColumnVo> columnVoList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moments_columns);
        initView();
        getData();
    }

    private RecyclerView rvHot;
    private ColumnsAdapter adapter;
    private ClearEditText etSearch;
    private SmartRefreshLayout refreshLayout;

    private void initView() {
        tv_title.setText(R.string.moments_publish_columns);
        refreshLayout = (SmartRefreshLayout) getViewById(R.id.refreshLayout);

        rvHot = (RecyclerView) getViewById(R.id.rv_columns);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvHot.setNestedScrollingEnabled(true);
        rvHot.setLayoutManager(linearLayoutManager);
        adapter = new ColumnsAdapter(this);
        rvHot.setAdapter(adapter);

        // Marking no more data leaves pull-down refresh as the only way to reload the list.
        refreshLayout.setNoMoreData(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                getColumns();
            }
        });

        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<ColumnVo>() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, ColumnVo data, int position) {
                Intent intent = new Intent();
                ColumnVo columnVo = data;
                // The tapped row's object is returned, which may come from a search-filtered list
                // rather than the full one.
                intent.putExtra(COLUMN_VO, columnVo);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        etSearch = (ClearEditText) findViewById(R.id.et_search);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The text is trimmed. A blank search becomes "", and contains("") is true for
                    // every name, so searching blank restores the full list.
                    String str = etSearch.getText().toString().trim();
                    List<ColumnVo> searchList = new ArrayList<>();
                    for (ColumnVo columnVo : columnVoList) {
                        // This is a case-sensitive substring match on the column name.
                        if (columnVo.name.contains(str)) {
                            searchList.add(columnVo);
                        }
                    }
                    if (searchList.size() == 0) {
                        NToast.shortToast(mThis, "没找到要搜索的栏目");
                    }
                    // Only the adapter gets the filtered list; columnVoList is left intact, so the
                    // next search still filters the full set.
                    adapter.notifyDataChange(searchList);
                    etSearch.setCursorVisible(false);
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    return true;
                }
                return false;
            }
        });
    }

    private static class ColumnsAdapter extends BaseRecyclerViewAdapter<ColumnVo> {

        public ColumnsAdapter(@NonNull Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_moments_topic;
        }

        @Override
        public void convert(ViewHolder holder, ColumnVo data, int position) {
            TextView tvName = holder.getView(R.id.tv_topic_name);
            TextView tvTop = holder.getView(R.id.tv_topic_top);

            tvName.setText(data.name);
            // The top marker of the reused topic layout is always hidden for columns.
            tvTop.setVisibility(View.GONE);
        }
    }

    @Override
    protected void getData() {
        // The loading state stays up until the first response switches it to content or error.
        mLoadingLayout.showLoading();
        refreshLayout.autoRefresh();
    }


    public void getColumns() {
        String url = UrlConst.getUrl("/zlz/moments/column/true");
        OkHttpHelper.getInstance(mThis).getEnqueue(url,
                new RequestParams(),
                new SimpleResultListenerV2() {
                    @Override
                    public void onSuccess(String data) {
                        mLoadingLayout.showContent();
                        List<ColumnVo> columnVos = JSON.parseArray(data, ColumnVo.class);
                        // The list is rebuilt from scratch on each refresh, so a pull also
                        // discards any search filter on screen.
                        columnVoList = new ArrayList<>();
                        for (ColumnVo columnVo : columnVos) {
                            // Admins see every column; other users see only columns whose
                            // onlyAdminPublish is false. For example, from [A (admin only), B], a
                            // non-admin gets [B] and an admin gets [A, B].
                            if (ZlzBase.ins().curUser.isAdmin || !columnVo.onlyAdminPublish) {
                                columnVoList.add(columnVo);
                            }
                        }
                        adapter.notifyDataChange(columnVoList);
                        // On success this ends the refresh only after the adapter has the new
                        // list.
                        refreshLayout.finishRefresh();
                    }

                    @Override
                    public void onError(String msg) {
                        mLoadingLayout.showError();
                        // On error the previous columnVoList and adapter rows are kept while the
                        // error state is shown.
                        refreshLayout.finishRefresh();
                    }
                });
    }

    @Override
    public void onClick(View view) {
    }

}
