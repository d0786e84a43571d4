/*
 * Shows and edits the settings of one chat, either a group or a one-to-one chat. With no groupId,
 * onCreate builds a single-chat Group from the cached person and renders it at once. Otherwise it
 * loads the Group from Cache on a background task and renders it when the task succeeds, through
 * afterLoadGroup, which runs initView, initUI and initDepartGroup in that order. Each switch
 * (push, collect, top, watermark) sends a request through NetInterface, and on success it changes
 * the shared in-memory group and writes it through XTMessageDataHelper. Adding and removing
 * members happens in other activities whose results return through onActivityResult, while
 * refreshUIWhenGroupChange reloads the group and redraws the trimmed member strip. finish returns
 * flags such as QuitGroup, DeleteAll and SearchType to the caller.
 */
package com.dornemex.eas.eclite.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.org.renreto.lib.common.UrlConst;
import cn.org.renreto.lib.common.async.SimpleResultListenerV2;
import cn.org.renreto.lib.common.okhttp.OkHttpHelper;
import cn.org.renreto.lib.common.okhttp.RequestParams;
import cn.org.renreto.lib.entity.GroupManagerRes;
import cn.org.renreto.lib.entity.event.EmptyEvent;
import cn.org.renreto.lib.utils.ZlzUtils;

import com.alibaba.fastjson.JSON;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.data.GroupChangeEvent;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.SelectReplyContactActivity;
import com.melvenix.android.ui.userdetail.XTUserInfoFragmentActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.controller.HeaderController;
import com.dornemex.eas.eclite.message.AddGroupUserResponse;
import com.dornemex.eas.eclite.message.DelGroupRecordRequest;
import com.dornemex.eas.eclite.message.DelGroupRecordResponse;
import com.dornemex.eas.eclite.message.DelGroupUserRequest;
import com.dornemex.eas.eclite.message.SetGroupStatusRequest;
import com.dornemex.eas.eclite.message.SetGroupStatusResponse;
import com.dornemex.eas.eclite.message.ToggleCollectRequest;
import com.dornemex.eas.eclite.message.ToggleCollectResponse;
import com.dornemex.eas.eclite.message.ToggleGroupTopRequest;
import com.dornemex.eas.eclite.message.ToggleGroupTopResponse;
import com.dornemex.eas.eclite.message.TogglePushRequest;
import com.dornemex.eas.eclite.message.TogglePushResponse;
import com.dornemex.eas.eclite.message.UpdateGroupNameRequest;
import com.dornemex.eas.eclite.message.UpdateGroupNameResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.contact.PersonContactsSelectActivity;
import com.dornemex.eas.eclite.ui.contact.domain.PersonContactResultBackType;
import com.dornemex.eas.eclite.ui.contact.domain.PersonContactUIInfo;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.squareup.otto.Subscribe;
import com.galvonex.domain.ExtFlagBean;
import com.galvonex.ui.activity.GroupAppActivity;
import com.galvonex.ui.activity.SearchAppMsgActivity;
import com.galvonex.ui.activity.XTUserInfoFragmentNewActivity;
import com.galvonex.ui.activity.announcement.AnnouncementListActivity;
import com.galvonex.ui.activity.announcement.AnnouncementParam;
import com.galvonex.ui.activity.chatSetting.AdminSettingActivity;
import com.galvonex.ui.adapter.ParticipantRecyclerViewAdapter;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.contract.IGroupAppContract;
import com.galvonex.ui.iview.IAddPersonInGroupChatSettingView;
import com.galvonex.ui.presenter.AddPersonInGroupPresenter;
import com.galvonex.utils.YZJLog;
import com.galvonex.vvoip.audio.api.AgoraManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChatSettingActivity extends SwipeBackActivity implements
        IAddPersonInGroupChatSettingView, IGroupAppContract.View {

    /**
     * Request code matched in onActivityResult, which merges a changed remark name or status from
     * the returned PersonDetail into the in-memory participant list.
     */
    public int GOTO_PERSONINFO_REQUEST_CODE = 10;

    /**
     * Request code for the member-removal picker opened by the delete button; its result either
     * closes this screen (quit) or reloads the group (members removed).
     */
    public int GOTO_DELETE_GROUP_PARTICIPANT = 112;
    /**
     * Request code for the full-member list page; any return under this code triggers
     * refreshUIWhenGroupChange whatever the result code.
     */
    public int GOTO_SHOW_ALL_GROUP_PARTICIPANT = 113;

    private TextView mGroupName;

    private ImageView mGroupIcon;

    /**
     * Its right-hand text shows the member count, computed as participant list size plus one, and
     * tapping it opens the full-member list.
     */
    private CommonListItem mGroupParticipant;//群成员（多人群的人数）

    // 参与列表
    private RecyclerView recyclerView;

    private View mGroupDivider;

    private View mGroupLayout;

    /**
     * Checked means isEnablePush() is false, because initPushText writes the negation.
     */
    SwitchCompat switchPush;

    //switch 群二维码
    LinearLayout ll_enable_collect;
    LinearLayout ll_groupQRcode;
    View divder_liner_qrcode;
    View footerView;
    View headerView;
    private ImageView mEidtGroupName;
    private View mAdminSetting;//群助手
    private View mSafeLayout; //安全模式
    private SwitchCompat mSafeModeSwitch;
    private TextView mSafeModeTips;

    private int screenWidth = 0;
    /**
     * Id of the background group-load task; stays -1 in the single-chat path, and onDestroy passes
     * whatever value is held to cancelById.
     */
    private int mLoadDataTask = -1;

    private ParticipantRecyclerViewAdapter participantRecyclerViewAdapter;

    private ProgressDialog loadingDialog = null;
    SwitchCompat switchCollect;
    SwitchCompat switchTop;
    Group group;
    String userId = "";
    boolean isMarkAllAsRead = false;
    boolean isDeleteAll = false;
    private boolean isSetName = false;
    private boolean isQuitGroup = false;
    private boolean isHasChatFiles = false;
    private int mSearchType = -1;
    /**
     * Holds the id of the latest ext-flag task; checkExtFlag and checkAddExtFlag both overwrite
     * it, so onDestroy cancels only the most recent one.
     */
    private int mCheckExtTaskId = -2;
    /**
     * Holds the id of the latest refreshUIWhenGroupChange task, overwritten on each call and
     * cancelled in onDestroy.
     */
    private int taskManageId = -3;
    //新添加成员 任务id
    private int copyExtraFriendManagerId = 1;

    /**
     * Read from the launching intent; when true for an internal multi-person group, afterLoadGroup
     * posts mLoadingRunnable after the views are built.
     */
    private boolean isFromSaveToImportantGroupByMessage = false;

    private IGroupAppContract.Presenter groupAppPresenter;

    /**
     * Created while the activity object is constructed, so it posts to the main thread's looper.
     */
    private Handler myHandler = new Handler();

    private Runnable mLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            scrollGridViewToCollect();
        }
    };

    private AddPersonInGroupPresenter addPersonInGroupPresenter;

    /**
     * 消息Id
     */
    private String fromMsgId;

    public static final String INTENT_MSGID = "intent_msgid";

    /**
     * 设置为重点群
     */
    public static final String INTENT_IS_FROM_SAVETO_IMPORTANTGROUP_BY_MESSAGE = "intent_is_from_saveto_importantgroup_by_message";

    /**
     * 当前look的群的id
     */
    private String mGroupId;

    /**
     * 当前用户是否是群管理员
     */
    private boolean mIsManager;

    /**
     * Expects group to be non-null. Both buttons start hidden; add becomes visible for a manager
     * or whenever adding is not limited to managers, and delete only for a manager. For example, a
     * non-manager in a group where only managers can add sees neither button, and a manager always
     * sees both.
     */
    private void addControlBtn() {
        if (ZlzUtils.isZlzChat(group.groupClass)) {
            addParticipantBtn.setVisibility(View.GONE);
            delParticipantBtn.setVisibility(View.GONE);
        } else {
            addParticipantBtn.setVisibility(View.GONE);
            delParticipantBtn.setVisibility(View.GONE);
            if (group.isGroupManagerIsMe() && group.isOnlyManagerCanAddMember()) {
                addParticipantBtn.setVisibility(View.VISIBLE);
            }
            if (!group.isOnlyManagerCanAddMember()) {
                addParticipantBtn.setVisibility(View.VISIBLE);
            }
            if (group.isGroupManagerIsMe()) {
                delParticipantBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Used for chats that are not multi-person groups: add is shown so a new group can be started,
     * delete stays hidden, and ZlzUtils.isZlzChat chats hide both.
     */
    private void addBtn() {
        if (group != null && ZlzUtils.isZlzChat(group.groupClass)) {
            addParticipantBtn.setVisibility(View.GONE);
            delParticipantBtn.setVisibility(View.GONE);
        } else {
            addParticipantBtn.setVisibility(View.VISIBLE);
            delParticipantBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Request codes for activities started from this screen; REQ_CREATEGROUP and REQ_ADDPERSON
     * share one branch in onActivityResult that hands the selection to the presenter.
     */
    public static final int REQ_CREATEGROUP = 1;
    public static final int REQ_ADDPERSON = 2;
    public static final int REQ_EDIT_GROUP_NAME = 3;
    public static final int REQ_CHATFILES = 4;
    public static final int REQ_ADMIN_SETTING = 5;

    private View addParticipantBtn;
    private View delParticipantBtn;

    /**
     * Clears the group's rows through two XTMessageDataHelper instances built with different
     * second arguments, 0 and 4; a null id does nothing.
     */
    private void delGroupInDb(String groupId) {
        if (groupId != null) {
            new XTMessageDataHelper(ChatSettingActivity.this,
                    0, null).deleteByGroupId(groupId);
            new XTMessageDataHelper(ChatSettingActivity.this,
                    4, null).deleteByGroupId(groupId);
        }
    }

    /**
     * Expects userId to be non-null. The loop breaks right after remove, so the for-each iterator
     * never advances over the changed list, which would otherwise throw
     * ConcurrentModificationException. Only the first matching participant is removed, and the
     * control buttons are restored unless the adapter is in delete mode.
     */
    private void delGroupUserInDb(String userId) {
        if (group != null) {
            for (PersonDetail personDetail : group.paticipant) {
                if (userId.equals(personDetail.id)) {
                    group.paticipant.remove(personDetail);
                    break;
                }
            }
            if (participantRecyclerViewAdapter != null) {
                participantRecyclerViewAdapter.init(group.paticipant, recyclerView);
                if (!participantRecyclerViewAdapter.isDelete()) {
                    addControlBtn();
                }
            }
        }
    }

    /**
     * Every exit through this method attaches the same result extras, so the caller learns whether
     * history was cleared, the group was left, or a content search (SearchType 3) was requested;
     * groupId is added only when a group exists.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        if (group != null) {
            intent.putExtra("groupId", group.groupId);
        }
        intent.putExtra("MarkAllAsRead", isMarkAllAsRead);
        intent.putExtra("DeleteAll", isDeleteAll);
        intent.putExtra("QuitGroup", isQuitGroup);
        intent.putExtra("SearchType", mSearchType);
        setResult(RESULT_OK, intent);
        super.finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    /**
     * Sends the current name to the editor; the edited name comes back in onActivityResult under
     * REQ_EDIT_GROUP_NAME.
     */
    public void gotoGroupNameModifyActivity() {
        Intent intent = new Intent();
        intent.putExtra("groupname", group.groupName);
        intent.setClass(this, ChatSettingGroupNameModifyActivity.class);
        startActivityForResult(intent, REQ_EDIT_GROUP_NAME);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Does nothing when no group has been built yet.
     */
    public void gotoSearchApp() {
        if (group != null) {
            Intent intent = new Intent();
            intent.setClass(this, SearchAppMsgActivity.class);
            intent.putExtra("groupId", group.groupId);
            startActivity(intent);
        }
    }

    /**
     * The click handler passes tab position 1 for files and 2 for pictures; a RESULT_OK return
     * under REQ_CHATFILES closes this screen as well.
     */
    private void gotoChatFilesActivity(int position) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_groupid", group.groupId);
        bundle.putSerializable("extra_group_isadmin", group.isGroupManagerIsMe());
        bundle.putInt("tab_position", position);
        ActivityIntentTools.gotoActivityForResultWithBundle(this, ChatFilesActivity.class,
                bundle, REQ_CHATFILES);
    }

    /**
     * Returns without navigating for a blank id, a null header, ids starting with "XT-" or "EXT_",
     * or a PersonDetail whose hasOpened is negative. Otherwise it picks the new or old user-info
     * screen from TeamPrefs.isUseNewUserInfoActivity().
     */
    private void gotoPersonInfoActivity(String id, HeaderController.Header header) {
        if (StringUtils.isBlank(id) || header == null) {
            return;
        }
        if (id.startsWith("XT-")) {
            return;
        }
        if (id.startsWith("EXT_")) {
            return;
        }
        if (header instanceof PersonDetail) {
            if (((PersonDetail) header).hasOpened < 0) {
                return;
            }
        }

        Intent intent = new Intent();
        if (TeamPrefs.isUseNewUserInfoActivity()) {
            intent.setClass(this, XTUserInfoFragmentNewActivity.class);
        } else {
            intent.setClass(this, XTUserInfoFragmentActivity.class);
        }
        intent.putExtra("userId", id);
        intent.putExtra("header", header);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        TrackUtil.traceEvent("contact_personinfo");
        TrackUtil.traceEvent("contact_total");
    }

    /**
     * Builds the launch for the contact selector in add or create mode. The Group itself travels
     * through the IntentExtraData singleton, not as an intent extra, and the selected ids come
     * back in onActivityResult under the given type.
     */
    public void gotoPersonSearchActivity(int type) {
        if (group == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, PersonContactsSelectActivity.class);

        // A saved group decides the ext-friend flag from isExtGroup; an unsaved single chat
        // decides it from the peer's userId.
        if (group.groupId != null) {
            if (group.isExtGroup()) {
                //外部组织的人默认有这个东西
                intent.putExtra("intent_extra_extfriend", true);
            }
        } else {
            if (Group.isExtGroupByGroupId(userId)) {
                //外部组织的人默认有这个东西
                intent.putExtra("intent_extra_extfriend", true);
            }
        }

        IntentExtraData.getInstance().putExtra(group);
        intent.putExtra("is_from_chatsetting_and_ext_group", group.isExtGroup());
        // This write sets the flag to true for every group; for internal multi-person groups the
        // branch below writes it again.
        intent.putExtra("intent_extra_extfriend", true);

        intent.putExtra("intent_extra_groupid", group.groupId);
        intent.putExtra("intent_extra_from_chatting", true);

        Bundle bundle = new Bundle();
        PersonContactUIInfo selectPersonContactUIInfo = new PersonContactUIInfo();
        // Internal multi-person groups show all four selector sections only when isCanAddExt() is
        // true and none of them otherwise; every other group shows all four.
        if (!group.isExtGroup() && group.groupType == Group.MULTI_GROUP) {
            intent.putExtra("CREATE_EXT_GROUP_REMIND", true);

            // For internal multi-person groups this is the last write to the key, so isCanAddExt()
            // decides the value the selector receives.
            intent.putExtra("intent_extra_extfriend", group.isCanAddExt());

            //true :内部群可以添加外部人员 和 内部人员
            if (group.isCanAddExt()) {
                selectPersonContactUIInfo.setShowMobileContactSelector(true);
                selectPersonContactUIInfo.setShowExtraFriendView(true);
                selectPersonContactUIInfo.setShowOrganizationView(true);
                selectPersonContactUIInfo.setShowGroupView(true);
            } else {
                selectPersonContactUIInfo.setShowMobileContactSelector(false);
                selectPersonContactUIInfo.setShowExtraFriendView(false);
                selectPersonContactUIInfo.setShowOrganizationView(false);
                selectPersonContactUIInfo.setShowGroupView(false);
            }
        } else {
            selectPersonContactUIInfo.setShowMobileContactSelector(true);
            selectPersonContactUIInfo.setShowExtraFriendView(true);
            selectPersonContactUIInfo.setShowOrganizationView(true);
            selectPersonContactUIInfo.setShowGroupView(true);
        }
        selectPersonContactUIInfo.setShowHeaderCompanyRoleTags(false);
        bundle.putSerializable("intent_personcontact_select_personcontactuiinfo", selectPersonContactUIInfo);

        // Adding to an existing group asks for the recent list without the current user; creating
        // a group from a single chat asks for the full recent list.
        if (type == REQ_ADDPERSON) {
            intent.putExtra("is_show_ext_recent_list_without_me", true);
        } else {
            intent.putExtra("is_show_ext_recent_list", true);
        }
        // The "grouplist" extra is "add" for REQ_ADDPERSON and "creates" for any other type.
        String title = type == REQ_ADDPERSON ? "add" : "creates";
        intent.putExtra("grouplist", title);
        intent.putExtra("is_from_create_groupchat", true);
        intent.putExtra("is_from_group_add_persons", true);
        if (group.isCanAddExt()) {
            PersonContactUIInfo personContactUIInfo = new PersonContactUIInfo();
            personContactUIInfo.setShowMobileContactSelector(false);
            personContactUIInfo.setShowExtraFriendView(false);
            intent.putExtra("intent_personcontact_select_personcontactuiinfo", personContactUIInfo);
        }

        PersonContactResultBackType resultBackType = new PersonContactResultBackType();
        resultBackType.setNeedSelectPersonId(true);
        bundle.putSerializable("personcontactselect_needresult_type", resultBackType);

        intent.putExtras(bundle);
        // The request code equals type, so onActivityResult routes the selection through its
        // REQ_ADDPERSON or REQ_CREATEGROUP branch.
        startActivityForResult(intent, type);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Inverted mapping: the switch is on when push is disabled.
     */
    private void initPushText() {
        switchPush.setChecked(!group.isEnablePush());
    }

    private void initCollectText(boolean isCollect) {
        switchCollect.setChecked(isCollect);
    }


    /**
     * Called from afterLoadGroup after initView, because it looks up children of headerView and
     * footerView. It reads group.paticipant directly when building the adapter, so group must be
     * non-null by then.
     */
    @Override
    public void initUI() {

        // Must be bound before checkExtFlag runs below, since that method makes this icon visible
        // for external groups.
        extGroupIcon = (ImageView) findViewById(R.id.ext_group_icon);

        // For multi-person groups the rename icon is shown and the member buttons follow
        // addControlBtn; the logout listener is attached while its view is set to GONE.
        if (group != null && group.groupType == Group.MULTI_GROUP) {
            mEidtGroupName.setVisibility(View.VISIBLE);
            addControlBtn();
            footerView.findViewById(R.id.logoutGroup).setOnClickListener(logoutGroup);
            footerView.findViewById(R.id.logoutGroup).setVisibility(View.GONE);
        } else {
            addBtn();
            mEidtGroupName.setVisibility(View.GONE);
            footerView.findViewById(R.id.logoutGroup).setVisibility(View.GONE);
        }

        // ZlzUtils.isZlzChat chats hide the rename icon even after the multi-person branch above
        // has shown it.
        if (group != null && ZlzUtils.isZlzChat(group.groupClass)) {
            mEidtGroupName.setVisibility(View.GONE);
        }

        if (group != null) {
            View view = footerView.findViewById(R.id.delGroupRecord);
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(delAllRecord);

            initPushText();
            switchPush.setOnClickListener(togglePush);
            // The top switch starts from the group's current pin state, and its listener sends the
            // opposite state to the server.
            switchTop.setChecked(group.isTop());
            switchTop.setOnClickListener(toggleTop);

            // The collect switch gets a listener only for multi-person groups; the enable_collect
            // row is set to GONE in both branches.
            if (group.groupType == Group.MULTI_GROUP) {
                footerView.findViewById(R.id.enable_collect).setVisibility(View.GONE);
                initCollectText(group.isCollected());
                switchCollect.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        remoteToggleCollect();
                    }
                });
            } else {
                footerView.findViewById(R.id.enable_collect).setVisibility(View.GONE);
                footerView.findViewById(R.id.enable_collect_up_line).setVisibility(View.GONE);
            }
        }
        // The four search shortcuts share onItemSearchClick, which dispatches on the clicked
        // view's id.
        headerView.findViewById(R.id.chatsetting_header).setVisibility(View.GONE);
        // 查找聊天记录
        headerView.findViewById(R.id.chat_search_file).setOnClickListener(onItemSearchClick);
        headerView.findViewById(R.id.chat_search_pic).setOnClickListener(onItemSearchClick);
        headerView.findViewById(R.id.chat_search_app).setOnClickListener(onItemSearchClick);
        headerView.findViewById(R.id.chat_search_content).setOnClickListener(onItemSearchClick);

        ll_enable_collect = (LinearLayout) footerView.findViewById(R.id.enable_collect);

        // Starts the background ext-flag load for external groups; its success callback refreshes
        // the adapter created next.
        checkExtFlag();
        //设置群参与人列表
        participantRecyclerViewAdapter = new ParticipantRecyclerViewAdapter(this, group.paticipant, group);
        recyclerView.setAdapter(participantRecyclerViewAdapter);
        participantRecyclerViewAdapter.init(subParticipant(group, group.paticipant), recyclerView);
        // Tapping any member tile opens the full-member page, not that person's details.
        participantRecyclerViewAdapter.setOnItemClickListener(new ParticipantRecyclerViewAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, PersonDetail data) {
                gotoSelectReplyContactActivity();
            }
        });

        // Personal-space mode hides the collect row and its separator line.
        if (UserPrefs.isPersonalSpace()) {
            footerView.findViewById(R.id.enable_collect).setVisibility(View.GONE);
            footerView.findViewById(R.id.enable_collect_up_line).setVisibility(View.GONE);
        }
    }

    private ImageView extGroupIcon;

    /**
     * For external groups only: run loads a map of ExtFlagBean for the group's participants and
     * hands it to the adapter, and success redraws the adapter if the activity is not finishing.
     * Failures are ignored, and the task id is kept for cancellation in onDestroy.
     */
    private void checkExtFlag() {
        if (group != null && group.isExtGroup()) {
            extGroupIcon.setVisibility(View.VISIBLE);
            mCheckExtTaskId = TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<String>() {

                @Override
                public void success(String data) {
                    if (!isActivityFinishing()) {
                        if (participantRecyclerViewAdapter != null) {
                            participantRecyclerViewAdapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void run(String data) throws AbsException {
                    HashMap<String, ExtFlagBean> maps = XTPersonDataHelper.getInstance().loadPaticipantExtFlag(group);
                    participantRecyclerViewAdapter.setInnerFlagMaps(maps);
                }

                @Override
                public void fail(String data, AbsException exception) {

                }
            });

        }
    }

    /**
     * Runs only when the group is external and at least one new id was given; like checkExtFlag it
     * reloads flags for the whole group, not just the added ids.
     */
    private void checkAddExtFlag(final String[] personId) {
        if (group != null && group.isExtGroup() && personId != null && personId.length > 0) {
            mCheckExtTaskId = TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<String>() {

                @Override
                public void success(String data) {
                    if (!isActivityFinishing()) {
                        if (participantRecyclerViewAdapter != null) {
                            participantRecyclerViewAdapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void run(String data) throws AbsException {
                    HashMap<String, ExtFlagBean> maps = XTPersonDataHelper.getInstance().loadPaticipantExtFlag(group);
                    participantRecyclerViewAdapter.setInnerFlagMaps(maps);
                }

                @Override
                public void fail(String data, AbsException exception) {

                }
            });

        }
    }

    /**
     * Binds header and footer views and sets starting visibility. Most branches check group for
     * null, because onCreate in the single-chat path can reach here with whatever group the try
     * block managed to build.
     */
    private void initView() {
        headerView = findViewById(R.id.chat_setting_head);
        footerView = findViewById(R.id.chat_setting_footer);
        mGroupName = (TextView) headerView.findViewById(R.id.group_name);
        mGroupIcon = (ImageView) headerView.findViewById(R.id.group_icon);

        mGroupParticipant = (CommonListItem) headerView.findViewById(R.id.group_participant);
        mGroupParticipant.setOnClickListener(onItemSearchClick);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        // The adapter's contents never change the RecyclerView's own size, so the view can skip a
        // full layout when items change.
        recyclerView.setHasFixedSize(true);

        switchPush = (SwitchCompat) footerView.findViewById(R.id.switch_push);
        switchCollect = (SwitchCompat) footerView.findViewById(R.id.switch_collect);
        switchTop = (SwitchCompat) footerView.findViewById(R.id.switch_top);
        ll_groupQRcode = (LinearLayout) footerView.findViewById(R.id.ll_groupQRcode);
        // The QR-code row and its divider are hidden here, and setGroupQrCodeShowOrHide does not
        // change them.
        ll_groupQRcode.setVisibility(View.GONE);
        ll_groupQRcode.setOnClickListener(onItemSearchClick);
        divder_liner_qrcode = footerView.findViewById(R.id.divder_liner_qrcode);
        divder_liner_qrcode.setVisibility(View.GONE);
        addParticipantBtn = findViewById(R.id.add_person);
        delParticipantBtn = findViewById(R.id.del_person);

        ((ImageView)addParticipantBtn.findViewById(R.id.photo)).setImageResource(R.drawable.detail_icon_more);
        ((ImageView)delParticipantBtn.findViewById(R.id.photo)).setImageResource(R.drawable.detail_icon_minus);
        mGroupDivider = findViewById(R.id.divider_liner_group_announcement);
        mGroupLayout = findViewById(R.id.group_announcement);
        mGroupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtil.traceEvent("session_settings_groupnotice");
                gotoAnnouncementList();
            }
        });
        addParticipantBtn.setOnClickListener(onItemSearchClick);
        delParticipantBtn.setOnClickListener(onItemSearchClick);
        // The announcement row and its divider are made visible only here, for multi-person
        // groups.
        if (group != null && group.groupType == Group.MULTI_GROUP) {
            mGroupDivider.setVisibility(View.VISIBLE);
            mGroupLayout.setVisibility(View.VISIBLE);
        }
        mEidtGroupName = (ImageView) headerView.findViewById(R.id.edit_group_name);
        mEidtGroupName.setOnClickListener(groupNameContainerOnClickListener);

        // The count shown is list size plus one: three participants display 4, and a null or empty
        // list displays 1.
        if (group != null) {
            if (group.paticipant != null && group.paticipant.size() > 0) {
                mGroupParticipant.setVisibility(View.VISIBLE);
                mGroupParticipant.getSingleHolder().setRightText(String.format(getString(R.string.ext_502), group.paticipant.size() + 1));
            } else {
                mGroupParticipant.setVisibility(View.VISIBLE);
                mGroupParticipant.getSingleHolder().setRightText(String.format(getString(R.string.ext_502), 1));
            }
            setGroupQrCodeShowOrHide(group);
        }
        mAdminSetting = footerView.findViewById(R.id.group_admin_setting);
        mAdminSetting.setOnClickListener(onItemSearchClick);

        // Shows the admin row only if mIsManager is already true; otherwise fetchIsManager reveals
        // it when its response arrives.
        if (group != null && group.groupType == Group.MULTI_GROUP && mIsManager) {
            mAdminSetting.setVisibility(View.VISIBLE);
        }

        mSafeLayout = footerView.findViewById(R.id.ll_group_watermark);
        mSafeModeSwitch = (SwitchCompat) footerView.findViewById(R.id.switch_watermark);
        mSafeModeTips = (TextView) footerView.findViewById(R.id.tv_watermark_tips);
        // One-to-one chats sync the watermark switch with isSafeMode and attach its listener,
        // while the row and tips stay GONE.
        if (group != null && group.groupType == Group.SINGLE_GROUP) {
            if (group.isSafeMode()) {
                mSafeModeSwitch.setChecked(true);
            } else {
                mSafeModeSwitch.setChecked(false);
            }
            mSafeLayout.setVisibility(View.GONE);
            mSafeModeTips.setVisibility(View.GONE);
            mSafeModeSwitch.setOnClickListener(onItemSearchClick);
        }

        // Multi-person safe-mode groups where the current user is not manager get the member tips
        // text set, with the row, tips and switch all GONE.
        if (group != null && group.groupType == Group.MULTI_GROUP && group.isSafeMode() && !group.isGroupManagerIsMe()) {
            mSafeLayout.setVisibility(View.GONE);
            mSafeModeTips.setVisibility(View.GONE);
            mSafeModeTips.setText(R.string.chat_setting_watermark_tips_member);
            mSafeModeSwitch.setVisibility(View.GONE);
        }
    }

    /**
     * Passes the manager flag, true only when a group exists and mIsManager is set, and the group
     * id, or an empty id without a group.
     */
    private void gotoAnnouncementList() {
        Intent intent = new Intent(this, AnnouncementListActivity.class);
        AnnouncementParam param = new AnnouncementParam();
        param.setGroupManager(group != null && mIsManager);
        param.setGroupId(group != null ? group.groupId : "");
        intent.putExtra(AnnouncementParam.class.getName(), param);
        startActivity(intent);
    }

    /**
     * Runs after initUI so its hiding wins: in department groups non-managers cannot rename, and
     * the QR row is hidden.
     */
    private void initDepartGroup() {
        if (group.isDepartGroup()) {
            if (!group.isGroupManagerIsMe()) {
                mEidtGroupName.setVisibility(View.GONE);
            }
            ll_groupQRcode.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // An OK result with a name sends it to the server. Any other result closes the screen when
        // it was opened only to set a name (IsSetName).
        if (requestCode == REQ_EDIT_GROUP_NAME) {
            if (RESULT_OK == resultCode) {
                if (intent.hasExtra("groupname")) {
                    String groupName = intent.getStringExtra("groupname");
                    remoteUpdateName(groupName);
                }
            } else {
                if (isSetName) {
                    finish();
                }
            }
        } else if (requestCode == REQ_ADDPERSON || requestCode == REQ_CREATEGROUP) {
            if (RESULT_OK == resultCode) {
                // The selected people and the single-chat peer's userId go to the presenter, which
                // reports back through addGroupUserInDb, copyExtraFriendInDbSucc or
                // gotoChatActivity.
                addPersonInGroupPresenter.addPerson(intent, group, requestCode, userId, false);
            }
        } else if (requestCode == REQ_CHATFILES) {
            if (RESULT_OK == resultCode) {
                isHasChatFiles = true;
                intent.putExtra("hasChatFiles", isHasChatFiles);
                setResult(RESULT_OK, intent);
                super.finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        } else if (requestCode == GOTO_PERSONINFO_REQUEST_CODE) {
            if (resultCode == RESULT_OK && intent != null) {

                PersonDetail deletePersonDetail = (PersonDetail) intent.getSerializableExtra("to_userinfo_persondetail");
                boolean isEditRemark = intent.getBooleanExtra("edit_remark", false);
                boolean isRemarkChange = intent.getBooleanExtra("intent_remark_has_change", false);
                // A changed remark updates remark_name on the first participant with the same id;
                // any other return copies the status only when it differs, and redraws only then.
                if (isEditRemark && isRemarkChange) {
                    if (deletePersonDetail != null) {
                        String personid = deletePersonDetail.id;
                        for (int index = 0; index < group.paticipant.size(); index++) {
                            if (personid.equals(group.paticipant.get(index).id)) {
                                group.paticipant.get(index).remark_name = deletePersonDetail.remark_name;
                                break;
                            }
                        }
                        participantRecyclerViewAdapter.notifyDataSetChanged();
                    }
                } else {
                    if (deletePersonDetail != null) {
                        String personid = deletePersonDetail.id;
                        for (int index = 0; index < group.paticipant.size(); index++) {
                            if (personid.equals(group.paticipant.get(index).id)) {
                                if (group.paticipant.get(index).status != deletePersonDetail.status) {
                                    group.paticipant.get(index).status = deletePersonDetail.status;
                                    participantRecyclerViewAdapter.notifyDataSetChanged();
                                }
                                break;
                            }
                        }

                    }
                }

            }
        } else if (requestCode == GOTO_DELETE_GROUP_PARTICIPANT) {
            if (resultCode == RESULT_OK && intent != null) {
                boolean QuitGroup = intent.getBooleanExtra("isQuitGroup", false);
                boolean isDeleteMember = intent.getBooleanExtra("isDeleteMember", false);
                // Quitting sets isQuitGroup so finish reports it. Removing members reloads the
                // group from Cache by groupChangeId on the main thread, keeps the old group if
                // nothing is found, and then starts a background refresh.
                if (QuitGroup) {
                    isQuitGroup = true;
                    finish();
                } else if (isDeleteMember) {
                    //为了保证群人员更新 需要更新内存中
                    if (participantRecyclerViewAdapter != null) {
                        String groupid = intent.getStringExtra("groupChangeId");
                        Group groupLocal = Cache.loadGroup(groupid);
                        if (groupLocal != null) {
                            group = groupLocal;
                        }
                        refreshUIWhenGroupChange(null);
                    }
                }
            }
        } else if (requestCode == GOTO_SHOW_ALL_GROUP_PARTICIPANT || requestCode == REQ_ADMIN_SETTING) {
            // The full-member and admin pages may have changed members or roles, so the strip is
            // refreshed whatever the result code.
            refreshUIWhenGroupChange(null);
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The right title-bar button is made invisible because this screen has no action for it.
        mTitleBar.setTopTitle(R.string.ext_501);
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fag_xtchat_setting);

        initActionBar(this);
        // Expects the launching intent to carry extras; groupId, userId, IsSetName and the message
        // flags all come from them.
        Bundle bundle = getIntent().getExtras();
        isSetName = bundle.getBoolean("IsSetName", false);
        mGroupId = bundle.getString("groupId");
        userId = bundle.getString("userId");
        fromMsgId = bundle.getString(INTENT_MSGID);
        isFromSaveToImportantGroupByMessage = bundle.getBoolean(INTENT_IS_FROM_SAVETO_IMPORTANTGROUP_BY_MESSAGE, false);
        // A blank groupId means a one-to-one chat with no saved group: a SINGLE_GROUP is built
        // from the cached PersonDetail of userId, with name, photo and that one participant when
        // the person is found. If an exception occurs it is logged, and afterLoadGroup still runs
        // right away.
        if (StringUtils.isBlank(mGroupId)) {
            List<PersonDetail> personDetails = new ArrayList<PersonDetail>();
            try {
                PersonDetail personDetail = Cache
                        .getPersonDetail(userId);
                group = new Group();
                group.groupType = Group.SINGLE_GROUP;
                group.headerUrl = personDetail != null ? personDetail.photoUrl : null;
                if (personDetail != null) {
                    personDetails.add(personDetail);
                    group.groupName = personDetail.name;
                }
                if (personDetails != null && personDetails.size() > 0) {
                    group.paticipant = personDetails;
                }
                group.status = 35;
            } catch (Exception e) {
                YZJLog.e("chatsetting", "" + e.getMessage());
            }
            afterLoadGroup(mGroupId);
        } else {
            // Saved group: a progress dialog is shown, the manager check runs in parallel, and the
            // group is loaded from Cache on a concurrent task keyed by mGroupId.
            if (loadingDialog == null) {
                loadingDialog = DialogFactory.getProgressDlg(this, getString(R.string.ext_503));
            }

            fetchIsManager();

            loadingDialog.show();
            mLoadDataTask = TaskManager.runInConcurrentTaskManager(mGroupId, new TaskManager.TaskRunnable<String>() {

                @Override
                public void success(String groupId) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    // A successful load that returns no group closes the screen, so afterLoadGroup
                    // never runs with a null group on this path.
                    if (group == null) {
                        finish();
                    } else {
                        afterLoadGroup(groupId);
                    }
                }

                @Override
                public void run(String groupId) throws AbsException {
                    group = Cache.loadGroup(groupId);
                }

                @Override
                public void fail(String groupId, AbsException exception) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    // On failure with no group, local rows for that id are deleted through
                    // delGroupInDb before the screen closes.
                    if (group == null) {
                        delGroupInDb(groupId);
                        finish();
                    }

                }

            });
        }
        // Runs in both paths; in the saved-group path it runs before the load task's callbacks can
        // use the presenter.
        initPresenter();
        initBroadcastReceiver();
    }

    /**
     * A "light_app_share" broadcast closes this screen unless it is already finishing.
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("light_app_share")) {
                if (!isFinishing()) {
                    finish();
                }
            }
        }
    };

    private void initBroadcastReceiver() {
        IntentFilter f = new IntentFilter();
        f.addAction("light_app_share");
        // Registered for the activity's whole life and unregistered in onDestroy.
        registerReceiver(myBroadcastReceiver, f);
    }

    private void initPresenter() {
        addPersonInGroupPresenter = new AddPersonInGroupPresenter();
        addPersonInGroupPresenter.setView(this);
    }

    /**
     * View setup order matters: initView binds the views that initUI and initDepartGroup read.
     * After the views exist it may jump straight to the name editor (IsSetName) and then fills in
     * name and icon.
     */
    private void afterLoadGroup(String groupId) {

        initView();

        initUI();

        initDepartGroup();

        if (isSetName) {
            gotoGroupNameModifyActivity();
        }
        if (!StringUtils.isBlank(group.groupName)) {
            mGroupName.setText(group.groupName);
        }
        // One-to-one chats pass the URL through ImageUtils.spec180 and use the person placeholder;
        // groups append "/2" (for example "u" becomes "u/2") and use the group placeholder.
        String uriStr = group.headerUrl;
        int radcommon = R.drawable.common_img_people;
        if (group.groupType == Group.SINGLE_GROUP) {
            uriStr = ImageUtils.spec180(uriStr);
            radcommon = R.drawable.common_img_people;
        } else {
            radcommon = R.drawable.common_img_group;
            uriStr = uriStr + "/" + "2";
        }

        ImageLoaderUtils.displayImageCircle(MelvenixApplication.getContext(), uriStr, mGroupIcon, radcommon);

        // Posted to the decor view's queue and then again to myHandler, so mLoadingRunnable runs
        // later on the main thread, after the setup work already queued.
        if (isFromSaveToImportantGroupByMessage && group != null
                && !group.isExtGroup()
                && group.groupType == Group.MULTI_GROUP) {
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    myHandler.post(mLoadingRunnable);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the ext-flag, refresh and load tasks, then the presenter's copy task, then drops
        // the bus subscription and the receiver registered in onCreate.
        super.onDestroy();
        TaskManager.getInstance().getConcurrentEngineManager()
                .cancelById(mCheckExtTaskId, true);
        TaskManager.getInstance().getConcurrentEngineManager().cancelById(taskManageId, true);
        TaskManager.getInstance().getConcurrentEngineManager().cancelById(mLoadDataTask, true);
        if (addPersonInGroupPresenter != null) {
            addPersonInGroupPresenter.cancleTask(copyExtraFriendManagerId);
        }
        BusProvider.unregister(this);
        unregisterReceiver(myBroadcastReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back while the adapter is in delete mode leaves delete mode, redraws with
        // group.paticipant and the control buttons, and returns true so the activity stays open.
        if (KeyEvent.KEYCODE_BACK == keyCode
                && participantRecyclerViewAdapter != null
                && participantRecyclerViewAdapter.isDelete()) {
            participantRecyclerViewAdapter.setDelete(false);
            participantRecyclerViewAdapter.init(group.paticipant, recyclerView);
            addControlBtn();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EContactApplication.activityPaused();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EContactApplication.activityResumed();
        // Registering on the bus here lets refreshUIWhenGroupChange and onEventChatUpdate receive
        // events while the screen is shown.
        BusProvider.register(this);
    }

    private View.OnClickListener logoutGroup = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // After the user confirms, the current user is removed from the group, using
            // getExtId() for external groups, with isDelGroup true so success always closes the
            // screen.
            DialogFactory.showMyDialog2Btn(ChatSettingActivity.this, "",
                    ChatSettingActivity.this.getString(R.string.ext_518),
                    ChatSettingActivity.this.getString(R.string.cancel),
                    null,
                    ChatSettingActivity.this.getString(R.string.sure),
                    new MyDialogBase.onBtnClickListener() {

                        @Override
                        public void onBtnClick(View v) {
                            String delId = Me.get().id;
                            if (group != null && group.isExtGroup()) {
                                delId = Me.get().getExtId();
                            }

                            remoteDelGroupUser(delId, delId, true);
                        }

                    });

        }
    };

    /**
     * userId decides whether the removed person is the current user, and finalDelId is the id sent
     * to the server. On success, removing oneself or quitting logs out the audio call manager,
     * deletes the local group and closes; removing someone else only updates the in-memory list.
     */
    private void remoteDelGroupUser(final String userId,
                                    final String finalDelId,
                                    final boolean isDelGroup) {
        if (group != null) {
            final DelGroupUserRequest request = new DelGroupUserRequest();
            request.setGroupId(group.groupId);
            request.userIds.add(finalDelId);
            NetInterface.doHttpRemote(this, request, new AddGroupUserResponse(),
                    new AsynCallback<Response>() {

                        @Override
                        public void callback(Response r) {
                            if (r.isSuccess()) {
                                Toast.makeText(ChatSettingActivity.this, R.string.ext_509,
                                        Toast.LENGTH_SHORT).show();
                                if (Me.get().isCurrentMe(userId) || isDelGroup) {
                                    AgoraManager.getInstance().logout();
                                    delGroupInDb(group.groupId);
                                    isQuitGroup = true;
                                    finish();
                                    TrackUtil.traceEvent("session_settings_quit");
                                } else {
                                    delGroupUserInDb(userId);
                                    TrackUtil.traceEvent("session_settings_cutdownuser");
                                }
                            } else {
                                Toast.makeText(ChatSettingActivity.this, R.string.ext_509,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    private View.OnClickListener delAllRecord = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Confirms before clearing, because remoteDelRecord deletes the group's history on the
            // server.
            DialogFactory.showMyDialog2Btn(ChatSettingActivity.this,
                    ChatSettingActivity.this
                            .getString(R.string.tip),
                    ChatSettingActivity.this
                            .getString(R.string.ext_521),
                    ChatSettingActivity.this
                            .getString(R.string.cancel),
                    null,
                    ChatSettingActivity.this
                            .getString(R.string.sure),
                    new MyDialogBase.onBtnClickListener() {

                        @Override
                        public void onBtnClick(View v) {
                            remoteDelRecord();
                        }

                    });
        }
    };

    /**
     * On success sets isDeleteAll, which finish passes back, and deletes cached messages for the
     * group on a background task whose callbacks do nothing.
     */
    private void remoteDelRecord() {
        if (group != null) {
            final DelGroupRecordRequest request = new DelGroupRecordRequest();
            request.setGroupId(group.groupId);
            NetInterface.doHttpRemote(this, request, new DelGroupRecordResponse(),
                    new AsynCallback<Response>() {

                        @Override
                        public void callback(Response r) {
                            if (r.isSuccess()) {
                                Toast.makeText(ChatSettingActivity.this, R.string.ext_510,
                                        Toast.LENGTH_SHORT).show();
                                TrackUtil.traceEvent("session_settings_clear");
                                isDeleteAll = true;
                                TaskManager.runInConcurrentTaskManager(null,
                                        new TaskManager.TaskRunnable<String>() {

                                            @Override
                                            public void success(String data) {

                                            }

                                            @Override
                                            public void run(String data) throws AbsException {
                                                MsgCacheItem.delMessage(group.groupId);
                                            }

                                            @Override
                                            public void fail(String data, AbsException exception) {

                                            }

                                        });
                            } else {
                                Toast.makeText(ChatSettingActivity.this, R.string.ext_511,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    private View.OnClickListener togglePush = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            remoteTogglePush();
        }
    };

    private void remoteTogglePush() {
        final TogglePushRequest request;
        if (group != null) {
            request = new TogglePushRequest();
            // Without a group id no request is sent; the switch, already flipped by the click, is
            // reset from the unchanged group state.
            if (TextUtils.isEmpty(group.groupId)) {
                ToastUtils.showMessage(ChatSettingActivity.this, this.getString(R.string.group_id_is_null));
                initPushText();
                return;
            }
            request.setGroupId(group.groupId);
            // Sends the opposite of the current state: when push is enabled it sends 0 and later
            // shows ext_513; when disabled it sends 1 and shows ext_512.
            int i = group.isEnablePush() ? 0 : 1;
            request.setStatus(i);
            final int status = i;
            NetInterface.doHttpRemote(this, request, new TogglePushResponse(),
                    new AsynCallback<Response>() {

                        @Override
                        public void callback(Response r) {
                            if (r.isSuccess()) {
                                if (status == 1) {
                                    Toast.makeText(ChatSettingActivity.this, R.string.ext_512,
                                            Toast.LENGTH_SHORT).show();
                                    TrackUtil.traceEvent("session_settings_alert", "已开启");
                                } else {
                                    Toast.makeText(ChatSettingActivity.this, R.string.ext_513,
                                            Toast.LENGTH_SHORT).show();
                                    TrackUtil.traceEvent("session_settings_alert", "已关闭");
                                }
                                // XOR with 2 flips that one status bit in place, so the local
                                // group inverts its push state after a successful request; the
                                // group is then written with checkChangeExtDB called first using
                                // the group's external flag.
                                group.status ^= 2;

                                XTMessageDataHelper dataHelper = new XTMessageDataHelper(ChatSettingActivity.this);
                                dataHelper.checkChangeExtDB(group.isExtGroup());
                                dataHelper.insert(group);

                                // The switch is redrawn only while the activity is alive; the
                                // stored group is updated either way.
                                if (!ActivityUtils.isActivityFinishing(ChatSettingActivity.this)) {
                                    initPushText();
                                }
                            } else {
                                Toast.makeText(ChatSettingActivity.this, R.string.ext_514,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    private void remoteToggleCollect() {
        ToggleCollectRequest request;
        if (group != null) {
            request = new ToggleCollectRequest();
            request.setGroupId(group.groupId);
            // Sends 1 to collect and 0 to un-collect, the opposite of isCollected().
            int i = (group.isCollected() ? 0 : 1);//1代表收藏
            request.setStatus(i);
            final int status = i;
            NetInterface.doHttpRemote(this, request, new ToggleCollectResponse(),
                    new AsynCallback<Response>() {

                        @Override
                        public void callback(Response r) {
                            if (r.isSuccess()) {
                                if (status == 1) {//1代表开启
                                    ToastUtils.showMessage(ChatSettingActivity.this, ChatSettingActivity.this
                                            .getString(R.string.toast_64));
                                    TrackUtil.traceEvent("session_settings_favorite", "已开启");
                                } else {
                                    ToastUtils.showMessage(ChatSettingActivity.this, ChatSettingActivity.this
                                            .getString(R.string.toast_65));
                                    TrackUtil.traceEvent("session_settings_favorite", "已关闭");
                                }
                                // XOR with 8 flips the collect bit locally after success, and the
                                // switch is then re-synced from isCollected().
                                group.status ^= 8;

                                XTMessageDataHelper dataHelper = new XTMessageDataHelper(ChatSettingActivity.this);
                                dataHelper.insert(group);

                                if (!ActivityUtils.isActivityFinishing(ChatSettingActivity.this)) {
                                    initCollectText(group.isCollected());
                                }
                            } else {
                                ToastUtils
                                        .showMessage(
                                                ChatSettingActivity.this,
                                                ChatSettingActivity.this
                                                        .getString(R.string.toast_66));
                            }
                        }
                    });
        }
    }

    /**
     * On success updates the in-memory name, stores the group and refreshes the label unless the
     * activity is finishing, in which case it returns early. After success or failure, an
     * IsSetName screen closes itself.
     */
    private void remoteUpdateName(final String groupName) {
        if (group != null) {
            final UpdateGroupNameRequest request = new UpdateGroupNameRequest();
            request.setGroupId(group.groupId);
            request.setGroupName(groupName);
            NetInterface.doHttpRemote(this, request, new UpdateGroupNameResponse(),
                    new AsynCallback<Response>() {

                        @Override
                        public void callback(Response r) {
                            if (r.isSuccess()) {
                                group.groupName = groupName;
                                XTMessageDataHelper dataHelper = new XTMessageDataHelper(ChatSettingActivity.this);
                                dataHelper.checkChangeExtDB(group.isExtGroup());
                                dataHelper.insert(group);

                                if (ActivityUtils.isActivityFinishing(ChatSettingActivity.this)) {
                                    return;
                                }
                                if (!StringUtils.isBlank(groupName)) {
                                    mGroupName.setText(groupName);
                                }
                                TrackUtil.traceEvent("session_settings_namemodify_ok");
                            } else {
                                Toast.makeText(ChatSettingActivity.this,
                                        R.string.ext_515, Toast.LENGTH_SHORT).show();
                            }
                            if (isSetName) {
                                finish();
                            }
                        }
                    });
        }
    }

    private View.OnClickListener groupNameContainerOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            gotoGroupNameModifyActivity();
        }
    };

    private View.OnClickListener toggleTop = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            remoteToggleTop();
        }
    };

    /**
     * Starts the contact selector in REQ_CREATEGROUP mode.
     */
    private View.OnClickListener createGroup = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            gotoPersonSearchActivity(REQ_CREATEGROUP);
        }
    };

    /**
     * Expects group to be non-null. Sends 0 to unpin a pinned chat and 1 to pin. Failure or an
     * empty id resets the switch from isTop(); success calls group.setTop(), updates the stored
     * row, and picks the toast from the new state.
     */
    private void remoteToggleTop() {
        final int status = group.isTop() == true ? 0 : 1;
        ToggleGroupTopRequest req = new ToggleGroupTopRequest();
        if (TextUtils.isEmpty(group.groupId)) {
            ToastUtils.showMessage(ChatSettingActivity.this, this.getString(R.string.group_id_is_null));
            switchTop.setChecked(group.isTop());
            return;
        }
        req.setGroupId(group.groupId);
        req.setStatus(status);
        final Response resp = new ToggleGroupTopResponse();
        NetInterface.doSimpleHttpRemoter(req, resp, new AsynCallback<Response>() {

            @Override
            public void callback(Response r) {
                if (!r.isSuccess()) {
                    switchTop.setChecked(group.isTop());
                    return;
                }
                XTMessageDataHelper dataHelper = new XTMessageDataHelper(ChatSettingActivity.this);
                group.setTop();
                dataHelper.update(group);

                int msgRes = group.isTop() ? R.string.chat_setting_session_top_tip : R.string.chat_setting_session_untop_tip;
                ToastUtils.showMessage(ChatSettingActivity.this, msgRes);
            }

        });
    }

    /**
     * Limits how many members the strip shows, so that members and visible control buttons add up
     * to six tiles. A manager has both add and delete buttons, so 4; a non-manager where only
     * managers can add has none, so 6; other members have add only, so 5. For example, 7
     * participants and a manager give the first 4. The original list is returned as is when under
     * the limit, and null when the group or list is null or empty.
     */
    private List<PersonDetail> subParticipant(Group group,
                                              List<PersonDetail> participants) {
        List<PersonDetail> participantsTmp = new ArrayList<PersonDetail>();
        if (group != null && participants != null && participants.size() > 0) {
            if (group.isGroupManagerIsMe()) {
                if (participants.size() <= 4) {
                    return participants;
                } else {
                    for (int i = 0; i < 4; i++) {
                        participantsTmp.add(participants.get(i));
                    }
                    participants = participantsTmp;
                }
            } else {
                if (group.isOnlyManagerCanAddMember()) {
                    if (participants.size() <= 6) {
                        return participants;
                    } else {
                        for (int i = 0; i < 6; i++) {
                            participantsTmp.add(participants.get(i));
                        }
                        participants = participantsTmp;
                    }
                } else {
                    if (participants.size() <= 5) {
                        return participants;
                    } else {
                        for (int i = 0; i < 5; i++) {
                            participantsTmp.add(participants.get(i));
                        }
                        participants = participantsTmp;
                    }
                }
            }
        } else {
            participants = null;
        }
        return participants;
    }

    private void gotoShowGroupQrCodeActivity() {

        Intent intent = new Intent();
        // The QR page gets only the group id and loads everything else itself.
        intent.putExtra("intent_groupId", group.groupId);
        intent.setClass(this, GroupQRCodeActivity.class);
        startActivity(intent);
        TrackUtil.traceEvent("session_businesschat_code");
    }

    private View.OnClickListener onItemSearchClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The click has already flipped the switch, so isChecked() is the new state being
                // requested and also chooses the tracking event.
                case R.id.switch_watermark:
                    remoteChangeWaterMarkStatus();
                    if (mSafeModeSwitch.isChecked()) {
                        TrackUtil.traceEvent("session_manager_markopen");
                    } else {
                        TrackUtil.traceEvent("session_manager_markclose");
                    }
                    break;
                case R.id.add_person:
                    // In a multi-person group this adds members; in a one-to-one chat it starts a
                    // new group instead.
                    if (group.groupType == Group.MULTI_GROUP) {
                        gotoPersonSearchActivity(REQ_ADDPERSON);
                    } else {
                        gotoPersonSearchActivity(REQ_CREATEGROUP);
                    }
                    TrackUtil.traceEvent("session_settings_adduser");
                    break;
                case R.id.del_person:
                    // Opens the multi-select member picker for removal; the outcome comes back
                    // under GOTO_DELETE_GROUP_PARTICIPANT.
                    Intent intent = new Intent();
                    intent.setClass(ChatSettingActivity.this, SelectReplyContactActivity.class);
                    intent.putExtra("intent_from_chatsetting_delete_member", true);//可以多选 批量删除人员
                    intent.putExtra("groupId", group.groupId);
                    intent.putExtra("intent_from_chatsetting_userid", userId);
                    startActivityForResult(intent, GOTO_DELETE_GROUP_PARTICIPANT);
                    TrackUtil.traceEvent("session_settings_deleteuser");
                    break;
                case R.id.ll_groupQRcode:
                    gotoShowGroupQrCodeActivity();
                    break;
                case R.id.group_admin_setting:
                    Intent adminIntent = new Intent(ChatSettingActivity.this, AdminSettingActivity.class);
                    adminIntent.putExtra("groupId", group != null ? group.groupId : "");
                    startActivityForResult(adminIntent, REQ_ADMIN_SETTING);
                    break;
                case R.id.chat_search_file:
                    gotoChatFilesActivity(1);
                    TrackUtil.traceEvent("session_setting_func_open", "文件");
                    break;
                case R.id.chat_search_pic:
                    gotoChatFilesActivity(2);
                    TrackUtil.traceEvent("session_setting_func_open", "图片");
                    break;
                case R.id.chat_search_app:
                    gotoSearchApp();
                    break;
                case R.id.chat_search_content:
                    // Search type 3 is returned through finish so the caller can start its content
                    // search.
                    mSearchType = 3;
                    finish();
                    TrackUtil.traceEvent("session_setting_func_open", "搜索");
                    break;
                case R.id.group_participant:
                    gotoSelectReplyContactActivity();
                    break;

            }
        }
    };

    /**
     * Receives GroupChangeEvent from the bus and is also called directly with null. run reloads
     * the group from Cache on a worker; success swaps it in only when something was found, then
     * redraws the trimmed strip, the buttons (unless in delete mode), the member count and the QR
     * row.
     */
    @Subscribe
    public void refreshUIWhenGroupChange(GroupChangeEvent event) {
        taskManageId = TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {
            Group groupLocal;

            @Override
            public void success(Object data) {
                if (!isActivityFinishing()) {
                    if (groupLocal != null) {
                        group = groupLocal;
                    }
                    if (group != null) {
                        if (participantRecyclerViewAdapter != null) {
                            participantRecyclerViewAdapter.init(subParticipant(group, group.paticipant), recyclerView);
                            if (!participantRecyclerViewAdapter.isDelete()) {
                                addControlBtn();
                            }
                        }
                        if (mGroupParticipant != null && mGroupParticipant.getSingleHolder() != null) {
                            mGroupParticipant.getSingleHolder().setRightText(String.format(getString(R.string.ext_502), group.paticipant.size() + 1));
                        }

                        setGroupQrCodeShowOrHide(group);
                    }
                }
            }

            @Override
            public void run(Object data) throws AbsException {
                if (group != null) {
                    groupLocal = Cache.loadGroup(group.groupId);
                }
            }

            @Override
            public void fail(Object data, AbsException exception) {
                YZJLog.e(exception.getMessage());
            }
        });
    }

    private void setGroupQrCodeShowOrHide(Group group) {
        if (group != null && group.groupType == Group.MULTI_GROUP && ll_groupQRcode != null && divder_liner_qrcode == null) {
        }
    }

    private void scrollGridViewToCollect() {
    }

    @Override
    public boolean isActivityFinishing() {
        // Background callbacks check this before touching views.
        return ActivityUtils.isActivityFinishing(this);
    }

    /**
     * Opens ChatActivity for the given group with FLAG_ACTIVITY_CLEAR_TOP and then closes this
     * screen. The peer's userId is added only when the group has exactly one participant.
     */
    @Override
    public void gotoChatActivity(Group argroup) {
        Intent intent = new Intent();
        intent.setClass(ChatSettingActivity.this, ChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("isCreate", true);
        intent.putExtra("groupId", argroup.groupId);
        intent.putExtra("header", argroup);
        intent.putExtra("title", argroup.groupName);
        if (argroup.paticipant.size() == 1) {
            intent.putExtra("userId", argroup.paticipant.get(0).id);
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void gotoChatActivity(Group argroup, boolean isMyself) {

    }

    /**
     * The presenter's copy of external friends has finished, so the strip and buttons are rebuilt
     * from the current group.
     */
    @Override
    public void copyExtraFriendInDbSucc() {
        if (participantRecyclerViewAdapter != null) {
            participantRecyclerViewAdapter.init(subParticipant(group, group.paticipant), recyclerView);
            if (!participantRecyclerViewAdapter.isDelete()) {
                addControlBtn();
            }
        }
    }

    @Override
    public void showToast(String str) {
        ToastUtils.showMessage(ChatSettingActivity.this, str);
    }

    /**
     * Rebuilds the strip and then loads ext flags for the new ids; the buttons are restored unless
     * the adapter is in delete mode.
     */
    @Override
    public void addGroupUserInDb(String[] personId) {
        if (participantRecyclerViewAdapter != null) {
            participantRecyclerViewAdapter.init(subParticipant(group, group.paticipant), recyclerView);
            checkAddExtFlag(personId);
            if (!participantRecyclerViewAdapter.isDelete()) {
                addControlBtn();
            }
        }
    }

    @Override
    public void setTaskId(int taskId) {
        // Kept so onDestroy can cancel the presenter's running copy task.
        copyExtraFriendManagerId = taskId;
    }

    /**
     * Opens the full-member page; returning from it under GOTO_SHOW_ALL_GROUP_PARTICIPANT
     * refreshes the strip.
     */
    private void gotoSelectReplyContactActivity() {
        Intent intent = new Intent();
        intent.setClass(ChatSettingActivity.this, SelectReplyContactActivity.class);
        intent.putExtra("title",
                ChatSettingActivity.this.getString(R.string.ext_500));
        intent.putExtra("intent_from_chatsetting_showgroupparticitpan", true);//显示chatsetting里的
        intent.putExtra("groupId", group.groupId);
        intent.putExtra("intent_from_chatsetting_userid", userId);
        startActivityForResult(intent, GOTO_SHOW_ALL_GROUP_PARTICIPANT);
        TrackUtil.traceEvent("session_settings_user");
    }

    @Override
    public void setPresenter(IGroupAppContract.Presenter presenter) {
        // Kept so the app-manager row can check it before opening GroupAppActivity.
        this.groupAppPresenter = presenter;
    }

    @Override
    public void showAppManager() {
        // Reveals the group app row and its line; a click opens GroupAppActivity only while not
        // finishing and after a presenter has been set.
        findViewById(R.id.group_app_manager_line).setVisibility(View.VISIBLE);
        findViewById(R.id.group_app_manager).setVisibility(View.VISIBLE);

        findViewById(R.id.group_app_manager).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isFinishing() && groupAppPresenter != null) {
                    Intent intent = new Intent(ChatSettingActivity.this, GroupAppActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 改变水印状态
     */
    private void remoteChangeWaterMarkStatus() {
        // Without a group id no request is sent; the switch is reset from isSafeMode() and a toast
        // explains why.
        if (TextUtils.isEmpty(group.groupId)) {
            mSafeModeSwitch.setChecked(group.isSafeMode());
            ToastUtils.showMessage(ChatSettingActivity.this, this.getString(R.string.group_id_is_null));
            return;
        }

        SetGroupStatusRequest request = new SetGroupStatusRequest();
        SetGroupStatusResponse response = new SetGroupStatusResponse();
        // Reads the switch after the click, so 1 requests the watermark on and 0 off, sent under
        // the key "watermark".
        final int waterStatus = mSafeModeSwitch.isChecked() ? 1 : 0;
        request.groupId = group.groupId;
        request.value = waterStatus;
        request.key = "watermark";
        NetInterface.doSimpleHttpRemoter(request, response, new AsynCallback<Response>() {

            @Override
            public void callback(Response r) {
                if (r.isSuccess()) {
                    SetGroupStatusResponse resp = (SetGroupStatusResponse) r;
                    //修改组的水印状态
                    group.status = resp.status;
                    XTMessageDataHelper dataHelper = new XTMessageDataHelper(ChatSettingActivity.this);
                    dataHelper.update(group);

                } else {
                    // On failure the toast depends on the requested value, and the switch is set
                    // to the opposite of that request, its state before the click.
                    if (waterStatus == 1) {
                        Toast.makeText(ChatSettingActivity.this, R.string.ext_507,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ChatSettingActivity.this, R.string.ext_508,
                                Toast.LENGTH_SHORT).show();
                    }
                    mSafeModeSwitch.setChecked((waterStatus == 1) ? false : true);
                }
            }
        });

    }

    /**
     * Asks the server whether the current user manages this group, with the groupId from the
     * intent. On success the boolean result is stored in mIsManager and, if the view is already
     * bound, the admin row is shown; this handles a response that arrives after initView.
     */
    private void fetchIsManager() {
        String url = UrlConst.getUrl("/zlz/class/ykt/isClassGroupManager");
        RequestParams params = new RequestParams();
        params.put("groupId", mGroupId);

        OkHttpHelper.getInstance(this)
                .getEnqueue(url, params, new SimpleResultListenerV2() {
                    @Override
                    public void onSuccess(String data) {
                        GroupManagerRes res = JSON.parseObject(data, GroupManagerRes.class);
                        mIsManager = res.result;
                        if (mIsManager && mAdminSetting != null) {
                            mAdminSetting.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * A user-update event only redraws the existing adapter items; the member list itself is not
     * reloaded.
     */
    @Subscribe
    public void onEventChatUpdate(EmptyEvent.UserUpdateEvent up) {
        if (participantRecyclerViewAdapter != null) {
            participantRecyclerViewAdapter.notifyDataSetChanged();
        }
    }

}
