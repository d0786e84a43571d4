/*
 * Searches homeworks that already have comments, showing paged results in a pull-to-refresh list
 * and keeping up to five recent keywords as tappable tags. A search starts from the IME search key
 * or from a tapped tag, and it can also be reloaded or extended by pulling the list. A first-page
 * search moves the keyword to the front of the history, saves the history as a JSON array in the
 * activity's preferences, and redraws the tags. Every page is fetched with HAS_COMMENT, using the
 * current text of the search box plus the shared pageNo and pageSize. onSuccess and onFailure keep
 * pageNo in step with the pages actually loaded. Tapping a result opens its homework check screen.
 */
package cn.org.renreto.lib.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.org.renreto.base.BaseActivity;
import cn.org.renreto.base.R;
import cn.org.renreto.lib.adapter.ReviewAdapter;
import cn.org.renreto.lib.adapter.ViewHolder;
import cn.org.renreto.lib.common.async.HttpException;
import cn.org.renreto.lib.model.BaseResponse;
import cn.org.renreto.lib.model.HomeworkBaseInfo;
import cn.org.renreto.lib.model.HomeworkBaseInfoData;
import cn.org.renreto.lib.service.RetrofitAction;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.widget.ClearEditText;
import cn.org.renreto.lib.widget.NoDataView;
import cn.org.renreto.lib.widget.TagView.Tag;
import cn.org.renreto.lib.widget.TagView.TagCloudLinkView;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshBase;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshListView;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 作业点评搜索
 */
public class ReviewSearchActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    private ClearEditText etSearch;
    /**
     * Request code for the commented-homework search, matched in doInBackground and onSuccess.
     */
    private final int HAS_COMMENT = 1019;
    private PullToRefreshListView refreshlistview;
    private TagCloudLinkView vHistory;
    private ReviewAdapter mAdapter;

    /**
     * Preference key holding the history as a JSON string array, newest first.
     */
    private final String KEY_SEARCH_HISTORY = "review_search_history";
    private SharedPreferences mSp;
    private List<String> mHistoryList;
    /**
     * Shared by search, pull refresh and the response handlers; page 1 replaces the list and
     * higher pages add to it.
     */
    private int pageNo = 1;
    private int pageSize = 15;
    private String keyword;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_search);

        // getPreferences is private to this activity, so the history is not shared with other
        // screens.
        mSp = getPreferences(MODE_PRIVATE);

        layout_head.setVisibility(View.GONE);
        vHistory = (TagCloudLinkView) findViewById(R.id.label_history);
        // A tapped tag fills the box and moves the cursor to the end before searching, because the
        // request reads its keyword from the box.
        vHistory.setOnTagSelectListener(new TagCloudLinkView.OnTagSelectListener() {
            @Override
            public void onTagSelected(Tag tag, int position) {
                etSearch.setText(tag.getText());
                etSearch.setSelection(tag.getText().length());
                search(tag.getText(), 1);
            }
        });
        // The history must be loaded before refreshTags, which walks mHistoryList.
        readHistory();
        refreshTags();
        etSearch = (ClearEditText) findViewById(R.id.et_search);
        etSearch.addTextChangedListener(watcher);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the IME search action is consumed; other editor actions keep their default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(etSearch.getText().toString(), 1);
                    handled = true;
                }
                return handled;
            }
        });
        refreshlistview = (PullToRefreshListView) findViewById(R.id.refreshlistview);
        refreshlistview.setOnItemClickListener(this);
        refreshlistview.setOnRefreshListener(this);
        mAdapter = new ReviewAdapter(this);
        refreshlistview.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            finish();
        } else if (id == R.id.btn_clear) {
            // Clears both the stored and the in-memory history so they stay in step.
            mSp.edit().remove(KEY_SEARCH_HISTORY).apply();
            mHistoryList.clear();
            refreshTags();
        }
    }

    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Emptying the box clears the shown results but leaves the history alone.
            if (TextUtils.isEmpty(etSearch.getText().toString())) {
                mAdapter.removeAll();
            }
        }
    };

    /**
     * An empty keyword does nothing; only a first-page search changes the history.
     */
    private void search(String keyWord, int page) {
        if (TextUtils.isEmpty(keyWord)) {
            return;
        }

        pageNo = page;
        if (page == 1) {
            // An existing keyword moves to the front without growing the list; a new one is added
            // in front and the list is cut to five, so with [a,b,c,d,e], searching f gives
            // [f,a,b,c,d].
            if (mHistoryList.contains(keyWord)) {
                mHistoryList.remove(keyWord);
                mHistoryList.add(0, keyWord);
            } else {
                mHistoryList.add(0, keyWord);
                if (mHistoryList.size() > 5) {
                    mHistoryList.subList(5, mHistoryList.size()).clear();
                }
            }
            saveHistory();
            refreshTags();
        }
        // The request reads the box text, not keyWord, so callers set the box first when they
        // search with a keyword.
        request(HAS_COMMENT);
    }

    private void saveHistory() {
        mSp.edit().putString(KEY_SEARCH_HISTORY, JSON.toJSONString(mHistoryList)).apply();
    }

    private void readHistory() {
        String s = mSp.getString(KEY_SEARCH_HISTORY, "");
        // If parsing yields null, an empty list is used so later adds and size checks still work.
        mHistoryList = JSON.parseArray(s, String.class);
        if (mHistoryList == null) {
            mHistoryList = new ArrayList<>();
        }
    }

    private void refreshTags() {
        // The old tags are cleared first so each redraw shows the current history exactly once.
        vHistory.getTags().clear();
        for (String s : mHistoryList) {
            vHistory.add(new Tag(s));
        }
        vHistory.drawTags();

        ViewHolder holder = ViewHolder.get(mThis, mContentView);
        // With no history the clear button is made invisible but keeps its space in the layout.
        if (mHistoryList.size() == 0) {
            holder.setText(R.id.tv_history_title, "暂无历史搜索记录");
            holder.setVisibility(R.id.btn_clear, View.INVISIBLE);
        } else {
            holder.setText(R.id.tv_history_title, "历史搜索");
            holder.setVisibility(R.id.btn_clear, View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, CheckHomeWorkActivity.class);
        // One is subtracted from position to map the tapped row onto the adapter's data index.
        intent.putExtra("classCourseId", ((HomeworkBaseInfo) mAdapter.getDataSet().get(position - 1)).getClassCourseId());
        intent.putExtra("from", "review");
        intent.putExtra("id", ((HomeworkBaseInfo) mAdapter.getDataSet().get(position - 1)).getId());
        startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pulling down reloads page 1 and pulling up asks for the next page; both reuse the
        // current box text.
        pageNo = 1;
        request(HAS_COMMENT);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageNo++;
        request(HAS_COMMENT);
    }


    @Override
    public Object doInBackground(int requestCode) throws HttpException {
        Call<BaseResponse<HomeworkBaseInfoData>> call = null;
        try {
            RetrofitAction action = new RetrofitAction(this);
            switch (requestCode) {
                case HAS_COMMENT:
                    // The keyword comes from the search box at the time the request runs.
                    call = action.hasComment(pageNo, pageSize, etSearch.getText().toString());
                    return call.execute().body();
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw new HttpException(e);
        }
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (result != null) {
            switch (requestCode) {
                case HAS_COMMENT:
                    BaseResponse<HomeworkBaseInfoData> res = (BaseResponse<HomeworkBaseInfoData>) result;
                    if (res.success) {
                        if (res.getData() != null) {
                            // Page 1 replaces the old results, while later pages are appended to
                            // the list.
                            if (pageNo == 1) {
                                mAdapter.removeAll();
                            }
                            if (res.getData().getPageData() != null && res.getData().getPageData().size() > 0) {
                                mAdapter.addData(res.getData().getPageData());
                                mAdapter.notifyDataSetChanged();
                                // Passes the page number, page size and server total so the list
                                // can update its paging state.
                                res.doPageInfo2(pageNo, pageSize, res.getData().getTotal(), refreshlistview);
                            } else {
                                // An empty page, including an empty later page, shows the
                                // no-result view.
                                NoDataView.setViewData(this, refreshlistview, "无搜索结果");
                            }
                        }
                    } else {
                        NToast.shortToast(this, res.getError());
                    }
                    // The refresh indicator is closed for both success and error responses, and
                    // also for a null result below.
                    refreshlistview.onRefreshComplete();
                    break;
            }

        } else {
            refreshlistview.onRefreshComplete();
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        super.onFailure(requestCode, state, result);
        // Undoes the increment from a failed pull-up, so if page 3 fails, pageNo goes back to 2
        // and the next pull-up asks for page 3 again; page 1 is never decremented.
        if (pageNo > 1) {
            pageNo--;
        }
        refreshlistview.onRefreshComplete();
    }

}
