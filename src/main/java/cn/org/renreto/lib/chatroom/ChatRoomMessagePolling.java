/*
 * Keeps a chat room message list in step with the server by fetching messages newer than the
 * latest known one and older than the earliest one. Requests go to the live or discussion
 * endpoint, chosen by isLive. Both directions read the shared list passed in. Older pages are
 * inserted into it here, while new messages are only handed to the listener and are not added
 * here. New-message fetches are serialized by an in-flight flag with a 15-second timeout. Requests
 * arriving meanwhile are merged into one follow-up, posted through a main-looper Handler; fetches
 * start only from pollImmediately, direct executeTask calls or that follow-up.
 */
package cn.org.renreto.lib.chatroom;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.org.renreto.base.ZlzBase;
import cn.org.renreto.lib.chatroom.entity.ChatRoomMsg;
import cn.org.renreto.lib.chatroom.entity.ChatRoomMsgResponse;
import cn.org.renreto.lib.common.UrlConst;
import cn.org.renreto.lib.common.async.SimpleResultListenerV2;
import cn.org.renreto.lib.common.okhttp.OkHttpHelper;
import cn.org.renreto.lib.common.okhttp.RequestParams;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatRoomMessagePolling {
    private static String TAG = ChatRoomMessagePolling.class.getSimpleName();
    /**
     * Milliseconds after which an unfinished new-message fetch is treated as stale, allowing a new
     * one to start.
     */
    private static final int TIMEOUT = 15000;
    private static final int HANDLER_MSG_POLLING = 1;

    private Context mContext;
    private String classCourseId;
    private boolean isLive;
    private List<ChatRoomMsg> mList;

    /**
     * Each flag guards one request direction; needExtraTask records a call that arrived during a
     * running fetch, or a server reply saying more data is waiting.
     */
    private boolean isGettingOld;
    private boolean isGettingNew;
    private boolean needExtraTask;
    private boolean uiPaused;

    /**
     * Start time of the current new-message fetch, compared against TIMEOUT.
     */
    private long lastNewTs;

    private ChatRoomPollingListener mListener = new ChatRoomPollingListener();

    public ChatRoomMessagePolling(Context context, String classCourseId, boolean isLive, List<ChatRoomMsg> mList) {
        this.mContext = context;
        this.classCourseId = classCourseId;
        this.isLive = isLive;
        this.mList = mList;
    }

    public void setUiPaused(boolean uiPaused) {
        this.uiPaused = uiPaused;
    }

    public void setListener(ChatRoomPollingListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Bound to the application's main looper, so queued follow-up fetches run on the main thread.
     */
    private Handler mHandler = new Handler(ZlzBase.ins().mContext.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_MSG_POLLING:
                    executeTask();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public void executeTask() {
        // While paused, nothing is requested and no follow-up is queued; fetching resumes only
        // when executeTask or pollImmediately is called again.
        if (uiPaused) return;

        // A fetch in flight blocks a new one for TIMEOUT ms. For example, with a fetch started at
        // t=0, a call at t=10000 only sets needExtraTask, while a call at t=16000 starts a second
        // request even if the first never answered.
        if (isGettingNew && System.currentTimeMillis() < (lastNewTs + TIMEOUT)) {
            needExtraTask = true;
            return;
        }

        isGettingNew = true;
        lastNewTs = System.currentTimeMillis();

        mHandler.removeMessages(HANDLER_MSG_POLLING); //定时器中取消

        ChatRoomMsg msg = findLatestMsg();
        // latestMsgId is null while no message in mList has an id.
        final String latestMsgId = (msg == null) ? null : msg.id;
        SimpleResultListenerV2 listenerV2 = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                ChatRoomMsgResponse res = JSON.parseObject(data, ChatRoomMsgResponse.class);

                List<ChatRoomMsg> list = res.msgList;

                if (list == null) {
                    list = new ArrayList<>();
                }

                // Without a latest id, the server order is reversed before filtering; with an id,
                // the list is used as returned.
                if (TextUtils.isEmpty(latestMsgId)) {
                    Collections.reverse(list);
                }

                List<ChatRoomMsg> addList = new ArrayList<>();
                long ts = 0;
                // The list is read again at response time, because it may have changed while the
                // request was pending.
                ChatRoomMsg lastMsg = findLatestMsg();
                if (lastMsg != null) {
                    ts = lastMsg.sendTime;
                }

                // Messages older than the newest local send time are dropped, and those at exactly
                // that time are dropped only if their id is already present. For example, with
                // local newest at ts 500 with ids a and b, incoming a@500, c@500 and d@600 yield c
                // and d. The id list is built at most once per response.
                List<String> idList = null;
                for (ChatRoomMsg msg : list) {
                    if (msg.sendTime < ts) {
                        continue;
                    }
                    if (msg.sendTime == ts) {
                        if (idList == null) {
                            idList = msgIdListForTs(ts);
                        }
                        if (idList.contains(msg.id)) continue;
                    }
                    addList.add(msg);
                }
                mListener.onNewMsgList(addList);

                // When res.more is set, another round is queued right away through onEndTask.
                if (res.more) {
                    needExtraTask = true;
                }

                onEndTask();
            }

            // An error only releases the in-flight flag; a pending extra round still fires.
            @Override
            public void onError(String msg) {
                onEndTask();
            }
        };
        String url = UrlConst.getUrl(isLive ? "/zlz/chat/live/msgList" : "/zlz/chat/discuss/msgList");
        RequestParams params = new RequestParams();
        params.put("msgId", latestMsgId);
        params.put("classCourseId", classCourseId);

        OkHttpHelper.getInstance(mContext).getEnqueue(url, params, listenerV2);
    }

    public ChatRoomMsg findFirstMsg() {
        for (ChatRoomMsg msg : mList) {
            if (!TextUtils.isEmpty(msg.id)) {
                return msg;
            }
        }
        return null;
    }

    /**
     * Only one older-page request runs at a time; the flag is cleared in onDone.
     */
    public void fetchOld() {
        if (isGettingOld) return;

        isGettingOld = true;
        ChatRoomMsg firstMsg = findFirstMsg();
        String msgId = firstMsg == null ? null : firstMsg.id;

        SimpleResultListenerV2 listenerV2 = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                ChatRoomMsgResponse res = JSON.parseObject(data, ChatRoomMsgResponse.class);

                List<ChatRoomMsg> list = res.msgList;

                if (list == null) {
                    list = new ArrayList<>();
                }
                // Reversed before being prepended at index 0, so the page's last element ends up
                // next to the previous first message.
                Collections.reverse(list);

                mList.addAll(0, list);

                // On error, the listener instead gets a null list, more set to false, and the
                // error text.
                mListener.onOldMsgList(list, res.more, null);
            }

            @Override
            public void onError(String msg) {
                mListener.onOldMsgList(null, false, msg);
            }

            @Override
            public void onDone() {
                isGettingOld = false;
            }
        };

        String url = UrlConst.getUrl(isLive ? "/zlz/chat/live/msgList" : "/zlz/chat/discuss/msgList");
        RequestParams params = new RequestParams();
        params.put("msgId", msgId);
        params.put("classCourseId", classCourseId);
        // type=1 is the only parameter that differs from the new-message request to the same
        // endpoint.
        params.put("type", 1);

        OkHttpHelper.getInstance(mContext).getEnqueue(url, params, listenerV2);
    }

    /**
     * Clears the in-flight flag; if an extra round was requested, it is queued at once on the
     * handler rather than calling executeTask directly.
     */
    private void onEndTask() {
        isGettingNew = false;
        if (needExtraTask) {
            needExtraTask = false;
            mHandler.sendEmptyMessage(HANDLER_MSG_POLLING);
        }
    }

    /**
     * Returns the newest message with a non-empty id, scanning from the end and skipping entries
     * without an id; returns null if none has one.
     */
    public ChatRoomMsg findLatestMsg() {
        for (int i = mList.size() - 1; i >= 0; i--) {
            ChatRoomMsg msg = mList.get(i);
            if (!TextUtils.isEmpty(msg.id)) {
                return msg;
            }
        }
        return null;
    }

    /**
     * Collects ids of messages at exactly ts, scanning backward and stopping at the first older
     * one, so only the ordered tail of the list is examined.
     */
    public List<String> msgIdListForTs(long ts) {
        List<String> res = new ArrayList<>();
        for (int i = mList.size() - 1; i >= 0; i--) {
            ChatRoomMsg msg = mList.get(i);
            if (msg.sendTime < ts) break;
            if (msg.sendTime == ts) {
                res.add(msg.id);
            }
        }
        return res;
    }

    public void pollImmediately() {
        nextPolling(0);
    }

    private void nextPolling(long delayMillis) {
        mHandler.sendEmptyMessageDelayed(HANDLER_MSG_POLLING, delayMillis);
    }

    /**
     * Default listener with empty callbacks, so responses that arrive before setListener is called
     * are dropped without a null check.
     */
    public static class ChatRoomPollingListener {
        public void onNewMsgList(List<ChatRoomMsg> list) {

        }

        public void onOldMsgList(List<ChatRoomMsg> list, boolean more, String errMsg) {

        }
    }


}
