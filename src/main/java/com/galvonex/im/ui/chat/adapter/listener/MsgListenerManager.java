/*
 * Holds the shared chat context (activity, fragment, reference data, list view) and builds one
 * listener object per message kind, passing each this manager so they can reach that context and
 * its navigation helpers. The constructor stores the context, creates a single ShareChatMsgUtil
 * bound to the group, and only then builds the listeners. checkUriJump sends a link either to the
 * in-app web view or to SchemeUtil, then uploads an open count. showLongClickMenu loads the
 * pressed message into the shared ShareChatMsgUtil and picks one of three menus for it.
 */
package com.galvonex.im.ui.chat.adapter.listener;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import com.melvenix.android.dailog.ShareChatMsgUtil;
import com.melvenix.android.util.LightStatisticsUtil;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.ui.ChatActivity;
import com.dornemex.eas.eclite.ui.ChatFragment;
import com.galvonex.im.ui.chat.adapter.ChatAdapterWrapper;
import com.galvonex.im.ui.chat.adapter.data.ReferenceData;

public class MsgListenerManager {
    public ChatAdapterWrapper wrapper;
    public Activity mActivity;
    public ChatFragment mFragment;
    public ReferenceData mData;
    public RecyclerView mRecyclerView;
    public ShareChatMsgUtil shareChatMsgUtil;
    public VoiceOnClickListener voiceOnClickListener;
    public UnKnowMsgListener unKnowMsgListener;
    public ImageTextMsgListener imageTextMsgListener;
    public TextLinkMsgListener textLinkMsgListener;
    public SystemMsgListener systemMsgListener;
    public TracelessMsgListener tracelessMsgListener;
    public AppShareMsgListener appShareMsgListener;
    public RedPacketMsgListener redPacketMsgListener;
    public MergeMsgListener mergeMsgListener;
    public VideoMsgListener videoMsgListener;
    public ImageMsgListener imageMsgListener;
    public FileMsgListener fileMsgListener;
    public TextMsgListener textMsgListener;

    public MsgListenerManager(Activity mActivity, ChatAdapterWrapper wrapper, ReferenceData mData, RecyclerView recyclerView, ChatFragment mFragment) {
        this.mActivity = mActivity;
        this.mData = mData;
        this.wrapper = wrapper;
        this.mFragment = mFragment;
        this.mRecyclerView = recyclerView;
        // One ShareChatMsgUtil serves every long press; showLongClickMenu overwrites its text
        // view, message and index each time, so it only ever holds the most recently pressed
        // message.
        shareChatMsgUtil = new ShareChatMsgUtil(mActivity, mFragment);
        shareChatMsgUtil.setGroup(mData.group);
        // Runs last because the voice listener reads mData.publicId and mData.group, which must
        // already be assigned.
        initListener();
    }

    private void initListener() {
        // With no group, the voice listener gets an empty group id instead of null.
        voiceOnClickListener = new VoiceOnClickListener(mData.publicId, mData.group != null ? mData.group.groupId : "", this);
        unKnowMsgListener = new UnKnowMsgListener(this);
        imageTextMsgListener = new ImageTextMsgListener(this);
        textLinkMsgListener = new TextLinkMsgListener(this);
        systemMsgListener = new SystemMsgListener(this);
        tracelessMsgListener = new TracelessMsgListener(this);
        appShareMsgListener = new AppShareMsgListener(this);
        redPacketMsgListener = new RedPacketMsgListener(this);
        mergeMsgListener = new MergeMsgListener(this);
        videoMsgListener = new VideoMsgListener(this);
        imageMsgListener = new ImageMsgListener(this);
        fileMsgListener = new FileMsgListener(this);
        textMsgListener = new TextMsgListener(this);
    }

    public void checkUriJump(String uri, String appId, RecMessageItem recMsg, SchemeUtil.SchemeListener schemeListener) {
        try {
            if (uri != null && (uri.startsWith("http://") || uri.startsWith("https://")) && TextUtils.isEmpty(appId)) {
                gotoNewsWebViewActivity(uri, mData.group != null ? mData.group.groupName : "", appId, recMsg, mData.group);
            } else {
                SchemeUtil.gotoLightAppOrScheme(mActivity, uri, appId, null, mData.group != null ? mData.group.groupName : "", recMsg, schemeListener,mData.userId,mData.personDetail);
            }
            //统计公众号消息点开次数
            LightStatisticsUtil.uploadStatisticsForPubAcctFromMsgItem(mData.userId,mData.personDetail, recMsg);
        } catch (ActivityNotFoundException e) {
            // Thrown when no installed app handles the scheme; the statistics upload above is
            // skipped in that case, and a one-button notice is shown instead. Any other exception
            // is swallowed with no feedback.
            DialogFactory.showMyDialog1Btn(mActivity,mActivity.getString(R.string.info_tips_im),  mActivity.getString(R.string.cannot_find_app_im), mActivity.getString(R.string.sure), null);
        } catch (Exception e) {
        }
    }

    /**
     * Wraps the link in an XtMenu and hands it to ChatActivity when that is the host, else to the
     * wrapper's fragment; if neither exists the call does nothing.
     */
    public void gotoNewsWebViewActivity(String url, String titleName, String appid, RecMessageItem recMsg, Group group) {
        XtMenu menu = new XtMenu();
        menu.setUrl(url);
        menu.setName(titleName);
        menu.setAppid(appid);
        if (mActivity instanceof ChatActivity) {
            ((ChatActivity) mActivity).gotoNewsWebViewActivity(menu, recMsg, 0, group);
        } else if (wrapper.mFragment != null) {
            wrapper.mFragment.gotoNewsWebViewActivity(menu, recMsg, 0, group);
        }
    }

    public interface MsgLongClick {
        void onClick(RecMessageItem recMsg, boolean isTask, boolean isTodoNotify, int index);
    }

    /**
     * Used where no text view is available, so the menu is shown with a null text view.
     */
    public MsgLongClick longClickListener = new MsgLongClick() {
        @Override
        public void onClick(RecMessageItem recMsg, boolean isTask, boolean isTodoNotify, int index) {
            showLongClickMenu(null,recMsg,isTask,isTodoNotify,index);
        }
    };

    /**
     * Menu choice order: isTask wins over everything, then isTodoNotify, then msgType 13; for
     * example isTask false, isTodoNotify false, msgType 13 gives the delete-only menu, and any
     * other type gives the full message menu.
     */
    public void showLongClickMenu(TextView tv_chat,RecMessageItem recMsg, boolean isTask, boolean isTodoNotify, int index) {
        // A null message returns before any state is changed or any event is traced.
        if(recMsg == null)
            return;
        if (shareChatMsgUtil != null) {
            shareChatMsgUtil.setTv_chat(tv_chat);
            shareChatMsgUtil.setRecMsg(recMsg);
            shareChatMsgUtil.setIndex(index);
        }

        // Traced for every non-null message before the menu kind is chosen.
        TrackUtil.traceEvent("bubble_long_press");
        if (isTask) {
            shareChatMsgUtil.showMenuOfTask(mRecyclerView);
        } else {
            if (isTodoNotify) {
                shareChatMsgUtil.showMenuOnlyDel(mRecyclerView);
            } else if ((recMsg != null && recMsg.msgType == 13)) {
                shareChatMsgUtil.showMenuOnlyDel(mRecyclerView);
            } else {
                shareChatMsgUtil.showMenuOfMsg(mRecyclerView);
            }
        }
    }
}
