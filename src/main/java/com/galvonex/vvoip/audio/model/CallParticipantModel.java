/*
 * Backs the call's participant screen. It resolves participant id lists, finds who is not yet in
 * the meeting, adds people to the chat group and invites them to the call, and sends or lists
 * message and phone reminders. Local lookups run on a new thread and report to Callback on the
 * main thread; server calls go through NetManager as XCallReuqest and report from their response
 * listeners. Inviting is a chain: invitePersonToGroup chooses between creating a group and adding
 * users to one, and a successful step ends in invitePersonToCall, whose result reaches
 * onInviteToMeeting. Each list result goes through onPersonListGet, tagged with a PersonStatus
 * that tells the receiver what the Object holds.
 */
package com.galvonex.vvoip.audio.model;

import com.google.gson.Gson;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.exception.ExceptionCodeMessage;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.AddGroupUserRequest;
import com.dornemex.eas.eclite.message.AddGroupUserResponse;
import com.dornemex.eas.eclite.message.CreateGroupRequest;
import com.dornemex.eas.eclite.message.CreateGroupResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.request.XCallReuqest;
import com.galvonex.vvoip.audio.bean.XCallGroup;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CallParticipantModel {

    /**
     * STATUS_ALL_PARTICIPANT carries a List<String> of ids and STATUS_NOT_IN_MEETING a
     * List<PersonDetail>. Both remind tags carry the raw ArrayList that Gson builds from the
     * server's data.
     */
    public enum PersonStatus {
        STATUS_ALL_PARTICIPANT,
        STATUS_NOT_IN_MEETING,
        STATUS_HAS_REMIND_MSG,
        STATUS_HAS_REMIND_PHONE
    }

    public interface Callback {
        /**
         * 获取不同键值下的人员列表
         */
        void onPersonListGet(PersonStatus personStatus, Object persons);

        /**
         * 增加人员的反馈
         */
        void onInviteToMeeting(boolean isOk, XCallGroup callGroup);
    }

    /**
     * Read both from Rx results on the main thread and from network listeners. The invite and
     * remind paths check it for null; the two local list lookups do not.
     */
    private Callback mCallback;

    public CallParticipantModel(Callback callback) {
        mCallback = callback;
    }

    public void getParticipantIds(final XCallGroup callGroup) {
        if (callGroup != null) {
            Observable.create(new ObservableOnSubscribe<List<String>>() {
                @Override
                public void subscribe(ObservableEmitter<List<String>> oe) throws Exception {
                    try {
                        List<String> ids;
                        // Stored ids are read from local storage only when the group has no id
                        // list of its own.
                        if (callGroup.participantIds == null) {
                            ids = XTMessageDataHelper.loadPaticipantIds(callGroup.groupId);
                        } else {
                            ids = callGroup.participantIds;
                        }
                        // A null id list emits nothing, so Callback is not called.
                        if (ids != null) {
                            oe.onNext(ids);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        oe.onComplete();
                    }
                }
            }).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<List<String>>() {
                        @Override
                        public void accept(List<String> personIds) throws Exception {
                            // Ensures the organizer id for this group is in the list. The list is
                            // changed in place, so when it came from callGroup.participantIds, the
                            // group's own list gains the id too.
                            if (!personIds.contains(Me.get().getIdByCallOrganizer(callGroup.groupId))) {
                                personIds.add(Me.get().getIdByCallOrganizer(callGroup.groupId));
                            }
                            mCallback.onPersonListGet(PersonStatus.STATUS_ALL_PARTICIPANT, personIds);
                        }
                    });
        } else {
            // With no group, the callback runs at once on the caller's thread with a null list.
            mCallback.onPersonListGet(PersonStatus.STATUS_ALL_PARTICIPANT, null);
        }
    }

    /**
     * Keeps the order of personIdList and drops any id found in meetingInList or with no cached
     * person. Example: personIdList [a, b, c], meetingInList [b] and c uncached gives [person a].
     * meetingInList must be non-null whenever personIdList is; otherwise the exception is caught
     * and nothing reaches Callback.
     */
    public void getOutMeetingPerson(final List<String> meetingInList, final List<String> personIdList) {
        Observable.create(new ObservableOnSubscribe<List<PersonDetail>>() {
            @Override
            public void subscribe(ObservableEmitter<List<PersonDetail>> oe) throws Exception {
                try {
                    List<PersonDetail> personDetails = new ArrayList<>();
                    if (personIdList != null) {
                        for (String id : personIdList) {
                            if (!meetingInList.contains(id)) {
                                PersonDetail pd = Cache.getExtOrPerson(id);
                                if (pd != null) {
                                    personDetails.add(pd);
                                }
                            }
                        }
                    }
                    // An empty list is still emitted, so a null personIdList reports an empty list
                    // rather than nothing.
                    oe.onNext(personDetails);
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    oe.onComplete();
                }
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<PersonDetail>>() {
                    @Override
                    public void accept(List<PersonDetail> personDetails) throws Exception {
                        mCallback.onPersonListGet(PersonStatus.STATUS_NOT_IN_MEETING, personDetails);
                    }
                });
    }

    /**
     * 添加人员到聊天组
     */
    public void invitePersonToGroup(final String channelId,
                                    final String groupId,
                                    final boolean isSingleGroup,
                                    final List<String> personIds) {
        // A single group becomes a new group holding personIds; otherwise the users are added to
        // groupId. Both paths end in invitePersonToCall with the group that now holds them.
        if (isSingleGroup) {
            createGroupInternal(channelId, groupId, personIds);
        } else {
            invitePersonToGroupInternal(channelId, groupId, personIds);
        }
    }

    /**
     * 创建聊天组
     */
    private void createGroupInternal(final String channelId,
                                     final String groupId,
                                     final List<String> personIds) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> oe) throws Exception {
                try {
                    CreateGroupRequest req = new CreateGroupRequest();
                    CreateGroupResponse resp = new CreateGroupResponse();
                    req.groupId = groupId;
                    // personIds must be non-null. A null list throws here and is reported through
                    // the error path.
                    for (String id : personIds) {
                        req.addUserId(id);
                        resp.addUserId(id);
                    }
                    HttpRemoter.doRemote(req, resp);
                    // Only a successful creation emits the new group id. On failure an error is
                    // emitted, and onInviteToMeeting is called with false.
                    if (resp.isOk()) {
                        // The call invite that follows uses the group id from the server's
                        // response, not the one passed in.
                        oe.onNext(resp.getGroup().groupId);
                    } else {
                        oe.onError(new Exception("create group failed"));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    oe.onError(ex);
                } finally {
                    // After onNext this finishes the stream; after onError, Rx ignores it.
                    oe.onComplete();
                }
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String groupId) throws Exception {
                        // Runs on the main thread. The network request it sends reports its result
                        // to onInviteToMeeting.
                        invitePersonToCall(channelId, groupId, personIds);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (mCallback != null) {
                            mCallback.onInviteToMeeting(false, null);
                        }
                    }
                });
    }

    /**
     * No value is ever emitted, so the value subscriber below is empty. The follow-up calls run directly
     * on the background thread instead.
     */
    private void invitePersonToGroupInternal(final String channelId,
                                             final String groupId,
                                             final List<String> personIds) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> oe) throws Exception {
                try {
                    AddGroupUserRequest request = new AddGroupUserRequest();
                    request.setGroupId(groupId);
                    for (String id : personIds) {
                        request.addUserId(id);
                    }

                    AddGroupUserResponse resp = new AddGroupUserResponse();
                    HttpRemoter.doRemote(request, resp);
                    // There are three outcomes. Success goes straight to the call invite with the
                    // same groupId. An error code accepted by
                    // ExceptionCodeMessage.isCreateExtGroup falls back to creating a group, whose
                    // own stream handles its result. Any other failure reaches
                    // onInviteToMeeting(false, null) through the error handler.
                    if (resp.isSuccess()) {
                        invitePersonToCall(channelId, groupId, personIds);
                    } else if (ExceptionCodeMessage.isCreateExtGroup(resp.getErrorCode())) {
                        createGroupInternal(channelId, groupId, personIds);
                    } else {
                        oe.onError(new Exception("add group user failed"));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    oe.onError(ex);
                } finally {
                    oe.onComplete();
                }
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String groupId) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (mCallback != null) {
                            mCallback.onInviteToMeeting(false, null);
                        }
                    }
                });
    }

    /**
     * 通过服务器间接通知人员
     */
    public void invitePersonToCall(String channelId, String groupId, List<String> personIds) {
        // Asks the server to invite personIds to the call on channelId in groupId. When mCallback
        // is set, onInviteToMeeting receives one call: true with the parsed group on success,
        // false with the parsed group when the server refuses, or false with null when the
        // response cannot be parsed or the request fails.
        XCallReuqest request = new XCallReuqest(UrlUtils.createDefaultUrl("openapi/client/v1/meeting/api/mobile/invite.json"),
                new Response.Listener<JSONObject>() {
                    @Override
                    protected void onSuccess(JSONObject response) {
                        try {
                            // data is parsed before success is checked, so a failure response
                            // still hands its data to the callback. A missing data field makes opt
                            // return null and toString throw, which the catch turns into false
                            // with null.
                            XCallGroup info = new Gson().fromJson(response.opt("data").toString(), XCallGroup.class);
                            if (response.optBoolean("success")) {
                                if (mCallback != null) {
                                    mCallback.onInviteToMeeting(true, info);
                                }
                            } else {
                                if (mCallback != null) {
                                    mCallback.onInviteToMeeting(false, info);
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            if (mCallback != null) {
                                mCallback.onInviteToMeeting(false, null);
                            }
                        }
                    }

                    @Override
                    protected void onFail(NetworkException exception) {
                        exception.printStackTrace();
                        if (mCallback != null) {
                            mCallback.onInviteToMeeting(false, null);
                        }
                    }
                });
        request.addParam("groupId", groupId);
        // The ids are sent as a JSON array, for example ["a","b"], alongside the plain groupId and
        // channelId params.
        request.addParam("personIds", new JSONArray(personIds));
        request.addParam("channelId", channelId);
        NetManager.getInstance().sendRequest(request);
    }

    /**
     * 发送消息提醒
     */
    public void msgRemindPerson(String channelId) {
        // Fire and forget: the response and any failure are both ignored, so the caller learns
        // nothing of the outcome.
        XCallReuqest request = new XCallReuqest(UrlUtils.createDefaultUrl("openapi/client/v1/meeting/api/mobile/remind.json"),
                new Response.Listener<JSONObject>() {
                    @Override
                    protected void onSuccess(JSONObject response) {

                    }

                    @Override
                    protected void onFail(NetworkException exception) {

                    }
                });
        request.addParam("channelId", channelId);
        NetManager.getInstance().sendRequest(request);
    }

    /**
     * 发起电话提醒
     */
    public void phoneRemindPerson(String channelId) {
        // Same as msgRemindPerson but on the phone remind endpoint; the outcome is likewise
        // ignored.
        XCallReuqest request = new XCallReuqest(UrlUtils.createDefaultUrl("openapi/client/v1/meeting/api/mobile/phone/remind.json"),
                new Response.Listener<JSONObject>() {
                    @Override
                    protected void onSuccess(JSONObject response) {

                    }

                    @Override
                    protected void onFail(NetworkException exception) {

                    }
                });
        request.addParam("channelId", channelId);
        NetManager.getInstance().sendRequest(request);
    }

    /**
     * 获取消息提醒人员
     */
    public void getMsgRemindPerson(String channelId) {
        XCallReuqest request = new XCallReuqest(UrlUtils.createDefaultUrl("openapi/client/v1/meeting/api/mobile/listReminds.json"),
                new Response.Listener<JSONObject>() {
                    @Override
                    protected void onSuccess(JSONObject response) {
                        try {
                            // Gson fills a raw ArrayList with its default types, so JSON strings
                            // become String and JSON numbers become Double. Receivers of
                            // STATUS_HAS_REMIND_MSG get whatever the data array held.
                            ArrayList ids = new Gson().fromJson(response.opt("data").toString(), ArrayList.class);
                            // Only a successful response reaches Callback. Server refusals and
                            // network failures are only logged.
                            if (response.optBoolean("success")) {
                                if (mCallback != null) {
                                    mCallback.onPersonListGet(PersonStatus.STATUS_HAS_REMIND_MSG, ids);
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    protected void onFail(NetworkException exception) {
                        exception.printStackTrace();
                    }
                });
        request.addParam("channelId", channelId);
        NetManager.getInstance().sendRequest(request);
    }

    /**
     * 获取电话提醒人员
     */
    public void getPhoneRemindPerson(String channelId) {
        XCallReuqest request = new XCallReuqest(UrlUtils.createDefaultUrl("openapi/client/v1/meeting/api/mobile/phone/listReminds.json"),
                new Response.Listener<JSONObject>() {
                    @Override
                    protected void onSuccess(JSONObject response) {
                        try {
                            // Parsed the same way as in getMsgRemindPerson, and likewise reported
                            // only on success, tagged STATUS_HAS_REMIND_PHONE.
                            ArrayList ids = new Gson().fromJson(response.opt("data").toString(), ArrayList.class);
                            if (response.optBoolean("success")) {
                                if (mCallback != null) {
                                    mCallback.onPersonListGet(PersonStatus.STATUS_HAS_REMIND_PHONE, ids);
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    protected void onFail(NetworkException exception) {
                        exception.printStackTrace();
                    }
                });
        request.addParam("channelId", channelId);
        NetManager.getInstance().sendRequest(request);
    }
}
