/*
 * Shows a keyword search over books in a pull-to-refresh grid, with a tag cloud of recent keywords
 * kept in the activity's private preferences. The keyboard's search action and a tap on a history
 * tag both call search. On a first-page request, search moves the keyword to the front of the
 * history, saves the history as a JSON array and redraws the tags. Pull-down reruns the current
 * keyword from page 0, and pull-up asks for the page after mCurPage. Each reply arrives
 * asynchronously and is merged only if it matches one of those two pages.
 */
package cn.org.renreto.lib.activity;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.TextView;

import cn.org.renreto.base.BaseActivity;
import cn.org.renreto.base.R;
import cn.org.renreto.lib.adapter.BookAdapter;
import cn.org.renreto.lib.adapter.ViewHolder;
import cn.org.renreto.lib.common.UrlConst;
import cn.org.renreto.lib.common.async.SimpleResultListenerV2;
import cn.org.renreto.lib.common.okhttp.OkHttpHelper;
import cn.org.renreto.lib.common.okhttp.RequestParams;
import cn.org.renreto.lib.entity.BookInfo;
import cn.org.renreto.lib.entity.PageResultTemplate;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.widget.ClearEditText;
import cn.org.renreto.lib.widget.TagView.Tag;
import cn.org.renreto.lib.widget.TagView.TagCloudLinkView;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshBase;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshGridView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.List;

public class LibrarySearchActivity extends BaseActivity implements View.OnClickListener {
    private ClearEditText etSearch;
    private TagCloudLinkView vHistory;
    private SharedPreferences mSp;

    /**
     * Preference key under which the history is stored as a JSON string array; the clear button
     * removes it.
     */
    private final String KEY_SEARCH_HISTORY = "search_history";
    private List<String> mHistoryList;

    private PullToRefreshGridView gv;
    private BookAdapter mAdapter;
    private List<BookInfo> mBookList = new ArrayList<>();
    /**
     * Zero-based index of the last page appended to mBookList; pull-up requests mCurPage + 1.
     */
    private int mCurPage;
    /**
     * Keyword of the latest first-page search, reused by both pull directions; it stays null until
     * a search runs, so an earlier pull makes search return at once.
     */
    private String mCurWord;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_library_search);

        mSp = getPreferences(MODE_PRIVATE);

        layout_head.setVisibility(View.GONE);
        vHistory = (TagCloudLinkView) findViewById(R.id.label_history);
        vHistory.setOnTagSelectListener(new TagCloudLinkView.OnTagSelectListener() {
            @Override
            public void onTagSelected(Tag tag, int position) {
                // A tag search starts at page 0, so the tapped keyword also moves to the front of
                // the history.
                search(tag.getText(),0);
                etSearch.setText(tag.getText());
            }
        });
        // History must be loaded before refreshTags, which iterates mHistoryList.
        readHistory();
        refreshTags();

        etSearch = (ClearEditText) findViewById(R.id.et_search);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                 @Override
                 public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                     boolean res = false;
                     // Only the keyboard's search action runs a query; other actions return false
                     // and keep their default handling.
                     if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                         search(etSearch.getText().toString(),0);
                         res = true;
                     }
                     return res;
                 }
             });

        gv = (PullToRefreshGridView) findViewById(R.id.grid_view);
        mAdapter = new BookAdapter(this,mBookList);
        gv.setAdapter(mAdapter);
        gv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                search(mCurWord, 0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                search(mCurWord, mCurPage + 1);
            }
        });

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {//取消
            finish();
        } else if (id == R.id.btn_clear) {//清空
            // Clears both the stored copy and the in-memory list, so the next saveHistory cannot
            // write the old entries back.
            mSp.edit().remove(KEY_SEARCH_HISTORY).apply();
            mHistoryList.clear();
            refreshTags();
        }
    }

    private void search(String keyWord,int page) {
        if (TextUtils.isEmpty(keyWord))
            return;

        // Only a fresh search (page 0) touches the history and mCurWord; loading further pages
        // leaves them as they are.
        if (page == 0) {
            // A repeated keyword is moved to the front rather than duplicated. A new keyword is
            // inserted at the front and the list is trimmed to five, so a sixth entry at index 5
            // is dropped.
            if (mHistoryList.contains(keyWord)) {
                mHistoryList.remove(keyWord);
                mHistoryList.add(0, keyWord);
            } else {
                mHistoryList.add(0, keyWord);
                if(mHistoryList.size()>5)
                    mHistoryList.subList(5,mHistoryList.size()).clear();
            }
            saveHistory();
            refreshTags();
            mCurWord = keyWord;
        }

        // The keyword is URL-encoded into the path, while paging goes as query parameters of 20
        // books per page.
        String url = UrlConst.getUrl("/zlz/book/keywordsSearch/"+Uri.encode(keyWord));
        RequestParams params = new RequestParams();
        params.put("pageIndex",page);
        params.put("pageSize",20);
        OkHttpHelper.getInstance(mThis).getEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                PageResultTemplate<BookInfo> res = JSON.parseObject(data,new TypeReference<PageResultTemplate<BookInfo>>(){});
                // Replies for any other page, such as a late answer to an older pull-up, are
                // dropped so pages are never appended twice or out of order.
                if (page == 0 || page == mCurPage+1){
                    if (page == 0)
                        mBookList.clear();
                    mCurPage  = page;
                    mBookList.addAll(res.pageData);
                    mAdapter.notifyDataSetChanged();

                    // Turns off pull-up once the last page is in. With pageCount 3, page 2 gives 3
                    // <= 3, so only pull-down remains; page 1 gives 3 <= 2, which is false, so
                    // both directions stay.
                    if (res.pageCount <= page+1){
                        gv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }else {
                        gv.setMode(PullToRefreshBase.Mode.BOTH);
                    }

                }
            }

            @Override
            public void onError(String msg) {
                NToast.shortToast(mThis,msg);
            }

            @Override
            public void onDone() {
                // Runs after both success and error, so the grid's refresh indicator always stops.
                gv.onRefreshComplete();

            }
        });
    }

    private void saveHistory() {
        mSp.edit().putString(KEY_SEARCH_HISTORY, JSON.toJSONString(mHistoryList)).apply();
    }

    private void readHistory() {
        String s = mSp.getString(KEY_SEARCH_HISTORY, "");
        // When parsing yields null the list falls back to an empty one, so later code can use it
        // without null checks.
        mHistoryList = JSON.parseArray(s, String.class);
        if (mHistoryList == null) {
            mHistoryList = new ArrayList<>();
        }
    }

    private void refreshTags() {
        // The cloud is cleared and rebuilt from mHistoryList each time, so the tags follow the
        // list's order.
        vHistory.getTags().clear();
        for (String s : mHistoryList) {
            vHistory.add(new Tag(s));
        }
        vHistory.drawTags();

        ViewHolder holder = ViewHolder.get(mThis, mContentView);
        // With no history the title shows an empty-state text, and the clear button is hidden
        // while still keeping its space.
        if (mHistoryList.size() == 0) {
            holder.setText(R.id.tv_history_title, "暂无历史搜索记录");
            holder.setVisibility(R.id.btn_clear, View.INVISIBLE);
        } else {
            holder.setText(R.id.tv_history_title, "历史搜索");
            holder.setVisibility(R.id.btn_clear, View.VISIBLE);
        }
    }
}
