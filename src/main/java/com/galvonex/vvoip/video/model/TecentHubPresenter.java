/*
 * Sits between a view Callback and two models. It owns a TecentHubModel, with itself as that
 * model's callback, and passes each model event on to the view, renaming onCallCreatorGet to
 * onMasterGet. It also owns an XVideoGroupModel for server-side room requests. The lifecycle
 * methods combine both: closeLive quits the room, destroys it on the server and reports the
 * finish, while release quits, sends a quit request and unregisters the hub model.
 */
package com.galvonex.vvoip.video.model;

import com.galvonex.vvoip.audio.bean.VvoipPerson;
import com.galvonex.vvoip.video.api.LiveCmdMsg;
import com.galvonex.vvoip.video.api.LiveTextMsg;
import com.galvonex.vvoip.video.bean.XVideoGroup;

import java.util.List;

public class TecentHubPresenter implements TecentHubModel.Callback{
    private TecentHubModel mAvModel;
    private XVideoGroupModel mCallModel;


    public interface Callback{
        void onSignalEvent(TecentHubModel.SignalEvent event, Object... args);
        void onRoomEvent(TecentHubModel.RoomEvent event, Object... args);
        void onLiveTextMsg(LiveTextMsg msg);
        void onLiveCmdMsg(LiveCmdMsg cmd);
        void onInviteesGet(List<String> ids);
        void onMasterGet(VvoipPerson person);
        void onLiveFinish();
    }

    private Callback mCallback;

    /**
     * Building the hub model registers it on the event bus straight away, so events can reach this
     * presenter from then on.
     */
    public TecentHubPresenter(Callback callback){
        mCallback = callback;
        mAvModel = new TecentHubModel(this);
        mCallModel = new XVideoGroupModel();
    }

    /**
     * onLiveFinish runs right after the destroy request is sent, without waiting for the server,
     * because the request gets a null callback.
     */
    public void closeLive(final String yzjRoomId) {
        quitRoom();
        mCallModel.closeVideoLive(yzjRoomId,null);
        mCallback.onLiveFinish();
    }

    /**
     * The invite is sent with no callback, and beauty is enabled whatever the server answers.
     */
    public void inviteLive(final String yzjRoomId,final String liveTitle,final List<String> ids) {
        mCallModel.inviteLive(yzjRoomId,liveTitle,ids);
        enableBeauty();
    }

    /**
     * The same pattern as inviteLive, but the request updates the room's title and privacy instead
     * of inviting people.
     */
    public void startLive(final String yzjRoomId, final String liveTitle) {
        mCallModel.startLive(yzjRoomId,liveTitle);
        enableBeauty();
    }

    public void getMasterPerson() {
        mAvModel.getCreatorPerson();
    }

    /**
     * After this the hub model gets no more bus events, so call it once when leaving the room.
     */
    public void release(final String yzjRoomId) {
        quitRoom();
        mCallModel.quitVideoLive(yzjRoomId);
        mAvModel.unInitApi();
    }

    public void switchRoom(XVideoGroup xVideoGroup) {
        mAvModel.switchRoom(xVideoGroup);
    }

    public void quitRoom() {
        mAvModel.quitRoom();
    }

    public void sendTextMsg(String msg) {
        mAvModel.sendTextMsg(msg);
    }

    public void sendTextMsg(int type, String msg) {
        mAvModel.sendTextMsg(type, msg);
    }

    public void pause() {
        mAvModel.pause();
    }

    public void resume() {
        mAvModel.resume();
    }

    public void switchCamera() {
        mAvModel.switchCamera();
    }

    public void enableBeauty() {
        mAvModel.enableBeauty();
    }

    public void sendInviteVideo(String uid) {
        mAvModel.sendInviteVideo(uid);
    }

    public void sendRequestVideo() {
        mAvModel.sendRequestVideo();
    }

    public void sendCloseVideo(String uid) {
        mAvModel.sendCloseVideo(uid);
    }

    public void sendAgreeVideo() {
        mAvModel.sendAgreeVideo();
    }

    public void sendRejectVideo() {
        mAvModel.sendRejectVideo();
    }

    @Override
    public void onLiveTextMsg(LiveTextMsg msg) {
        mCallback.onLiveTextMsg(msg);
    }

    @Override
    public void onLiveCmdMsg(LiveCmdMsg cmd) {
        mCallback.onLiveCmdMsg(cmd);
    }

    @Override
    public void onCallCreatorGet(VvoipPerson person) {
        mCallback.onMasterGet(person);
    }

    @Override
    public void onRoomEvent(TecentHubModel.RoomEvent event, Object... args) {
        // args is passed on as the array it arrived as, so the view receives the same arguments.
        mCallback.onRoomEvent(event,args);
    }

    @Override
    public void onSignalEvent(TecentHubModel.SignalEvent event, Object... args) {
        mCallback.onSignalEvent(event, args);
    }
}
