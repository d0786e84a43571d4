/*
 * Shows the cached messages of one group that match a preset set of message-type codes, and hands
 * the id of the tapped message back to the screen that opened it. A caller starts it through one
 * of the static launchers, which put the ids, chatter name, type codes, display mode and a message
 * id to scroll to into the Intent extras. onCreate reads those extras through initData, builds the
 * list with a loading footer and an adapter, and then runs a task. The task's run step reads the
 * cache and looks for the scroll target, and its success step fills the adapter, picks the row to
 * show and sets the footer. The task id is kept so that onDestroy can cancel a load that is still
 * running.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.service.EcLite;
import com.dornemex.eas.eclite.ui.XTMessageAdapter;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Im聊天中限制搜索
 */
@Deprecated
public class SearchConversationActivity extends SwipeBackActivity implements
        AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Shows the chatter name plus a mode suffix, or the "nothing found" text when the cache
     * returns no messages.
     */
    TextView mSearchContentTv;

    /**
     * Display modes carried in the "msgMode" extra; they choose the title icon, the name suffix
     * and the empty-result text, and any other value sets none of these.
     */
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_FILE = 2;

    /**
     * Type codes as strings, in the form the cache query takes; when it is null, onCreate starts
     * no load and the footer is never set to Loading.
     */
    String[] messageType;
    private LoadingFooter mLoadingFooter;

    /**
     * Maps an image URL to its view holder through soft references, so a holder that is held
     * nowhere else can still be reclaimed by the garbage collector.
     */
    private Map<String, SoftReference<XTMessageAdapter.XTViewHolder>> imgViewMapping = new HashMap<String, SoftReference<XTMessageAdapter.XTViewHolder>>();
    // 查询结果集合
    List<RecMessageItem> list = null;
    private String userId;
    private String publicId;
    /**
     * 所属组Id
     */
    private String groupId;
    private XTMessageAdapter messageAdapter;
    private ListView mListView;
    /**
     * Stays -1 until the load task is started; onDestroy cancels only when it holds a real id.
     */
    private int taskId = -1;
    private String chatterName;
    private int msgMode;
    /**
     * Id of the message the caller was looking at; the loaded list is searched for it so that the
     * list opens on that row.
     */
    private String mCurScrolledMsgid;

    /**
     * 搜索图片类消息
     */
    public static void actionSearchImage(int requestCode, Activity c,
                                         String groupid, String publicid, String userid, String chatname, String scrolledMsgid) {
        // Four type codes; the cache query compares them as strings.
        String s1 = String.valueOf(4);
        String s2 = String.valueOf(10);
        String s3 = String.valueOf(8);
        String s4 = String.valueOf(15);
        // TYPE_IMAGE makes the screen show the picture title icon and picture suffix.
        actionSearch(requestCode, c, groupid, publicid, userid, chatname, new String[]{s1, s2, s3, s4}, TYPE_IMAGE, scrolledMsgid);
    }

    public static void actionSearchFile(int requestCode, Activity c,
                                        String groupid, String publicid, String userid, String chatname, String scrolledMsgid) {
        // Two type codes, paired with TYPE_FILE for the file icon and file texts.
        String s1 = String.valueOf(8);
        String s2 = String.valueOf(15);
        actionSearch(requestCode, c, groupid, publicid, userid, chatname, new String[]{s1, s2}, TYPE_FILE, scrolledMsgid);
    }

    /**
     * The extra keys here must match the keys initData reads. startActivityForResult lets the
     * caller receive "extra_messageid" when a message is tapped, and the transition is overridden
     * after the start call.
     */
    public static void actionSearch(int requestCode, Activity c,
                                    String groupid, String publicid, String userid, String chatname, String[] messageType, int msgMode, String scrolledMsgid) {
        Intent it = new Intent(c, SearchConversationActivity.class);
        it.putExtra("groupId", groupid);
        it.putExtra("publicId", publicid);
        it.putExtra("userId", userid);
        it.putExtra("msgType", messageType);
        it.putExtra("chatter", chatname);
        it.putExtra("msgMode", msgMode);
        it.putExtra("scrolledMsgid", scrolledMsgid);
        c.startActivityForResult(it, requestCode);
        c.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_search_layout);
        initActionBar(this);
        // Must run before the adapter and title setup below, because they read the ids, msgMode,
        // chatterName and messageType that it fills.
        initData(getIntent());
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mListView = (ListView) findViewById(R.id.listview);
        mListView.setFocusable(true);
        mListView.setFocusableInTouchMode(true);
        mLoadingFooter = new LoadingFooter(this);
        // A null data object and isSelectable false keep the footer row from being clicked or
        // selected.
        mListView.addFooterView(mLoadingFooter.getView(), null, false);
        // A tap on an item's content returns its msgId under "extra_messageid" with RESULT_OK and
        // closes the screen.
        messageAdapter = new XTMessageAdapter(this, publicId, groupId, userId, new XTMessageAdapter.OnContentClickListener() {
            @Override
            public void onContentClick(RecMessageItem item) {
                String msgid = item.msgId;
                Intent intent = new Intent();
                intent.putExtra("extra_messageid", msgid);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        mListView.setAdapter(messageAdapter);
        mSearchContentTv = (TextView) findViewById(R.id.search_content);
        String suffix = null;
        if (msgMode == TYPE_IMAGE) {
            suffix = getString(R.string.group_pic_im);
            mTitleBar.setTopTitleIcon(R.drawable.dm_btn_head_pic);
        } else if (msgMode == TYPE_FILE) {
            suffix = getString(R.string.group_file_im);
            mTitleBar.setTopTitleIcon(R.drawable.message_btn_file_normal);
        }
        // Without a chatter name, the layout's own text stays in place.
        if (chatterName != null) {
            mSearchContentTv.setText(chatterName + suffix);
        }
        if (messageType != null) {
            // The footer shows Loading until success sets it to TheEnd or Idle.
            mLoadingFooter.setState(LoadingFooter.State.Loading);
            taskId = TaskManager.runInConcurrentTaskManager(null,
                    new TaskManager.TaskRunnable<Object>() {
                        // -1 means the scroll target was not found; run sets it and success reads
                        // it.
                        int scrollPosition = -1;
                        @Override
                        public void run(Object arg) throws AbsException {
                            // The result is stored in the shared field so that success and
                            // setGetMoreFooterState can read it.
                            list = Cache.loadMsgFromCacheByMsgType(
                                    messageType, groupId);
                            if (list == null || list.isEmpty()) {
                                return;
                            }
                            // Linear scan where the first match wins; for example, if the target
                            // is the third cached message, scrollPosition becomes 2.
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).msgId.equals(mCurScrolledMsgid)) {
                                    scrollPosition = i;
                                    break;
                                }
                            }
                        }

                        @Override
                        public void success(Object result) {
                            // The footer is updated first: TheEnd for an empty result, otherwise
                            // Idle.
                            setGetMoreFooterState();
                            if (messageAdapter != null) {
                                if (list == null || list.isEmpty()) {
                                    if (msgMode == TYPE_IMAGE) {
                                        mSearchContentTv.setText(R.string.group_no_pic_im);
                                    } else if (msgMode == TYPE_FILE) {
                                        mSearchContentTv.setText(R.string.group_no_file_im);
                                    }
                                    messageAdapter.notifyDataSetChanged();
                                } else {
                                    // The whole result set is given to the adapter at once, so
                                    // there are no further pages to load.
                                    messageAdapter.changeDataList(list);
                                    if (scrollPosition >= 0) {
                                        mListView.setSelection(scrollPosition);
                                    } else {
                                        // With no match, the last row is shown; for example, 20
                                        // messages select row 19. The adapter's own count excludes
                                        // the footer.
                                        mListView.setSelection(messageAdapter.getCount() - 1);
                                    }
                                    mListView.clearFocus();
                                }
                            }
                        }

                        @Override
                        public void fail(Object result, AbsException e) {

                        }
                    });
        }
    }

    /**
     * When there are no extras, the string fields stay null and msgMode stays 0, which matches
     * neither display mode. It also records the group id with EcLite as the current group.
     */
    private void initData(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (null != bundle) {
            groupId = bundle.getString("groupId");
            EcLite.setCurrentGroupId(groupId);
            publicId = bundle.getString("publicId");
            userId = bundle.getString("userId");
            messageType = bundle.getStringArray("msgType");
            chatterName = bundle.getString("chatter");
            msgMode = bundle.getInt("msgMode");
            mCurScrolledMsgid = bundle.getString("scrolledMsgid");
        }

    }

    /**
     * A second call with the same URL replaces the earlier holder.
     */
    public void putViewHolderIntoMapper(XTMessageAdapter.XTViewHolder viewHolder, String URL) {
        imgViewMapping.put(URL, new SoftReference<XTMessageAdapter.XTViewHolder>(viewHolder));
    }

    @SuppressWarnings("unused")
    public XTMessageAdapter.XTViewHolder getHolderFromMapper(String URL) {
        if (URL == null) {
            return null;
        }
        SoftReference<XTMessageAdapter.XTViewHolder> v = imgViewMapping.get(URL);
        XTMessageAdapter.XTViewHolder holder = null;
        if (v == null
                || (holder = v.get()) == null
                || !(holder.contentImage.getTag() != null && URL
                .equals(holder.contentImage.getTag().toString()))) {
            return null;
        }
        return holder;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();

    }

    @Override
    protected void onDestroy() {
        // The cancel request is sent only when a load task was started.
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
     * 设置listfooter状态
     */
    private void setGetMoreFooterState() {
        // Because there is no paging here, an empty result ends the footer and any other result
        // makes it idle.
        if (list == null || list.isEmpty()) {
            endLoadingFooter();
        } else {
            hideLoadingFooter();
        }
    }



    /**
     * 到头
     */
    private void endLoadingFooter() {
        mLoadingFooter.setState(LoadingFooter.State.TheEnd);
    }

    /**
     * 隐藏
     */
    private void hideLoadingFooter() {
        mLoadingFooter.setState(LoadingFooter.State.Idle);
    }

}
