/*
 * Drives a contact picker over one group's members. It reads the launching intent's mode flags and
 * preselected people, then loads the group: from the cache by groupId, or as a one-person group
 * built from userId. It builds and sorts the candidate list and keeps the picks and the confirm
 * button in step with the view. sourcePersonDetails holds the sorted candidates,
 * searchPersonDetails the current search hits and selectedPersonDetails the picks, newest first.
 * It also sends delete-member, add-member and create-group requests and updates local tables and
 * the view from their callbacks.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.XTParticipantDataHelper;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.exception.ExceptionCodeMessage;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.android.util.PinyinUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.AddGroupUserRequest;
import com.dornemex.eas.eclite.message.AddGroupUserResponse;
import com.dornemex.eas.eclite.message.CreateGroupRequest;
import com.dornemex.eas.eclite.message.CreateGroupResponse;
import com.dornemex.eas.eclite.message.DelGroupUserRequest;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.ChatActivity;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.account.util.AccountUtil;
import com.galvonex.utils.YZJLog;
import com.galvonex.vvoip.audio.api.AgoraManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class SelectReplyContactPresenter implements SelectReplyContactContract.Presenter {

    /**
     * The view is also cast to Activity for the limit dialog in selectPerson, so it must be an
     * Activity as well as the contract view.
     */
    private final SelectReplyContactContract.View mView;
    /**
     * Initial select-all state from the intent; afterLoadGroup applies it to the view only in the
     * VoIP mode.
     */
    private boolean isSelctAll = false;
    /**
     * These mode flags come from the intent. afterLoadGroup tests them in a fixed order, so when
     * several are set only the first match shapes the layout.
     */
    private boolean isFromVvoip = false;
    private boolean isFromChatSetting = false;
    private boolean isFromChatSetting_DeleteMember = false;
    private boolean isNotShowManagers = false;
    /**
     * Number of managers the group already has; managersSelectPerson caps this plus the picks at
     * 5.
     */
    private int managersNum = 0;
    /**
     * True allows many picks. afterLoadGroup sets it false in chat-setting mode, after which each
     * new pick replaces the previous one.
     */
    private boolean isMulti = true;
    /**
     * Id of the running group-load task, used by cancleLoadGroupTask; stays -1 until
     * loadGroupAsync runs.
     */
    private int mLoadDataTask = -1;
    private String groupId;
    /**
     * Either the loaded group or the one-person group built in start; null until then, and several
     * request methods return early without it.
     */
    private Group group;
    private boolean isFromChatSetting_showGroupParticipants = false;
    private String userId;
    /**
     * Picks in reverse order of picking, since selectPerson inserts at index 0; confirmBtnClick
     * reverses the list before handing it on.
     */
    private List<PersonDetail> selectedPersonDetails = new ArrayList<PersonDetail>();
    /**
     * Current search hits; when this is empty, getSearchPersonDetailsItem falls back to
     * sourcePersonDetails.
     */
    private List<PersonDetail> searchPersonDetails = new ArrayList<PersonDetail>();
    private List<PersonDetail> sourcePersonDetails = new ArrayList<PersonDetail>();
    /**
     * Ids of managers found while building the list in show-participants mode; members with these
     * ids are moved to the front after sorting. Each build appends to it and nothing clears it.
     */
    private List<String> participant_manager = new ArrayList<String>();
    /**
     * Last count shown on the confirm button by setBtnFinishTextAndStatue.
     */
    private int count = 0;
    /**
     * Set true only after a request removing oneself succeeds, and sent back as the isQuitGroup
     * result.
     */
    private boolean isQuitGroup = false;
    /**
     * Set after any successful delete request and read through getIsDeleteMember.
     */
    private boolean isDeleteMember = false;
    /**
     * Request codes compared with requestCode in reqAddPersonAndCreateGroup: 11 adds people to the
     * current group, 12 creates a new group.
     */
    private int REQ_ADDPERSON = 11;
    private int REQ_CREATEGROUP = 12;
    /**
     * Maximum number of picks; 0 means no limit, and a positive value also puts afterLoadGroup
     * into its receiver-picking layout.
     */
    private int limitCount = 0;
    /**
     * Ids of preselected people, taken from either the open-id extra or the person-id extra.
     */
    private List<String> jsSelectedOpenIds;

    /**
     * Reads the intent before registering with the view, so the preselection and button state
     * already exist when the view starts using the presenter.
     */
    public SelectReplyContactPresenter(SelectReplyContactContract.View view, Intent intent) {
        mView = view;
        initViewsValue(intent);
        mView.setPresenter(this);
    }

    private void initViewsValue(Intent intent) {
        groupId = intent.getStringExtra("groupId");
        // This runs before the mode flags below are read, so it always takes the default branch.
        // With no picks and no candidates yet, the count is 0 either way: the button starts as
        // start(0) and disabled.
        setBtnFinishTextAndStatue();
        isSelctAll = intent.getBooleanExtra("intent_select_all", false);
        isFromVvoip = intent.getBooleanExtra("intent_from_vvoip", false);
        isFromChatSetting = intent.getBooleanExtra("intent_from_chatsetting", false);
        isFromChatSetting_showGroupParticipants = intent.getBooleanExtra("intent_from_chatsetting_showgroupparticitpan", false);
        isFromChatSetting_DeleteMember = intent.getBooleanExtra("intent_from_chatsetting_delete_member", false);
        userId = intent.getStringExtra("intent_from_chatsetting_userid");
        isNotShowManagers = intent.getBooleanExtra("intent_not_show_managers", false);
        managersNum = intent.getIntExtra("intent_managers_numbers", 0);

        List<PersonDetail> tmpSelected = new ArrayList<PersonDetail>();
        limitCount = intent.getIntExtra("limit_count", 0);

        // 与JS交互
        jsSelectedOpenIds = intent.getStringArrayListExtra("selected_person");

        // The open-id extra wins, and the person-id extra is read only when it is absent. With
        // neither, nothing is preselected.
        if (jsSelectedOpenIds != null) {
            tmpSelected = XTPersonDataHelper.getInstance().getPersonsByOids(jsSelectedOpenIds);
        } else {
            jsSelectedOpenIds = intent.getStringArrayListExtra("selected_person_id");
            if (jsSelectedOpenIds != null) {
                tmpSelected = XTPersonDataHelper.getInstance().getPersonsByIds(jsSelectedOpenIds);
            }
        }

        // Each preselected person goes through selectPerson, so the limit and button text apply;
        // isMulti is still true at this point, so all of them stay picked. A repeat that the list
        // already contains is toggled off again.
        if (tmpSelected != null) {
            for (int index = 0; index < tmpSelected.size(); index++) {
                selectPerson(tmpSelected.get(index));
            }
        }
    }

    @Override
    public void start() {
        // A groupId loads the real group asynchronously; without one, the picker shows only the
        // person named by userId.
        if (!StringUtils.isBlank(groupId)) {
            loadGroupAsync();
        } else {
            try {
                List<PersonDetail> personDetails = new ArrayList<PersonDetail>();

                // No groupId and no userId leaves nothing to show, so the screen closes;
                // delGroupInDb does nothing for a null groupId.
                if (StringUtils.isStickBlank(userId)) {
                    delGroupInDb(groupId);
                    mView.finishActivity();
                    return;
                } else {
                    // Builds a one-person group with groupType 1 around the cached person; when
                    // the cache has no entry, its name and participant list are left unset.
                    PersonDetail personDetail = Cache.getPersonDetail(userId);
                    group = new Group();
                    group.groupType = 1;
                    if (personDetail != null) {
                        personDetails.add(personDetail);
                        group.groupName = personDetail.name;
                    }
                    if (personDetails != null && personDetails.size() > 0) {
                        group.paticipant = personDetails;
                    }
                }
            } catch (Exception e) {
                YZJLog.e("chatsetting", "" + e.getMessage());
            }
            // group is null here only when building it threw, and then the screen closes;
            // otherwise the list is built synchronously and the view is configured.
            if (group == null) {
                delGroupInDb(groupId);
                mView.finishActivity();
            } else {
                sortSourcePersonDetails();
                afterLoadGroup();
            }

        }
    }

    @Override
    public void cancleLoadGroupTask() {
        // Cancels the load started by loadGroupAsync through the task id kept in mLoadDataTask.
        TaskManager.getInstance().getConcurrentEngineManager().cancelById(this.mLoadDataTask, true);
    }

    @Override
    public void selectPerson(PersonDetail person) {
        // Toggles a person: someone already picked is removed, anyone else is added. Example with
        // 10 candidates and all 10 picked: removing one first clears the select-all tick, because
        // the two sizes were equal.
        if (selectedPersonDetails.contains(person)) {
            if (selectedPersonDetails.size() == sourcePersonDetails.size()) {
                mView.toggleSelectAll(false);
            }
            selectedPersonDetails.remove(person);
        } else {
            if (person != null) {
                // In single-select mode the earlier pick is dropped first, so a new pick replaces
                // it.
                if (!isMulti)
                    selectedPersonDetails.clear();
                // With limitCount 3 and three picks, a fourth shows a dialog built from the limit
                // and returns before the button and adapters are refreshed.
                if ((limitCount != 0) && (selectedPersonDetails.size() >= limitCount)) {
                    DialogFactory.showMyDialog1Btn(
                            ((Activity) mView),
                            MelvenixApplication.getContext().getString(R.string.tip),
                            MelvenixApplication.getContext()
                                    .getString(R.string.limit_max_person)
                                    + limitCount
                                    + MelvenixApplication.getContext().getString(
                                    R.string.person),
                            MelvenixApplication.getContext().getString(
                                    R.string.sure), null, true, true);
                    return;
                }
                // The newest pick goes to the front; reaching the candidate count ticks
                // select-all.
                selectedPersonDetails.add(0, person);
                if (selectedPersonDetails.size() == sourcePersonDetails.size()) {
                    mView.toggleSelectAll(true);
                }
            }
        }

        // Button text depends on the mode: chat setting shows a plain confirm label, delete mode
        // shows delete(n) and all others show start(n). The button is enabled only with at least
        // one pick, so two picks in the default mode give an enabled start(2).
        if (selectedPersonDetails.size() > 0) {
            if (isFromChatSetting) {
                mView.setConfirmBtnText(MelvenixApplication.getContext()
                        .getString(R.string.sure));

            } else if (isFromChatSetting_DeleteMember) {
                mView.setConfirmBtnText(MelvenixApplication.getContext()
                        .getString(R.string.delete) + "(" + selectedPersonDetails.size() + ")");
            } else {
                mView.setConfirmBtnText(MelvenixApplication.getContext()
                        .getString(R.string.start) + "(" + selectedPersonDetails.size() + ")");
            }

            mView.setConfirmBtnEnabled(true);
        } else {
            if (isFromChatSetting) {
                mView.setConfirmBtnText(MelvenixApplication.getContext()
                        .getString(R.string.sure));
            } else if (isFromChatSetting_DeleteMember) {
                mView.setConfirmBtnText(MelvenixApplication.getContext()
                        .getString(R.string.delete) + "(0)");
            } else {
                mView.setConfirmBtnText(MelvenixApplication.getContext()
                        .getString(R.string.start) + "(0)");
            }

            mView.setConfirmBtnEnabled(false);
        }

        // Both the candidate list and the strip of picks are redrawn after every toggle.
        mView.adapterNotify();
        mView.SelectedAdapterNotify();
    }

    @Override
    public PersonDetail getSearchPersonDetailsItem(int position, int headerCount) {
        // Maps a list row to a person by subtracting the header rows: position 3 with 1 header
        // reads index 2. Search hits are used when there are any, otherwise all candidates. An
        // index out of range is swallowed and yields null.
        PersonDetail personDetail = null;
        try {   //解决位越界问题
            if (searchPersonDetails.size() > 0) {
                personDetail = searchPersonDetails.get(position - headerCount);
            } else {
                personDetail = sourcePersonDetails.get(position - headerCount);
            }
        } catch (Exception e) {

        }
        return personDetail;
    }

    @Override
    public void searchPersonDetailsFilter(CharSequence s) {
        // Appends matches without clearing, so clearSearchPersonDetails must run before each new
        // query. For pinyin "zhang san" the joined form is "zhangsan" and the initials "zs". A
        // query matches, case-sensitively, if it occurs in the name, the raw pinyin, the joined
        // form or the initials.
        for (PersonDetail p : sourcePersonDetails) {
            String pinyin = "";
            String pinyinShort = "";
            if (!TextUtils.isEmpty(p.pinyin)) {
                pinyin = p.pinyin.replaceAll(" ", "");
                String[] pinyinList = p.pinyin.split(" ");
                for (String pinyinSingle : pinyinList) {
                    if (!TextUtils.isEmpty(pinyinSingle)) {
                        if (pinyinSingle.length() > 0) {
                            pinyinShort = pinyinShort + pinyinSingle.substring(0, 1);
                        }
                    }
                }
            }
            // An empty query occurs in the joined form even when that is empty, so it matches
            // every candidate.
            if ((!TextUtils.isEmpty(p.name) && (p.name.indexOf(s.toString()) >= 0))
                    || (p.pinyin != null && p.pinyin.indexOf(s.toString()) >= 0)
                    || pinyin.indexOf(s.toString()) >= 0
                    || pinyinShort.contains(s.toString())) {
                searchPersonDetails.add(p);
            }
        }
    }

    @Override
    public PersonDetail getSelectedPersonDetailsItem(int position) {
        // Returns null past the end of the picks instead of throwing.
        return position < selectedPersonDetails.size() ? selectedPersonDetails.get(position) : null;
    }

    @Override
    public void clearSearchPersonDetails() {
        searchPersonDetails.clear();
    }

    @Override
    public void managersSelectPerson(PersonDetail personDetail) {
        // 已选人数加现有管理员数不能超过5
        if ((selectedPersonDetails != null)
                && ((selectedPersonDetails.size() + managersNum) >= 5)) {
            // Example: with 2 existing managers and 3 picks the sum reaches 5, so the toast
            // reports 3 (5 minus 2) and the tap is ignored. The check runs before selectPerson, so
            // it also applies to a tap on someone already picked.
            mView.showToast(String.format(
                    MelvenixApplication.getContext().getString(R.string.max_choose_person),
                    5 - managersNum));
        } else {
            selectPerson(personDetail);
        }
    }

    @Override
    public void clearSelectedPersonDetails() {
        selectedPersonDetails.clear();
    }

    @Override
    public void addPersonDetailsFromSourcePersonDetails() {
        // Appends every candidate without clearing, so calling it while picks exist adds them
        // twice; pair it with clearSelectedPersonDetails.
        for (PersonDetail p : sourcePersonDetails) {
            selectedPersonDetails.add(p);
        }
    }

    /**
     * This getter and the next two return the presenter's own lists, so the view's edits change
     * the presenter's state directly.
     */
    @Override
    public List<PersonDetail> getSearchPersonDetails() {
        return searchPersonDetails;
    }

    @Override
    public List<PersonDetail> getSourcePersonDetails() {
        return sourcePersonDetails;
    }

    @Override
    public List<PersonDetail> getSelectedPersonDetails() {
        return selectedPersonDetails;
    }

    @Override
    public void remoteDelGroupUser() {
        // Deletes the current picks from the group without quitting it.
        remoteDelGroupUser(selectedPersonDetails, false);
    }

    @Override
    public void confirmBtnClick() {
        // Does nothing when there are no picks.
        if (selectedPersonDetails.size() > 0) {
            if (isFromChatSetting_DeleteMember) {//从聊天信息删除人
                if (selectedPersonDetails.size() == 1) {
                    // Picks are stored newest first, so the name shown is the person picked last;
                    // with three picks, the message is built from that name, the etc text, 3 and
                    // the member text.
                    mView.showMyDialog2Btn(MelvenixApplication.getContext().getString(R.string.tip), MelvenixApplication.getContext().getString(R.string.sure_to_delete_member) + selectedPersonDetails.get(0).name);
                } else {
                    mView.showMyDialog2Btn(MelvenixApplication.getContext().getString(R.string.tip), MelvenixApplication.getContext().getString(R.string.sure_to_delete_member) + selectedPersonDetails.get(0).name + MelvenixApplication.getContext().getString(R.string.etc) + selectedPersonDetails.size() + MelvenixApplication.getContext().getString(R.string.member));
                }
            } else if (isNotShowManagers) {//设置管理员
                // Manager mode returns the picks themselves, newest first, as a serializable
                // extra.
                Intent intent = new Intent();
                intent.putExtra(
                        "intent_add_manager_result",
                        (Serializable) selectedPersonDetails);
                mView.setResultAndFinish(intent);
            } else {

                // Reversed in place so the picks leave in the order they were made. The list
                // travels through the IntentExtraData holder, and the intent carries only the
                // at_all flag.
                Collections.reverse(selectedPersonDetails);
                Intent intent = new Intent();
                IntentExtraData.getInstance().putExtra(selectedPersonDetails);
                intent.putExtra("at_all", mView.isSelectAll());
                mView.setResultAndFinish(intent);
            }
        }
    }

    public void remoteDelGroupUser(List<PersonDetail> persons, final boolean isDelGroup) {
        // Returns when there is no group or no list; an empty list still sends a request with no
        // ids.
        if (group == null || persons == null || persons.size() < 0) {
            return;
        }

        final List<String> delUserIds = new ArrayList<String>();
        for (PersonDetail person : persons) {
            delUserIds.add(person.id);
        }

        final DelGroupUserRequest request = new DelGroupUserRequest();
        request.setGroupId(group.groupId);
        request.userIds.addAll(delUserIds);

        // Sends the delete request with an AddGroupUserResponse as the response object. On success
        // the callback sets the flag read by getIsDeleteMember, shows a toast and tracks the
        // event; on failure it only shows a toast.
        NetInterface.doHttpRemote((Activity) mView.getContext(), request, new AddGroupUserResponse(), new AsynCallback<Response>() {
            @Override
            public void callback(Response r) {
                if (r.isSuccess()) {
                    isDeleteMember = true;
                    mView.showToast(MelvenixApplication.getContext().getString(R.string.delete_succ), Toast.LENGTH_SHORT);
                    TrackUtil.traceEvent("session_settings_cutdownuser");
                    if (isDelGroup) { // 踢出本人
                        // Removing oneself leaves the voice session, clears the group's local
                        // messages and returns isQuitGroup true to the caller.
                        AgoraManager.getInstance().logout();
                        delGroupInDb(group.groupId);
                        isQuitGroup = true;
                        Intent intent = new Intent();
                        intent.putExtra("isQuitGroup", isQuitGroup);
                        mView.setResultAndFinish(intent);
                        TrackUtil.traceEvent("session_settings_quit");
                    } else {
                        // 更新本地表
                        XTParticipantDataHelper.deleteByPersonId(delUserIds, group.groupId);
                        mView.deleteFinish();
                    }
                } else {
                    mView.showToast(MelvenixApplication.getContext().getString(R.string.delete_fail), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    @Override
    public boolean getIsDeleteMember() {
        return isDeleteMember;
    }

    @Override
    public void setBtnFinishTextAndStatue() {
        // Counts all candidates when the view's select-all is on, otherwise the picks. Unlike
        // selectPerson, the chat-setting label here is confirm_im. The button is enabled only for
        // a count above zero.
        if (mView.isSelectAll()) {
            count = sourcePersonDetails.size();
        } else {
            count = (selectedPersonDetails == null || selectedPersonDetails.size() == 0 ? 0
                    : selectedPersonDetails.size());
        }
        if (isFromChatSetting) {

            mView.setConfirmBtnText(MelvenixApplication.getContext().getString(R.string.confirm_im));

        } else if (isFromChatSetting_DeleteMember) {
            mView.setConfirmBtnText(MelvenixApplication.getContext().getString(R.string.delete) + "(" + count + ")");

        } else {

            mView.setConfirmBtnText(MelvenixApplication.getContext().getString(R.string.start) + "(" + count + ")");

        }


        if (count > 0) {

            mView.setConfirmBtnEnabled(true);
        } else {

            mView.setConfirmBtnEnabled(false);
        }
    }

    @Override
    public void loadGroupAsync() {
        // The task is keyed by groupId, and its id is kept so cancleLoadGroupTask can stop it.
        mView.showLoadingDialog(MelvenixApplication.getContext().getString(R.string.get_group_member));

        mLoadDataTask = TaskManager.runInConcurrentTaskManager(groupId,
                new TaskManager.TaskRunnable<String>() {

                    @Override
                    public void success(String data) {
                        // success closes the dialog, then either closes the screen, when run found
                        // no group, or redraws the list and configures the view.
                        mView.closeLoadingDialog();
                        if (group == null) {
                            mView.finishActivity();
                            return;
                        }
                        mView.adapterNotify();
                        afterLoadGroup();
                    }

                    @Override
                    public void run(String data) throws AbsException {
                        // run loads the group and, when it is found, builds the sorted candidates;
                        // a missing group instead clears that group's local messages.
                        group = Cache.loadGroup(data);
                        if (group == null) {
                            delGroupInDb(data);
                        } else {
                            sortSourcePersonDetails();
                        }
                    }

                    @Override
                    public void fail(String data, AbsException exception) {
                        // A failed load only closes the dialog, which leaves the screen open with
                        // no candidates.
                        mView.closeLoadingDialog();
                    }
                });
    }

    private void afterLoadGroup() {
        // Sets up events and the section index, then picks one layout by mode. limitCount wins
        // over every flag, followed by chat setting, show-participants and delete mode, with the
        // manager and VoIP cases last.
        mView.initViewsEvent();
        mView.setAdapterSectionsValues(getSections(sourcePersonDetails));

        if (limitCount > 0) {
            mView.setLlSelectAllStatus(View.GONE);
            mView.setTopTitle(MelvenixApplication
                    .getContext()
                    .getString(
                            R.string.choose_receive_person));
            mView.setConfirmBtnText(MelvenixApplication
                    .getContext().getString(
                            R.string.sure));
        } else if (isFromChatSetting) {
            // Single-select switches on only here, after the constructor's preselection has
            // already run.
            isMulti = false;
            mView.setLlSelectAllStatus(View.GONE);
            mView.setTopTitle(MelvenixApplication
                    .getContext()
                    .getString(
                            R.string.person_select_choose_item));
            mView.setConfirmBtnText(MelvenixApplication
                    .getContext().getString(
                            R.string.sure));

        } else if (isFromChatSetting_showGroupParticipants) {
            mView.setLlSelectAllStatus(View.GONE);
            // The title counts participants plus one, matching the current user, whom
            // sortSourcePersonDetails adds in this mode.
            mView.setTopTitle(MelvenixApplication
                    .getContext().getString(
                            R.string.group_member)
                    + "("
                    + (group.paticipant.size() + 1) + ")");
            mView.setPersonSelectBottomLayoutStatus(View.GONE);
        } else if (isFromChatSetting_DeleteMember) {
            mView.setTopTitle(MelvenixApplication
                    .getContext()
                    .getString(
                            R.string.delete_group_member));
            mView.setConfirmBtnText(MelvenixApplication
                    .getContext().getString(
                            R.string.delete));

        } else {
            if (isNotShowManagers) {
                mView.setLlSelectAllStatus(View.GONE);
                mView.setTopTitle(MelvenixApplication
                        .getContext()
                        .getString(
                                R.string.person_select_choose_item));
            } else {
                if (isFromVvoip) {
                    mView.setLlSelectAllStatus(View.VISIBLE);
                    // VoIP callers get the select-all row and their initial select-all state.
                    mView.selectAll(isSelctAll);
                } else {
                    // Otherwise the select-all row is shown only when the current user manages the
                    // group.
                    if (group.isGroupManagerIsMe()) {
                        mView.setLlSelectAllStatus(View.VISIBLE);
                    } else {
                        mView.setLlSelectAllStatus(View.GONE);
                    }
                }
            }
        }
    }

    private void sortSourcePersonDetails() {
        // Rebuilds the candidates from group.paticipant on every call, so group must be set first.
        if (sourcePersonDetails != null && sourcePersonDetails.size() > 0) {
            sourcePersonDetails.clear();
        }

        for (PersonDetail p : group.paticipant) {
            // Managers are left out when the intent says not to show them.
            if (isNotShowManagers && group.isManager(p.id))
                continue;
            // Section letter: the first pinyin letter in upper case if it is A to Z, else the
            // first letter of the name's pinyin initials, else #. Pinyin "li si" gives L, while a
            // pinyin starting with a digit gives #.
            if (p.pinyin != null && p.pinyin.length() > 0) {
                String sortString = p.pinyin
                        .substring(0, 1).toUpperCase(
                                Locale.getDefault());
                if (sortString.matches("[A-Z]")) {
                    p.sortLetter = sortString;
                } else {
                    p.sortLetter = "#";
                }
            } else if (!StringUtils.isStickBlank(p.name)) {
                String namePinYin = PinyinUtils
                        .pinyinFirstLetter(p.name);
                String sortString = namePinYin
                        .substring(0, 1).toUpperCase(
                                Locale.getDefault());
                if (sortString.matches("[A-Z]")) {
                    p.sortLetter = sortString;
                } else {
                    p.sortLetter = "#";
                }
            } else {
                p.sortLetter = "#";
            }
            // In show-participants mode, a manager's letter is replaced by the manager marker and
            // the id recorded for the move to the front below.
            if (isFromChatSetting_showGroupParticipants && group.isManager(p.id)) {
                p.sortLetter = SelectReplyContactActivity.SORTLETTER_MANAGER;
                participant_manager.add(p.id);
            }
            sourcePersonDetails.add(p);
        }
        // The current user is added only in show-participants mode; if adding fails, the stack
        // trace is printed and the list is still built.
        if (isFromChatSetting_showGroupParticipants) {
            try {
                addMe();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 排序
        Collections.sort(sourcePersonDetails,
                new Comparator<PersonDetail>() {

                    @Override
                    public int compare(PersonDetail lhs,
                                       PersonDetail rhs) {

                        // Entries lettered # sort after all lettered entries. Others compare by
                        // lowercase pinyin, which is filled in from the name's initials when blank
                        // and written back to the person; a pair with a missing name compares as
                        // -1.
                        if (rhs.sortLetter.equals("#")) {
                            return lhs.sortLetter.equals("#") ? 0 : -1;
                        } else if (lhs.sortLetter.equals("#")) {
                            return 1;
                        } else {
                            if (rhs != null && rhs.name != null
                                    && lhs != null && lhs.name != null) {
                                if (StringUtils
                                        .isStickBlank(lhs.pinyin)) {
                                    lhs.pinyin = PinyinUtils
                                            .pinyinFirstLetter(lhs.name);
                                }
                                if (StringUtils
                                        .isStickBlank(rhs.pinyin)) {
                                    rhs.pinyin = PinyinUtils
                                            .pinyinFirstLetter(rhs.name);
                                }

                                return lhs.pinyin.toLowerCase(
                                        Locale.getDefault())
                                        .compareTo(
                                                rhs.pinyin.toLowerCase(Locale.getDefault()));
                            }
                            return -1;
                        }
                    }
                });
        // Moves each recorded manager to index 0 in one forward pass. The entries before i shift
        // right, so the next unchecked entry stays at i+1. Example: A, M1, B, M2 becomes M1, A, B,
        // M2, then M2, M1, A, B, so managers end up first in reverse of their sorted order.
        if (isFromChatSetting_showGroupParticipants && participant_manager.size() > 0) {
            for (int i = 0; i < sourcePersonDetails.size(); i++) {
                if (participant_manager.contains(sourcePersonDetails
                        .get(i).id)) {
                    PersonDetail person = sourcePersonDetails.get(i);
                    sourcePersonDetails.remove(i);
                    sourcePersonDetails.add(0, person);
                }
            }
        }
    }

    private void addMe() {
        // Uses the same section-letter rules as sortSourcePersonDetails, plus a guard for empty
        // initials; the user gets the manager marker when they manage the group.
        if (getMe() != null) {
            PersonDetail p = getMe();
            if (p.pinyin != null && p.pinyin.length() > 0) {
                String sortString = p.pinyin
                        .substring(0, 1).toUpperCase(
                                Locale.getDefault());
                if (sortString.matches("[A-Z]")) {
                    p.sortLetter = sortString;
                } else {
                    p.sortLetter = "#";
                }
            } else if (!StringUtils.isStickBlank(p.name)) {
                String namePinYin = PinyinUtils
                        .pinyinFirstLetter(p.name);
                String sortString = "";
                if (namePinYin != null
                        && namePinYin.length() > 0) {
                    sortString = namePinYin.substring(0, 1)
                            .toUpperCase(Locale.getDefault());
                }
                if (sortString.matches("[A-Z]")) {
                    p.sortLetter = sortString;
                } else {
                    p.sortLetter = "#";
                }
            } else {
                p.sortLetter = "#";
            }

            if (group.isGroupManagerIsMe()) {
                p.sortLetter = SelectReplyContactActivity.SORTLETTER_MANAGER;
                participant_manager.add(p.id);
            }
            sourcePersonDetails.add(p);
        }
    }

    private PersonDetail getMe() {
        Me me = Me.get();
        // Prefers the stored record. When it is missing or has no name, a new PersonDetail is
        // built from the signed-in user's id, name and photo fields.
        PersonDetail person = XTPersonDataHelper.getInstance().getPersonDetail(me.id);
        if (person == null || TextUtils.isEmpty(person.name)) {// db无数据就new一个
            person = new PersonDetail();
            person.id = me.id;
            person.name = me.name;
            person.photoId = me.photoId;
            person.photoUrl = me.photoUrl;
            person.hasOpened = 1;
            person.status = 3;
            person.logoBitmap = me.logoBitmap;
        }
        return person;
    }

    private void delGroupInDb(String groupId) {
        // Deletes the group's messages through two helper instances built with different int
        // arguments; a null id skips both.
        if (groupId != null) {
            new XTMessageDataHelper(mView.getContext(), 0, null)
                    .deleteByGroupId(groupId);
            new XTMessageDataHelper(mView.getContext(), 4, null)
                    .deleteByGroupId(groupId);
        }
    }

    private String getSections(List<PersonDetail> persons) {

        // Collects distinct non-blank section letters in list order, so the list should already be
        // sorted: letters A, A, C, # give "AC#". Letters that pass checkChinese add only their
        // first character. Empty input gives the empty string.
        if (persons == null || persons.size() <= 0) {
            return "";
        }
        List<String> personSortLetter = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < persons.size(); i++) {
            if (!StringUtils
                    .isStickBlank(persons.get(i).sortLetter)) {
                if (!personSortLetter
                        .contains(persons.get(i).sortLetter)) {
                    personSortLetter
                            .add(persons.get(i).sortLetter);
                }
            }
        }

        if (!personSortLetter.isEmpty()) {
            for (int i = 0; i < personSortLetter.size(); i++) {
                if (StringUtils.checkChinese(personSortLetter.get(i))) {
                    sb.append(personSortLetter.get(i)
                            .substring(0, 1));
                } else {
                    sb.append(personSortLetter.get(i));
                }
            }
        }
        return sb.toString();
    }

    @Override
    public void reqAddPersonAndCreateGroup(int requestCode, int resultCode, Intent data) {
        // Filters the returned ids: the current user and existing participants are dropped, and
        // the set removes repeats. With members B and C, picking me, B and D leaves {D}. data must
        // not be null; without a personId extra, nothing happens.
        String[] personId = {};
        Set<String> ids = new HashSet<String>();
        if (data.hasExtra("personId")) {
            personId = data.getStringArrayExtra("personId");

            for (int i = 0; i < personId.length; ++i) {
                if (!Me.get().isCurrentMe(personId[i])) {
                    boolean flag = true;
                    if (group != null && group.paticipant != null) {
                        for (PersonDetail person : group.paticipant) {
                            if (personId[i].equals(person.id)) {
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
        }

        // The external contacts to invite and the picked person objects are read in every case and
        // passed on; either may be null.
        ArrayList<String> selectPersonOutContactIds = (ArrayList<String>) data
                .getSerializableExtra("personIdOutContact");

        List<PersonDetail> resultPersons = (List<PersonDetail>) data
                .getSerializableExtra("intent_from_selectReplyContact_addGroupUsers");

        // If every pick was filtered out, a toast says so. Otherwise request 11 adds the new ids,
        // and request 12 adds back all current members and creates a group, so {D} becomes {D, B,
        // C}.
        if (ids.size() == 0 && personId.length > 0) {
            mView.showToast(
                    AndroidUtils.s(R.string.cannot_add_repeat_im),
                    Toast.LENGTH_SHORT);
        } else if (ids.size() > 0) {
            if (requestCode == REQ_ADDPERSON) {
                remoteAddGroupUser(ids.toArray(new String[ids.size()]), selectPersonOutContactIds, resultPersons);// 例如，n个原成员，又加了m个新成员
            } else if (requestCode == REQ_CREATEGROUP) {
                if (group != null) {
                    for (PersonDetail person : group.paticipant) {
                        ids.add(person.id);
                    }
                }
                remoteCreateGroup(ids.toArray(new String[ids.size()]), selectPersonOutContactIds);
            }
        }
    }

    @Override
    public Group getGroup() {
        return group;
    }

    private void remoteAddGroupUser(String[] personId, final List<String> selectPersonOutContactIds, final List<PersonDetail> persons) {
        // Nothing is sent without a group.
        if (group == null) {
            return;
        }

        final AddGroupUserRequest request = new AddGroupUserRequest();
        request.setGroupId(group.groupId);
        for (int i = 0; i < personId.length; ++i) {
            request.addUserId(personId[i]);
        }

        final AddGroupUserResponse response = new AddGroupUserResponse();
        NetInterface.doHttpRemote((Activity) mView.getContext(), request,
                response, new AsynCallback<Response>() {
                    @Override
                    public void callback(Response r) {
                        // Responses arriving after the screen starts finishing are dropped.
                        if (mView.isActivityFinishing()) {
                            return;
                        }
                        if (r.isSuccess()) {
                            mView.showToast(MelvenixApplication.getContext().getString(R.string.add_succ),
                                    Toast.LENGTH_SHORT);

                            // 外部邀请
                            if (selectPersonOutContactIds != null && !selectPersonOutContactIds.isEmpty()) {
                                AccountUtil.extContactInvite((Activity) mView.getContext(),
                                        null, selectPersonOutContactIds,
                                        group.groupId, null);
                            }

                            // Only on success are the new people added to the visible list and
                            // stored locally as extra friends.
                            refreshUIWhenAddGroupUsers(persons);
                            copyExtraFriendInDb(persons);


                        } else if (ExceptionCodeMessage.isCreateExtGroup(r
                                .getErrorCode())) {
                            // 需创建外部群时重新建群
                            AccountUtil.remoteCreateGroup(group, personId,
                                    new AccountUtil.CreateGroupListener() {

                                        // Reached when the error code says an external group is
                                        // needed; a new group is created from the current group
                                        // and the same ids instead of reporting a failure.
                                        @Override
                                        public void onCreateOk(Group group) {
                                            // 外部邀请
                                            if (selectPersonOutContactIds != null && !selectPersonOutContactIds.isEmpty()) {
                                                AccountUtil.extContactInvite((Activity) mView.getContext(), null,
                                                        selectPersonOutContactIds, group.groupId, null);
                                            }

                                            // The new group opens in ChatActivity on a cleared
                                            // stack and this screen finishes; a one-member group
                                            // also passes that member's id.
                                            Intent intent = new Intent();
                                            intent.setClass(mView.getContext(),
                                                    ChatActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            intent.putExtra("isCreate", true);
                                            intent.putExtra("groupId", group.groupId);
                                            intent.putExtra("header", group);
                                            intent.putExtra("title", group.groupName);
                                            if (group.paticipant.size() == 1) {
                                                intent.putExtra("userId",
                                                        group.paticipant.get(0).id);
                                            }

                                            mView.startActivityAndFinish(intent);
                                        }

                                        @Override
                                        public void onCreateFailed(String errorMsg) {
                                            mView.showToast(errorMsg);
                                        }
                                    });
                        } else {
                            mView.showToast(MelvenixApplication.getContext().getString(R.string.add_fail),
                                    Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    private void remoteCreateGroup(String[] personId, final List<String> selectPersonOutContactIds) {
        // The ids go into both the request and the response.
        final CreateGroupRequest request = new CreateGroupRequest();
        final CreateGroupResponse response = new CreateGroupResponse();
        // 添相应的userId
        for (int i = 0; i < personId.length; i++) {
            request.addUserId(personId[i]);
            response.addUserId(personId[i]);
        }

        NetInterface.doHttpRemote((Activity) mView.getContext(), request, response, new AsynCallback<Response>() {
            @Override
            public void callback(Response r) {
                if (mView.isActivityFinishing()) {
                    return;
                }
                if (r.isSuccess()) {
                    // The old group id is kept to tell a new group from the current one. Only a
                    // different id opens the chat screen, so an unchanged id leaves this screen
                    // open.
                    String tmpGroupId = null;
                    if (group != null) {
                        tmpGroupId = group.groupId;
                    }
                    // group is replaced by the response's group even when no chat screen is
                    // opened.
                    group = ((CreateGroupResponse) r).getGroup();

                    // 外部新增
                    if (selectPersonOutContactIds != null && !selectPersonOutContactIds.isEmpty()) {
                        AccountUtil.extContactInvite((Activity) mView.getContext(), null,
                                selectPersonOutContactIds, group.groupId,
                                null);
                    }

                    if (group != null && !group.groupId.equals(tmpGroupId)) { // 创建新的群组
                        Intent intent = new Intent();
                        intent.setClass(mView.getContext(), ChatActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("isCreate", true);
                        intent.putExtra("groupId", group.groupId);
                        intent.putExtra("header", group);
                        intent.putExtra("title", group.groupName);
                        if (group.paticipant.size() == 1) {
                            intent.putExtra("userId",
                                    group.paticipant.get(0).id);
                        }
                        mView.startActivityAndFinish(intent);
                    }
                } else {
                    // The failure toast appends the server's error text.
                    mView.showToast(
                            AndroidUtils.s(R.string.create_failed_im)
                                    + r.getError(), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    private void refreshUIWhenAddGroupUsers(List<PersonDetail> persons) {
        // Adds each active person to the candidates with the same section rules as
        // sortSourcePersonDetails, except that the name fallback stores the initials into pinyin.
        // Inactive people are skipped. The title is updated to the new candidate count after each
        // person is added.
        if (persons != null && persons.size() > 0) {

            for (PersonDetail p : persons) {
                if (p.isAcitived()) {
                    if (p.pinyin != null && p.pinyin.length() > 0) {
                        String sortString = p.pinyin
                                .substring(0, 1).toUpperCase(
                                        Locale.getDefault());
                        if (sortString.matches("[A-Z]")) {
                            p.sortLetter = sortString;
                        } else {
                            p.sortLetter = "#";
                        }
                    } else if (!StringUtils.isStickBlank(p.name)) {
                        p.pinyin = PinyinUtils
                                .pinyinFirstLetter(p.name);
                        String sortString = p.pinyin
                                .substring(0, 1).toUpperCase(
                                        Locale.getDefault());
                        if (sortString.matches("[A-Z]")) {
                            p.sortLetter = sortString;
                        } else {
                            p.sortLetter = "#";
                        }
                    } else {
                        p.sortLetter = "#";
                    }
                    if (isFromChatSetting_showGroupParticipants && group.isManager(p.id)) {
                        p.sortLetter = SelectReplyContactActivity.SORTLETTER_MANAGER;
                        participant_manager.add(p.id);
                    }
                    sourcePersonDetails.add(p);
                    mView.setTopTitle(MelvenixApplication
                            .getContext().getString(
                                    R.string.group_member)
                            + "("
                            + (sourcePersonDetails.size())
                            + ")");
                }
            }

            // 排序
            Collections.sort(sourcePersonDetails,
                    new Comparator<PersonDetail>() {

                        @Override
                        public int compare(PersonDetail lhs,
                                           PersonDetail rhs) {

                            // Same ordering as in sortSourcePersonDetails, but without its check
                            // for missing names.
                            if (rhs.sortLetter.equals("#")) {
                                return lhs.sortLetter.equals("#") ? 0 : -1;
                            } else if (lhs.sortLetter.equals("#")) {
                                return 1;
                            } else {
                                if (rhs != null && lhs != null) {
                                    if (StringUtils
                                            .isStickBlank(lhs.pinyin)) {
                                        lhs.pinyin = PinyinUtils
                                                .pinyinFirstLetter(lhs.name);
                                    }
                                    if (StringUtils
                                            .isStickBlank(rhs.pinyin)) {
                                        rhs.pinyin = PinyinUtils
                                                .pinyinFirstLetter(rhs.name);
                                    }

                                    return lhs.pinyin.toLowerCase(
                                            Locale.getDefault())
                                            .compareTo(
                                                    rhs.pinyin.toLowerCase(Locale.getDefault()));
                                }
                                return -1;
                            }
                        }
                    });
            // Same move of managers to the front as in sortSourcePersonDetails, so managers end
            // first in reverse of their sorted order.
            if (isFromChatSetting_showGroupParticipants && participant_manager.size() > 0) {
                for (int i = 0; i < sourcePersonDetails.size(); i++) {
                    if (participant_manager.contains(sourcePersonDetails
                            .get(i).id)) {
                        PersonDetail person = sourcePersonDetails.get(i);
                        sourcePersonDetails.remove(i);
                        sourcePersonDetails.add(0, person);
                    }
                }
            }

            // The section index and the list are refreshed once, after all additions.
            mView.setAdapterSectionsValues(getSections(sourcePersonDetails));
            mView.adapterNotify();
        }
    }

    @Override
    public boolean isPersonIdInSelectPersonDetails(String personId) {
        // Linear search by id; returns false for an empty selection or a blank id.
        boolean isPersonIdInSelectPersonDetails = false;
        if (selectedPersonDetails != null && selectedPersonDetails.size() > 0) {
            if (!StringUtils.isStickBlank(personId)) {
                for (PersonDetail person : selectedPersonDetails) {
                    if (person.id.equals(personId)) {
                        isPersonIdInSelectPersonDetails = true;
                        break;
                    }
                }
            }
        }
        return isPersonIdInSelectPersonDetails;
    }

    private void copyExtraFriendInDb(final List<PersonDetail> selectPersons) {
        // Stores the added people with the current group through the task manager; the success and
        // failure callbacks do nothing.
        if (selectPersons == null || selectPersons.size() <= 0) {
            return;
        }
        TaskManager.runInConcurrentTaskManager(null,
                new TaskManager.TaskRunnable<Object>() {

                    Group groupLocal;

                    @Override
                    public void success(Object data) {

                    }

                    @Override
                    public void run(Object data) throws AbsException {
                        XTPersonDataHelper.getInstance()
                                .insertExtraFriendsInDB(selectPersons,
                                        group);
                    }

                    @Override
                    public void fail(Object data, AbsException exception) {

                    }
                });
    }
}
