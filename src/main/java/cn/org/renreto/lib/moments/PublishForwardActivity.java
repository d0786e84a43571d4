/*
 * Screen for forwarding a moment post. open starts it for a result with the post as a serializable
 * extra; onCreate wires the layout, emoticon panel and keyboard watcher, then initData shows a
 * preview and the send button. The user types into an SpEditText whose special spans hold
 * emoticons and the users picked in PublishAiteActivity, and onActivityResult records in aiteAll
 * whether the single "all" target was chosen. submit turns the text, spans and post ids into a
 * JSON map, asks for confirmation, posts it, and returns RESULT_OK on success. A global layout
 * listener infers keyboard state from height changes and keeps the bottom bar and emoticon panel
 * in step.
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
import cn.org.renreto.lib.moments.entity.DynamicDetailVo;
import cn.org.renreto.lib.moments.entity.DynamicRefersVo;
import cn.org.renreto.lib.moments.entity.UserVo;
import cn.org.renreto.lib.utils.CommonUtils;
import cn.org.renreto.lib.utils.KdUtils;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.utils.glide.GlideUtils;
import cn.org.renreto.lib.widget.dialog.MessgeDialog;
import cn.org.renreto.lib.widget.dialog.OnAlertItemClickListener;
import cn.org.renreto.lib.widget.emoji.DynamicContentTextUtil;

import com.alibaba.fastjson.JSON;
import com.sunhapper.spedittool.view.SpEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PublishForwardActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent key for the DynamicDetailVo passed to open and read back in initData.
     */
    public static String DYNAMIC_DETAIL = "dynamic_detail";
    /**
     * Request code used by open; the caller gets RESULT_OK under it after a successful send.
     */
    public static int FORWAD_SUCCESS = 111;
    private LinearLayout layoutEmote, funcBottom;
    private ImageView ivBottomEmote, ivDynamicImg;
    private TextView tvContentNum, tvDynamicContent;
    private LinearLayout llBottomPic, llBottomVideo, llBottomAite, llDynamic;
    /**
     * Last keyboard state seen by the layout listener, so it acts only on open and close
     * transitions.
     */
    private boolean isKeyboardOpened;
    private SpEditText etContent;
    private List<DynamicRefersVo> dynamicRefersVos;
    private DynamicDetailVo dynamicDetailVo;
    /**
     * True when the last mention choice was the "all" target; submit then sends referType ALL
     * instead of per-user ids.
     */
    private boolean aiteAll;
    /**
     * Normal emoticons go in as a special string carrying an image span built from emotion.info.
     * The delete cell instead focuses etContent and passes KEYCODE_DEL to KdUtils.simulateKey,
     * focusing first so the editor is the focused view when the key is simulated.
     */
    private PublishEmotionManager.OnEmotionItemClick emotionItemClick = new PublishEmotionManager.OnEmotionItemClick() {
        @Override
        public void onEmotionClick(ChatRoomEmotion emotion) {
            if (emotion.type == ChatRoomEmotion.TYPE_NORMAL) {
                etContent.insertSpecialStr(emotion.info, false, false, null, DynamicContentTextUtil.getImageSpan(mActivity, emotion.info));
            } else if (emotion.type == ChatRoomEmotion.TYPE_DELETE) {
                if (!etContent.hasFocus()) {
                    etContent.requestFocus();
                }
                KdUtils.simulateKey(KeyEvent.KEYCODE_DEL);
            }
        }
    };
    private Activity mActivity;

    public static void open(Activity activity, DynamicDetailVo dynamicDetailVo) {
        Intent intent = new Intent(activity, PublishForwardActivity.class);
        intent.putExtra(DYNAMIC_DETAIL, dynamicDetailVo);
        activity.startActivityForResult(intent, FORWAD_SUCCESS);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moments_forward);
        // mActivity must be set first because the root listener, the emoticon manager and the
        // callbacks use it; initView runs before initListenner and initData because both read the
        // views it looks up.
        mActivity = this;
        setListenerToRootView();
        initView();
        initListenner();
        initData();
        getData();
    }

    private void initView() {
        tv_title.setText(R.string.moments_publish_forward);
        etContent = (SpEditText) getViewById(R.id.et_content);
        tvContentNum = (TextView) getViewById(R.id.tv_content_num);
        // The counter starts from the editor's current length, and the watcher keeps it up to
        // date.
        tvContentNum.setText(getString(R.string.moments_publish_num, etContent.getText().toString().length()));
        llDynamic = (LinearLayout) getViewById(R.id.ll_dynamic);
        ivDynamicImg = (ImageView) getViewById(R.id.iv_dynamic_img);
        tvDynamicContent = (TextView) getViewById(R.id.tv_dynamic_content);

        ivBottomEmote = (ImageView) getViewById(R.id.iv_bottom_emoticon);
        funcBottom = (LinearLayout) getViewById(R.id.ll_func_bottom);
        layoutEmote = (LinearLayout) getViewById(R.id.layout_emote);
        // mContentView is handed over as the ViewFlipper that must hold the emoticon pager and
        // indicator views.
        PublishEmotionManager emotionManager = new PublishEmotionManager(mActivity, mContentView);
        emotionManager.initEmotionPager();
        emotionManager.setEmotionItemClick(emotionItemClick);
        llBottomPic = (LinearLayout) getViewById(R.id.ll_bottom_pic);
        llBottomVideo = (LinearLayout) getViewById(R.id.ll_bottom_video);
        llBottomAite = (LinearLayout) getViewById(R.id.ll_bottom_aite);

        // Forwarding takes no pictures or video, so only the mention and emoticon buttons are
        // live.
        llBottomPic.setVisibility(View.GONE);
        llBottomVideo.setVisibility(View.GONE);
        llBottomAite.setOnClickListener(this);
        getViewById(R.id.ll_bottom_emoticon).setOnClickListener(this);
    }

    private void initListenner() {
        etContent.addTextChangedListener(watcher);
    }

    protected void initData() {
        dynamicDetailVo = (DynamicDetailVo) getIntent().getSerializableExtra(DYNAMIC_DETAIL);
        // Without a post the screen closes, and the send button is never shown or wired.
        if (dynamicDetailVo == null) {
            finish();
        } else {
            // The preview takes the first picture, else the video preview image, else it hides the
            // image view.
            if (dynamicDetailVo.picUrls != null && dynamicDetailVo.picUrls.size() != 0) {
                ivDynamicImg.setVisibility(View.VISIBLE);
                GlideUtils.load(mActivity, dynamicDetailVo.picUrls.get(0), ivDynamicImg);
            } else if (!TextUtils.isEmpty(dynamicDetailVo.videoPreviewPicUrl)) {
                ivDynamicImg.setVisibility(View.VISIBLE);
                GlideUtils.load(mActivity, dynamicDetailVo.videoPreviewPicUrl, ivDynamicImg);
            } else {
                ivDynamicImg.setVisibility(View.GONE);
            }
            tvDynamicContent.setText(dynamicDetailVo.content);
            btn_right.setText(R.string.moments_publish_send);
            btn_right.setVisibility(View.VISIBLE);
            btn_right.setOnClickListener(this);
        }
    }

    @Override
    protected void getData() {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_right) {
            //发布
            submit();
        } else if (id == R.id.ll_bottom_emoticon) {
            // Toggles between panel and keyboard: from the panel back to typing, or keyboard away
            // and panel in. The layout listener also hides the panel whenever the keyboard opens.
            if (layoutEmote.isShown()) {
                showEmoteLayout(false);
                etContent.requestFocus();
                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(etContent, 0);
            } else {
                CommonUtils.hideKeyboard(mActivity);
                showEmoteLayout(true);
            }

        } else if (id == R.id.ll_bottom_aite) {
            Intent intent = new Intent(mThis, PublishAiteActivity.class);
            // Passes the post's circle id to the picker; the chosen users come back in
            // onActivityResult under AITE_USERS.
            intent.putExtra("learningCircleId", dynamicDetailVo.learningCircleId);
            startActivityForResult(intent, PublishAiteActivity.AITE_USERS);
        }
    }

    private void submit() {
        final HashMap<String, Object> reqMap = new HashMap<>();
        String content = etContent.getText().toString();
        // Text made only of whitespace counts as empty and shows a toast instead of sending.
        if (!TextUtils.isEmpty(content) && content.trim().length() > 0) {
            // Forwarding a post that is itself a forward keeps the chain: with text "nice", author
            // name X and forwarded content "hi", the content sent is "nice //@X：hi".
            if ("FORWARD".equals(dynamicDetailVo.type)) {
                reqMap.put("content", content + " //@" + dynamicDetailVo.userVO.name + "：" + dynamicDetailVo.content);
            } else {
                reqMap.put("content", content);
            }
            SpEditText.SpData[] spDatas = etContent.getSpDatas();
            // A mention block is sent only when the editor has special spans; in the personal case
            // each span's custom data is cast to UserVo for its userId.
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
            reqMap.put("type", "FORWARD");
            // For a forward, originDynamicId points at the first post in the chain through
            // originDynamicVO; otherwise the post is both parent and origin.
            if ("FORWARD".equals(dynamicDetailVo.type)) {
                reqMap.put("parentDynamicId", dynamicDetailVo.id);
                reqMap.put("originDynamicId", dynamicDetailVo.originDynamicVO.id);
            } else {
                reqMap.put("parentDynamicId", dynamicDetailVo.id);
                reqMap.put("originDynamicId", dynamicDetailVo.id);
            }

            if (!TextUtils.isEmpty(dynamicDetailVo.learningCircleId)) {
                reqMap.put("learningCircleId", dynamicDetailVo.learningCircleId);
            }

            MessgeDialog sendDialog = new MessgeDialog(mThis, null, "是否发送？", "取消", "确定", new OnAlertItemClickListener() {
                @Override
                public void onItemClick(Object o, int posi) {
                    // Only position 0 sends; the map built above is serialized to JSON at that
                    // point.
                    if (posi == 0) {
                        mDialog.show();
                        String url = UrlConst.getUrl("/zlz/moments/dynamic");
                        RequestParams params = new RequestParams();
                        params.setJsonParams(JSON.toJSONString(reqMap));
                        OkHttpHelper.getInstance(mThis).postEnqueue(url, params, new SimpleResultListenerV2() {
                            @Override
                            public void onSuccess(String data) {
                                mDialog.dismiss();
                                // RESULT_OK tells the opener, which used request code
                                // FORWAD_SUCCESS, that the forward was posted.
                                setResult(RESULT_OK);
                                finish();
                            }

                            @Override
                            public void onError(String msg) {
                                // On failure the base listener handles the message and the screen
                                // stays open with its text, so the user can send again.
                                super.onError(msg);
                                mDialog.dismiss();
                            }
                        });
                    }
                }
            });
            sendDialog.setCancelable(true);
            sendDialog.show();
        } else {
            NToast.shortToast(mActivity, "请输入转发动态内容");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == PublishAiteActivity.AITE_USERS) {
            List<UserVo> userInfoVos = (List<UserVo>) data.getSerializableExtra(PublishAiteActivity.SELECT_USERS);
            if (userInfoVos == null || userInfoVos.size() == 0) {
                return;
            }
            UserVo info = userInfoVos.get(0);
            // The "all" entry is recognised by a display name equal to moments_publish_all
            // together with an empty userId.
            if (getString(R.string.moments_publish_all).equals(info.name) && TextUtils.isEmpty(info.userId)) {
                SpEditText.SpData[] spDatas = etContent.getSpDatas();
                // Spans are removed from last to first, so deleting a later range never shifts the
                // start and end of those still to be deleted.
                for (int i = spDatas.length - 1; i >= 0; i--) {
                    SpEditText.SpData spData = spDatas[i];
                    Editable editable = etContent.getText();
                    editable.delete(spData.getStart(), spData.getEnd());
                }
                // Afterwards the editor holds just this one span, so submit's ALL branch needs no
                // user ids.
                etContent.insertSpecialStr(info.name + " ", false, info, new ForegroundColorSpan(getResources().getColor(R.color.theme_color)));
                aiteAll = true;
            } else {
                SpEditText.SpData[] spDatas = etContent.getSpDatas();
                // Picking users removes a previous "all" span, at most one since the loop stops at
                // the first match, then appends each user as " @name ".
                for (SpEditText.SpData spData : spDatas) {
                    UserVo infoVo = (UserVo) spData.getCustomData();
                    if (getString(R.string.moments_publish_all).equals(infoVo.name)) {
                        Editable editable = etContent.getText();
                        editable.delete(spData.getStart(), spData.getEnd());
                        break;
                    }
                }
                for (UserVo userInfoVo : userInfoVos) {
                    etContent.insertSpecialStr(" @" + userInfoVo.name + " ", false, userInfoVo, new ForegroundColorSpan(getResources().getColor(R.color.theme_color)));
                }
                aiteAll = false;
            }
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
            // Counts every character, including the text behind emoticon and mention spans.
            int length = etContent.getText().toString().length();
            tvContentNum.setText(getString(R.string.moments_publish_num, length));
        }
    };


    private void showEmoteLayout(boolean show) {
        layoutEmote.setVisibility(show ? View.VISIBLE : View.GONE);
        // While the panel shows, the button shows a keyboard icon, since the next tap returns to
        // typing.
        int i = show ? R.drawable.message_btn_keyboard_normal : R.drawable.ic_publish_emoticon;
        ivBottomEmote.setImageResource(i);
    }

    private void setListenerToRootView() {
        final View activityRootView = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Layout callbacks arrive after onCreate, when funcBottom and layoutEmote are set;
                // the null check skips any pass before the base content view exists.
                if (mContentView == null) return;
                final int rootHeight = activityRootView.getRootView().getHeight();
                // Height lost by the content area, e.g. a 1920 px root and a 1100 px content view
                // give 820, which is above 640, so the keyboard counts as open.
                int heightDiff = rootHeight - activityRootView.getHeight();
                if (heightDiff > rootHeight / 3) {
                    // 如果高度差超过根布局高度的三分之一，则输入法打开
                    if (!isKeyboardOpened) {
                        isKeyboardOpened = true;
                        // Opening the keyboard hides the emoticon panel and shows the bottom bar.
                        showEmoteLayout(false);
                        funcBottom.setVisibility(View.VISIBLE);
                    }
                } else {
                    // 输入法关闭
                    if (isKeyboardOpened) {
                        isKeyboardOpened = false;
                        // On close, the bar stays only if the emoticon panel took the keyboard's
                        // place, as after tapping the emoticon button.
                        if (!layoutEmote.isShown()) {
                            funcBottom.setVisibility(View.GONE);
                        }
                    }
                }
            }
        };
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }
}
