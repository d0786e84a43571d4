/*
 * Process-wide singleton holding the current live room: the XVideoGroup, its numeric provider room
 * id and the list of joined accounts. switchRoom must run before enterRoom, the heartbeat or the
 * video actions, because these read mCallGroup or mRoomId. A background Timer can call
 * TecentHubHelper.heartBeat every five seconds for the current room. Text messages and video
 * actions use the current user from Me.
 */
package com.galvonex.vvoip.video.api;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.vvoip.video.bean.XVideoGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TecentHubManager {
	
	private int mCurCameraId = 0;
	/**
	 * Duplicate-free list of accounts in the room. It is changed through synchronized methods and
	 * emptied by switchRoom.
	 */
	private ArrayList<String> mAccountList = new ArrayList<String>();

    private static final int APP_ID = 0; // placeholder
	private static final int ACCOUNT_TYPE = 0; // placeholder
	private static final long HEART_BEAT_TIME_LENGTH = 5 * 1000;

	private boolean mLogin;
	private boolean mReTry;
	private boolean mEnterRoom;
	private int mRoomId;
	
    private String mAccount = "";
    private String mUsrSig = "";

	private XVideoGroup mCallGroup;

	private Timer mHeartBeatTimer;

	/**
	 * The first tick comes 5000 ms after scheduling and then every 5000 ms, on the Timer's own
	 * thread. Call releaseHeartBeat before starting again: a second call replaces the reference
	 * without cancelling the earlier Timer.
	 */
	private void startHeartBeat(){
		mHeartBeatTimer = new Timer();
		mHeartBeatTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// A null mCallGroup throws here; catching it keeps the Timer thread alive for the
				// next tick.
				try{
					TecentHubHelper.heartBeat(mCallGroup.yzjRoomId);
				} catch (Exception e){
					e.printStackTrace();
				}
			}
		}, HEART_BEAT_TIME_LENGTH, HEART_BEAT_TIME_LENGTH);
	}

	private void releaseHeartBeat(){
		if (mHeartBeatTimer != null){
			mHeartBeatTimer.cancel();
			mHeartBeatTimer = null;
		}
	}

	public boolean isJoinRoom(){
		return mEnterRoom;
	}

	public String getYZJRoomId(){
		return mCallGroup == null ? "" : mCallGroup.yzjRoomId;
	}
	
	/**
	 * volatile, so the double-checked locking in getInstance never lets another thread see a
	 * partly built instance.
	 */
	private static volatile TecentHubManager mInstance;
	
	private TecentHubManager(){}
	
	public static TecentHubManager getInstance(){
		if (mInstance == null) {
			synchronized (TecentHubManager.class) {
				if (mInstance == null)
					mInstance = new TecentHubManager();
			}
		}
		return mInstance;
	}

	/**
	 * 初始化TecentHub
	 */
	public void initApi(){

	}
	
	public void enterRoom(){
		// Does nothing until mLogin is set.
		if (!mLogin) return;
		try{
			// TCRoomId must be a decimal string. A null group or a non-numeric id is caught here
			// and leaves mRoomId unchanged.
			mRoomId = Integer.valueOf(mCallGroup.TCRoomId);
			Me.get().isCurrentMe(mCallGroup.creatorUid);
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	public void switchRoom(XVideoGroup xVideoGroup){
		// The group is stored before the parse, so a bad TCRoomId throws NumberFormatException
		// after mCallGroup has already changed. mRoomId then keeps the old room and the account
		// list is not cleared.
		this.mCallGroup = xVideoGroup;
		this.mRoomId = Integer.valueOf(mCallGroup.TCRoomId);
        mAccountList.clear();
	}
	
	public void quitRoom(){

	}

    public void pause() {

    }

    public void resume() {

    }

	public void sendTextMsg(String msg){
		sendTextMsg(LiveTextMsg.TEXT_MSG_TYPE, msg);
	}

	public void sendTextMsg(int type, String msg){
		// The sender account is mAccount, which is "" until set, and the sender name comes from
		// Me.
		LiveTextMsg textMsg = new LiveTextMsg(type, mAccount, Me.get().name, msg);

	}

	public void sendCloseVideo(String uid){
		// Only acts when uid is the current user; downToVideoMember then also skips the room
		// creator. So a creator closing their own video triggers nothing.
		if (Me.get().isCurrentMe(uid)){
			downToVideoMember();
		}
	}

	public void sendAgreeVideo(){
		upToVideoMember();
	}

	public void sendRejectVideo(){
	}

	public void sendRequestVideo(){
	}

	public void sendInviteVideo(String uid){
	}
	
	private void sendCmdMsg(int cmd, String destId){
        // The room id goes out as decimal text, for example 1234 becomes "1234". Before any room
        // is set it is "0".
        TecentHubHelper.sendCmdMsg(cmd, destId, String.valueOf(mRoomId));
	}
	
	private void upToVideoMember(){
        TecentHubHelper.upToVideoMember();
	}
	
	private void downToVideoMember(){
        if (!Me.get().isCurrentMe(mCallGroup.creatorUid)) {
            TecentHubHelper.downToVideoMember();
        }
	}

	public void enableSpeaker(boolean enable){
		if (mEnterRoom){

		}
	}

	public void switchCamera(){
		if (mEnterRoom){

		}
	}

	public void enableBeauty(){
		if (mEnterRoom){

		}
	}

	/**
	 * Returns the backing list itself, not a copy, so callers see later changes and their edits
	 * change the manager's state.
	 */
	public List<String> getAccountList() {
		return mAccountList;
	}

    private synchronized void addAccount(String account) {
        // Keeps entries unique: adding "a1" twice leaves one entry.
        if (!mAccountList.contains(account)) {
            mAccountList.add(account);
        }
    }

    private synchronized void removeAccount(String account) {
        mAccountList.remove(account);
    }

	public synchronized int getAccountSize() {
		return mAccountList.size();
	}

}
