/*
 * Runs after the person picker: it reads the picked people, then adds them to an existing group or
 * creates a new group with them, and reports the result to the view. The picked list comes from
 * the returned Intent, and from IntentExtraData when the Intent has none. Adding is chosen only
 * when addType is ADD_TYPE_ADD_PERSON, the group is non-null and its groupType is 2; every other
 * case creates a group from the old members, the openFrom user and the picked people. setView has
 * to be called before addPerson, because both network callbacks use mView.
 */
package com.galvonex.ui.presenter;

import android.content.Intent;

import com.melvenix.android.network.TaskManager;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.android.ui.activity.SelectReplyContactActivity;
import com.dornemex.eas.eclite.message.AddGroupUserRequest;
import com.dornemex.eas.eclite.message.AddGroupUserResponse;
import com.dornemex.eas.eclite.message.CreateGroupRequest;
import com.dornemex.eas.eclite.message.CreateGroupResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.galvonex.ui.contract.IAddPersonInGroupPresenter;
import com.galvonex.ui.iview.IAddPersonInGroupChatSettingView;
import com.galvonex.ui.iview.IAddPersonInGroupView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选人之后：群聊里加人（addGroupUser），单聊或“发起群聊”时用原成员加新选的人建群（createGroup）。
 * 选中的人由选人界面放在 IntentExtraData 里。
 */
public class AddPersonInGroupPresenter implements IAddPersonInGroupPresenter {

    /** 与 ChatSettingActivity.REQ_ADDPERSON 相同 */
    private static final int ADD_TYPE_ADD_PERSON = 2;

    /**
     * Set by setView; read inside the network callbacks, not when the request is sent.
     */
    private IAddPersonInGroupView mView;

    @Override
    public void setView(IAddPersonInGroupView view) {
        mView = view;
    }

    /**
     * @param openFrom 单聊对方的 userId（从单聊发起群聊时加入新群）
     */
    @Override
    @SuppressWarnings("unchecked")
    public void addPerson(Intent intent, final Group group, int addType, String openFrom, boolean isEncrypt) {
        // the picker hands the people back in the result, or (lists from other screens) through IntentExtraData
        List<PersonDetail> picked = intent == null ? null
                : (List<PersonDetail>) intent.getSerializableExtra(SelectReplyContactActivity.INTENT_FROM_SELECTREPLYCONTACT_ADDGROUPUSER);
        // The Intent extra takes priority; the shared IntentExtraData holder is read only when it
        // is missing.
        final List<PersonDetail> persons = picked != null ? picked : (List<PersonDetail>) IntentExtraData.getInstance().getExtra();
        // With nobody picked, the method returns without a request or any view call.
        if (persons == null || persons.isEmpty()) {
            return;
        }
        // Any other addType, a null group or any other groupType goes to group creation.
        if (addType == ADD_TYPE_ADD_PERSON && group != null && group.groupType == 2) {
            addToGroup(group, persons);
        } else {
            createGroup(group, openFrom, persons);
        }
    }

    private void addToGroup(final Group group, final List<PersonDetail> persons) {
        final AddGroupUserRequest request = new AddGroupUserRequest();
        request.setGroupId(group.groupId);
        for (PersonDetail p : persons) {
            // Every picked id is sent, including people who are already members; duplicates are
            // filtered only in the local update below.
            request.addUserId(p.id);
        }
        NetInterface.doSimpleHttpRemoter(request, new AddGroupUserResponse(), new AsynCallback<Response>() {
            @Override
            public void callback(Response r) {
                // The screen may have closed while the request ran, so the view is left alone
                // then.
                if (mView.isActivityFinishing()) {
                    return;
                }
                if (!r.isOk()) {
                    mView.showToast(r.getError());
                    return;
                }
                for (PersonDetail p : persons) {
                    // Skips people already in the member id list, so a repeated pick does not list
                    // them twice in the group.
                    if (!group.paticipantIds.contains(p.id)) {
                        group.paticipantIds.add(p.id);
                        group.paticipant.add(p);
                    }
                }
                // The chat-settings view saves the sent ids to its database instead of opening the
                // chat.
                if (mView instanceof IAddPersonInGroupChatSettingView) {
                    ((IAddPersonInGroupChatSettingView) mView).addGroupUserInDb(request.userIds.toArray(new String[0]));
                } else {
                    mView.gotoChatActivity(group, false);
                }
            }
        });
    }

    /**
     * Collects member ids in order with no duplicates: old members, then openFrom, then the picked
     * people. With members [a, b], openFrom "c" and picked [b, d], the request gets a, b, c, d. A
     * null group starts from no members, and a null or empty openFrom is skipped.
     */
    private void createGroup(Group group, String openFrom, List<PersonDetail> persons) {
        CreateGroupRequest request = new CreateGroupRequest();
        List<String> ids = new ArrayList<>();
        if (group != null) {
            ids.addAll(group.paticipantIds);
        }
        if (openFrom != null && !openFrom.isEmpty() && !ids.contains(openFrom)) {
            ids.add(openFrom);
        }
        for (PersonDetail p : persons) {
            if (!ids.contains(p.id)) {
                ids.add(p.id);
            }
        }
        for (String id : ids) {
            request.addUserId(id);
        }
        NetInterface.doSimpleHttpRemoter(request, new CreateGroupResponse(), new AsynCallback<Response>() {
            @Override
            public void callback(Response r) {
                if (mView.isActivityFinishing()) {
                    return;
                }
                if (!r.isOk()) {
                    mView.showToast(r.getError());
                    return;
                }
                // The callback casts to CreateGroupResponse, the same response object passed in
                // above, to read the new group.
                Group newGroup = ((CreateGroupResponse) r).getGroup();
                if (mView instanceof IAddPersonInGroupChatSettingView) {
                    ((IAddPersonInGroupChatSettingView) mView).gotoChatActivity(newGroup);
                } else {
                    mView.gotoChatActivity(newGroup, false);
                }
            }
        });
    }

    @Override
    public void cancleTask(int taskId) {
        // The true argument is passed through to cancelById along with the id.
        TaskManager.getInstance().getConcurrentEngineManager().cancelById(taskId, true);
    }
}
