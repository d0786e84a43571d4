/*
 * Lets the user pick a chat group from a locally cached list. Depending on intent extras, it then
 * returns the pick to the caller, gathers several picks in a bottom strip, adds preset people to
 * the group, shares a message or uploaded local file, or opens the group's chat. initIntentDatas
 * copies the extras into fields once in onCreate, and both the list tap handler and
 * onActivityResult branch on those flags. Selected people pass between screens through the
 * IntentExtraData singleton, not the intent: the selection is put there before each hand-off and
 * read back, then cleared, on return. Groups load on a TaskManager task into allGroup, which list
 * taps index after skipping header rows.
 */
package com.dornemex.eas.eclite.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welrirex.imagechoose.util.UriUtils;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dailog.ShareChatMsgUtil;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.exception.ExceptionCodeMessage;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.abstractview.IForwardingSelectView;
import com.melvenix.android.ui.adapter.SelectedPersonAdapter;
import com.melvenix.android.ui.view.HorizontalListView;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.ui.viewmodel.ForwardingSelectPresenter;
import com.melvenix.android.ui.viewmodel.IForwardingSelectPresenter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.cache.ParticipantCacheItem;
import com.dornemex.eas.eclite.message.AddGroupUserRequest;
import com.dornemex.eas.eclite.message.AddGroupUserResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.account.util.AccountUtil;
import com.galvonex.network.NetManager;
import com.galvonex.network.ProgressRequestBody;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.request.SendShareLocalFileRequest;
import com.galvonex.ui.adapter.GroupSelectListAdapter;
import com.galvonex.ui.search.SearchCommonActivity;
import com.galvonex.ui.search.SearchParam;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 选择群组列表界面
 */
public class GroupSelectListActivity extends SwipeBackActivity implements IForwardingSelectView {

    /**
     * Filled by the task started in startLoadDB and null until then. A list row at position p maps
     * to index p minus the header count.
     */
    private List<Group> allGroup;
    /**
     * Built over the same mPersonDetails list as the bottom strip, so notifying it after a
     * selection change redraws which rows are marked.
     */
    private GroupSelectListAdapter groupAdapter;
    private ListView groupListView;
    // 标识，默认显示内部群
    private boolean showExtContact = false;
    /**
     * Footer shown under the list: Loading while the cache query runs, TheEnd when it succeeds or
     * fails.
     */
    private LoadingFooter mLoadingFooter;
    /**
     * Search keyword from the caller; with the bridge flag set, initHeaderSearchView opens the
     * search screen with it straight away.
     */
    private String bridgeKeyWord;

    public static final String KEYWORD = "keyword";

    /**
     * Assigned only through initOutIntentData. It is combined with the is_from_forward extra and
     * the forward flag to pick the presenter's send path over the normal flows.
     */
    private boolean isFromOutIntent;
    public static final int REQ_PERSON_ALL = 1;
    /**
     * Search result codes: gotoSearch uses 4 when sending outside-app data through the presenter,
     * and 2 for every other search.
     */
    public static final int REQ_SEARCHE_GROUP = 2;
    public static final int REQ_SEARCHE_GROUP_FROM_OUTINTENT = 4;
    /**
     * Extra key under which a search result returns the chosen Group.
     */
    public static final String GROUP_SELECTED_CHOOSED = "group_selected_choosed";
    /**
     * Id of the local file upload request. The dialog's dismiss listener cancels the request by
     * this id.
     */
    private long taskId;
    private String tag;
    /**
     * Last group tapped or returned by search. Confirm-button callbacks read this field rather
     * than their parameter, so it must be set before any share dialog opens.
     */
    private Group selectGroup;

    /**
     * Items to upload for a local file share. Only entries that are Uri instances become file
     * paths.
     */
    private ArrayList<Object> shareObjects;
    private SendMessageItem shareSendMsg = null;
    /**
     * Starts empty, but initIntentDatas replaces it with the extra, which may be null.
     * gotoChatActivity checks both null and size before using it.
     */
    private List<SendMessageItem> shareSendMsgs = new ArrayList<>();
    /**
     * Picks the gotoChatActivity flow: 1 shares a message, 2 is an internal share, and any other
     * value forwards or opens the chat.
     */
    private int actionType = 0;
    private boolean isToShare = false;
    private boolean isFromBridge = false;
    /**
     * Ids read from the extras bundle. When non-empty, addPersonGroup adds these people to the
     * chosen group instead of sharing or opening it.
     */
    private String[] mPersonId = null;
    /**
     * Whole extras bundle of the launch intent, used here only as a guard before reading appid and
     * personId.
     */
    private Bundle data;
    /**
     * A non-blank value sends the flow to DialogShareChoiceActivity instead of the chat screen.
     */
    private String appid;
    private boolean isFromPersonSelect = false;

    /**
     * Passed to the contact picker as its multiple-choice flag. Defaults to true when the extra is
     * absent.
     */
    private boolean isMult = true;
    //the Intent send other param...
    private Intent forwardIntent;
    private boolean isLocalFile;
    /**
     * Holds only the local file upload dialog, so the upload callbacks and onDestroy can reach it.
     */
    private Dialog dialog;
    private String groupIdFromChat = "";
    private boolean isFromChat = false;
    private boolean isFromAssignLeader = false;
    private String shareGroupName = "";
    private boolean isMultiMode = false;
    /**
     * The current selection, shared by reference with both adapters. Change it in place with clear
     * and addAll, not by reassigning, or the adapters keep showing the old list.
     */
    private List<PersonDetail> mPersonDetails;
    private HorizontalListView mHorizontalListView;
    private SelectedPersonAdapter mSelectedAdapter;
    private TextView confirmBtn;
    /**
     * Leader ids forwarded to the contact picker when assigning leaders.
     */
    ArrayList<String> leaderIds;
    /**
     * Handle of the group loading task, cancelled in onDestroy. Stays -1 if loading never started.
     */
    private int mLoadingTaskId = -1;
    private boolean isFindAppAdmin = false;
    private TextView searchET;
    private boolean forward = false;
    /**
     * Forwarded to the contact picker to show or hide its select-all control. Defaults to true.
     */
    private boolean isShowSelectAll = true;
    private LinearLayout mHeaderLayout;
    /**
     * Built in initPresenter. It sends a file to a group when data came from outside the app.
     */
    private IForwardingSelectPresenter presenter;
    /**
     * Passed to the message share helper and the search screen as a do-not-finish flag.
     */
    private boolean isNotFinish;
    public static final String FROM_SELECT_GROUPS_BRIDGE = "from_select_groups_bridge";
    private boolean isBottomBtnSelectEmpty = false;

    /*
     单选，多选
     */
    private void selectPerson(PersonDetail person, boolean forceAdd) {
        // Toggles a person: one already selected is removed unless forceAdd is set, and a new one
        // goes to the front so the newest pick shows first. For example, tapping group A adds it
        // at index 0, and tapping it again removes it. Both callers run only in multi mode, which
        // is the only mode where mSelectedAdapter exists.
        if (mPersonDetails.contains(person)) {
            if (!forceAdd) {
                int i = mPersonDetails.indexOf(person);
                mPersonDetails.remove(i);
            }
        } else if (person != null) {
            mPersonDetails.add(0, person);
        }
        mSelectedAdapter.notifyDataSetChanged();
        refreshConfirmBtn();
        groupAdapter.notifyDataSetChanged();
    }

    /**
     * With three picks the button shows the count-bearing label formatted with 3 and is enabled.
     * With none it shows the plain label and is disabled, so an empty selection cannot be
     * confirmed.
     */
    private void refreshConfirmBtn() {
        if (mPersonDetails != null && confirmBtn != null) {
            if (mPersonDetails.size() > 0) {
                confirmBtn.setText(String.format(getString(R.string.ext_528), mPersonDetails.size()));
                confirmBtn.setEnabled(true);
            } else {
                confirmBtn.setText(R.string.ext_527);
                confirmBtn.setEnabled(false);
            }
        }
    }

    @Override
    public void finish() {
        finish(false);
    }

    /**
     * Chooses how to close. A bridge send always returns RESULT_OK with the selection in the
     * singleton. Multi mode does the same and, when sending, also starts the multi-forward chat
     * flow with the saved forward intent. Any other case returns a bare RESULT_OK, first storing
     * the selection if the caller is looking for an app admin.
     */
    public void finish(boolean isSend) {
        if (isFromBridge && isSend) {
            Intent data = new Intent();
            IntentExtraData.getInstance().putExtra(mPersonDetails);
            setResult(RESULT_OK, data);
            super.finish();
        } else {
            if (isMultiMode) {
                Intent data = new Intent();
                IntentExtraData.getInstance().putExtra(mPersonDetails);
                if (isSend) {
                    data.putExtra("forward_multi_send", isSend);
                    ActivityIntentTools.multiForwardToChat(this, forwardIntent);
                }
                setResult(RESULT_OK, data);
            } else {
                if (isFindAppAdmin) {
                    // handle with it.
                    IntentExtraData.getInstance().putExtra(mPersonDetails);
                }
                setResult(RESULT_OK);
            }
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            super.finish();
        }
    }

    /**
     * Closes without the result handling of finish(boolean), so whatever result the caller set
     * beforehand is kept. Plays the reverse slide animation.
     */
    public void falFinish() {
        super.finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    /**
     * Opens the contact picker limited to the members of this group. The current selection goes in
     * through the singleton, and the result comes back with request code 291, handled in
     * onActivityResult.
     */
    private void gotoPersonSelectFrom(Group group) {

        Intent intent = new Intent();
        intent.setClass(this, CollectionContactActivity.class);
        intent.putExtra("is_multiple_choice", isMult);
        IntentExtraData.getInstance().putExtra(mPersonDetails);
        intent.putExtra("extra_intent_groupid", group.groupId);
        intent.putExtra("intent_is_from_what", group.groupName);
        intent.putExtra("fromwhere", "existing_multisession");
        intent.putExtra("intent_is_show_selectAll", this.isShowSelectAll);
        intent.putExtra("is_show_bottom_btn_selected_empty", this.isBottomBtnSelectEmpty);
        if (isFromChat) {
            intent.putExtra("intent_extra_from_chatting", true);
            intent.putExtra("extra_intent_groupid_from_chat", groupIdFromChat);
        }
        if (isFromAssignLeader) {
            intent.putExtra("intent_is_from_assign_leader", true);
            intent.putExtra("intent_leaderid_list", leaderIds);
        }
        startActivityForResult(intent, 291);
    }

    /**
     * Handles the tapped group according to actionType. It either shows a share confirmation
     * dialog, returns the group to the caller, sends outside-app data through the presenter, or
     * opens the chat and closes this screen.
     */
    private void gotoChatActivity(final Group group) {
        int paticipantCount = 0;
        if (group != null) {
            // The member count is read from the message database only to show it in the relay
            // dialog.
            paticipantCount = XTMessageDataHelper.loadPaticipantCount(group.groupId);
        }
        if (1 == actionType) {
            // 分享
            String title = getString(R.string.ext_542);
            String content = group.groupName;
            // A non-empty merged message list gets the merge dialog, with its content built from
            // the messages. Otherwise the single-message relay dialog is shown.
            if (shareSendMsgs != null && shareSendMsgs.size() > 0) {
                // The group type extra defaults to 1 and picks which title format is used; format
                // 1 also includes the current user's name.
                if (getIntent().getIntExtra("shareMergeMsgGroupType", 1) == 1) {
                    title = String.format(getString(R.string.ext_543), shareGroupName, Me.get().name);
                } else {
                    title = String.format(getString(R.string.ext_544), shareGroupName);
                }
                content = ShareChatMsgUtil.clearUpContent(shareSendMsgs);
                DialogFactory.showMergeMsgDialog(GroupSelectListActivity.this, title, content, 4, getString(R.string.cancel), new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View btn) {
                        TrackUtil.traceEvent("merge_forward_send", getString(R.string.cancel));
                    }
                }, getString(R.string.ext_545), new MyDialogBase.onBtnClickListener() {

                    @Override
                    public void onBtnClick(View btn) {
                        TrackUtil.traceEvent("merge_forward_send", getString(R.string.sure));
                        // Sends to selectGroup, passing the id of the group the merged messages
                        // came from.
                        shareFileToGroup(selectGroup, getIntent().getStringExtra("shareMergeMsgGroupId"));
                    }
                });
            } else {

                DialogFactory
                        .showMyDialogRelay(GroupSelectListActivity.this, title, group.headerUrl,
                                paticipantCount, null, content, getString(R.string.cancel), null, getString(R.string.sure),
                                new MyDialogBase.onBtnClickListener() {

                                    @Override
                                    public void onBtnClick(View btn) {
                                        shareFileToGroup(selectGroup, getIntent().getStringExtra("shareMergeMsgGroupId"));
                                    }
                                });
            }
        } else if (2 == actionType) {// 内部分享
            String title = getString(R.string.ext_542);
            String content = group.groupName;
            // 直接分享到聊天会话界面
            if (!isLocalFile) {
                DialogFactory
                        .showMyDialogRelay(GroupSelectListActivity.this, title, group.headerUrl, paticipantCount, null,
                                content, getString(R.string.cancel), null, getString(R.string.sure),
                                new MyDialogBase.onBtnClickListener() {

                                    @Override
                                    public void onBtnClick(View btn) {
                                        sendShareObjectToGroup(selectGroup);
                                        // 告知personcontactactivity 关闭acitivity
                                        AndroidUtils.appCtx().sendBroadcast(new Intent("finish_thirstIntent_to_personcontactivity"));
                                    }
                                });
            } else {
                showLocalFileDialog(title, content, group);
            }
        } else {
            //sent data to chat from other app
            if (getIntent() != null && getIntent().getBooleanExtra("is_from_forward", false) && isFromOutIntent && forward) {
                // The presenter sends the outside-app data directly, so no chat screen is opened
                // here.
                if (presenter != null) {
                    presenter.sendFileToGroup(group);
                }
            } else {
                // 直接跳转到群组界面
                Intent intent = new Intent();
                intent.setClass(this, ChatActivity.class);
                // CLEAR_TOP brings an existing chat activity to the top of the task instead of
                // stacking another one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("groupId", group.groupId);
                intent.putExtra("header", group);
                intent.putExtra("title", group.groupName);
                intent.putExtra("tag", tag);
                // With exactly one participant the chat also receives that person's id.
                if (group.paticipant.size() == 1) {
                    intent.putExtra("userId", group.paticipant.get(0).id);
                }
                intent.putExtra("createVoice", getIntent().getBooleanExtra("createVoice", false));
                startActivity(intent);
                // After finishing, the broadcast asks other listening screens to close too. This
                // screen's own receiver ignores it because isFinishing is already true.
                finish();
                MelvenixApplication.getContext().sendBroadcast(new Intent("please_finish_yourself"));
            }

        }
    }

    /**
     * Hands the single message, the merged list, the source group id, the group name and type, and
     * the not-finish flag to the shared helper, which sends them to the group.
     */
    public void shareFileToGroup(Group group, String fromGroupId) {
        ActivityIntentTools.shareMsgToGroup(this, shareSendMsg, group, shareSendMsgs,
                fromGroupId, shareGroupName, getIntent().getIntExtra("shareMergeMsgGroupType", 1), isNotFinish);
    }

    /**
     * Returns the group under is_from_shareobjects and leaves the actual sending to the caller.
     */
    public void sendShareObjectToGroup(Group group) {
        Intent data = new Intent();
        data.putExtra("is_from_shareobjects", group);
        setResult(Activity.RESULT_OK, data);
        falFinish();
    }

    /**
     * Reads every flag this screen branches on. A null intent leaves all fields at their defaults
     * and mPersonDetails null, which onCreate covers.
     */
    private void initIntentDatas(Intent intent) {
        if (intent != null) {
            shareSendMsg = (SendMessageItem) intent.getSerializableExtra("ShareMsg");
            shareSendMsgs = (List<SendMessageItem>) intent.getSerializableExtra("ShareMergeMsgs");
            shareGroupName = intent.getStringExtra("ShareMergeMsgGroupName");
            actionType = intent.getIntExtra("ActionType", 0);
            isToShare = intent.getBooleanExtra("is_from_forward", false);
            showExtContact = intent.getBooleanExtra("intent_extra_extfriend", false);
            isLocalFile = intent.getBooleanExtra("intent_sendlocalfile", false);
            shareObjects = (ArrayList<Object>) intent.getSerializableExtra("intent_sendlocalfile_object");
            groupIdFromChat = intent.getStringExtra("intent_extra_groupid");
            isFromChat = intent.getBooleanExtra("intent_extra_from_chatting", false);
            isFromAssignLeader = intent.getBooleanExtra("intent_is_from_assign_leader", false);
            leaderIds = (ArrayList<String>) intent.getSerializableExtra("intent_leaderid_list");
            data = intent.getExtras();
            isMult = intent.getBooleanExtra("is_multiple_choice", true);
            isFromPersonSelect = intent.getBooleanExtra("intent_is_from_person_select", false);
            isMultiMode = intent.getBooleanExtra("forward_multi_mode", false);
            isShowSelectAll = intent.getBooleanExtra("intent_is_show_selectAll", true);
            // The preset selection is copied into a new list and the singleton is cleared, so a
            // later reader of the singleton does not get this stale value.
            List<PersonDetail> PersonDetailsTemp = (List<PersonDetail>) IntentExtraData.getInstance().getExtra();
            mPersonDetails = new ArrayList<PersonDetail>();
            if (PersonDetailsTemp != null) {
                mPersonDetails.addAll(PersonDetailsTemp);
            }
            IntentExtraData.getInstance().clear();
            isFindAppAdmin = intent.getBooleanExtra("is_from_find_app_admin", false);
            isFromBridge = intent.getBooleanExtra(FROM_SELECT_GROUPS_BRIDGE, false);
            bridgeKeyWord = intent.getStringExtra(KEYWORD);
            isBottomBtnSelectEmpty = intent.getBooleanExtra("is_show_bottom_btn_selected_empty", false);
            isNotFinish = intent.getBooleanExtra("not_finish_itself", false);
        }
    }

    /**
     * Order matters here: fields are read from the intent before the adapter is built from
     * mPersonDetails. The search header is added before setAdapter, which ListView required on
     * older platform versions. The title is set only after the list is wired.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fag_xtpublic_account_group_list_activity);
        initActionBar(this);

        initIntentDatas(getIntent());

        initPresenter();

        // Only reached when the intent was null and initIntentDatas returned early.
        if (mPersonDetails == null) {
            mPersonDetails = new ArrayList<PersonDetail>();
        }

        // appId and personId are read only when the intent had extras.
        if (data != null) {
            appid = getIntent().getStringExtra("appId");
            mPersonId = data.getStringArray("personId");
        }

        forwardIntent = (Intent) getIntent().getParcelableExtra("forward_intent");
        forward = getIntent().getBooleanExtra("forward_msg", false);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("light_app_share");
        intentFilter.addAction("please_finish_yourself");
        // Both actions close this screen. The receiver is unregistered in onDestroy.
        registerReceiver(myBroadcastReceiver, intentFilter);
        confirmBtn = (TextView) findViewById(R.id.confirm_btn);
        groupAdapter = new GroupSelectListAdapter(this, mPersonDetails, null, isMultiMode);
        groupListView = (ListView) findViewById(R.id.list_group);
        initHeaderSearchView();
        mLoadingFooter = new LoadingFooter(this);
        // The footer is added as not selectable, so taps on it do not reach the item listener.
        groupListView.addFooterView(mLoadingFooter.getView(), null, false);

        groupListView.setAdapter(groupAdapter);
        groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The search header handles its own click, so a tap on it is ignored here.
                if (view == mHeaderLayout) {
                    return;
                }
                int headerCount = groupListView.getHeaderViewsCount();
                // Header rows are skipped: with one header, a tap at position 1 selects allGroup
                // index 0.
                if (position - headerCount >= 0) {
                    Group g = allGroup.get(position - headerCount);
                    selectGroup = g;
                    // A single-choice bridge caller gets the group back as a fake PersonDetail
                    // carrying the group's id and name, and this screen closes at once.
                    if (isFromBridge && !isMultiMode) {
                        mPersonDetails.clear();
                        PersonDetail personDetail = new PersonDetail();
                        personDetail.id = g.groupId;
                        personDetail.name = g.groupName;
                        personDetail.isFake = true;
                        mPersonDetails.add(personDetail);
                        // The singleton is cleared before the new one-item list is stored.
                        // finish(true) then sets the final result again.
                        IntentExtraData.getInstance().clear();
                        IntentExtraData.getInstance().putExtra(mPersonDetails);
                        Intent data = new Intent();
                        setResult(RESULT_OK, data);
                        finish(true);
                    } else if (isFindAppAdmin) {
                        // 去添加管理员
                        gotoPersonSelectFrom(g);
                    }
                    //multi select
                    else if (isMultiMode) {
                        // The adapter turns the group into a PersonDetail, which is toggled in the
                        // selection.
                        selectPerson(groupAdapter.groupToPersonDetail(selectGroup), false);
                    }
                    //outside sending
                    else if (getIntent().getBooleanExtra("is_from_forward", false)) {
                        // With the forward flag set, the group is used directly. Without it, the
                        // user first picks members inside the group.
                        if (forward) {
                            addPersonGroup(g);
                        } else {
                            gotoPersonSelectFrom(g);
                        }
                    }
                    //click the group that in path
                    else if (isFromPersonSelect && getIntent().getStringExtra("appId") == null) {
                        // When not forwarding and the action is 1 or 2, the share flow runs on the
                        // group itself. Any other case goes to member picking.
                        if (!isToShare && (1 == actionType || 2 == actionType)) {
                            addPersonGroup(g);
                        } else {
                            gotoPersonSelectFrom(g);
                        }
                    } else {// 本地分享或进入群组界面
                        addPersonGroup(g);
                    }
                }
            }
        });

        // Loading starts only after the adapter and footer exist, because its success path uses
        // both.
        startLoadDB();

        if (isFromPersonSelect) {
            mTitleBar.setTopTitle(R.string.ext_546);
        } else {
            mTitleBar.setTopTitle(R.string.ext_547);
        }

        initMultiMode();
    }

    /**
     * The bottom strip and its adapter exist only in multi mode. Code touching mSelectedAdapter
     * must run only there.
     */
    private void initMultiMode() {
        if (!isMultiMode) {
            findViewById(R.id.bottom_select_persons).setVisibility(View.GONE);
        } else {

            findViewById(R.id.bottom_select_persons).setVisibility(View.VISIBLE);
            mHorizontalListView = (HorizontalListView) findViewById(R.id.hlv_selected_person);
            mSelectedAdapter = new SelectedPersonAdapter(this, mPersonDetails);
            mHorizontalListView.setAdapter(mSelectedAdapter);
            mHorizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent,
                                        View view, int position, long id) {
                    // Guards against a strip position past the end of the list. Tapping a chip
                    // removes that person.
                    if (position < mPersonDetails.size()) {
                        PersonDetail p = mPersonDetails.get(position);
                        if (p != null) {
                            selectPerson(p, false);
                        }
                    }
                }
            });
            // Sets the button's label and enabled state from the preset selection before the user
            // acts.
            refreshConfirmBtn();
            confirmBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Confirming sends through finish(true), which returns the selection and may
                    // start the multi-forward flow.
                    finish(true);
                }
            });

        }
    }

    private void initPresenter() {
        if (getIntent() != null) {
            // The presenter is built from the launch intent and reads the outside-app data from it
            // at once.
            presenter = new ForwardingSelectPresenter(getIntent(), this);
            presenter.setView(this);
            presenter.getDataFromOutsideIntent();
        }
    }

    /**
     * Handles only message 16, which refreshes the group list.
     */
    private final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 16:
                    groupAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * The cache query runs in run. success stops the footer and reloads the adapter, unless no
     * groups came back, in which case the list stays empty. fail only stops the footer.
     */
    private void startLoadDB() {
        mLoadingFooter.setState(LoadingFooter.State.Loading);
        mLoadingTaskId = TaskManager.runInConcurrentTaskManager(
                null,
                new TaskManager.TaskRunnable<String>() {

                    @Override
                    public void success(String data) {
                        mLoadingFooter.setState(LoadingFooter.State.TheEnd);
                        if (allGroup == null || allGroup.size() == 0) {
                            return;
                        }
                        groupAdapter.reload(allGroup);
                    }

                    @Override
                    public void run(String data) throws AbsException {
                        // Loads internal or external groups by the showExtContact flag, with 500
                        // passed as the cache's limit.
                        allGroup = Cache.loadGroupsTypeHasLimit(showExtContact, 500);
                    }

                    @Override
                    public void fail(String data, AbsException e) {
                        mLoadingFooter.setState(LoadingFooter.State.TheEnd);
                    }
                });
    }

    /**
     * The right button is hidden and the title left blank until onCreate sets it. The back arrow
     * returns through backToIntent.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTopTitle("");
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View paramView) {
                backToIntent();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Returns through backToIntent, which also stores the selection, so the caller can restore
        // picks after a back press.
        backToIntent();
    }

    /**
     * For example, with preset ids {me, a, b} and a group already holding a, only b is kept and a
     * server add is requested. If every id is the current user or already a member, a toast is
     * shown. With no preset ids, the group goes to the share dialog when appid is set, or
     * otherwise to the chat flow.
     */
    private void addPersonGroup(Group group) {
        // The set drops repeated preset ids, so each person is requested once.
        Set<String> ids = new HashSet<>();
        String[] personId = mPersonId;
        if (personId != null && personId.length > 0) {
            for (int i = 0, len = personId.length; i < len; i++) {
                // The current user is never added to a group, even when listed.
                if (!Me.get().id.equals(personId[i])) {
                    boolean flag = true;
                    if (group != null && group.paticipant != null) {
                        for (PersonDetail p : group.paticipant) {
                            if (personId[i].equals(p.id)) {
                                flag = false;
                                break;
                            }
                        }
                    }
                    if (flag) {
                        ids.add(personId[i]);
                    }
                }
            }
            if (ids.size() == 0 && personId.length > 0) {
                AndroidUtils.toastShort(getString(R.string.ext_541));
            } else if (ids.size() > 0) {
                remoteAddGroupUser(group, ids.toArray(new String[ids.size()]));
            }
        } else {
            if (!StringUtils.isBlank(appid)) {
                gotoDialogShareActivity(group);
            } else {
                gotoChatActivity(group);
            }
        }
    }

    /**
     * Asks for confirmation, then sends one request naming the group and every id. Nothing happens
     * for a null group.
     */
    private void remoteAddGroupUser(final Group group, final String[] personId) {
        if (group != null) {
            DialogFactory.showMyDialog2Btn(this, getString(R.string.tip),
                    getString(R.string.ext_548),
                    getString(R.string.cancel), null, getString(R.string.sure),
                    new MyDialogBase.onBtnClickListener() {

                        @Override
                        public void onBtnClick(View btn) {
                            AddGroupUserRequest request = new AddGroupUserRequest();
                            request.setGroupId(group.groupId);
                            for (int i = 0; i < personId.length; i++) {
                                request.addUserId(personId[i]);
                            }
                            NetInterface.doHttpRemote(GroupSelectListActivity.this, request, new AddGroupUserResponse(),
                                    new AsynCallback<Response>() {

                                        @Override
                                        public void callback(Response response) {
                                            if (response.isSuccess()) {
                                                AndroidUtils.toastShort(getString(R.string.ext_549));
                                                // Members are added to the local cache first.
                                                // addGroupUserInDb itself opens the chat when appid
                                                // is blank, so appid decides the single follow-up
                                                // step.
                                                addGroupUserInDb(group, personId);
                                                if (!StringUtils.isBlank(appid)) {
                                                    gotoDialogShareActivity(group);
                                                }
                                            } else {

                                                // For this error code the user is offered a new
                                                // group built from the same people. Once it is
                                                // created, that group goes to the share dialog.
                                                if (ExceptionCodeMessage.isCreateExtGroup(response.getErrorCode())) {
                                                    DialogFactory.showMyDialog2Btn(GroupSelectListActivity.this,
                                                            getString(R.string.ext_550),
                                                            getString(R.string.ext_551),
                                                            getString(R.string.ext_552),
                                                            null,
                                                            getString(R.string.ext_553),
                                                            new MyDialogBase.onBtnClickListener() {

                                                                @Override
                                                                public void onBtnClick(View btn) {
                                                                    AccountUtil.remoteCreateGroup(group, personId, new AccountUtil.CreateGroupListener() {
                                                                        @Override
                                                                        public void onCreateOk(Group group) {
                                                                            gotoDialogShareActivity(group);
                                                                        }

                                                                        @Override
                                                                        public void onCreateFailed(String errorMessage) {
                                                                            ToastUtils.showMessage(GroupSelectListActivity.this, errorMessage);
                                                                        }
                                                                    });
                                                                }
                                                            });
                                                } else {
                                                    AndroidUtils.toastShort(getString(R.string.ext_554));
                                                    // Any other failure shows a toast and closes this
                                                    // screen without setting a result here.
                                                    falFinish();
                                                }
                                            }
                                        }
                                    });
                        }
                    });
        }
    }

    // 去share对话框
    private void gotoDialogShareActivity(Group group) {
        // Reuses this activity's own intent so that extras such as appId reach the share choice
        // screen. userId is removed for groups with more than one participant so a value left from
        // an earlier call is not passed on.
        Intent intent = getIntent();
        intent.putExtra("groupId", group.groupId);
        if (group.paticipant.size() == 1) {
            intent.putExtra("userId", group.paticipant.get(0).id);
        } else {
            intent.removeExtra("userId");
        }
        intent.setClass(this, DialogShareChoiceActivity.class);
        // Request code 1: a RESULT_OK from the share screen closes this one in onActivityResult.
        startActivityForResult(intent, 1);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Appends the cached detail of each new member to the group and writes the full participant
     * list back to the participant cache.
     */
    private void addGroupUserInDb(Group group, String[] personId) {
        for (int i = 0; i < personId.length; i++) {
            PersonDetail person = Cache.getPersonDetail(personId[i]);
            group.paticipant.add(person);
        }
        ParticipantCacheItem.updateGroupParticipant(group.groupId, group.paticipant);
        if (StringUtils.isBlank(appid)) {
            gotoChatActivity(group);
        }

    }

    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("light_app_share")) {
                // The isFinishing check keeps a broadcast from finishing a screen that is already
                // closing.
                if (!GroupSelectListActivity.this.isFinishing())
                    GroupSelectListActivity.this.finish();
            } else if ("please_finish_yourself".equals(intent.getAction())) {
                if (!GroupSelectListActivity.this.isFinishing()) {
                    GroupSelectListActivity.this.finish();
                }
            }

        }
    };

    @Override
    protected void onDestroy() {
        // The receiver is removed first so no broadcast can reach a destroyed screen. The upload
        // dialog is dismissed, which also cancels its request through the dismiss listener.
        unregisterReceiver(myBroadcastReceiver);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
        // Cancels the group load by its stored id. The id is -1 if loading never started.
        TaskManager.getInstance().getConcurrentEngineManager().cancelById(mLoadingTaskId, true);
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
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            // 分享成功直接关闭界面
            if (requestCode == 1) {
                finish();
            } else if (requestCode == 291) {
                if (data != null) {
                    boolean isComfirmEnd = data
                            .getBooleanExtra("intent_is_confirm_to_end", false);
                    // 确认发送返回 则直接发送 然后关闭
                    if (isComfirmEnd) {
                        // A confirmed end is passed straight back with the child's data.
                        // super.finish is called directly because finish() would overwrite the
                        // result with a bare RESULT_OK outside multi mode.
                        setResult(RESULT_OK, data);
                        super.finish();
                    } else {
                        // Otherwise the picker's selection replaces ours in place, so both
                        // adapters keep the same list. Setting the singleton to null means a later
                        // reader does not get this list again.
                        List<PersonDetail> choosePersons = new ArrayList<PersonDetail>();
                        List<PersonDetail> persons = (List<PersonDetail>) IntentExtraData.getInstance().getExtra();
                        if (persons != null) {
                            choosePersons.addAll(persons);
                        }
                        IntentExtraData.getInstance().putExtra(null);
                        if (persons != null && mPersonDetails != null) {
                            mPersonDetails.clear();
                            mPersonDetails.addAll(choosePersons);
                        }
                    }
                }
            } else if (requestCode == REQ_SEARCHE_GROUP) {
                if (data != null && data.getBooleanExtra("is_from_forward", false)) {
                    this.selectGroup = (Group) data.getSerializableExtra(GROUP_SELECTED_CHOOSED);
                    // The source group id is stored on our own intent, because the share path
                    // reads it from getIntent later.
                    getIntent().putExtra("shareMergeMsgGroupId", data.getStringExtra("shareMergeMsgGroupId"));
                    if (data.getBooleanExtra("forward_msg", false)) {
                        addPersonGroup(selectGroup);
                    } else {
                        gotoPersonSelectFrom(selectGroup);
                    }
                } else if (isMultiMode) {
                    // The search screen's selection replaces ours in place. The views and confirm
                    // button are refreshed before any close.
                    List<PersonDetail> choosePersons = new ArrayList<PersonDetail>();
                    List<PersonDetail> persons = (List<PersonDetail>) IntentExtraData.getInstance().getExtra();
                    if (persons != null) {
                        choosePersons.addAll(persons);
                    }
                    IntentExtraData.getInstance().putExtra(null);
                    if (persons != null && mPersonDetails != null) {
                        mPersonDetails.clear();
                        mPersonDetails.addAll(choosePersons);
                    }
                    groupAdapter.notifyDataSetChanged();
                    mSelectedAdapter.notifyDataSetChanged();
                    refreshConfirmBtn();
                    // A bridge caller gets the selection at once. Others close only if search
                    // already chose to send.
                    if (isFromBridge) {
                        finish(true);
                    } else if (data != null) {
                        boolean isSend = data.getBooleanExtra("forward_multi_send", false);
                        if (isSend) {
                            finish(isSend);
                        }
                    }
                } else {
                    // A single group from search follows the same routes as a list tap.
                    if (data != null) {
                        Group g = (Group) data.getSerializableExtra(GROUP_SELECTED_CHOOSED);
                        if (g != null) {
                            this.selectGroup = g;
                            if (isFromBridge) {
                                // The searched group replaces the bridge selection as a fake person
                                // entry, as the list tap does.
                                mPersonDetails.clear();
                                PersonDetail p = new PersonDetail();
                                p.id = selectGroup.groupId;
                                p.name = selectGroup.groupName;
                                p.isFake = true;
                                mPersonDetails.add(p);
                                finish(true);
                            } else if (isFromPersonSelect && getIntent().getStringExtra("appId") == null) {
                                // Only the internal share action acts on the group directly here.
                                // Other actions go to member picking.
                                if (2 == actionType) {// 内部分享
                                    addPersonGroup(g);
                                } else {
                                    gotoPersonSelectFrom(g);
                                }
                            } else {// 本地分享或进入群组界面
                                addPersonGroup(g);
                            }

                        }
                    }

                }
            } else if (requestCode == REQ_SEARCHE_GROUP_FROM_OUTINTENT) {
                // Data from outside the app is sent to the found group through the presenter.
                if (data != null && resultCode == RESULT_OK) {
                    Group g = (Group) data.getSerializableExtra(GROUP_SELECTED_CHOOSED);
                    if (g != null) {
                        presenter.sendFileToGroup(g);
                    }
                }
            }
        }
    }

    /**
     * Confirming disables the button so the upload cannot start twice. It then shows the progress
     * bar, collects the file paths and sends one upload request, keeping its id in taskId.
     */
    private void showLocalFileDialog(final String title, final String content,
                                     final Group group) {
        dialog = DialogFactory
                .showMyDialogRelay(GroupSelectListActivity.this, title, group.headerUrl,
                        GroupCacheItem.loadPaticipant(group.groupId), content, getString(R.string.cancel), null,
                        getString(R.string.sure), new MyDialogBase.onBtnClickListener() {

                            @Override
                            public void onBtnClick(final View btn) {
                                btn.setEnabled(false);
                                final ProgressBar progressBar = (ProgressBar) dialog
                                        .findViewById(R.id.mydialog_progressBar);
                                progressBar.setVisibility(View.VISIBLE);
                                List<String> paths = new ArrayList<String>();
                                // Only Uri items are turned into file paths. Other object types
                                // are left out of the upload.
                                for (int i = 0; i < shareObjects.size(); i++) {
                                    Object shareObject = shareObjects.get(i);
                                    if (shareObject instanceof Uri) {
                                        String path = UriUtils
                                                .getPath(GroupSelectListActivity.this,
                                                        shareObject.toString());
                                        paths.add(path);
                                    }
                                }
                                SendShareLocalFileRequest request = new SendShareLocalFileRequest(
                                        new com.galvonex.network.Response.Listener<List<KdFileInfo>>() {
                                            @Override
                                            protected boolean handledBefore() {
                                                // Reports whether the activity is already finishing
                                                // when the response arrives.
                                                return ActivityUtils.isActivityFinishing(GroupSelectListActivity.this);
                                            }

                                            @Override
                                            protected void onSuccess(List<KdFileInfo> response) {
                                                // 上传成功
                                                dialog.dismiss();
                                                if (response != null
                                                        && !response.isEmpty()) {
                                                    // Only the first uploaded file becomes the share
                                                    // message returned to the caller together with the
                                                    // selected group.
                                                    shareSendMsg = SendMessageItem
                                                            .fromFileForShare(response
                                                                    .get(0));
                                                    Intent data = new Intent();
                                                    data.putExtra(
                                                            "is_from_shareobjects",
                                                            selectGroup);
                                                    data.putExtra(
                                                            "intent_sendlocalfile_sharemsg",
                                                            shareSendMsg);
                                                    setResult(RESULT_OK, data);
                                                    falFinish();
                                                    AndroidUtils.appCtx().sendBroadcast(
                                                            new Intent(
                                                                    "finish_thirstIntent_to_personcontactivity"));
                                                } else {
                                                    // An empty response keeps the dialog open and
                                                    // re-enables the button so the user can retry.
                                                    ToastUtils.showMessage(GroupSelectListActivity.this, getString(R.string.toast_68));
                                                    btn.setEnabled(true);
                                                }
                                            }

                                            @Override
                                            protected void onFail(
                                                    NetworkException error) {
                                                ToastUtils.showMessage(GroupSelectListActivity.this, getString(R.string.toast_68));
                                                dialog.dismiss();
                                                // On failure the dialog closes and the button is
                                                // re-enabled.
                                                btn.setEnabled(true);
                                            }
                                        });
                                request.setProgressListener(new ProgressRequestBody.ProgressListener() {
                                    @Override
                                    public void onRequestProgress(
                                            final int progressInPercentage) {
                                        // Progress is posted with runOnUiThread so the bar is
                                        // updated on the main thread, whichever thread reports
                                        // progress.
                                        runOnUiThread(new Runnable() {

                                            @Override
                                            public void run() {
                                                progressBar
                                                        .setProgress(progressInPercentage);
                                            }
                                        });
                                    }
                                });
                                request.setFilePaths(paths);
                                taskId = NetManager.getInstance().sendRequest(
                                        request);
                            }
                        }, true, false, false);
        // Closing the dialog by any route cancels the upload request with the stored taskId.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                NetManager.getInstance().cancelRequest(taskId);
            }
        });
    }

    /**
     * The header is a search launcher: tapping its text field opens the search screen instead of
     * typing in the list.
     */
    private void initHeaderSearchView() {
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mHeaderLayout = (LinearLayout) inflater.inflate(R.layout.colleague_search_static_header, null);
        searchET = (TextView) mHeaderLayout.findViewById(R.id.txtSearchedit);
        searchET.setHint(getResources().getString(R.string.search_group_already_have));
        groupListView.addHeaderView(mHeaderLayout);
        searchET.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoSearch("");
            }
        });
        // A bridge caller with a keyword skips the list and searches at once, while onCreate is
        // still running.
        if (isFromBridge && !TextUtils.isEmpty(bridgeKeyWord)) {
            gotoSearch(bridgeKeyWord);
        }
    }

    private void gotoSearch(String keyWord) {
        // The launch intent is reused and retargeted, so all incoming extras reach the search
        // screen along with the search parameters.
        Intent intent = getIntent();
        intent.setClass(this, SearchCommonActivity.class);
        SearchParam searchParam = new SearchParam();
        searchParam.setSearchAll(false);
        searchParam.setSearchGroup(true);
        searchParam.setFromPersonSelect(true);
        searchParam.setFilterSingleGroup(true);
        searchParam.setShowExtGroup(showExtContact);
        searchParam.setChooseMode(isMultiMode);
        searchParam.setForwardIntent(forwardIntent);
        searchParam.setNotFinish(isNotFinish);
        if (!TextUtils.isEmpty(keyWord)) {
            searchParam.setKeyWord(keyWord);
        }
        // Limit 0 is passed to the search parameters.
        searchParam.setLimitCount(0);
        searchParam.setForward(forward);
        searchParam.setFromForwad(getIntent().getBooleanExtra("is_from_forward", false));
        searchParam.setForwardGroupId(getIntent().getStringExtra("shareMergeMsgGroupId"));

        if (isMultiMode) {
            // In multi mode, the search screen is set not to forward and returns a selection
            // instead.
            searchParam.setSearchToForwarding(false);
        }


        if (getIntent() != null && getIntent().getBooleanExtra("is_from_forward", false) && isFromOutIntent && forward) {
            searchParam.setSearchToSendOutIntentData(true);
        }

        intent.putExtra("search_param", searchParam);
        // The singleton is seeded with the current selection so the search screen starts from it.
        // onActivityResult reads any change back from the same singleton.
        IntentExtraData.getInstance().clear();
        IntentExtraData.getInstance().putExtra(mPersonDetails);
        // Uses the same condition as the outside-app send in gotoChatActivity, so the result is
        // routed to the presenter branch in onActivityResult.
        if (getIntent() != null && getIntent().getBooleanExtra("is_from_forward", false) && isFromOutIntent && forward) {
            startActivityForResult(intent, REQ_SEARCHE_GROUP_FROM_OUTINTENT);
        } else {
            startActivityForResult(intent, REQ_SEARCHE_GROUP);
        }
    }

    /**
     * Always returns RESULT_OK with the selection in the singleton, so the caller keeps any picks
     * made before leaving.
     */
    private void backToIntent() {
        Intent data = new Intent();
        IntentExtraData.getInstance().putExtra(mPersonDetails);
        setResult(RESULT_OK, data);
        super.finish();
    }

    @Override
    public void initOutIntentData(boolean isFromOutIntent) {
        this.isFromOutIntent = isFromOutIntent;
    }
}
