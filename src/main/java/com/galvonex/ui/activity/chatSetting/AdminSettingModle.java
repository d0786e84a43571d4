/*
 * Holds the group being edited and performs each admin change against the server, reporting
 * results through the presenter. loadGroup reads the group from the local cache on a background
 * thread and hands it to the UI on the main thread. Every other action needs that group in mGroup
 * and does nothing without it, except dissloveGroup, which assumes it is present. The toggle
 * methods work out the requested value from the group's current state and send it. On success they
 * store the server's returned status on mGroup and write the group to local storage; on failure
 * they show a message and set the switch back to its state before the tap.
 */
package com.galvonex.ui.activity.chatSetting;

import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.SetGroupStatusRequest;
import com.dornemex.eas.eclite.message.SetGroupStatusResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.galvonex.network.NetManager;
import com.galvonex.request.DissolveGroupRequest;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class AdminSettingModle {
    /**
     * Receives every result; the presenter passes them on to the view.
     */
    private IAdminSettingContract.Presenter mPresenter;
    /**
     * Written on the cache thread in loadGroup and read on the main thread by every action; null
     * until a load finds the group.
     */
    private Group mGroup;

    public AdminSettingModle(IAdminSettingContract.Presenter presenter) {
        mPresenter = presenter;
    }

    public void loadGroup(final String groupId) {
        // An empty id closes the screen at once, as there is nothing to edit.
        if (TextUtils.isEmpty(groupId)) {
            mPresenter.finishItself();
        } else {
            Observable.create(
                    new ObservableOnSubscribe<Group>() {
                        @Override
                        public void subscribe(ObservableEmitter<Group> e) throws Exception {
                            // Runs on a new thread so the cache read stays off the main thread;
                            // the result also replaces mGroup directly.
                            mGroup = Cache.loadGroup(groupId);
                            // A group missing from the cache emits nothing, so refreshUI is not
                            // called and mGroup is left null.
                            if(mGroup != null ){
                                e.onNext(mGroup);
                            }
                            e.onComplete();
                        }
                    }
            ).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Group>() {
                        @Override
                        public void accept(Group group) throws Exception {
                            mPresenter.refreshUI(group);
                        }
                    });
        }
    }

    /**
     * Reloads using the id of the group already loaded; before the first successful load it does
     * nothing.
     */
    public void loadGroup() {
        if (mGroup != null)
            loadGroup(mGroup.groupId);
    }

    public void clickAddExtFriend() {

        if (mGroup != null) {
            SetGroupStatusRequest request = new SetGroupStatusRequest();
            SetGroupStatusResponse response = new SetGroupStatusResponse();

            // Unlike the other toggles, the value sent is the current allow state, not its
            // inverse: e.g. when adding is allowed, 1 is sent under the "forbidCovertGroup" key.
            final int canAddStatus = mGroup.isCanAddExt() ? 1 : 0;
            request.groupId = mGroup.groupId;
            request.value = canAddStatus;
            request.key = "forbidCovertGroup";

            NetInterface.doSimpleHttpRemoter(request, response, new AsynCallback<Response>() {

                @Override
                public void callback(Response result) {

                    // On success the switch keeps the position the user tapped; only the stored
                    // group changes.
                    if (result.isSuccess()) {
                        SetGroupStatusResponse resp = (SetGroupStatusResponse) result;
                        mGroup.status = resp.status;
                        XTMessageDataHelper dataHelper = new XTMessageDataHelper(MelvenixApplication.getContext());
                        dataHelper.update(mGroup);
                    } else {
                        // A value other than 1 means adding was not allowed before the tap, which
                        // selects the first message.
                        if (canAddStatus != 1) {
                            mPresenter.showToast(AndroidUtils.s(R.string.open_add_ext_premission_fail));
                        } else {
                            mPresenter.showToast(AndroidUtils.s(R.string.close_add_ext_premission_fail));
                        }
                        // Restores the switch to its pre-tap state, e.g. checked again when 1 was
                        // sent.
                        mPresenter.switchAddExt(canAddStatus == 1);
                    }
                }
            });
        }
    }

    public void clickSafeMode() {

        if (mGroup != null) {
            // Without a group id no request can be made, so the switch is put back and a message
            // is shown.
            if (TextUtils.isEmpty(mGroup.groupId)) {
                mPresenter.switchSafeMode(mGroup.isSafeMode());
                mPresenter.showToast(AndroidUtils.s(R.string.group_id_is_null));
                return;
            }
            SetGroupStatusRequest request = new SetGroupStatusRequest();
            SetGroupStatusResponse response = new SetGroupStatusResponse();

            // The requested value is the inverse of the current safe mode: off gives 1, on gives
            // 0.
            final int waterStatus = !mGroup.isSafeMode() ? 1 : 0;
            request.groupId = mGroup.groupId;
            request.value = waterStatus;
            request.key = "watermark";

            NetInterface.doSimpleHttpRemoter(request, response, new AsynCallback<Response>() {

                @Override
                public void callback(Response result) {
                    if (result.isSuccess()) {
                        SetGroupStatusResponse resp = (SetGroupStatusResponse) result;
                        mGroup.status = resp.status;
                        XTMessageDataHelper dataHelper = new XTMessageDataHelper(MelvenixApplication.getContext());
                        dataHelper.update(mGroup);
                    } else {
                        if (waterStatus == 1) {
                            mPresenter.showToast(AndroidUtils.s(R.string.ext_507));
                        } else {
                            mPresenter.showToast(AndroidUtils.s(R.string.ext_508));
                        }

                        // Restores the pre-tap state, e.g. unchecked when a request for 1 failed.
                        mPresenter.switchSafeMode(!(waterStatus == 1));
                    }
                }
            });
        }
    }

    public void clicksOnylManagerCanAddMember() {

        if (mGroup != null) {
            SetGroupStatusRequest request = new SetGroupStatusRequest();
            SetGroupStatusResponse response = new SetGroupStatusResponse();
            // Inverse of the current setting, as in clickSafeMode.
            final int onlyManagerCanAddMemberStatus = !mGroup.isOnylManagerCanAddMember() ? 1 : 0;
            request.groupId = mGroup.groupId;
            request.value = onlyManagerCanAddMemberStatus;
            request.key = "addusermark";

            NetInterface.doSimpleHttpRemoter(request, response, new AsynCallback<Response>() {

                @Override
                public void callback(Response result) {
                    if (result.isSuccess()) {
                        SetGroupStatusResponse resp = (SetGroupStatusResponse) result;
                        mGroup.status = resp.status;
                        XTMessageDataHelper dataHelper = new XTMessageDataHelper(MelvenixApplication.getContext());
                        dataHelper.update(mGroup);
                        // The tracked label is read back from the updated group, so it reflects
                        // the server's returned status rather than the value requested.
                        String trackStatus = "已关闭";
                        if (mGroup.isOnylManagerCanAddMember()) {
                            trackStatus = "已开启";
                        }
                        TrackUtil.traceEvent("event_session_manager_addusermarkopen", trackStatus);
                    } else {
                        if (onlyManagerCanAddMemberStatus == 1) {
                            mPresenter.showToast(AndroidUtils.s(R.string.ext_505));
                        } else {
                            mPresenter.showToast(AndroidUtils.s(R.string.ext_506));
                        }

                        // Restores the pre-tap state, e.g. checked again when a request for 0
                        // failed.
                        mPresenter.switchOnlyManagerAdd((onlyManagerCanAddMemberStatus != 1));
                    }
                }
            });
        }
    }

    public void clickDissloveGroup() {
        // Dissolving needs a loaded group with an id; otherwise the tap is ignored.
        if (mGroup == null || TextUtils.isEmpty(mGroup.groupId)) {
            return;
        }
        // Only shows the confirmation; the request is sent from dissloveGroup once the user
        // confirms.
        mPresenter.showDissloveGroupDialog();
        TrackUtil.traceEvent("session_settings_dismiss");
    }

    /**
     * Reached only through the confirmation dialog, after clickDissloveGroup has checked that
     * mGroup and its id are present.
     */
    public void dissloveGroup() {
        DissolveGroupRequest dissolveGroupRequest = new DissolveGroupRequest(null);
        dissolveGroupRequest.setParam(mGroup.groupId);
        NetManager.getInstance()
                .rxRequest(dissolveGroupRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<com.galvonex.network.Response>() {
                    @Override
                    public void accept(com.galvonex.network.Response response) throws Exception {
                        if (response != null && response.isSuccess()) {
                            mPresenter.showToast(AndroidUtils.s(R.string.toast_67));
                            if (!TextUtils.isEmpty(mGroup.groupId)) {
                                // Local records for the group are removed through two data
                                // helpers, built with different type arguments, before the screen
                                // closes.
                                XTMessageDataHelper dataHelper = new XTMessageDataHelper(MelvenixApplication.getContext(), 0, null);
                                dataHelper.deleteByGroupId(mGroup.groupId);

                                dataHelper = new XTMessageDataHelper(MelvenixApplication.getContext(), 4, null);
                                dataHelper.deleteByGroupId(mGroup.groupId);
                                // If the activity is already finishing, the broadcast and the
                                // finish call are skipped.
                                if (!mPresenter.isActivityFinish()) {
                                    mPresenter.sendFinishBroadcast();
                                    mPresenter.finishItself();
                                }
                            }

                        } else {
                            // A failure shows the server's error message unless the activity is
                            // closing.
                            if (!mPresenter.isActivityFinish()) {
                                mPresenter.showToast(response.getError().getErrorMessage());
                            }
                        }
                    }
                });
    }


    /**
     * Toggles the banned flag through the other request type; it asks for 0 when the group is
     * banned and 1 otherwise.
     */
    public void clickBanned() {
        if (mGroup != null) {
            com.galvonex.request.SetGroupStatusRequest request = new com.galvonex.request.SetGroupStatusRequest(null);
            int status = mGroup.isGroupBanned() ? 0 : 1;
            request.setParams(mGroup.groupId, "banned", status);
            NetManager.getInstance()
                    .rxRequest(request)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<com.galvonex.network.Response<com.galvonex.request.SetGroupStatusRequest.Response>>() {
                        @Override
                        public void accept(com.galvonex.network.Response<com.galvonex.request.SetGroupStatusRequest.Response> response) throws Exception {
                            // Responses that arrive after the activity began finishing are dropped
                            // entirely.
                            if (!mPresenter.isActivityFinish()) {
                                if (response != null && response.isSuccess()) {
                                    mGroup.status = response.getResult().status;
                                    // The toast is chosen from the status the server returned, not
                                    // from the value requested.
                                    if (mGroup.isGroupBanned()) {
                                        mPresenter.showToast(AndroidUtils.s(R.string.toast_62));
                                    } else {
                                        mPresenter.showToast(AndroidUtils.s(R.string.toast_63));
                                    }

                                    XTMessageDataHelper dataHelper = new XTMessageDataHelper(MelvenixApplication.getContext());
                                    dataHelper.update(mGroup);
                                } else {
                                    mPresenter.showToast(response.getError().getErrorMessage());
                                }
                                // Runs on success and failure alike; after a failure the status is
                                // unchanged, so the switch returns to its previous state.
                                mPresenter.switchmGroupBanned(mGroup.isGroupBanned());
                            }
                        }
                    });
        }
    }

    /**
     * Null until the cache load finds the group; the activity's silence toggle checks for that
     * before sending.
     */
    public Group getGroup() {
        return mGroup;
    }
}
