/*
 * Runs a chat room screen: a message list kept current by ChatRoomMessagePolling, and an input bar
 * that sends text, emotions, gallery or camera pictures, and voice clips recorded by the host
 * activity. Outgoing messages get a random client id and are usually shown at once. Files are
 * uploaded before the message is posted. When polling later returns the same client id, the copy
 * is dropped, so each message appears once. Socket events arriving through EventBus either trigger
 * an immediate poll or mark a message as recalled. onCreate must run before the view is built,
 * because the view code uses the adapter and polling created there, and onResume/onPause pause and
 * resume polling.
 */
package cn.org.renreto.lib.chatroom;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import cn.org.renreto.base.BaseActivity;
import cn.org.renreto.base.R;
import cn.org.renreto.base.ZlzBase;
import cn.org.renreto.common.ZlzUserInfo;
import cn.org.renreto.lib.activity.LiveActivity;
import cn.org.renreto.lib.adapter.CommonAdapterV2;
import cn.org.renreto.lib.adapter.ViewHolder;
import cn.org.renreto.lib.chatroom.entity.ChatRoomEmotion;
import cn.org.renreto.lib.chatroom.entity.ChatRoomMsg;
import cn.org.renreto.lib.chatroom.entity.ChatRoomMsgContent;
import cn.org.renreto.lib.chatroom.entity.MsgSendResponse;
import cn.org.renreto.lib.chatroom.entity.PanelItem;
import cn.org.renreto.lib.common.UrlConst;
import cn.org.renreto.lib.common.async.SimpleResultListenerV2;
import cn.org.renreto.lib.common.okhttp.OkHttpHelper;
import cn.org.renreto.lib.common.okhttp.RequestParams;
import cn.org.renreto.lib.entity.ZlzWsBean;
import cn.org.renreto.lib.fragment.BaseFragment;
import cn.org.renreto.lib.listener.ZlzPermissionListener;
import cn.org.renreto.lib.service.IChatZlz;
import cn.org.renreto.lib.utils.CommonUtils;
import cn.org.renreto.lib.utils.KdExpressionUtil;
import cn.org.renreto.lib.utils.KdUtils;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.utils.UiUtils;
import cn.org.renreto.lib.utils.ZlzPermissionUtil;
import cn.org.renreto.lib.utils.ZlzUtils;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatRoomFragment extends BaseFragment implements View.OnClickListener,IChatZlz{

    /**
     * Preference key under which the camera output path is saved, so onActivityResult can find the
     * file the camera wrote even though the result carries no path.
     */
    private final String KEY_CAMERA_FILE = "mCameraFilePath";
    public static final String INTENT_SEND_TO_SECOND = "send_to_second";
    public static final String INTENT_CLASS_COURSE_ID = "classCourseId";
    public static final String INTENT_MULTI_CLASS_ID_LIST = "classCourseIdForBig";
    public static final String INTENT_IS_LIVE = "isLive";

    /**
     * Request codes that let onActivityResult tell a gallery pick from a camera capture;
     * REQ_CODE_CAMERA is also passed as the permission request code.
     */
    private static final int REQ_CODE_PIC = 1001;
    private static final int REQ_CODE_CAMERA = 1002;

    private SharedPreferences mSp;
    private ViewHolder mHolder;
    private ChatRoomAdapter mAdapter;
    /**
     * Built in onCreate with the adapter's own data list, so the polling object and the adapter
     * see the same list.
     */
    private ChatRoomMessagePolling messagePolling;
    private EditText etTextInput;
    /**
     * Whether the bottom input bar is shown; it can be set before the view exists and is applied
     * when the view is built.
     */
    private boolean mSpeakable;
    /**
     * When non-empty, it is shown as the input hint, sent messages are not echoed into the local
     * list, and sends go to the discuss endpoint and then refresh the host's barrage.
     */
    private String sendToSecondHint;
    private String mClassCourseId;
    private String multiClassIdList;
    private boolean isLiveRoom;
    private ListView lv;
    private SwipeRefreshLayout srMsg;
    /**
     * Local messages keyed by clientMsgId; a polled message with a matching id is skipped and its
     * entry removed, so the user's own message is not listed twice.
     */
    private HashMap<String, ChatRoomMsg> sentMsgMap = new HashMap<>();
    /**
     * Last known keyboard state, so the panels are hidden only on the change from closed to open,
     * not on every layout pass.
     */
    private boolean isKeyboardOpened;
    /**
     * Both kept so onDestroy can detach the layout listener from the activity's content view.
     */
    private View mActivityRootView;
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the polling object, which is handed this adapter's data list.
        mAdapter = new ChatRoomAdapter(mActivity);
        Bundle b = getArguments();
        // Arguments are required: a fragment created without them fails here when reading the
        // course id.
        mClassCourseId = b.getString(INTENT_CLASS_COURSE_ID);
        multiClassIdList = b.getString(INTENT_MULTI_CLASS_ID_LIST);
        isLiveRoom = b.getBoolean(INTENT_IS_LIVE);
        messagePolling = new ChatRoomMessagePolling(mActivity, mClassCourseId, isLiveRoom, mAdapter.getData());
        messagePolling.setListener(pollingListener);
        // Runs before the view exists; the listener returns early until mHolder has been set in
        // onCreateFragmentView.
        setListenerToRootView();
        // Paired with unregister in onDestroy; onEventZlzSocket receives socket events on the main
        // thread.
        EventBus.getDefault().register(this);
        mAdapter.setListener(adapterListener);
        // Activity-scoped preferences, used only to keep the camera output path.
        mSp = mActivity.getPreferences(Context.MODE_PRIVATE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Without removal, the decor view would keep calling this fragment's listener after it is
        // destroyed.
        if (mActivityRootView != null && mGlobalLayoutListener != null) {
            mActivityRootView.getViewTreeObserver().removeGlobalOnLayoutListener(mGlobalLayoutListener);
        }
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_chat_room, container, false);
        mHolder = ViewHolder.get(mContext, v);
        etTextInput = mHolder.getView(R.id.chat_bottom_edit_input);
        etTextInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send and more buttons swap places: send is shown while there is text, more
                // while the field is empty.
                mHolder.setVisible(R.id.chat_bottom_btn_send, s.length() > 0);
                mHolder.setVisible(R.id.chat_bottom_btn_more, s.length() == 0);
            }
        });
        // Applies a hint set through setSendToSecond before the view existed; a null hint clears
        // it.
        etTextInput.setHint(sendToSecondHint);
        lv = mHolder.getView(R.id.list_view);
        lv.setAdapter(mAdapter);
        lv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any drag in the list closes the emotion pager, the function panel and the
                // keyboard; returning false still lets the list scroll.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    showEmoteLayout(false);
                    mHolder.setVisible(R.id.layout_panel, false);
                    CommonUtils.hideKeyboard(mActivity);
                }
                return false;
            }
        });
        srMsg = mHolder.getView(R.id.sr_msg);
        srMsg.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-down loads older history; the spinner is stopped in onOldMsgList, on
                // success and on error alike.
                messagePolling.fetchOld();
            }
        });
        mHolder.getView(R.id.chat_bottom_btn_send).setOnClickListener(this);
        mHolder.getView(R.id.chat_bottom_btn_face).setOnClickListener(this);
        mHolder.getView(R.id.chat_bottom_btn_more).setOnClickListener(this);
        mHolder.getView(R.id.chat_bottom_btn_voice).setOnClickListener(this);
        GridView gvPanel = mHolder.getView(R.id.gv_panel);
        PanelAdapter panelAdapter = new PanelAdapter(mActivity);
        gvPanel.setAdapter(panelAdapter);
        // PanelAdapter dispatches clicks by icon resource, so each icon here also identifies its
        // action (gallery or camera).
        List<PanelItem> list = new ArrayList<>();
        list.add(new PanelItem(R.drawable.inbox_btn_picture_normal, "照片"));
        list.add(new PanelItem(R.drawable.inbox_btn_camera_normal, "拍照"));
        panelAdapter.update(list);
        ChatRoomEmotionManager emotionManager = new ChatRoomEmotionManager(this, mHolder);
        emotionManager.initEmotionPager();
        emotionManager.setEmotionItemClick(emotionItemClick);
        // mSpeakable may already have been set by setSpeakable before the view existed.
        mHolder.setVisible(R.id.ll_chat_bottom, mSpeakable);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        messagePolling.setUiPaused(false);
        // Polls right away on return, so messages that arrived while paused show without waiting
        // for the next cycle.
        messagePolling.pollImmediately();
    }

    @Override
    public void onPause() {
        super.onPause();
        messagePolling.setUiPaused(true);
    }

    private void sendMsg(ChatRoomMsg message) {
        // A fresh UUID per send; the server echoes it back, and onNewMsgList uses it to match the
        // polled copy to this local one.
        message.clientMsgId = UUID.randomUUID().toString();
        message.classCourseId = mClassCourseId;
        message.classCourseIdList = multiClassIdList;
        message.user = ZlzUserInfo.fromUser(ZlzBase.ins().curUser);
        // Only without a send-to-second hint is the message shown and tracked locally; with a hint
        // it is posted without a local row.
        if(TextUtils.isEmpty(sendToSecondHint)){
            mAdapter.getData().add(message);
            mAdapter.notifyDataSetChanged();
            scrollToBottom();
            sentMsgMap.put(message.clientMsgId, message);
        }
        checkUploadAndSend(message);
    }

    private void checkUploadAndSend(final ChatRoomMsg message) {
        // Marked as sending before any network work, so a resent failed message shows as in
        // progress again.
        message.status = ChatRoomMsg.STATUS_SENDING;
        // Upload happens only when there is a local file not yet uploaded; since tempUrl is set on
        // success, a message whose post failed after a good upload skips re-uploading on resend.
        if (message.tempPath != null && message.tempUrl == null) {
            ZlzUtils.uploadFile(mActivity, message.tempPath, new SimpleResultListenerV2() {
                @Override
                public void onSuccess(String data) {
                    // upload success
                    message.tempUrl = data;
                    // The uploaded URL goes into the voice content for voice messages and into the
                    // picture content for any other type carrying a file.
                    if (message.content.msgType == ChatRoomMsgContent.TYPE_VOICE) {
                        message.content.voice.url = data;
                    } else {
                        message.content.pic.url = data;
                    }
                    reqMsgSend(message);
                }

                @Override
                public void onError(String msg) {
                    // upload failure
                    message.status = ChatRoomMsg.STATUS_FAIL;
                    mAdapter.notifyDataSetChanged();
                }
            });
        } else {
            reqMsgSend(message);
        }
    }

    private void reqMsgSend(final ChatRoomMsg message) {
        // The room type picks the endpoint; a send-to-second hint overrides it to the discuss
        // endpoint and marks the send so success refreshes the barrage.
        String url = isLiveRoom ? "/zlz/chat/live/sendMsg" : "/zlz/chat/discuss/sendMsg";
        boolean toSecond = false;
        if (message.status != ChatRoomMsg.STATUS_FAIL && !TextUtils.isEmpty(sendToSecondHint)){
            toSecond = true;
            url = "/zlz/chat/discuss/sendMsg";
        }
        url = UrlConst.getUrl(url);
        RequestParams params = new RequestParams();
        // The whole message is sent as the JSON body, including client id, course ids, user and
        // content.
        params.setJsonParams(JSON.toJSONString(message));
        final boolean finalToSecond = toSecond;
        OkHttpHelper.getInstance(mActivity).postEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                message.status = ChatRoomMsg.STATUS_OK;
                // The server's send time and message id are stored; the id is what retractMsg
                // posts and what recall events are matched against.
                MsgSendResponse res = JSON.parseObject(data, MsgSendResponse.class);
                message.sendTime = res.sendTime;
                message.id = res.msgId;
                mAdapter.notifyDataSetChanged();
                if(finalToSecond){
                    // The cast assumes the host is a LiveActivity whenever a send-to-second hint
                    // is in use.
                    LiveActivity act = (LiveActivity) mActivity;
                    act.refreshBarrage();
                }
            }

            @Override
            public void onError(String msg) {
                // the send request failed
                message.status = ChatRoomMsg.STATUS_FAIL;
                NToast.shortToast(mActivity, msg);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void sendText(String text) {
        ChatRoomMsg msg = new ChatRoomMsg();
        msg.content = new ChatRoomMsgContent();
        msg.content.msgType = ChatRoomMsgContent.TYPE_TEXT;
        msg.content.text = text;
        // Clearing the field fires afterTextChanged, which swaps the send button back to the more
        // button.
        etTextInput.setText(null);
        sendMsg(msg);
    }

    private void sendPic(String path) {
        File f = new File(path);
        // A missing file shows a toast and nothing is sent or listed.
        if (!f.exists()) {
            NToast.shortToast(mActivity, "未找到图片文件");
            return;
        }
        ChatRoomMsg message = new ChatRoomMsg();
        message.content = new ChatRoomMsgContent();
        message.content.msgType = ChatRoomMsgContent.TYPE_PIC;
        message.content.pic = new ChatRoomMsgContent.PictureMsg();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the image dimensions without allocating pixels; if the file cannot be
        // decoded, both outputs are -1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        message.content.pic.heigt = options.outHeight;
        message.content.pic.width = options.outWidth;
        message.content.pic.size = String.valueOf(f.length());
        // A tempPath with no tempUrl is what makes checkUploadAndSend upload the file first.
        message.tempPath = path;
        sendMsg(message);
    }

    @Override
    public void sendVoice(String filePath, int length) {
        File f = new File(filePath);
        if (!f.exists()) {
            NToast.shortToast(mActivity, "未找到图片文件");
            return;
        }
        ChatRoomMsg message = new ChatRoomMsg();
        message.content = new ChatRoomMsgContent();
        message.content.msgType = ChatRoomMsgContent.TYPE_VOICE;
        message.content.voice = new ChatRoomMsgContent.VoiceMsg();
        message.content.voice.size = String.valueOf(f.length());
        message.content.voice.seconds = length;
        message.tempPath = filePath;
        sendMsg(message);
    }

    private void showEmoteLayout(boolean show) {
        mHolder.setVisible(R.id.layout_emote, show);
        // The face button shows a keyboard icon while the emotion pager is open and a smile icon
        // otherwise, hinting at what the next tap does.
        int i = show ? R.drawable.message_btn_keyboard_normal : R.drawable.message_btn_smile_normal;
        mHolder.setImageResource(R.id.chat_bottom_btn_face, i);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.chat_bottom_btn_send) {
            String text = etTextInput.getText().toString();
            // Empty text is refused with a toast; any non-empty text, even whitespace, is sent.
            if (TextUtils.isEmpty(text)) {
                NToast.shortToast(mActivity, "内容不能为空");
            } else {
                sendText(text);
            }
        } else if (i == R.id.chat_bottom_btn_more) {
            // Toggles the function panel; opening it also hides the keyboard and the emotion
            // pager, so only one input surface is visible.
            if (mHolder.getView(R.id.layout_panel).isShown()) {
                mHolder.setVisible(R.id.layout_panel, false);
            } else {
                CommonUtils.hideKeyboard(mActivity);
                mHolder.setVisible(R.id.layout_panel, true);
                showEmoteLayout(false);
            }
        } else if (i == R.id.chat_bottom_btn_voice) {
            // Closes every input surface, then hands recording to the host; the flag passed is
            // true for a discussion room and false for a live room.
            CommonUtils.hideKeyboard(mActivity);
            mHolder.setVisible(R.id.layout_panel, false);
            showEmoteLayout(false);
            if (mActivity instanceof LiveActivity) {
                ((LiveActivity) mActivity).openRecord(isLiveRoom ? false : true);
            }
        } else if (i == R.id.chat_bottom_btn_face) {
            // While the emotion pager is open, a tap closes it and brings the keyboard back on the
            // input; otherwise it hides the keyboard and panel and opens the pager.
            if (mHolder.getView(R.id.layout_emote).isShown()) {
                showEmoteLayout(false);
                etTextInput.requestFocus();
                InputMethodManager imm = (InputMethodManager) mActivity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(etTextInput, 0);
            } else {
                CommonUtils.hideKeyboard(mActivity);
                mHolder.setVisible(R.id.layout_panel, false);
                showEmoteLayout(true);
            }
        }
    }

    private void setListenerToRootView() {
        final View activityRootView =
                mActivity.getWindow().getDecorView().findViewById
                        (android.R.id.content);

        // treat a height loss of more than a third of the root as an open soft keyboard
        ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener =
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (mHolder == null) {
                            return;
                        }
                        // Example: root 1920 px tall, content 1000 px, difference 920 > 640, so
                        // the keyboard counts as open and the pager and panel are hidden once.
                        int rootHeight = activityRootView.getRootView().getHeight();
                        int heightDiff = rootHeight - activityRootView.getHeight();
                        if (heightDiff > rootHeight / 3) {
                            if (!isKeyboardOpened) {
                                isKeyboardOpened = true;
                                showEmoteLayout(false);
                                mHolder.setVisible(R.id.layout_panel, false);
                            }
                        } else {
                            if (isKeyboardOpened) {
                                isKeyboardOpened = false;
                            }
                        }
                    }
                };

        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        mActivityRootView = activityRootView;
        mGlobalLayoutListener = globalLayoutListener;
    }

    private void scrollToBottom() {
        // Selecting the position equal to the item count moves the list to its end.
        lv.setSelection(mAdapter.getCount());
    }

    private ChatRoomEmotionManager.OnEmotionItemClick emotionItemClick = new ChatRoomEmotionManager.OnEmotionItemClick() {
        @Override
        public void onEmotionClick(ChatRoomEmotion emotion) {
            // A normal emotion inserts its info text at the cursor, re-renders the whole field
            // into a spannable through KdExpressionUtil, then puts the cursor after the insert;
            // for "ab" with the cursor at 1 and a 4-character code, the text becomes a + code + b
            // and the cursor 5.
            if (emotion.type == ChatRoomEmotion.TYPE_NORMAL) {
                String str = emotion.info;
                StringBuffer content = new StringBuffer(etTextInput.getText().toString());
                int start = etTextInput.getSelectionEnd();
                content.insert(start, str);
                SpannableString spannableString = KdExpressionUtil.
                        getExpressionString(mActivity, content.toString());
                etTextInput.setText(spannableString);
                int i = str != null ? str.length() : 0;
                etTextInput.setSelection(start + i);
            } else if (emotion.type == ChatRoomEmotion.TYPE_DELETE) {
                // The delete emotion needs the field focused, because the simulated DEL key acts
                // like a backspace press on the focused view.
                if (!etTextInput.hasFocus()) {
                    etTextInput.requestFocus();
                }
                KdUtils.simulateKey(KeyEvent.KEYCODE_DEL);
            }
        }
    };

    @Override
    public void setSpeakable(boolean speakable) {
        mSpeakable = speakable;
        if (mHolder != null) {
            mHolder.setVisible(R.id.ll_chat_bottom, speakable);
        }
    }

    @Override
    public void setSendToSecond(String hint) {
        // Also writes the hint into the fragment's arguments bundle, which must exist, besides
        // keeping it in the field.
        getArguments().putString(INTENT_SEND_TO_SECOND, hint);
        sendToSecondHint = hint;
        if(etTextInput != null) {
            etTextInput.setHint(hint);
        }
    }

    @Override
    public void setShareToSecond(int strId) {

    }

    @Override
    public void setDefaultModeVoice(boolean b) {

    }

    @Override
    public void setUseNewRecord(boolean useNewRecord) {

    }

    private ChatRoomMessagePolling.ChatRoomPollingListener pollingListener = new ChatRoomMessagePolling.ChatRoomPollingListener() {
        @Override
        public void onNewMsgList(List<ChatRoomMsg> msgList) {
            // Every polled message without a local counterpart is added, including the user's
            // sends from elsewhere; a matched one is dropped and its map entry freed.
            List<ChatRoomMsg> res = new ArrayList<>();
            for (ChatRoomMsg msg : msgList) {
                ChatRoomMsg local = sentMsgMap.get(msg.clientMsgId);
                if (local != null) {
                    sentMsgMap.remove(msg.clientMsgId);
                } else {
                    res.add(msg);
                }
            }
            mAdapter.getData().addAll(res);
            mAdapter.notifyDataSetChanged();
            // Checked after appending: the old last item was visible if first position plus child
            // count reaches the old count. With 20 old and 3 new, first 12 and 8 children give 20
            // >= 20 and the list scrolls; first 5 gives 13 and it stays.
            boolean atLast = lv.getFirstVisiblePosition() + lv.getChildCount() >= (mAdapter.getCount() - res.size());
            if (atLast) {
                scrollToBottom();
            } else if (res.size() > 0) {

            }
        }

        @Override
        public void onOldMsgList(List<ChatRoomMsg> msgList, boolean hasMore, String errMsg) {
            // A null list means the fetch failed and errMsg is shown; a non-null list without more
            // history shows an end-of-history toast.
            if (msgList == null) {
                NToast.shortToast(mActivity, errMsg);
            } else if (!hasMore) {
                NToast.shortToast(mActivity, "已无更多消息");
            }
            srMsg.setRefreshing(false);
            mAdapter.notifyDataSetChanged();
        }
    };

    // +++++++++++++++++++++ zlzsocket message

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventZlzSocket(ZlzWsBean bean){
        // Socket payloads carry no message content: a message command only triggers a poll when
        // both the course id and the group class for this room type match.
        if(bean.params != null){
            if(TextUtils.equals(bean.cmd, "message")){
                // notify polling.
                String classCourseId = bean.params.get("classCourseId");
                if(TextUtils.equals(classCourseId, mClassCourseId)){
                    String groupClass = bean.params.get("groupClass");
                    boolean shouldResponse = TextUtils.equals(isLiveRoom? "zlz_play" : "zlz_discuss", groupClass);
                    if(shouldResponse){
                        messagePolling.pollImmediately();
                    }
                }
            }else if(TextUtils.equals(bean.cmd, "event")){
                String event = bean.params.get("event");
                if("msg_recall".equals(event)){
                    // handle msg recall.
                    String msgId = bean.params.get("msgId");
                    if(!TextUtils.isEmpty(msgId)){
                        // Only the first message with the recalled server id is marked; local
                        // messages not yet acknowledged have no id and cannot match.
                        for (ChatRoomMsg chatRoomMsg : mAdapter.getData()) {
                            if(TextUtils.equals(msgId, chatRoomMsg.id)){
                                chatRoomMsg.recall = 1;
                                mAdapter.notifyDataSetChanged();
                                break;
                            }

                        }
                    }
                }
            }
        }
    }

    private ChatRoomAdapter.ChatRoomAdapterListener adapterListener = new ChatRoomAdapter.ChatRoomAdapterListener() {

        @Override
        public void resendMsg(ChatRoomMsg msg) {
            mAdapter.getData().remove(msg);
            mAdapter.getData().add(msg);
            checkUploadAndSend(msg);
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void retractMsg(final ChatRoomMsg msg) {
            // Posts the server id to the recall endpoint for this room type and marks the message
            // recalled on success without waiting for the socket event.
            String url = isLiveRoom ? "/zlz/chat/live/recallMsg" : "/zlz/chat/discuss/recallMsg";
            url = UrlConst.getUrl(url);
            RequestParams params = new RequestParams();
            params.put("msgId", msg.id);
            OkHttpHelper.getInstance(mActivity).postEnqueue(url, params, new SimpleResultListenerV2() {
                @Override
                public void onSuccess(String data) {
                    msg.recall = 1;
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void onError(String msg) {
                    NToast.shortToast(mActivity, msg);
                }
            });
        }

    };

  // region ----------- Pic ---------------


    private void picFromContent() {
        // The picked image comes back in onActivityResult under REQ_CODE_PIC.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQ_CODE_PIC);
    }

    private void picFromCamera() {
        // ensure camera permission first.
        final BaseActivity act = (BaseActivity) mActivity;
        act.checkPermission(REQ_CODE_CAMERA, new ZlzPermissionListener() {
            @Override
            public void onSucceed(int requestCode, List<String> grantedPermission) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra("return-data", false);
                // A new random path is saved in preferences before launch, and the camera is told
                // to write there, so onActivityResult can read it back.
                Uri imageUri = ZlzBase.ins().mKdAction.fromFile(new File(remakePicPath(KEY_CAMERA_FILE)));
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(intent, REQ_CODE_CAMERA);
            }

            @Override
            public void onFailed(int requestCode, List<String> deniedPermission) {
                ZlzPermissionUtil.showDialog(mActivity, null, "请开启拍照权限.");
            }
        }, new String[]{Manifest.permission.CAMERA});
    }

    private String remakePicPath(String key) {
        // apply() writes the path asynchronously, but later reads of the same preferences see it
        // at once.
        String path = CommonUtils.getRandomImageFilePath();
        mSp.edit().putString(key, path).apply();
        return path;
    }

    private String getPicPath(String key) {
        // Returns the saved path, or makes and saves a new one if none was stored, in which case
        // sendPic finds no file and shows its toast.
        String mCameraFilePath = mSp.getString(key, null);
        if (mCameraFilePath == null) {
            mCameraFilePath = remakePicPath(key);
        }
        return mCameraFilePath;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks and captures are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQ_CODE_PIC) {
            // The gallery URI is converted to a file path, since sendPic and the upload work from
            // paths.
            Uri uri = data.getData();
            String path = UiUtils.getRealPathFromURI(mActivity, uri);
            sendPic(path);
        } else if (requestCode == REQ_CODE_CAMERA) {
            String path = getPicPath(KEY_CAMERA_FILE);
            sendPic(path);
        }
    }

    // endregion

    private class PanelAdapter extends CommonAdapterV2<PanelItem> {
        public PanelAdapter(Context mContext) {
            super(mContext);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled through ViewHolder, and each click picks gallery or camera by
            // comparing the item's icon resource.
            ViewHolder holder = ViewHolder.get(mContext, convertView, parent, R.layout.cr_panel_item, position);
            final PanelItem item = getItem(position);
            holder.setImageResource(R.id.iv_item_pic, item.iconRes);
            holder.setText(R.id.session_func_item_text, item.text);
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.iconRes == R.drawable.inbox_btn_picture_normal) {
                        picFromContent();
                    } else if (item.iconRes == R.drawable.inbox_btn_camera_normal) {
                        picFromCamera();
                    }
                }
            });
            return holder.getConvertView();
        }
    }

    /**
     * Lets the host force an immediate poll, for example after an event it handled itself.
     */
    public void poll(){
        messagePolling.pollImmediately();
    }

}
