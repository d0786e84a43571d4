package com.dornemex.eas.eclite.ui;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.melvenix.android.util.IntentExtraData;
import java.util.ArrayList;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.abstractview.IChatView;
import com.melvenix.android.ui.activity.SelectLocationActivity;
import com.melvenix.android.ui.viewmodel.ChatPresenter;
import com.melvenix.android.ui.activity.SearchConversationInputActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.controller.HeaderController;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.domain.ChatAppBean;
import com.galvonex.domain.ChatBannerBean;
import com.galvonex.vvoip.audio.utils.VoiceMeetingUtil;

import java.util.List;

import cn.org.renreto.base.ZlzBase;
import cn.org.renreto.lib.activity.MyBreaksActivity;
import cn.org.renreto.lib.utils.ZlzUtils;

/**
 * The chat screen: opened with "groupId" (or "userId" for a 1:1 talk, "publicId" for a public
 * account), optional "header" (the Group), "title" and "isCreate". The messages are shown and sent
 * by the ChatFragment it hosts; ChatPresenter does the chat's extra jobs (check-in, custom
 * emoji, moving files, apps).
 */
public class ChatActivity extends SwipeBackActivity implements IChatView {

    private static final int REQ_LOCATION = 21;

    /** VoiceMeetingUtil picks the meeting's people with this request. */
    private static final int REQ_VOICE_PARTICIPANTS = 16;
    private static final int REQ_SEARCH = 17;
    /** The chat settings give back a search to start or the group files picked to send. */
    private static final int REQ_SETTINGS = 11;

    private ChatFragment fragment;
    private VoiceMeetingUtil voiceMeeting;
    private ChatPresenter presenter;
    private TextView banner;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_chat);
        initActionBar(this);
        banner = (TextView) findViewById(R.id.tv_chat_banner);

        presenter = new ChatPresenter();
        presenter.setView(this);
        presenter.onCreate();
        presenter.setContext(this);
        showChat();
    }

    /**
     * The chat of the intent (a chat opened again, such as a group just made from this one,
     * replaces the one shown).
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showChat();
    }

    @SuppressWarnings("unchecked")
    private void showChat() {
        fragment = new ChatFragment();
        fragment.setArguments(getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle());
        getIntent().removeExtra("shareObject");
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_chat_content, fragment).commitNow();
        presenter.setGroup(fragment.getGroup());
        presenter.init(fragment.groupId, fragment.userId);
        final List<KdFileInfo> files = (List<KdFileInfo>) getIntent().getSerializableExtra("fileList");
        if (files != null) {
            getIntent().removeExtra("fileList");
            // sent once the chat has made its view, which reads the chat's group or person
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    presenter.sendShareFileOuter(files);
                }
            });
        }
        voiceMeeting = new VoiceMeetingUtil(this);
        voiceMeeting.init(fragment.getGroup(), fragment.groupId);
        voiceMeeting.showVoiceTip();
        if (getIntent().getBooleanExtra("createVoice", false)) {
            getIntent().removeExtra("createVoice");
            // the people picked for a voice meeting (the Messages tab's "+" menu): their chat starts it once it has its view
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    voiceMeeting.init(fragment.getGroup(), fragment.groupId);
                    voiceMeeting.createVoiceSession();
                }
            });
        }
        resetTitlebar();
    }

    /**
     * The voice meeting item of the panel: start one (or pick who takes part).
     */
    public void startVoiceMeeting() {
        voiceMeeting.init(fragment.getGroup(), fragment.groupId);
        voiceMeeting.clickVMBtn();
    }

    /**
     * A class chat's bottom bar: the class's home letters (the education hook) and my leave.
     */
    private void showClassBar(Group group) {
        final String gid = fragment.groupId;
        findViewById(R.id.ll_chat_class_bar).setVisibility(group != null && ZlzUtils.isZlzChat(group.groupClass) ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_chat_home_letter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZlzBase.ins().mZlzAction.onClickChatBtmHomeLetter(gid);
            }
        });
        findViewById(R.id.btn_chat_leave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ChatActivity.this, MyBreaksActivity.class).putExtra("chatId", gid));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the chat's group is known once its fragment has its view
        presenter.setGroup(fragment.getGroup());
        presenter.onResume();
        showClassBar(fragment.getGroup());
    }

    @Override
    protected void onPause() {
        presenter.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_LOCATION && resultCode == RESULT_OK) {
            presenter.handleLocation(data);
        } else if (requestCode == REQ_VOICE_PARTICIPANTS && resultCode == RESULT_OK) {
            // the people picked for the meeting come back through IntentExtraData
            List<String> ids = new ArrayList<String>();
            List<?> people = (List<?>) IntentExtraData.getInstance().getExtra();
            for (int i = 0; people != null && i < people.size(); i++) {
                ids.add(((PersonDetail) people.get(i)).id);
            }
            voiceMeeting.createVoiceSession(ids);
        } else if (requestCode == REQ_SETTINGS && resultCode == RESULT_OK && data != null && data.getIntExtra("SearchType", -1) == 3) {
            // the settings' "search the chat" row: the search screen gives back the message to show
            SearchConversationInputActivity.actionSearch(REQ_SEARCH, this, fragment.groupId, fragment.publicId, fragment.userId,
                    fragment.getGroup() == null ? getIntent().getStringExtra("title") : fragment.getGroup().groupName);
        } else if (requestCode == REQ_SETTINGS && resultCode == RESULT_OK && data != null && data.hasExtra("fileList")) {
            // files picked on the group files screen (its upload) go into this chat
            sendShareFiles((List<KdFileInfo>) data.getSerializableExtra("fileList"));
        } else if (requestCode == REQ_SEARCH && resultCode == RESULT_OK && data != null) {
            fragment.hightlightJumpMsg(data.getStringExtra("extra_messageid"), true);
        } else if (resultCode == RESULT_OK) {
            fragment.onPanelResult(requestCode, data);
        }
    }

    /**
     * Title: the group's name, else the "title" extra; the right button opens the chat settings.
     */
    public void resetTitlebar() {
        if (mTitleBar == null) {
            return;
        }
        Group group = fragment.getGroup();
        String title = group != null && !TextUtils.isEmpty(group.groupName) ? group.groupName
                : getIntent().getStringExtra("title");
        mTitleBar.setTopTitle(title == null ? "" : title);
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.setRightBtnText(R.string.dx_chat_settings);
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoChatSettingActivity(fragment.groupId == null ? "" : fragment.groupId, fragment.userId, false);
            }
        });
    }

    public void gotoChatSettingActivity(String groupId, String userId, boolean isSetName) {
        Intent intent = new Intent(this, ChatSettingActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("userId", userId);
        intent.putExtra("IsSetName", isSetName);
        startActivityForResult(intent, REQ_SETTINGS);
    }

    /**
     * Opens the settings at the "mark as important" step for the message.
     */
    public void gotoChatSettingActivityWithMsgId(String groupId, String userId, boolean isSetName, String msgId) {
        ActivityIntentTools.gotoChatSettingActivityWithMsgId(this, groupId, userId, isSetName, msgId);
    }

    public void sendMessage(SendMessageItem item) {
        fragment.sendMessage(item);
    }

    public void sendWithLoad(SendMessageItem item) {
        fragment.sendWithLoad(item);
    }

    public void reSend(RecMessageItem item) {
        fragment.reSend(item);
    }

    public void deleteMsg(RecMessageItem item) {
        fragment.deleteMsg(item);
    }

    /**
     * A traceless (burn-after-reading) message is removed once read.
     */
    public void deleteTracelessMsg(RecMessageItem item) {
        fragment.deleteMsg(item);
    }

    public void withdrawMsg(RecMessageItem item) {
        fragment.withdrawMsg(item);
    }

    public void saveToClipboard(String text) {
        fragment.saveToClipboard(text);
    }

    public boolean ifCanRelayOrShare(Object msg) {
        return fragment.ifCanRelayOrShare(msg);
    }

    public boolean isChatNormal() {
        return fragment.isChatNormal();
    }

    public void changeTextMode() {
        fragment.changeTextMode();
    }

    public void setEditInputPersonName(String name) {
        fragment.setEditInputPersonName(name);
    }

    public void toggleRelyMode(RecMessageItem item) {
        fragment.toggleRelyMode(item);
    }

    @Override
    public void toggleMergeMode(RecMessageItem item) {
        fragment.toggleMergeMode(item);
    }

    public void scrollLoadData() {
        fragment.scrollLoadData();
    }

    public void reFetchMsg() {
        fragment.reFetchMsg();
    }

    public void startQueryLastestMentionMsgItem(long delay) {
        fragment.startQueryLastestMentionMsgItem(delay);
    }

    public void hightlightJumpMsg(String msgId, boolean fromNet) {
        fragment.hightlightJumpMsg(msgId, fromNet);
    }

    /**
     * Unread marks are redrawn by the list itself; a count of 0 means nothing new below.
     */
    public void showNewUnReadView(int count) {
        fragment.startQueryLastestMentionMsgItem(0);
    }

    public void gotoPicViewerActivity(String msgId) {
        fragment.gotoPicViewerActivity(msgId);
    }

    public void gotoNewsWebViewActivity(XtMenu menu, RecMessageItem recMsg, int attachIndex, Group group) {
        fragment.gotoNewsWebViewActivity(menu, recMsg, attachIndex, group);
    }

    public void gotoNewsWebViewActivity(String url, String title) {
        fragment.gotoNewsWebViewActivity(url, title);
    }

    public void gotoPersonInfoActivity(String personId, HeaderController.Header header) {
        fragment.gotoPersonInfoActivity(personId, header);
    }

    public boolean dealWithTouchEvent(View v, MotionEvent event, float startY, boolean isFirstPoint, int disYPX) {
        return fragment.dealWithTouchEvent(v, event, startY, isFirstPoint, disYPX);
    }

    /**
     * Files on the file server go into this chat as file messages.
     */
    public void sendShareFiles(List<KdFileInfo> files) {
        presenter.sendShareFileOuter(files);
    }

    /**
     * The location item of the panel: a fix, then the place picker.
     */
    public void startLocation() {
        presenter.startLocation();
    }

    public void moveFile(RecMessageItem item) {
        presenter.moveFile(item, this, fragment.groupId);
    }

    /**
     * Tells that the message is being marked (TagViewModel.addTag stores the mark).
     */
    public void showTagBottom() {
        Toast.makeText(this, R.string.dx_chat_mark_hint, Toast.LENGTH_SHORT).show();
    }

    /**
     * Joins the group's voice meeting (from a "voicemeeting" link in a message).
     */
    public void joinSession(boolean fromMsg) {
        VoiceMeetingUtil util = new VoiceMeetingUtil(this);
        util.init(fragment.getGroup(), fragment.groupId);
        util.joinVoiceSession();
    }

    @Override
    public void collectEmotion(RecMessageItem item) {
        presenter.collectEmotion(item);
    }

    @Override
    public void gotoLightApp(XtMenu xtMenu, String token) {
        LightAppJump.gotoLightApp(this, xtMenu.getAppid(), xtMenu.getName(), xtMenu.getUrl());
    }

    @Override
    public void gotoSelectLocation(KDLocation location) {
        Intent intent = new Intent(this, SelectLocationActivity.class);
        intent.putExtra("location", location);
        startActivityForResult(intent, REQ_LOCATION);
    }

    @Override
    public void locationError(String e) {
        showToast(e);
    }

    @Override
    public void sendCheckInMessage(SendMessageItem messageItem) {
        sendMessage(messageItem);
    }

    @Override
    public void showAddEmotionDialog() {
        Toast.makeText(this, R.string.dx_chat_emotion_full, Toast.LENGTH_SHORT).show();
    }

    /**
     * External groups use the apps for outside contacts.
     */
    @Override
    public String getGroupRange() {
        Group group = fragment.getGroup();
        return group != null && group.isExtGroup() ? "ext" : "inner";
    }

    /**
     * This screen has no app panel; the apps of the group are not shown.
     */
    @Override
    public void setAppList(List<ChatAppBean> resultList, boolean isVisibleBoolean) {
    }

    @Override
    public void showMsgBanner(ChatBannerBean bean) {
        showBanner(bean);
    }

    @Override
    public void showAnnouncement(ChatBannerBean bean, boolean isFirstLoadAnnouncement) {
        showBanner(bean);
    }

    private void showBanner(ChatBannerBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.getTitle())) {
            banner.setVisibility(View.GONE);
        } else {
            banner.setText(bean.getTitle());
            banner.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showHasNewFeature(boolean b) {
    }

    @Override
    public void clearCacheByDynamicType(String dynamicType) {
        banner.setVisibility(View.GONE);
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void renderTip(String tip) {
        showToast(tip);
    }

    @Override
    public void renderToast(String message) {
        showToast(message);
    }
}
