/*
 * Screen for writing a reply to a moments post. One of the two static open methods starts it for a
 * result and puts the reply type, post id and replied-to user into the intent; the child-reply
 * variant also adds a parent reply id and a brotherReply flag. initData reads these back and
 * closes the screen at once when the post id is missing. Text, emoji and @ mentions picked in
 * PublishAiteActivity are collected in an SpEditText. Sending asks for confirmation, posts the
 * fields as JSON, then returns RESULT_OK and closes on success. A layout listener guesses keyboard
 * state to show or hide the bottom toolbar and emoji panel.
 */
package cn.org.renreto.lib.moments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.org.renreto.base.BaseActivity;
import cn.org.renreto.base.R;
import cn.org.renreto.lib.chatroom.entity.ChatRoomEmotion;
import cn.org.renreto.lib.common.UrlConst;
import cn.org.renreto.lib.common.async.SimpleResultListenerV2;
import cn.org.renreto.lib.common.okhttp.OkHttpHelper;
import cn.org.renreto.lib.common.okhttp.RequestParams;
import cn.org.renreto.lib.moments.entity.UserVo;
import cn.org.renreto.lib.utils.CommonUtils;
import cn.org.renreto.lib.utils.KdUtils;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.widget.dialog.MessgeDialog;
import cn.org.renreto.lib.widget.dialog.OnAlertItemClickListener;
import cn.org.renreto.lib.widget.emoji.DynamicContentTextUtil;

import com.alibaba.fastjson.JSON;
import com.sunhapper.spedittool.view.SpEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** 回复 */
public class ReplyActivity extends BaseActivity implements View.OnClickListener {
    private SpEditText etContent;
    private TextView tvContentNum;
    private LinearLayout funcBottom;
    /**
     * Set only by the layout listener, so its show and hide actions run once per keyboard change
     * and not on every layout pass.
     */
    private boolean isKeyboardOpened;
    private Activity mActivity;
    private LinearLayout layoutEmote;
    private ImageView ivBottomEmote;
    private LinearLayout llBottomPic;
    private LinearLayout llBottomVideo;
    private LinearLayout llBottomAite;

    /**
     * Intent extra keys shared by the open methods and initData; both sides must use the same
     * constant for a value to arrive.
     */
    public static String TYPE = "type";
    public static String DYNAMIC_ID = "dynamic_id";
    public static String REPLY_USER_ID = "reply_user_id";
    public static String PARENT_REPLUY_ID = "p_id";
    public static String BROTHER_REPLY = "brotherReply";
    private String type;
    private String dynamicId;
    private String replyUserId;
    private String parentReplyId;
    private boolean brotherReply;
    /**
     * True while the last mention pick was the "all" entry; submit reads it to choose referType
     * ALL over PERSONAL.
     */
    private boolean aiteAll;

    /**
     * Passed as the request code of startActivityForResult, so the opener sees requestCode 110
     * together with RESULT_OK after a successful send.
     */
    public static int REPLY_SUCCESS = 110;


    /**
     * Top-level reply: no parent id is put in the intent, so parentReplyId is null and is sent as
     * null.
     */
    public static void open(Activity activity, String dynamicId, String replyUserId) {
        Intent intent = new Intent(activity, ReplyActivity.class);
        intent.putExtra(TYPE, Type.PARENT.toString());
        intent.putExtra(DYNAMIC_ID, dynamicId);
        intent.putExtra(REPLY_USER_ID, replyUserId);
        activity.startActivityForResult(intent, REPLY_SUCCESS);
    }

    /**
     * Reply under an existing reply, marked CHILDREN and carrying the parent id and brotherReply
     * flag.
     */
    public static void open(Activity activity, String dynamicId, String replyUserId, String parentReplyId, boolean brotherReply) {
        Intent intent = new Intent(activity, ReplyActivity.class);
        intent.putExtra(TYPE, Type.CHILDREN.toString());
        intent.putExtra(DYNAMIC_ID, dynamicId);
        intent.putExtra(REPLY_USER_ID, replyUserId);
        intent.putExtra(PARENT_REPLUY_ID, parentReplyId);
        intent.putExtra(BROTHER_REPLY, brotherReply);
        activity.startActivityForResult(intent, REPLY_SUCCESS);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moments_reply);
        mActivity = this;
        // The layout listener is registered before initView, but it only runs on later layout
        // passes, after funcBottom and layoutEmote have been assigned.
        setListenerToRootView();
        initView();
        initListenner();
        initData();
        getData();
    }

    enum Type {PARENT, CHILDREN}

    private void initView() {
        tv_title.setText(R.string.moments_publish_reply);

        etContent = (SpEditText) getViewById(R.id.et_content);
        tvContentNum = (TextView) getViewById(R.id.tv_content_num);
        etContent.addTextChangedListener(watcher);

        // The watcher fires only on edits, so the counter is filled here with the starting length,
        // 0 for an empty editor.
        tvContentNum.setText(getString(R.string.moments_publish_num, etContent.getText().toString().length()));

        ivBottomEmote = (ImageView) getViewById(R.id.iv_bottom_emoticon);
        funcBottom = (LinearLayout) getViewById(R.id.ll_func_bottom);

        // 表情
        layoutEmote = (LinearLayout) getViewById(R.id.layout_emote);
        PublishEmotionManager emotionManager =
                new PublishEmotionManager(mActivity, mContentView);
        emotionManager.initEmotionPager();
        // Emoji taps from the pager go to emotionItemClick, which inserts them into etContent.
        emotionManager.setEmotionItemClick(emotionItemClick);

        llBottomPic = (LinearLayout) getViewById(R.id.ll_bottom_pic);
        llBottomVideo = (LinearLayout) getViewById(R.id.ll_bottom_video);

        llBottomAite = (LinearLayout) getViewById(R.id.ll_bottom_aite);

        // Picture and video entries are hidden here, so the toolbar offers only emoji and @
        // mentions.
        llBottomPic.setVisibility(View.GONE);
        llBottomVideo.setVisibility(View.GONE);

        getViewById(R.id.ll_bottom_emoticon).setOnClickListener(this);
        getViewById(R.id.ll_bottom_aite).setOnClickListener(this);
    }

    private void initListenner() {
        etContent.addTextChangedListener(watcher);
    }

    protected void initData() {
        type = getIntent().getStringExtra(TYPE);
        dynamicId = getIntent().getStringExtra(DYNAMIC_ID);
        replyUserId = getIntent().getStringExtra(REPLY_USER_ID);
        parentReplyId = getIntent().getStringExtra(PARENT_REPLUY_ID);
        brotherReply = getIntent().getBooleanExtra(BROTHER_REPLY, false);

        // Without a post id there is nothing to reply to: the screen finishes and the send button
        // is never wired.
        if (TextUtils.isEmpty(dynamicId)) {
            finish();
        } else {
            btn_right.setText(R.string.moments_publish_send);
            btn_right.setVisibility(View.VISIBLE);
            btn_right.setOnClickListener(this);
        }
    }

    @Override
    protected void getData() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_right) {
            submit();
        } else if (id == R.id.ll_bottom_emoticon) {
            // The emoji button toggles between the panel and the soft keyboard. The keyboard is
            // hidden before the panel is shown, so the layout listener sees the panel visible and
            // keeps the toolbar.
            if (layoutEmote.isShown()) {
                showEmoteLayout(false);
                etContent.requestFocus(); // 请求焦点
                // 显示输入法
                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(etContent, 0);
            } else {
                CommonUtils.hideKeyboard(mActivity);
                showEmoteLayout(true);
            }
        } else if (v.getId() == R.id.ll_bottom_aite) {
            Intent intent = new Intent(mThis, PublishAiteActivity.class);
            // The circle id comes from a static field of DynamicDetialActivity and is passed only
            // when non-empty. The chosen users return in onActivityResult under AITE_USERS.
            if (!TextUtils.isEmpty(DynamicDetialActivity.circleId)) {
                intent.putExtra("learningCircleId", DynamicDetialActivity.circleId);
            }
            startActivityForResult(intent, PublishAiteActivity.AITE_USERS);
        }
    }

    private void submit() {
        final HashMap<String, Object> reqMap = new HashMap<>();
        String content = etContent.getText().toString();
        // Blank or whitespace-only text such as "   " trims to length 0 and is rejected with a
        // toast before any request is built.
        if (TextUtils.isEmpty(content) || content.trim().length() <= 0) {
            NToast.shortToast(mActivity, "请输入回复内容");
            return;
        }

        reqMap.put("content", content);
        reqMap.put("dynamicId", dynamicId);
        reqMap.put("replyUserId", replyUserId);
        reqMap.put("parentReplyId", parentReplyId);
        reqMap.put("type", type);
        reqMap.put("brotherReply", brotherReply);
        SpEditText.SpData[] spDatas = etContent.getSpDatas();
        // referParam is sent only when the editor holds spans. With aiteAll the ids list is just
        // ["ALL"]; otherwise each span's custom data is cast to UserVo and its userId collected.
        if (spDatas.length != 0) {
            HashMap<String, Object> aiteMap = new HashMap<>();
            List<String> userIds = new ArrayList<>();
            if (aiteAll) {
                aiteMap.put("referType", "ALL");
                userIds.add("ALL");
                aiteMap.put("referUserIds", userIds);
            } else {
                for (SpEditText.SpData spData : spDatas) {
                    UserVo infoVo = (UserVo) spData.getCustomData();
                    userIds.add(infoVo.userId);
                }
                aiteMap.put("referType", "PERSONAL");
                aiteMap.put("referUserIds", userIds);
            }
            reqMap.put("referParam", aiteMap);
        }

        MessgeDialog sendDialog = new MessgeDialog(mThis, null, "确认回复？", "取消", "确定", new OnAlertItemClickListener() {
            @Override
            public void onItemClick(Object data, int enter) {
                // The request is sent only when the dialog reports 0; any other value leaves the
                // dialog closed and nothing sent.
                if (enter == 0) {
                    mDialog.show(); //显示加载框

                    String url = UrlConst.getUrl("/zlz/moments/dynamic/reply");
                    RequestParams params = new RequestParams();
                    params.setJsonParams(JSON.toJSONString(reqMap));

                    OkHttpHelper.getInstance(mThis).postEnqueue(url, params, new SimpleResultListenerV2() {
                        @Override
                        public void onSuccess(String data) {
                            mDialog.dismiss();
                            // RESULT_OK tells the opener the reply was stored, so it can refresh.
                            setResult(RESULT_OK);
                            finish();
                        }

                        @Override
                        public void onError(String data) {
                            // On failure the base handler runs first, then the loading dialog
                            // closes; the screen stays open so the user can send again.
                            super.onError(data);
                            mDialog.dismiss();
                        }
                    });
                }
            }
        });
        sendDialog.setCancelable(true);
        sendDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == PublishAiteActivity.AITE_USERS) {
                List<UserVo> userInfoVos = (List<UserVo>) data.getSerializableExtra(PublishAiteActivity.SELECT_USERS);
                if (userInfoVos == null || userInfoVos.size() == 0) {
                    return;
                }

                // Only the first picked user is checked for the "all" entry, which is recognised
                // by its name matching the resource string and having an empty userId.
                UserVo info = userInfoVos.get(0);

                if (getString(R.string.moments_publish_all).equals(info.name) && TextUtils.isEmpty(info.userId)) {
                    SpEditText.SpData[] spDatas = etContent.getSpDatas();
                    // Existing mention spans are deleted from last to first so that removing one
                    // does not shift the offsets of spans still waiting to be deleted.
                    for (int i = spDatas.length - 1; i >= 0; i--) {
                        SpEditText.SpData spData = spDatas[i];
                        Editable editable = etContent.getText();
                        editable.delete(spData.getStart(), spData.getEnd());
                    }

                    // The "all" entry is inserted as its name and a space, without the "@" added
                    // for single users, and replaces every earlier mention.
                    etContent.insertSpecialStr(info.name + " ",
                            false,
                            info,
                            new ForegroundColorSpan(getResources().getColor(R.color.theme_color)));
                    aiteAll = true;
                    return;
                }

                SpEditText.SpData[] spDatas = etContent.getSpDatas();
                // Picking single users drops the first "all" span found, so "all" and named users
                // are not mixed.
                for (SpEditText.SpData spData : spDatas) {
                    UserVo infoVo = (UserVo) spData.getCustomData();
                    if (getString(R.string.moments_publish_all).equals(infoVo.name)) {
                        Editable editable = etContent.getText();
                        editable.delete(spData.getStart(), spData.getEnd());
                        break;
                    }
                }

                for (UserVo userInfoVo : userInfoVos) {
                    // Each user becomes " @name " tagged with its UserVo, which submit later reads
                    // back for userId.
                    etContent.insertSpecialStr(" @" + userInfoVo.name + " ",
                            false,
                            userInfoVo,
                            new ForegroundColorSpan(getResources().getColor(R.color.theme_color)));
                }
                aiteAll = false;
            }
        }
    }

    private void showEmoteLayout(boolean isShow) {
        layoutEmote.setVisibility(isShow ? View.VISIBLE : View.GONE);
        // While the panel is shown the button shows the keyboard icon, since the next tap returns
        // to the keyboard.
        int emoteImageResId = isShow ? R.drawable.message_btn_keyboard_normal : R.drawable.ic_publish_emoticon;
        ivBottomEmote.setImageResource(emoteImageResId);
    }

    private void setListenerToRootView() {
        final View activityRootView = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (null != mContentView) {
                    // The keyboard shrinks the content view, not the root view. Example: root 1920
                    // and content 1000 give a difference of 920, more than 1920 / 3 = 640, so the
                    // keyboard counts as open; content 1800 gives 120 and counts as closed.
                    int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                    if (heightDiff > activityRootView.getRootView().getHeight() / 3) {
                        // 如果高度差超过屏幕的三分之一，则认为是键盘打开了
                        if (!isKeyboardOpened) {
                            isKeyboardOpened = true;
                            // An opening keyboard replaces the emoji panel, and the toolbar stays
                            // reachable above it.
                            showEmoteLayout(false);
                            funcBottom.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (isKeyboardOpened) {
                            isKeyboardOpened = false;
                            // When the keyboard closes, the toolbar is kept only if the emoji
                            // panel took its place.
                            if (!layoutEmote.isShown()) {
                                funcBottom.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        };
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                globalLayoutListener);
    }

    private PublishEmotionManager.OnEmotionItemClick emotionItemClick = new PublishEmotionManager.OnEmotionItemClick() {
        @Override
        public void onEmotionClick(ChatRoomEmotion emotion) {
            if (emotion.type == ChatRoomEmotion.TYPE_NORMAL) {
                // Normal emoji are inserted as their text code drawn with an image span.
                etContent.insertSpecialStr(emotion.info, false, false, null, DynamicContentTextUtil.getImageSpan(mActivity, emotion.info));

            } else if (emotion.type == ChatRoomEmotion.TYPE_DELETE) {
                // Focus is requested first so the simulated delete key reaches the editor and
                // removes the character or span before the cursor.
                if (!etContent.hasFocus()) {
                    etContent.requestFocus();
                }
                // 模拟点击删除键
                KdUtils.simulateKey(KeyEvent.KEYCODE_DEL);
            }
        }
    };

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Counts UTF-16 characters of the whole text, so an emoji adds the length of its text
            // code and a mention adds its full " @name " text.
            int length = etContent.getText().toString().length();
            tvContentNum.setText(getString(R.string.moments_publish_num, length));
        }
    };

}
