/*
 * Searches homework by keyword and lists the results with pull-to-refresh paging, while keeping up
 * to five recent search terms as tappable tags. A term comes from the keyboard's search action or
 * from a history tag. search records it, stores the list as a JSON string in this activity's
 * private preferences, redraws the tags, and then requests page 1. doInBackground reads the
 * keyword from the edit box at request time, so paging requests use whatever text is typed at that
 * moment. Results load into a MyWorkAdapter that is emptied when the box is cleared, and tapping a
 * row opens CheckHomeWorkActivity.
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
import cn.org.renreto.lib.adapter.MyWorkAdapter;
import cn.org.renreto.lib.adapter.ViewHolder;
import cn.org.renreto.lib.common.async.HttpException;
import cn.org.renreto.lib.model.BaseResponse;
import cn.org.renreto.lib.model.HomeWorkData;
import cn.org.renreto.lib.model.HomeworkResponse;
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

public class ExcellSearchActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Request code that doInBackground and onSuccess switch on; any other code yields a null
     * result.
     */
    private final int GET_EXCELL_HOMEWORK = 1019;

    private PullToRefreshListView refreshlistview;
    private MyWorkAdapter mAdapter;
    private TagCloudLinkView vHistory;
    private ClearEditText etSearch;
    private List<String> mHistoryList;//搜索记录
    /**
     * Preferences from getPreferences, private to this activity, holding the history under
     * KEY_SEARCH_HISTORY.
     */
    private SharedPreferences mSp;

    /**
     * Page being requested. Page 1 makes onSuccess replace the adapter's rows, but only when the
     * response carries a data object.
     */
    private int pageNo = 1;
    private int pageSize = 15;

    private final String KEY_SEARCH_HISTORY = "excell_search_history";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_search);
        // Must be set before readHistory, which loads the stored JSON from it.
        mSp = getPreferences(MODE_PRIVATE);
        layout_head.setVisibility(View.GONE);

        vHistory = (TagCloudLinkView) findViewById(R.id.label_history);
        vHistory.setOnTagSelectListener(new TagCloudLinkView.OnTagSelectListener() {
            @Override
            public void onTagSelected(Tag tag, int position) {
                // Filling the box comes first because doInBackground sends the edit box text, not
                // the tag argument; setSelection puts the cursor at the end.
                etSearch.setText(tag.getText());
                etSearch.setSelection(tag.getText().length());
                search(tag.getText(), 1);
            }
        });
        // readHistory must run before refreshTags, which iterates mHistoryList. etSearch is
        // assigned only afterwards, and the tag listener reads it only on a later tap.
        readHistory();
        refreshTags();

        etSearch = (ClearEditText) findViewById(R.id.et_search);
        etSearch.addTextChangedListener(watcher);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the IME search action is consumed; returning false leaves other actions to
                // their default handling.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    search(etSearch.getText().toString(), 1);
                    return true;
                }
                return false;
            }
        });

        refreshlistview = (PullToRefreshListView) findViewById(R.id.refreshlistview);
        refreshlistview.setOnItemClickListener(this);
        refreshlistview.setOnRefreshListener(this);
        mAdapter = new MyWorkAdapter(this);
        refreshlistview.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_cancel) {
            finish();
        } else if (id == R.id.btn_clear) {
            // Removes the stored key and empties the in-memory list. refreshTags then shows the
            // empty-history title and hides this button.
            mSp.edit().remove(KEY_SEARCH_HISTORY).apply();
            mHistoryList.clear();
            refreshTags();
        }
    }

    /**
     * Only afterTextChanged acts: when the box becomes empty, all result rows are dropped.
     */
    private TextWatcher watcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(etSearch.getText().toString())) {//搜索框内容清空，列表项也清空
                mAdapter.removeAll();
            }
        }
    };

    /*
     * 搜索结果
     */
    private void search(String text, int pageNo) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // The pageNo argument decides whether the history is updated, and page 1 resets the pageNo
        // field. The request itself uses the pageNo field and the current edit box text.
        if (pageNo == 1) {//第一页，则将文字作为搜索记录保存起来
            this.pageNo = 1;
            // An existing term is moved to the front instead of being duplicated. For example,
            // searching c in [a, b, c] gives [c, a, b] with no change in size.
            if (mHistoryList.contains(text)) {
                mHistoryList.remove(text);
                mHistoryList.add(0, text);
            } else {
                mHistoryList.add(0, text);
                // A new term can push the list past five. Searching f with [a, b, c, d, e] gives
                // [f, a, b, c, d, e], and clearing subList(5, 6) drops e.
                if (mHistoryList.size() > 5) {
                    mHistoryList.subList(5, mHistoryList.size()).clear();
                }
            }
            // The whole list is rewritten as one JSON array string, replacing the previously
            // stored value.
            saveHistory();
            refreshTags();
        }

        request(GET_EXCELL_HOMEWORK);
    }

    private void saveHistory() {
        String jsonString = JSON.toJSONString(mHistoryList);
        mSp.edit().putString(KEY_SEARCH_HISTORY, jsonString).apply();
    }

    private void readHistory() {
        String jsonString = mSp.getString(KEY_SEARCH_HISTORY, "");
        // If parsing gives null, history starts as an empty list so later add, contains and size
        // calls have a list to work on.
        mHistoryList = JSON.parseArray(jsonString, String.class);
        if (mHistoryList == null) {
            mHistoryList = new ArrayList<>();
        }
    }

    /**
     * 刷新历史搜索记录
     */
    private void refreshTags() {
        // Existing tags are cleared first, so each redraw shows exactly the current list, newest
        // first.
        vHistory.getTags().clear();
        for (String s : mHistoryList) {
            vHistory.add(new Tag(s));
        }
        vHistory.drawTags();

        ViewHolder holder = ViewHolder.get(mThis, mContentView);
        if (mHistoryList.size() == 0) {
            holder.setText(R.id.tv_history_title, "暂无历史搜索记录");
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            holder.setVisibility(R.id.btn_clear, View.INVISIBLE);
        } else {
            holder.setText(R.id.tv_history_title, "历史搜索");
            holder.setVisibility(R.id.btn_clear, View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(ExcellSearchActivity.this, CheckHomeWorkActivity.class);
        // The position is one ahead of the adapter index, so both lookups use i - 1. The extras
        // also carry classCourseId and a from value of review.
        intent.putExtra("classCourseId", ((HomeworkResponse) mAdapter.getDataSet().get(i - 1)).getClassCourseId());
        intent.putExtra("from", "review");
        intent.putExtra("id", ((HomeworkResponse) mAdapter.getDataSet().get(i - 1)).getId());
        startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Re-runs the current edit box text from page 1 without touching the history.
        pageNo = 1;
        request(GET_EXCELL_HOMEWORK);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Requests the next page of the current keyword; onFailure steps back if this fails.
        pageNo++;
        request(GET_EXCELL_HOMEWORK);
    }

    @Override
    public Object doInBackground(int requestType) throws HttpException {
        try {
            RetrofitAction action = new RetrofitAction(this);
            Object result = null;
            switch (requestType) {
                case GET_EXCELL_HOMEWORK://推荐作业
                    // The keyword is whatever the box holds now, so editing the text and then
                    // pulling up fetches the next page of the new term.
                    Call<BaseResponse<HomeWorkData>> excellentHomework = action.excellentHomework(pageNo, pageSize, etSearch.getText().toString());
                    // body() is null for a non-2xx HTTP status, which onSuccess treats as its null
                    // case.
                    result = excellentHomework.execute().body();
                    break;
            }
            return result;
        } catch (IOException e) {
            e.printStackTrace();
            throw new HttpException(e);
        }
    }

    @Override
    public void onSuccess(int requestType, Object result) {
        // A null result only ends the refresh indicator, and the adapter keeps its rows.
        if (result == null) {
            refreshlistview.onRefreshComplete();
            return;
        }
        switch (requestType) {
            case GET_EXCELL_HOMEWORK:
                cancelDialog();
                BaseResponse<HomeWorkData> res = (BaseResponse<HomeWorkData>) result;
                if (res.success) {
                    // A successful response without a data object changes nothing, not even the
                    // page-1 clear.
                    if (res.getData() != null) {
                        if (pageNo == 1) {
                            mAdapter.removeAll();
                        }
                        if (res.getData().getPageData() != null && res.getData().getPageData().size() > 0) {//当前页有数据时才添加
                            mAdapter.addData(res.getData().getPageData());
                            mAdapter.notifyDataSetChanged();
                            res.doPageInfo2(pageNo, pageSize, res.getData().getTotal(), refreshlistview);
                        } else {
                            // An empty page, first or later, shows the no-result message and skips
                            // doPageInfo2.
                            NoDataView.setViewData(this, refreshlistview, "无搜索结果");
                        }
                    }
                } else {
                    NToast.shortToast(this, res.getError());
                }
                refreshlistview.onRefreshComplete();
                break;
        }
    }

    /**
     * Dismisses only a dialog that exists and is showing.
     */
    public void cancelDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onFailure(int requestType, int stateCode, Object result) {
        super.onFailure(requestType, stateCode, result);
        // Rolls back the pull-up increment. For example, failing on page 4 returns pageNo to 3,
        // while page 1 stays at 1.
        if (pageNo > 1) {
            pageNo--;
        }
        refreshlistview.onRefreshComplete();
    }
}
