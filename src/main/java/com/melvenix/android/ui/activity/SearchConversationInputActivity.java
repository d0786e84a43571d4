/*
 * Searches one chat's messages by keyword, asking SearchFromWebUtils for results page by page, and
 * returns the tapped message's id to the caller. onCreate reads the group, public and user ids and
 * the chatter name, builds the list with a loading footer, wires the keyboard search action,
 * cancel button, touch and scroll listeners, and opens the soft keyboard after a short delay.
 * search() checks the keyword and starts page 1 through startQueryMsg. A scroll to the end
 * requests the next page while the footer is Idle. startQueryMsg shares the results list, the page
 * counter, the stored keyword and a generation counter with its callbacks, so that a reply that
 * arrives after a newer first-page query is ignored.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.domain.SearchInfo;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.adapter.ChatMsgSearchAdapter;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.SearchFromWebUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.service.EcLite;

import java.util.ArrayList;
import java.util.List;

/**
 * Im聊天中搜索
 */
public class SearchConversationInputActivity extends MelveNixFragmentActivity
        implements AdapterView.OnItemClickListener, View.OnClickListener {
    TextView mSearchContentTv;
    /**
     * Holds the results from all pages fetched so far; it is cleared whenever page 1 is requested.
     */
    List<SearchInfo> list = new ArrayList<>();
    private ChatMsgSearchAdapter msgSearchAdapter;
    private LoadingFooter mLoadingFooter;
    /**
     * userId
     */
    private String userId;
    /**
     * 整个View
     */
    private View mLayout;
    /**
     * 公共组的ID
     */
    private String publicId;
    /**
     * 所属组Id
     */
    private String groupId;
    /**
     * 搜索结果ListView
     */
    private ListView mListView;
    /**
     * 异步任务
     */
    private int taskId = -1;

    /**
     * Stays false until the first successful reply. Until then, lifting or cancelling a touch on
     * the list closes the screen, and the first success also sets the layout background once.
     */
    private boolean mHasSettedBg = false;
    private TextView tvSearchBtn;
    private View mEmptyTips;
    private String chatterName;
    private String mKeyWord;

    private EditText mKeyEt;
    private Handler mHandler;
    /**
     * The next page to request; it starts at 1 and moves forward only when a reply says more
     * results exist.
     */
    private int currentMsgPage = 1;
    /**
     * The keyword of the query in progress. It is kept separately because the input field is
     * cleared after every successful reply, while later pages still need the keyword.
     */
    private String currentKeyWords = "";

    /**
     * Launcher used from an Activity; the result comes back to that activity.
     */
    public static void actionSearch(int requestCode, Activity c, String groupid,
                                    String publicid, String userid, String chatname) {
        Intent it = new Intent(c, SearchConversationInputActivity.class);
        it.putExtra("groupId", groupid);
        it.putExtra("publicId", publicid);
        it.putExtra("userId", userid);
        it.putExtra("chatter", chatname);
        c.startActivityForResult(it, requestCode);
        c.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Launcher used from a Fragment: the fragment's startActivityForResult sends the result back
     * to the fragment, and the transition is set on its host activity.
     */
    public static void actionSearch(int requestCode, Fragment c,
                                    String groupid, String publicid, String userid, String chatname) {
        Intent it = new Intent(c.getActivity(), SearchConversationInputActivity.class);
        it.putExtra("groupId", groupid);
        it.putExtra("publicId", publicid);
        it.putExtra("userId", userid);
        it.putExtra("chatter", chatname);
        c.startActivityForResult(it, requestCode);
        c.getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_search_input_layout);
        mHandler = new Handler();
        mLayout = findViewById(R.id.chat_lay);
        mKeyEt = (EditText) findViewById(R.id.txtSearchedit);
        tvSearchBtn = (TextView) findViewById(R.id.searchBtn);
        // This button is labelled as cancel and only closes the screen.
        tvSearchBtn.setText(R.string.btn_cancel);
        tvSearchBtn.setVisibility(View.VISIBLE);
        initData(getIntent());
        mListView = (ListView) findViewById(R.id.listview);
        mLoadingFooter = new LoadingFooter(this);
        // The footer is not selectable, and it is counted in the list's item count that the scroll
        // listener checks.
        mListView.addFooterView(mLoadingFooter.getView(), null, false);
        // A tap on a result returns the message's msgId under "extra_messageid" with RESULT_OK.
        msgSearchAdapter = new ChatMsgSearchAdapter(this, new ChatMsgSearchAdapter.OnContentClickListener() {
            @Override
            public void onContentClick(SearchInfo item) {
                String msgid = item.message.msgId;
                Intent intent = new Intent();
                intent.putExtra("extra_messageid", msgid);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        mListView.setAdapter(msgSearchAdapter);
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Before any result has arrived, touching the list closes the screen, and every
                // touch hides the keyboard.
                if ((event.getAction() == MotionEvent.ACTION_CANCEL || event
                        .getAction() == MotionEvent.ACTION_UP)
                        && !mHasSettedBg) {
                    finish();
                }
                ActivityUtils.hideInputManager(SearchConversationInputActivity.this);
                // Returning false lets the list go on handling the touch for scrolling and item
                // clicks.
                return false;
            }
        });
        mSearchContentTv = (TextView) findViewById(R.id.search_content);
        if (chatterName != null) {
            mSearchContentTv.setText(chatterName);
        }

        mKeyEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // The event can be null when the action comes from the IME, so it is checked
                // before its key code is read.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    search();
                    return true;
                }
                return false;
            }

        });
        mEmptyTips = findViewById(R.id.search_empty);
        // 右侧按钮取消
        tvSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 自动弹出输入法，延迟
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 自动弹起输入法
                ActivityUtils.showInputManager(
                        SearchConversationInputActivity.this, mKeyEt);
                mKeyEt.requestFocus();
            }
        }, 150);
        currentMsgPage=1;
        initListener();
    }

    /**
     * A blank keyword shows a toast and sends no query. Repeating the previous keyword only clears
     * the field and hides the keyboard. A new keyword resets paging and queries page 1 with type
     * code 8.
     */
    private void search() {
        String key = mKeyEt.getText().toString();
        if (!StringUtils.hasText(key)) {
            ToastUtils.show_net_prompt(this,
                    getString(R.string.no_input_character_im));
        } else {
            mKeyWord = key;
            // For example, submitting "abc" twice in a row queries only once; a failed query
            // resets mOldKey so the same word can be tried again.
            if (mOldKey != null && mOldKey.equals(key)) {
                mKeyEt.setText("");
                ActivityUtils
                        .hideInputManager(SearchConversationInputActivity.this);
            } else {
                mOldKey = key;
                currentMsgPage = 1;
                startQueryMsg(currentMsgPage, 8);
            }
        }

    }

    /**
     * The last keyword submitted through search(); it is compared against the next input to skip
     * repeats.
     */
    private String mOldKey;
    /**
     * Raised on every page-1 request; callbacks compare it with the value they captured.
     */
    private int mQueryGen = 0;
    private void startQueryMsg(int startpage, int type) {

        mLoadingFooter.setState(LoadingFooter.State.Loading);
        // A new search clears the old results before the first page arrives.
        if(startpage==1){
            list.clear();
            mQueryGen++;
        }
        // The keyword is read from the input field only for page 1. Later pages reuse
        // currentKeyWords because the field has been cleared by then.
        if(startpage==1 && !TextUtils.isEmpty(mKeyEt.getText().toString())){
            currentKeyWords=mKeyEt.getText().toString();
        }
        // For example, if query A captures 1 and query B raises the counter to 2, a late reply to
        // A sees 1 != 2 and is dropped.
        final int gen = mQueryGen;

        // Asks for page startpage of the stored keyword, with a page size of 10.
        SearchFromWebUtils.startQueryFromWeb(taskId, groupId,currentKeyWords,
                startpage, type,10, new SearchFromWebUtils.SearchFromWebListener() {
            @Override
            public void onSuccess(String key, List<SearchInfo> result, boolean canContinue) {
                if (gen != mQueryGen) {
                    return;
                }
                if (!mHasSettedBg) {
                    mLayout
                            .setBackgroundResource(R.color.common_all_bg);
                    mHasSettedBg = true;
                }
                if (mSearchContentTv.getVisibility() != View.VISIBLE) {
                    mSearchContentTv.setVisibility(View.VISIBLE);
                }
                // currentMsgPage is still the page just requested at this point, so only a
                // first-page reply scrolls back to the top, after 250 ms.
                if (currentMsgPage == 1) {
                    // 第一页时回到列表顶部
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mListView.setSelection(0);
                        }
                    }, 250);
                }
                // When no more results exist the page counter stays where it is, and the footer
                // set below stops further loads.
                if(canContinue){
                    currentMsgPage++;
                }
                if (msgSearchAdapter != null) {
                    // Each non-empty page is added to the full list and the whole list is reloaded
                    // into the adapter. The heading then shows the search label with the keyword.
                    if(result!=null&&!result.isEmpty()) {
                        list.addAll(result);
                        msgSearchAdapter.setKeyWord(currentKeyWords);
                        msgSearchAdapter.reloadData(list);
                        mSearchContentTv.setText(getString(R.string.search_im) + "\uff1a\"" + currentKeyWords + "\"");
                        mEmptyTips.setVisibility(View.GONE);
                        mSearchContentTv.setVisibility(View.VISIBLE);
                        ActivityUtils.hideInputManager(SearchConversationInputActivity.this);
                    }
                    // The empty tips show only when no page so far has returned anything.
                    if(list==null||list.isEmpty()) {
                        msgSearchAdapter.clearAllData();
                        mEmptyTips.setVisibility(View.VISIBLE);
                        mSearchContentTv.setVisibility(View.GONE);
                    }
                    // Clearing the field after each reply is why currentKeyWords, not the field,
                    // feeds later pages.
                    mKeyEt.setText("");
                }

                setGetMoreFooterState(canContinue);
            }

            @Override
            public void onFailed(String error) {
                if (gen != mQueryGen) {
                    return;
                }
                // Clearing mOldKey allows a retry of the same keyword, and TheEnd stops the scroll
                // listener from asking again.
                mOldKey = null;
                mLoadingFooter.setState(LoadingFooter.State.TheEnd);
            }
        });
    }
    /**
     * Missing extras leave the ids and the chatter name null; it also records the group id with
     * EcLite as the current group.
     */
    private void initData(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (null != bundle) {
            groupId = bundle.getString("groupId");
            EcLite.setCurrentGroupId(groupId);
            publicId = bundle.getString("publicId");
            userId = bundle.getString("userId");
            chatterName = bundle.getString("chatter");
        }

    }


    @Override
    protected void initTitleBar() {
        super.initTitleBar();
    }

    @Override
    protected void onDestroy() {
        if (taskId != -1) {
            TaskManager.getInstance().getConcurrentEngineManager()
                    .cancelById(taskId, true);
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * TheEnd blocks further page loads from the scroll listener, while Idle allows the next one.
     */
    private void setGetMoreFooterState(boolean canContinue) {
            if(!canContinue){
                endLoadingFooter();
            }else{
                hideLoadingFooter();
            }
    }

    /**
     * Installs the scroll listener that loads the next page when the list is scrolled to its end.
     */
    private void initListener() {
        // 加载更多搜索结果
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            boolean mScrollEnded = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // Skipping while the footer shows Loading keeps repeated scroll events from
                // requesting the same page twice.
                if (!RuntimeConfig.isNetworkAvailable()
                        || mLoadingFooter.getState() == LoadingFooter.State.Loading) {
                    return;
                }

                if (mLoadingFooter.getState() == LoadingFooter.State.TheEnd) {
                    // 已经到头了
                    return;
                }
                // For example, a first visible item of 5, 6 visible items and 11 in total give 11
                // >= 11, so the end has been reached.
                mScrollEnded = (firstVisibleItem + visibleItemCount >= totalItemCount);
                // The list must hold more than the header and footer rows, and at least 10 rows
                // counting the footer, before a next page is requested.
                if (mScrollEnded && 0 != totalItemCount && totalItemCount != (mListView.getHeaderViewsCount() + mListView.getFooterViewsCount())
                        && mListView.getCount() >= 10) {
                    // Requests the page after the last one loaded, with the same type code 8 that
                    // search() uses.
                    startQueryMsg(currentMsgPage, 8);
                }

            }
        });

    }

    private void endLoadingFooter() {
        mLoadingFooter.setState(LoadingFooter.State.TheEnd);
    }

    private void hideLoadingFooter() {
        mLoadingFooter.setState(LoadingFooter.State.Idle);
    }

    /**
     * The last non-blank keyword submitted through search(); null before any search.
     */
    public String getKeyWord() {
        return mKeyWord;
    }
}
