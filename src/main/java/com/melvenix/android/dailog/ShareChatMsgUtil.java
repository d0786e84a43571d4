package com.melvenix.android.dailog;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.org.renreto.lib.utils.NToast;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.dailog.MyDialogBase.onBtnClickListener;
import com.melvenix.android.dailog.ShareOtherDialog.ShareItem;
import com.melvenix.android.domain.TodoNotice;
import com.melvenix.android.event.xtapp.ShareMsgEvent;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.model.EmotionEditModel;
import com.melvenix.android.ui.model.TagViewModel;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.SendFileMessageRequest;
import com.dornemex.eas.eclite.message.SendRequest;
import com.dornemex.eas.eclite.message.SendResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.ui.ChatActivity;
import com.dornemex.eas.eclite.ui.ChatFragment;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.DocFileUtil;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.eas.eclite.ui.utils.T;
import com.galvonex.im.entity.FileMsgEntity;
import com.galvonex.im.entity.TextMsgEntity;
import com.galvonex.utils.YZJLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareChatMsgUtil {

    /**
     * Reused by every menu and cleared at the start of each showMenu method, so showing a menu
     * twice does not pile up entries from the earlier one.
     */
    protected List<ShareItem> itemList = new ArrayList<>();
    /**
     * Created once in the constructor and shared by all menus; each showMenu call installs a
     * dismiss listener on it that puts link handling back and resets it.
     */
    PopupWindowGrid popupWindowGrid;
    /**
     * Message the menu acts on; set through setRecMsg. showMenuOfTask, showMenuOnlyDel and
     * showMenuOfMsg show nothing while it is null, and the click listeners read it at click time.
     */
    private RecMessageItem recMsg;
    private Activity mAct;

    /**
     * Optional view of the message text. When set, showMenuOfMsg turns its link handling off for
     * copy menus, and every dismiss or item click restores LinkMovementMethod.
     */
    private TextView tv_chat;
    /**
     * May be null. The reply, withdraw and relay-warning checks treat a null group as having no
     * ban and no ext flag.
     */
    private Group mGroup;
    /**
     * Set only by the two-argument constructor. Delete, copy and the second-group share use it
     * first when it is non-null.
     */
    private ChatFragment mFragment;
    /**
     * Passed unchanged to SendMessageItem.fromRecMsgForShare or fromNewsForShare and to
     * gotoShareFileInfoV2. The share-to-status entry passes 0 instead.
     */
    private int index;

    public void setAct(Activity mAct) {
        this.mAct = mAct;
    }

    public void setGroup(Group mGroup) {
        this.mGroup = mGroup;
    }

    public void setRecMsg(RecMessageItem recMsg) {
        this.recMsg = recMsg;
    }

    public void setTv_chat(TextView tv_chat) {
        this.tv_chat = tv_chat;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Leaves mFragment null, so every branch that tests mFragment != null takes its Activity path.
     */
    public ShareChatMsgUtil(Activity context) {
        mAct = context;
        popupWindowGrid = new PopupWindowGrid(mAct);
    }

    /**
     * Keeps the fragment so that delete, copy, reply, resend, withdraw and the second-group share
     * can be sent to it.
     */
    public ShareChatMsgUtil(Activity context, ChatFragment fragment) {
        mAct = context;
        popupWindowGrid = new PopupWindowGrid(mAct);
        mFragment = fragment;
    }

    /**
     * Shows a single "relay to task" entry; its listener opens the task screen for recMsg.
     */
    public void showMenuOfTask(View longClickedView) {
        if (recMsg != null) {
            itemList.clear();
            ShareItem item = conShareItem(R.string.longclick_menu_relaytotask);
            itemList.add(item);
            popupWindowGrid.showPopupWindow(longClickedView, itemList);
            // The listener is attached after the popup is shown and runs on any dismiss, whether
            // an item was picked or not.
            popupWindowGrid.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (tv_chat != null) {
                        tv_chat.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                    popupWindowGrid.reset();
                }
            });
        }
    }

    /**
     * Shows a single delete entry. It has the same null guard and dismiss handling as the other
     * message menus.
     */
    public void showMenuOnlyDel(View longClickedView) {
        if (recMsg != null) {
            itemList.clear();
            ShareItem item = conShareItem(R.string.longclick_menu_delete);
            itemList.add(item);
            popupWindowGrid.showPopupWindow(longClickedView, itemList);
            popupWindowGrid.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (tv_chat != null) {
                        tv_chat.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                    popupWindowGrid.reset();
                }
            });
        }
    }

    public void showMenuTodo(View longClickedView, TodoNotice todoNotice) {
        itemList.clear();
        ShareItem item = conShareItemFromTodo(todoNotice);
        itemList.add(item);
        popupWindowGrid.showPopupWindow(longClickedView, itemList);
        popupWindowGrid.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (tv_chat != null) {
                    tv_chat.setMovementMethod(LinkMovementMethod.getInstance());
                }
                popupWindowGrid.reset();
            }
        });
    }

    /**
     * Builds the main message menu. When direction is 1 and status is 5, it shows only delete.
     * Otherwise it adds entries in this order: copy, collect emotion, reply, withdraw, relay, mark
     * and more (ChatActivity only), and finally delete. The second-group share is added after
     * either branch. For example, a ChatActivity in normal chat with a msgType 2 message shown on
     * the left, replyable and relayable, gets Copy, Reply, Relay, Mark, More, Delete.
     */
    public void showMenuOfMsg(View longClickedView) {
        if (recMsg != null) {
            itemList.clear();
            if (recMsg.direction == 1 && recMsg.status == 5) {
                ShareItem item = conShareItem(R.string.longclick_menu_delete);
                itemList.add(item);
            } else {
                if (recMsg.msgType == 2) {
                    ShareItem item = conShareItem(R.string.longclick_menu_copy);
                    itemList.add(item);
                    // Link handling on the text view is switched off while a copy menu is open.
                    // The dismiss listener and each item click put LinkMovementMethod back.
                    if (tv_chat != null) {
                        tv_chat.setMovementMethod(null);
                    }
                }
                // Collecting an emoji is offered only in a ChatActivity in normal chat, only for
                // an original emoji, and only when its fileId is not already stored by
                // EmotionEditModel.
                if (mAct instanceof ChatActivity && ((ChatActivity) mAct).isChatNormal() && recMsg.isOriginalEmoji()) {
                    EmotionEditModel emotionEditModel = new EmotionEditModel();
                    FileMsgEntity fileMsgEntity = new FileMsgEntity(recMsg);
                    if (!emotionEditModel.isEmotionExist(fileMsgEntity.fileId)) {
                        ShareItem item = conShareItem(R.string.longclick_menu_collect_emotion);
                        itemList.add(item);
                    }
                }
                // Reply and withdraw need a normal chat, either from the ChatActivity or from the
                // fragment.
                if ((mAct instanceof ChatActivity && ((ChatActivity) mAct).isChatNormal()) ||
                        (mFragment != null && mFragment.isChatNormal())) {
                    // Reply needs a msgType 2 message shown on the left side that also passes
                    // isShowReply.
                    if (recMsg.msgType == 2 && recMsg.isLeftShow() && isShowReply(recMsg)) {
                        ShareItem item = conShareItem(R.string.longclick_menu_reply);
                        itemList.add(item);
                    }
                    // Withdraw needs the user's own message (not left-shown) that is still inside
                    // the configured withdraw timeout. The group must also be absent, not banned,
                    // or banned with the current user as manager. The last clause comes down to
                    // "not banned or manager".
                    if (!recMsg.isLeftShow() && recMsg.ifMsgCanWithdraw(MelvenixConfiguration.getWithDrawTimeOut()) &&
                            (mGroup == null || !mGroup.isGroupBanned() || mGroup.isGroupBanned() && mGroup.isGroupManagerIsMe())) {
                        ShareItem item = conShareItem(R.string.longclick_menu_withdraw);
                        itemList.add(item);
                    }
                }

                //put after reply and withdraw
                if (mAct instanceof ChatActivity) {
                    // The relay entry needs both the host's ifCanRelayOrShare and the message's
                    // own ifCanRelay. The non-ChatActivity branch calls mFragment directly, so it
                    // requires the two-argument constructor.
                    if (((ChatActivity) mAct).ifCanRelayOrShare(recMsg) && recMsg.ifCanRelay()) {
                        ShareItem item = conShareItem(R.string.longclick_menu_relay);
                        itemList.add(item);
                    }
                } else {
                    if (mFragment.ifCanRelayOrShare(recMsg) && recMsg.ifCanRelay()) {
                        ShareItem item = conShareItem(R.string.longclick_menu_relay);
                        itemList.add(item);
                    }
                }

                // Mark and "more" appear only when the host is a ChatActivity, because their
                // listeners call ChatActivity methods.
                if (mAct instanceof ChatActivity) {
                    itemList.add(conShareItem(R.string.longclick_menu_mark));
                    itemList.add(conShareItem(R.string.longclick_menu_more));
                }
                // Delete is always the last entry of this branch.
                ShareItem item = conShareItem(R.string.longclick_menu_delete);
                itemList.add(item);
            }
            // A shareToSecond value of 0 means no second-group share. Otherwise that value is used
            // as the entry's text resource, and the click sends the message to the fragment's
            // second group.
            if (mFragment != null && mFragment.shareToSecond != 0) {
                ShareItem item = new ShareItem();
                item.textRid = mFragment.shareToSecond;
                item.iconRid = R.drawable.message_popup_forward;
                item.clickListener = new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        shareToSecondGroup();
                    }
                };
                itemList.add(item);
            }
            popupWindowGrid.showPopupWindow(longClickedView, itemList);
            popupWindowGrid.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (tv_chat != null) {
                        tv_chat.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                    popupWindowGrid.reset();
                }
            });
        }
    }

    /**
     * Builds a SendMessageItem copy of recMsg and sends it to the group loaded from
     * mFragment.secondGroupId. It is only reached from the menu entry that exists when mFragment
     * is non-null. msgType 6 messages are built with fromNewsForShare using the current group's
     * name (empty when there is no group). Every other type uses fromRecMsgForShare.
     */
    private void shareToSecondGroup() {
        if (recMsg != null) {
            Group group = mGroup;
            SendMessageItem shareSendMsg;
            if (recMsg.msgType == 6) {
                String gName = "";
                if (group != null) {
                    gName = group.groupName;
                }
                shareSendMsg = SendMessageItem.fromNewsForShare(gName, recMsg, index, group);
            } else {
                shareSendMsg = SendMessageItem.fromRecMsgForShare(recMsg, index);
                // An image copy (msgType 4) whose picture is not yet in the disk cache stops here
                // with a toast; a cached one is sent.
                if (shareSendMsg.msgType == 4) {
                    String imgUrl = SendMessageItem.getMsgImageUrl(recMsg);
                    if (!ImageLoaderUtils.isExistedInDiskCache(imgUrl)) {
                        ToastUtils.showMessage(mAct, mAct.getString(R.string.toast_46));
                        return;
                    }
                }
            }
            // Forward attribution is added only to msgType 2 copies with non-empty content whose
            // source group is non-null, in normal chat, and has a non-empty groupId that does not
            // contain the fixed id shown.
            if (shareSendMsg.msgType == 2 &&
                    !TextUtils.isEmpty(recMsg.content) &&
                    group != null &&
                    group.isChatNormal() &&
                    !TextUtils.isEmpty(group.groupId) && !group.groupId.contains("XT-0060b6fb-b5e9-4764-a36d-e3be66276586")) {
                TextMsgEntity textMsgEntity = new TextMsgEntity(recMsg);
                // Skipped when the entity already carries a forwardPersonName, so attribution that
                // is already there is kept.
                if (TextUtils.isEmpty(textMsgEntity.forwardPersonName)) {
                    // The sender comes from the local Cache; if it is not cached, nothing is added
                    // and the copy goes out plain.
                    PersonDetail personDetail = Cache.getPersonDetail(recMsg.fromUserId);
                    if (personDetail != null) {
                        String gName = "";
                        if (group != null) {
                            gName = group.groupName;
                        }

                        // For groupType 1, the group name is passed through the
                        // forward_from_single_chat template together with the current user's name.
                        if (group != null && group.groupType == 1) {
                            gName = String.format(mAct.getString(R.string.forward_from_single_chat), gName, Me.get().name);
                        }
                        shareSendMsg.forwardPersonName = personDetail.name;
                        shareSendMsg.forwardGroupName = gName;
                        if (!TextUtils.isEmpty(recMsg.sendTime)) {
                            try {
                                // Parses "yyyy-MM-dd HH:mm:ss" and reformats it as "MM-dd HH:mm",
                                // dropping the year and seconds. On a parse failure the exception
                                // is swallowed and forwardSendTime stays unset.
                                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                                Date date = sdf1.parse(recMsg.sendTime);
                                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
                                shareSendMsg.forwardSendTime = sdf.format(date);
                            } catch (Exception e) {
                            }
                        }
                        // The three attribution fields are also written as JSON into param. With
                        // org.json, putting a null value removes that key, so an unset time simply
                        // leaves it out.
                        try {
                            JSONObject js = new JSONObject();
                            js.put("forwardPersonName", shareSendMsg.forwardPersonName);
                            js.put("forwardGroupName", shareSendMsg.forwardGroupName);
                            js.put("forwardSendTime", shareSendMsg.forwardSendTime);
                            shareSendMsg.param = js.toString();
                        } catch (JSONException e) {
                        }
                    }
                }
            }
            shareSingleMsgToGroup(mAct, shareSendMsg, Cache.loadGroup(mFragment.secondGroupId));
        }
    }

    /**
     * Sends only when ActivityIntentTools.newFileShare returns true. It then runs the network send
     * as a background task: run does the request, success reports the result, and fail shows a
     * generic toast.
     */
    public static void shareSingleMsgToGroup(final Activity mAct, final SendMessageItem msgItem,
                                             final Group group) {
        if (ActivityIntentTools.newFileShare(mAct, msgItem, group, "", true)) {
            TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {
                // One response object per call, shared by run and success: run fills it through
                // doRemote and success reads isOk from it.
                SendResponse resp = new SendResponse();

                @Override
                public void success(Object data) {
                    // No event and no toast are posted once the Activity is finishing. Otherwise a
                    // ShareMsgEvent carrying the sent item is posted on the main thread before the
                    // result toast.
                    if (!ActivityUtils.isActivityFinishing(mAct)) {
                        ShareMsgEvent event=new ShareMsgEvent();
                        event.setMessageItem(msgItem);
                        BusProvider.postOnMain(event);
                        // A response that is not OK shows the generic failure text, or a
                        // banned-group text when the target group is banned.
                        if (resp.isOk()) {
                            NToast.shortToast(mAct.getApplicationContext(), "分享成功");
                        } else {
                            String toastStr = mAct.getString(R.string.ext_351);
                            if (group != null && group.isGroupBanned()) {
                                toastStr = mAct.getString(R.string.ext_352);
                            }
                            ToastUtils.showMessage(mAct, toastStr);
                        }
                    }
                }

                @Override
                public void run(Object data) throws AbsException {
                    // Requires a non-null group. A group with exactly one participant also gets
                    // that participant as toUserId.
                    msgItem.groupId = group.groupId;
                    if (group.paticipant.size() == 1) {
                        msgItem.toUserId = group.paticipant.get(0).id;
                    }
                    // msgType 3 and 4 go out as file requests, using the bundle path under "Voice"
                    // or "BigImg" and falling back to localPath when that is empty.
                    if (msgItem.msgType == 3) {
                        String path = msgItem.getBundle().getString("Voice");
                        if (TextUtils.isEmpty(path)) {
                            path = msgItem.localPath;
                        }
                        SendFileMessageRequest req = new SendFileMessageRequest(msgItem, path);
                        HttpRemoter.doRemote(req, resp);
                    } else if (msgItem.msgType == 4) {
                        String path = msgItem.getBundle().getString("BigImg");
                        if (TextUtils.isEmpty(path)) {
                            path = msgItem.localPath;
                        }
                        SendFileMessageRequest req = new SendFileMessageRequest(msgItem, path);
                        HttpRemoter.doRemote(req, resp);
                    } else if (StringUtils.isStickBlank(msgItem.groupId) && StringUtils.isStickBlank(msgItem.toUserId) && StringUtils.isStickBlank(msgItem.publicId)) {
                        T.showShort(EContactApplication.getInstance().getApplicationContext(), AndroidUtils.s(R.string.ext_272));
                    } else {
                        SendRequest req = new SendRequest();
                        req.setMessage(msgItem);
                        HttpRemoter.doRemote(req, resp);
                    }
                    // Runs after every branch, including the one that sent nothing.
                    resp.setSourceMsg(msgItem);
                }

                @Override
                public void fail(Object data, AbsException exception) {
                    // Shows the toast without the finishing check that success uses.
                    ToastUtils.showMessage(mAct, mAct.getString(R.string.toast_48));
                }
            });
        }
    }

    /**
     * Returns false when mGroup is banned and the current user is not its manager. It also returns
     * false when the sender id ends with OUTER_ENDING and the Cache holds no detail or an empty
     * name for that sender. Everything else, including a null recMsg, gives true.
     */
    private boolean isShowReply(RecMessageItem recMsg) {
        if ((mGroup == null || !mGroup.isGroupBanned() || mGroup.isGroupManagerIsMe())) {
            if (recMsg != null &&
                    !TextUtils.isEmpty(recMsg.fromUserId) &&
                    recMsg.fromUserId.endsWith(MelvenixConfiguration.OUTER_ENDING)) {
                PersonDetail personDetail = Cache.getPersonDetail(recMsg.fromUserId);
                if (personDetail == null || TextUtils.isEmpty(personDetail.name)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    private ShareItem conShareItemFromTodo(final com.melvenix.android.domain.TodoNotice todoNotice) {
        ShareItem item = new ShareItem();
        item.textRid = R.string.longclick_menu_mark;
        item.iconRid = R.drawable.message_popup_mark;

        item.clickListener = new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (tv_chat != null) {
                    tv_chat.setMovementMethod(LinkMovementMethod.getInstance());
                }
                TagViewModel.addTag(mAct, todoNotice);
                TrackUtil.traceEvent("mark_longpress", "todo");
                if (Me.isOnlyKingdee()) {
                    TrackUtil.traceEvent("kdmark_todo_set");
                }
                popupWindowGrid.hiddenPopupWindow();
            }
        };
        return item;
    }

    public void signItemFromTodo(final com.melvenix.android.domain.TodoNotice todoNotice) {
        TagViewModel.addTag(mAct, todoNotice);
        TrackUtil.traceEvent("mark_longpress", "todo");
    }

    /**
     * Maps a menu text resource to its icon and click listener. An id with no case returns an item
     * with only textRid set, with no icon and no listener. Where a listener is set, it restores
     * link handling on tv_chat first and hides the popup last.
     */
    private ShareItem conShareItem(int textId) {
        ShareItem item = new ShareItem();
        item.textRid = textId;
        switch (textId) {
            // Only a ChatActivity host collects the emoji; with any other host the click just
            // closes the menu.
            case R.string.longclick_menu_collect_emotion:
                item.iconRid = R.drawable.message_popup_collect_emotion;
                item.clickListener = new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (tv_chat != null) {
                            tv_chat.setMovementMethod(LinkMovementMethod.getInstance());
                        }

                        if (mAct instanceof ChatActivity) {
                            ((ChatActivity) mAct).collectEmotion(recMsg);
                        }
                        popupWindowGrid.hiddenPopupWindow();
                    }
                };
                break;

            // Reads the fileId through FileMsgEntity; a JSONException is logged and the popup
            // still closes.
            case R.string.longclick_menu_collection:
                item.iconRid = R.drawable.message_popup_fav;
                item.clickListener = new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (tv_chat != null) {
                            tv_chat.setMovementMethod(LinkMovementMethod.getInstance());
                        }
                        try {
                            FileMsgEntity fileMsgEntity = new FileMsgEntity(recMsg);
                            DocFileUtil.collectionFile(fileMsgEntity.fileId, mAct);
                        } catch (JSONException e) {
                            YZJLog.e(e.getMessage());
                        }
                        popupWindowGrid.hiddenPopupWindow();
                    }
                };
                break;
            // Copies getMsgContentForShowing to the clipboard through the fragment when one is
            // set, and otherwise through a ChatActivity host.
            case R.string.longclick_menu_copy:
                item.iconRid = R.drawable.message_popup_copy;
                item.clickListener = new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (tv_chat != null) {
                            tv_chat.setMovementMethod(LinkMovementMethod.getInstance());
                        }
                        if (mFragment != null) {
                            mFragment.saveToClipboard(recMsg.getMsgContentForShowing());
                        } else {
                            if (mAct instanceof ChatActivity) {
                                ((ChatActivity) mAct).saveToClipboard(recMsg.getMsgContentForShowing());
                            }
                        }
                        popupWindowGrid.hiddenPopupWindow();

                    }
                };
                break;
            // Same routing as copy: the fragment is used first, then a ChatActivity host.
            case R.string.longclick_menu_delete:
                item.iconRid = R.drawable.message_popup_delete;
                item.clickListener = new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (tv_chat != null) {
                            tv_chat.setMovementMethod(LinkMovementMethod.getInstance());
                        }
                        if (mFragment != null) {
                            mFragment.deleteMsg(recMsg);
                        } else {
                            if (mAct instanceof ChatActivity) {
                                ((ChatActivity) mAct).deleteMsg(recMsg);
                            }
                        }
                        popupWindowGrid.hiddenPopupWindow();
                    }
                };
                break;
            // The tag bar is shown only in a ChatActivity, but the message is tagged (with false)
            // and the "mark_longpress"/"msg" event is recorded for any host.
            case R.string.longclick_menu_mark:
                item.iconRid = R.drawable.message_popup_mark;
                item.clickListener = new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (tv_chat != null) {
                            tv_chat.setMovementMethod(LinkMovementMethod.getInstance());
                        }
                        if (mAct instanceof ChatActivity) {
                            ((ChatActivity) mAct).showTagBottom();
                        }
                        TagViewModel.addTag(mAct, recMsg, false);
                        TrackUtil.traceEvent("mark_longpress", "msg");

                        popupWindowGrid.hiddenPopupWindow();
                    }
                };
                break;
            // Toggles merge mode on the message in a ChatActivity; other hosts only close the
            // menu.
            case R.string.longclick_menu_more:
                item.iconRid = R.drawable.message_popup_more;
                item.clickListener = new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (tv_chat != null) {
                            tv_chat.setMovementMethod(LinkMovementMethod.getInstance());
                        }
                        if (mAct instanceof ChatActivity) {
                            ((ChatActivity) mAct).toggleMergeMode(recMsg);
                        }
                        popupWindowGrid.hiddenPopupWindow();
                    }
                };
                break;
            // Moves the file through a ChatActivity host; no other host handles it.
            case R.string.longclick_menu_move_file:
                item.iconRid = R.drawable.message_popup_archive;
                item.clickListener = new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (tv_chat != null) {
                            tv_chat.setMovementMethod(LinkMovementMethod.getInstance());
                        }
                        if (mAct instanceof ChatActivity) {
                            ((ChatActivity) mAct).moveFile(recMsg);

                        }
                        popupWindowGrid.hiddenPopupWindow();
                    }
                };
                break;
            // Opens the forward screen with index. A warning is requested only for a non-null
            // group that is not an ext group.
            case R.string.longclick_menu_relay:
                item.iconRid = R.drawable.message_popup_forward;
                item.clickListener = new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (tv_chat != null) {
                            tv_chat.setMovementMethod(LinkMovementMethod.getInstance());
                        }
                        boolean isShowWarning = false;
                        if (mGroup != null && !mGroup.isExtGroup()) {
                            isShowWarning = true;
                        }
                        ActivityIntentTools.gotoShareFileInfoV2(mAct, recMsg, index, mGroup, isShowWarning);
                        TrackUtil.traceEvent("msg_forward");
                        popupWindowGrid.hiddenPopupWindow();
                    }
                };
                break;
            // Opens the task screen for the message and records "msg_totask".
            case R.string.longclick_menu_relaytotask:
                item.iconRid = R.drawable.message_popup_task;
                item.clickListener = new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (tv_chat != null) {
                            tv_chat.setMovementMethod(LinkMovementMethod.getInstance());
                        }
                        ActivityIntentTools.gotoTaskActivity(mAct, recMsg);
                        TrackUtil.traceEvent("msg_totask");
                        popupWindowGrid.hiddenPopupWindow();
                    }
                };
                break;
            // A non-ChatActivity host routes to mFragment, so this entry needs the two-argument
            // constructor there.
            case R.string.longclick_menu_reply:
                item.iconRid = R.drawable.message_popup_reply;
                item.clickListener = new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (tv_chat != null) {
                            tv_chat.setMovementMethod(LinkMovementMethod.getInstance());
                        }
                        if (mAct instanceof ChatActivity) {
                            ((ChatActivity) mAct).toggleRelyMode(recMsg);
                        } else {
                            mFragment.toggleRelyMode(recMsg);
                        }
                        popupWindowGrid.hiddenPopupWindow();
                    }
                };
                break;
            // Uses the reply icon and the same Activity-or-fragment routing as reply.
            case R.string.longclick_menu_resend:
                item.iconRid = R.drawable.message_popup_reply;
                item.clickListener = new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (tv_chat != null) {
                            tv_chat.setMovementMethod(LinkMovementMethod.getInstance());
                        }
                        if (mAct instanceof ChatActivity) {
                            ((ChatActivity) mAct).reSend(recMsg);
                        } else {
                            mFragment.reSend(recMsg);
                        }
                        popupWindowGrid.hiddenPopupWindow();
                    }
                };
                break;
            case R.string.longclick_menu_shareto:
                item.iconRid = R.drawable.message_popup_share;
                item.clickListener = new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (tv_chat != null) {
                            tv_chat.setMovementMethod(LinkMovementMethod.getInstance());
                        }
                        popupWindowGrid.hiddenPopupWindow();
                    }
                };
                break;
            // Opens the share-to-status screen with index 0 and the current group; it does nothing
            // beyond closing the menu when recMsg is null.
            case R.string.longclick_menu_sharetostatus:
                item.iconRid = R.drawable.message_popup_share;
                item.clickListener = new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (tv_chat != null) {
                            tv_chat.setMovementMethod(LinkMovementMethod.getInstance());
                        }
                        if (recMsg != null) {
                            ActivityIntentTools.gotoShareStatus(mAct, recMsg, 0, mGroup);
                        }
                        popupWindowGrid.hiddenPopupWindow();
                    }
                };
                break;
            // Same Activity-or-fragment routing as reply; the withdraw checks were already done
            // when the menu was built.
            case R.string.longclick_menu_withdraw:
                item.iconRid = R.drawable.message_popup_withdraw;
                item.clickListener = new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (tv_chat != null) {
                            tv_chat.setMovementMethod(LinkMovementMethod.getInstance());
                        }
                        if (mAct instanceof ChatActivity) {
                            ((ChatActivity) mAct).withdrawMsg(recMsg);
                        } else {
                            mFragment.withdrawMsg(recMsg);
                        }
                        popupWindowGrid.hiddenPopupWindow();
                    }
                };
                break;
            default:
                break;
        }
        return item;
    }

    /**
     * Builds a preview of up to four messages, sorted by sendTime, one "name: content" row each.
     * Rows are joined by newlines, and newlines inside a row are removed. An empty name falls back
     * to the current user's name. Example: sorted items ("Sender","hi") and ("","ok\nsure"), with
     * current user "Self", give "Sender: hi\nSelf: oksure".
     */
    public static String clearUpContent(List<SendMessageItem> shareSendMsgs) {
        // Sorts the caller's list in place and returns that same list.
        List<SendMessageItem> shareSMs = getShareMsgOrderBySendTime(shareSendMsgs);
        String content = "";
        for (int i = 0; i < shareSMs.size(); i++) {
            // Only the first four sorted rows are used; later ones are dropped.
            if (i >= 4) {
                break;
            }
            String rowStr;
            if (TextUtils.isEmpty(shareSMs.get(i).name)) {
                rowStr = Me.get().name + ": " + shareSMs.get(i).content;
            } else {
                rowStr = shareSMs.get(i).name + ": " + shareSMs.get(i).content;
            }
            //剔除换行符
            rowStr = rowStr.replace("\n", "");
            // The first row gets no leading newline, so the result neither starts nor ends with
            // one.
            if (i == 0) {
                content += rowStr;
            } else {
                content += "\n" + rowStr;
            }
        }
        return content;
    }

    /**
     * Sorts the list in place by ascending sendTime and returns it; a null or empty list returns
     * null. The comparison is a plain String comparison, so it matches time order only when every
     * sendTime uses the same fixed-width format, such as "yyyy-MM-dd HH:mm:ss".
     */
    public static List<SendMessageItem> getShareMsgOrderBySendTime(List<SendMessageItem> shareSendMsgs) {
        if (shareSendMsgs != null && shareSendMsgs.size() > 0) {
            Comparator chatDateNameComparator = new Comparator<SendMessageItem>() {
                @Override
                public int compare(SendMessageItem f1, SendMessageItem f2) {
                    return f1.sendTime.compareTo(f2.sendTime);
                }
            };
            Collections.sort(shareSendMsgs, chatDateNameComparator);
        } else {
            shareSendMsgs = null;
        }
        return shareSendMsgs;

    }

    /**
     * Shows a confirm dialog whose text is the share prompt followed by the group name, with the
     * group's header image. Cancel has no listener. Confirm forwards the Activity's current intent
     * to the group through forwardToShare.
     */
    public static void showSingleMsgDialog(final Group g, final Activity mActivity, final boolean isNotFinish) {
        String content = mActivity.getString(R.string.make_sure_share_to) + g.groupName;
        DialogFactory.showMyDialogRelay(mActivity, "", g.headerUrl, -1,
                null, content,
                mActivity.getString(R.string.cancel), null,
                mActivity.getString(R.string.confirm), new onBtnClickListener() {
                    @Override
                    public void onBtnClick(View view) {
                        if (mActivity != null) {
                            Intent intent = mActivity.getIntent();
                            ActivityIntentTools.forwardToShare(mActivity, intent, g, isNotFinish);
                        }
                    }
                });
    }

    /**
     * Shows the confirm dialog for a share to a single user id, using a fixed header image.
     * Confirm reads the single message and the merged list from the intent extras and passes both
     * to shareMsgToPerson; either one may be null.
     */
    public static void showSingleMsgDialog(final String userId, final Activity mActivity, final boolean isNotFinish) {
        String content = mActivity.getString(R.string.make_sure_share_to_filehelper);
        String headerUrl = "http://static.example/pubacc/public/data/15/07/31/XnVahsZL.png";
        DialogFactory.showMyDialogRelay(mActivity, "", headerUrl, -1,
                null, content,
                mActivity.getString(R.string.cancel), null,
                mActivity.getString(R.string.confirm), new onBtnClickListener() {
                    @Override
                    public void onBtnClick(View view) {
                        if (mActivity != null) {
                            Intent intent = mActivity.getIntent();
                            SendMessageItem shareSendMsg = (SendMessageItem) intent.getSerializableExtra("ShareMsg");
                            @SuppressWarnings("unchecked")
                            List<SendMessageItem> shareSendMsgs = (List<SendMessageItem>)
                                    intent.getSerializableExtra("ShareMergeMsgs");
                            ActivityIntentTools.shareMsgToPerson(mActivity, shareSendMsg, userId, shareSendMsgs, null, null, -1, isNotFinish);
                        }
                    }
                });
    }


    /**
     * Same as the two-flag group dialog, but the returned dialog is cast to MyDialogRelay so that
     * an ext group can get the prompt plus an extra tip as warning text when isShowWarning is set.
     */
    public static void showSingleMsgDialog(final Group g, final Activity mActivity, final boolean isShowWarning, final boolean isNotFinish) {
        String content = mActivity.getString(R.string.make_sure_share_to) + g.groupName;
        MyDialogRelay dialogRelay = (MyDialogRelay) DialogFactory.showMyDialogRelay(mActivity, "", g.headerUrl, -1,
                null, content,
                mActivity.getString(R.string.cancel), null,
                mActivity.getString(R.string.confirm), new onBtnClickListener() {
                    @Override
                    public void onBtnClick(View view) {
                        if (mActivity != null) {
                            Intent intent = mActivity.getIntent();
                            ActivityIntentTools.forwardToShare(mActivity, intent, g, isNotFinish);
                        }
                    }
                });
        if (isShowWarning && g != null && g.isExtGroup()) {
            dialogRelay.showWarnText(content + mActivity.getString(R.string.share_to_ext_group_tips));
        }
    }

    /**
     * Handles a merged-message forward. It acts only when the intent has no "ShareMsg" but does
     * have "ShareMergeMsgs", and returns true exactly then, so the caller can tell whether a
     * dialog was shown. Confirm forwards the intent with isNotFinish false; cancel only records a
     * trace event.
     */
    public static boolean showMergeMsgDialog(final Group g, final Activity mActivity) {
        boolean result = false;
        SendMessageItem shareSendMsg = (SendMessageItem) mActivity.getIntent().getSerializableExtra("ShareMsg");
        @SuppressWarnings("unchecked")
        List<SendMessageItem> shareSendMsgs = (List<SendMessageItem>) mActivity.getIntent().getSerializableExtra("ShareMergeMsgs");
        String shareGroupName = mActivity.getIntent().getStringExtra("ShareMergeMsgGroupName");
        // A missing group-type extra defaults to 1, which builds the title from the group name,
        // the he_im text and the current user's name. Other types use just the group name before
        // the chat-record suffix.
        int shareGroupType = mActivity.getIntent().getIntExtra("shareMergeMsgGroupType", 1);
        if (shareSendMsg == null && shareSendMsgs != null) {
            result = true;
            String title;
            if (shareGroupType == 1) {
                title = shareGroupName + mActivity.getString(R.string.he_im)
                        + Me.get().name + mActivity.getString(R.string.de_chat_record_im);
            } else {
                title = shareGroupName + mActivity.getString(R.string.de_chat_record_im);
            }
            // The dialog body is the four-row preview from clearUpContent, which also sorts the
            // list from the intent in place.
            String confirmContent = clearUpContent(shareSendMsgs);
            DialogFactory.showMergeMsgDialog(mActivity, title, confirmContent, 4,
                    mActivity.getString(R.string.cancel), new onBtnClickListener() {
                        @Override
                        public void onBtnClick(View view) {
                            TrackUtil.traceEvent("merge_forward_send", mActivity.getString(R.string.cancel));
                        }
                    },
                    mActivity.getString(R.string.forward_im), new onBtnClickListener() {
                        @Override
                        public void onBtnClick(View view) {
                            TrackUtil.traceEvent("merge_forward_send", mActivity.getString(R.string.confirm));
                            ActivityIntentTools.forwardToShare(mActivity, mActivity.getIntent(), g, false);
                        }
                    });
        }
        return result;
    }

}
