/*
 * Sends check-in requests over the network and passes each outcome to callbacks that are held only
 * weakly. A plain check-in goes through checkIn and mCheckInListener, and an amend without
 * pictures sends a single AmendCheckInRequest. An amend with pictures, or a photo check-in, first
 * uploads the attachment thumbnails on a background task; a second request then carries the
 * returned file ids. Both picture flows share mPicCheckInParams, mStatusAttachment and
 * mCurrentPicCheckInTag, so starting one overwrites the state of any picture flow still in
 * progress. Every failure in the amend and photo flows stores the data offline and inserts a
 * placeholder Sign marked as offline.
 */
package com.galvonex.checkin.model;

import android.content.Context;
import android.os.AsyncTask;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.domain.DataSignInfoOffLine;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.exception.WeiboException;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.AsyncTaskUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.checkin.CheckinStatusCodes;
import com.galvonex.checkin.dao.SignDaoHelper;
import com.galvonex.checkin.dao.SignOfflineDaoHelper;
import com.galvonex.checkin.domain.Sign;
import com.galvonex.checkin.request.AmendCheckInRequest;
import com.galvonex.checkin.request.CheckInRequest;
import com.galvonex.checkin.request.CheckinTypeRequest;
import com.galvonex.checkin.request.PhotoCheckInRequest;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.request.SendShareLocalFileRequest;
import com.galvonex.utils.DeviceUtil;
import com.galvonex.utils.DigestUtil;
import com.galvonex.utils.YZJLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到相关：通过网络请求来获取数据
 */
public class CheckInModel {
    /**
     * Clock types sent with each request. The overloads without a clockType use CLOCK_MANUAL_TYPE,
     * and photoCheckIn always uses CLOCK_PHOTO_TYPE.
     */
    public static final String CLOCK_MANUAL_TYPE = "manual";
    public static final String CLOCK_AUTO_TYPE = "auto";
    public static final String CLOCK_SESSION_TYPE = "session";
    public static final String CLOCK_PHOTO_TYPE = "photo";

    /**
     * Each value selects which ICheckInCallback method notifyAllClients calls, and therefore how
     * many arguments it must receive and of what types.
     */
    public enum UpdateType {
        PHOTO_CHECK_IN_SUCCESS,
        AMEND_CHECK_IN_SUCCESS,
        CHECK_IN_SUCCESS,
        CHECK_IN_FAIL,
        CHECK_IN_FAIL_DATA_SAVE,
        CHECK_IN_TYPE_GET,
    }

    /**
     * Implementations are added with register and held only through WeakReference, so a client
     * that nothing else references stops receiving events once it is collected.
     */
    public interface ICheckInCallback {
        /**
         * For a plain check-in, isAbnormal is true when sign.status is not 1.
         */
        void checkInSuccess(boolean isAbnormal, Sign sign);

        /**
         * showDialog is false for a TIME_INVALID plain check-in and for every amend or photo
         * failure; it is true for any other plain check-in failure.
         */
        void checkInFail(boolean showDialog);

        /**
         * Receives the placeholder Sign built by saveCheckPointInfoOffline, with isOffLine set and
         * id taken from the offline record.
         */
        void checkInFailDataSave(Sign sign);

        /**
         * Every call site in this class passes true for isAbnormal.
         */
        void amendCheckInSuccess(boolean isAbnormal, Sign sign);

        void photoCheckInSuccess(Sign sign);

        /**
         * type is the response's attendanceLabel, or -1 when the request fails.
         */
        void checkInTypeGet(int type);
    }

    /**
     * Cleared references are not removed at once; they are pruned lazily during notifyAllClients,
     * register and unregister.
     */
    private ArrayList<WeakReference<ICheckInCallback>> mClients;
    private SignDaoHelper mSignDaoHelper;

    private SignOfflineDaoHelper mSignOfflineDaoHelper;

    /**
     * Id of the most recently sent request, or -1 before any request is sent. Every send
     * overwrites it, so cancelCheckIn can reach only the latest request, which may be the second
     * step of a picture flow.
     */
    private long mSignNetworkId = -1;
    private Context mContext;
    /**
     * Latest sign confirmed by the server. Its id is the target of every amend, and the amend
     * overloads do nothing while it is null.
     */
    private Sign mNewSign;
    private ArrayList<StatusAttachment> mStatusAttachment;

    /**
     * Parameters shared by both picture flows. They are carried from the upload step into the
     * second request, or into the offline save when a step fails.
     */
    private AmendCheckInRequest.AmendCheckInParams mPicCheckInParams;

    public CheckInModel(Context context) {
        mClients = new ArrayList<WeakReference<ICheckInCallback>>();
        mContext = context;
        mSignDaoHelper = new SignDaoHelper("");

        mSignOfflineDaoHelper = new SignOfflineDaoHelper("");
    }

    // 通知所有仍存活的回调，已被回收的弱引用顺便移除
    private void notifyAllClients(UpdateType type, Object... objects) {
        // The explicit Iterator lets cleared references be removed during the loop without a
        // ConcurrentModificationException.
        for (Iterator<WeakReference<ICheckInCallback>> it = mClients.iterator(); it.hasNext(); ) {
            ICheckInCallback c = it.next().get();
            if (c == null) {
                it.remove();
            } else {
                // Each case checks the argument count before casting. A short array only logs
                // "parameter error" and skips this client; the loop still moves on to the rest.
                switch (type) {
                    case CHECK_IN_SUCCESS:
                        if (objects == null || objects.length < 2) {
                            YZJLog.e("parameter error");
                        } else {
                            // Arguments must be a Boolean followed by a Sign. For example,
                            // (CHECK_IN_SUCCESS, false, sign) becomes checkInSuccess(false, sign),
                            // and any other types would throw ClassCastException.
                            c.checkInSuccess((Boolean) objects[0], (Sign) objects[1]);
                        }
                        break;
                    case CHECK_IN_FAIL:
                        if (objects == null || objects.length <= 0) {
                            YZJLog.e("parameter error");
                        } else {
                            c.checkInFail((Boolean) objects[0]);
                        }
                        break;
                    case CHECK_IN_FAIL_DATA_SAVE:
                        if (objects == null || objects.length <= 0) {
                            YZJLog.e("parameter error");
                        } else {
                            c.checkInFailDataSave((Sign) objects[0]);
                        }
                        break;
                    case AMEND_CHECK_IN_SUCCESS:
                        if (objects == null || objects.length < 2) {
                            YZJLog.e("parameter error");
                        } else {
                            c.amendCheckInSuccess((Boolean) objects[0], (Sign) objects[1]);
                        }
                        break;
                    case PHOTO_CHECK_IN_SUCCESS:
                        if (objects == null || objects.length < 1) {
                            YZJLog.e("parameter error");
                        } else {
                            c.photoCheckInSuccess((Sign) objects[0]);
                        }
                        break;
                    case CHECK_IN_TYPE_GET:
                        if (objects == null || objects.length <= 0) {
                            YZJLog.e("parameter error");
                        } else {
                            // The autoboxed Integer, either attendanceLabel or -1, is unboxed
                            // here.
                            c.checkInTypeGet((int) objects[0]);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Ignores null and a client that is already registered, compared by identity. The loop runs
     * backwards so that removing index i never shifts an entry it has not yet visited.
     */
    public void register(ICheckInCallback client) {
        if (client != null) {

            for (int i = mClients.size() - 1; i >= 0; i--) {
                ICheckInCallback c = mClients.get(i).get();
                if (c == null) {
                    mClients.remove(i);
                } else if (c == client) {
                    return;
                }
            }

            mClients.add(new WeakReference<ICheckInCallback>(client));
        }
    }

    /**
     * Removes every entry that is identical to client as well as every cleared reference. A client
     * that is not present leaves the list otherwise unchanged.
     */
    public void unregister(ICheckInCallback client) {
        for (int i = mClients.size() - 1; i >= 0; i--) {
            ICheckInCallback c = mClients.get(i).get();
            if (c == null) {
                mClients.remove(i);
            } else if (c == client) {
                mClients.remove(i);
            }
        }
    }

    public void getCheckInType(double lat, double lng) {
        CheckinTypeRequest request = new CheckinTypeRequest(new Response.Listener<JSONObject>() {
            @Override
            protected boolean handledBefore() {
                // Returns true while the activity behind mContext is finishing.
                return ActivityUtils.isActivityFinishing(mContext);
            }

            @Override
            protected void onSuccess(JSONObject response) {
                try {
                    // If attendanceLabel is missing or not an int, the JSONException is only
                    // printed and no client is notified.
                    notifyAllClients(UpdateType.CHECK_IN_TYPE_GET, response.getInt("attendanceLabel"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                // -1 tells clients the type could not be fetched.
                notifyAllClients(UpdateType.CHECK_IN_TYPE_GET, -1);
            }
        });
        request.setParams(lat, lng);
        // Storing the id here means cancelCheckIn targets this request until another one is sent.
        mSignNetworkId = NetManager.getInstance().sendRequest(request);
    }

    /**
     * Shared by every checkIn overload, so all of their replies take the same path.
     */
    Response.Listener<Sign> mCheckInListener = new Response.Listener<Sign>() {
        @Override
        protected boolean handledBefore() {
            return ActivityUtils.isActivityFinishing(mContext);
        }

        @Override
        protected void onSuccess(Sign sign) {
            mNewSign = sign;
            // Only status 1 is stored locally. For example, status 2 is not inserted and clients
            // receive checkInSuccess(true, sign). mNewSign is set in both cases, so a later amend
            // can target an abnormal sign.
            if (1 == mNewSign.status) {
                mSignDaoHelper.insert(mNewSign);
            }
            // The local check-in time is recorded for normal and abnormal results alike.
            TeamPrefs.setLastCheckinTimeInLocal(new java.util.Date().getTime());
            notifyAllClients(UpdateType.CHECK_IN_SUCCESS, 1 != mNewSign.status, mNewSign);
        }

        @Override
        protected void onFail(NetworkException exception) {
            // Produces a message such as "errCode=E;errMsg :M". The report key uses the MD5 digest
            // of the phone number, not the number itself.
            String errorMsg = "errCode=" + exception.getErrorCode() + ";errMsg :" + exception.getMessage();
            TrackUtil.reportError("checkIn/" + DigestUtil.MD5(Me.get().defaultPhone) + "/" + errorMsg);
            // A rejected local time shows a toast and sends showDialog false. Any other error
            // leaves the dialog decision to clients with true.
            if (exception.getErrorCode() == CheckinStatusCodes.TIME_INVALID) {//本地时间无效,提醒用户
                ToastUtils.showMessage(MelvenixApplication.getContext(), R.string.toast_local_time_invalid);
                notifyAllClients(UpdateType.CHECK_IN_FAIL, false);
            } else {
                notifyAllClients(UpdateType.CHECK_IN_FAIL, true);
            }
        }
    };

    public void cancelCheckIn() {
        NetManager.getInstance().cancelRequest(mSignNetworkId);
    }

    /**
     * Defaults the clock type to manual.
     */
    public void checkIn(double latitude, double longitude, boolean isForce) {
        checkIn(latitude, longitude, CLOCK_MANUAL_TYPE, isForce);
    }

    /**
     * Defaults isForce to false.
     */
    public void checkIn(double latitude, double longitude, String clockType) {
        checkIn(latitude, longitude, clockType, false);
    }

    public void checkIn(double latitude, double longitude, String clockType, boolean isForce) {
        CheckInRequest checkInRequest = new CheckInRequest(mCheckInListener);
        // Device info is sent with every check-in.
        checkInRequest.setParams(latitude, longitude, clockType, isForce, DeviceUtil.getDeviceInfo());
        mSignNetworkId = NetManager.getInstance().sendRequest(checkInRequest);
    }

    public void amendCheckIn(double lat, double lng, double oriLat, double oriLng, String featureName,
                             String remark, String checkAddr) {
        amendCheckIn(lat, lng, oriLat, oriLng, featureName, remark, checkAddr, CLOCK_MANUAL_TYPE);
    }

    public void amendCheckIn(double lat, double lng, double oriLat, double oriLng, String featureName,
                             String remark, String checkAddr, String clockType) {
        // Without a prior successful check-in there is no sign id to amend, and the call returns
        // silently.
        if (mNewSign != null) {
            final AmendCheckInRequest.AmendCheckInParams amendCheckInParams = new AmendCheckInRequest.AmendCheckInParams(
                    mNewSign.id, lat, lng, oriLat, oriLng, featureName,
                    checkAddr, remark, clockType);

            AmendCheckInRequest amendCheckInRequest = new AmendCheckInRequest(new Response.Listener<JSONObject>() {
                @Override
                protected boolean handledBefore() {
                    return ActivityUtils.isActivityFinishing(mContext);
                }

                @Override
                protected void onSuccess(JSONObject response) {
                    try {
                        mNewSign = new Sign(response);
                        mSignDaoHelper.insert(mNewSign);
                        // Stored regardless of status and always reported with isAbnormal true.
                        notifyAllClients(UpdateType.AMEND_CHECK_IN_SUCCESS, true, mNewSign);
                    } catch (WeiboException e) {
                        // A reply that cannot be parsed into a Sign is handled as a failure. The
                        // offline save fires CHECK_IN_FAIL_DATA_SAVE before CHECK_IN_FAIL is sent.
                        saveCheckPointInfoOffline(amendCheckInParams);
                        notifyAllClients(UpdateType.CHECK_IN_FAIL, false);
                        TrackUtil.reportError("amendCheckIn/" + DigestUtil.MD5(Me.get().defaultPhone) + "/" + response.toString());
                    }
                }

                @Override
                protected void onFail(NetworkException exception) {
                    // Saves offline even when exception is null. The failure notice and the report
                    // happen only for a non-null exception.
                    saveCheckPointInfoOffline(amendCheckInParams);
                    if (exception != null) {
                        notifyAllClients(UpdateType.CHECK_IN_FAIL, false);
                        String errorMsg = "errCode=" + exception.getErrorCode() + ";errMsg :" + exception.getMessage();
                        TrackUtil.reportError("amendCheckIn/" + DigestUtil.MD5(Me.get().defaultPhone) + "/" + errorMsg);
                    }
                }
            });
            amendCheckInRequest.setParams(amendCheckInParams);
            mSignNetworkId = NetManager.getInstance().sendRequest(amendCheckInRequest);
        }
    }

    public void amendCheckIn(double lat, double lon, double oLat, double oLon,
                             String featureName, String remark, String detailAddress,
                             ArrayList<StatusAttachment> statusAttachment) {
        amendCheckIn(lat, lon, oLat, oLon,
                featureName, remark, detailAddress,
                statusAttachment, CLOCK_MANUAL_TYPE);
    }

    /**
     * A null or empty attachment list falls back to the amend without pictures, with the same
     * clock type.
     */
    public void amendCheckIn(double lat, double lon, double oLat, double oLon, String featureName,
                             String remark, String detailAddress,
                             ArrayList<StatusAttachment> statusAttachment, String clcokInType) {
        if (null == statusAttachment || statusAttachment.isEmpty()) {
            amendCheckIn(lat, lon, oLat, oLon,
                    featureName, remark, detailAddress, clcokInType);
        } else {
            if (mNewSign != null) {
                mPicCheckInParams = new AmendCheckInRequest.AmendCheckInParams(mNewSign.id, lat, lon, oLat, oLon,
                        featureName, detailAddress, remark, clcokInType);
                // Keeps the caller's list itself; the background task and both listeners read it
                // through this field.
                mStatusAttachment = statusAttachment;
                AsyncTaskUtils.executeAsyncTask(new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... params) {
                        SendShareLocalFileRequest sendPicRequest =
                                new SendShareLocalFileRequest(mAmendPicSendListener);
                        ArrayList<String> filePath = new ArrayList<String>();
                        for (StatusAttachment attachment : mStatusAttachment) {
                            filePath.add(attachment.getThumbUrl());
                        }
                        sendPicRequest.setFilePaths(filePath);
                        // The tag is stored before sending, so the upload listener's handledBefore
                        // compares against this request's tag.
                        mCurrentPicCheckInTag = sendPicRequest.toString();
                        sendPicRequest.setTag(mCurrentPicCheckInTag);
                        mSignNetworkId = NetManager.getInstance().sendRequest(sendPicRequest);
                        return null;
                    }

                }, new Void[]{});
            }
        }
    }

    private Response.Listener<JSONObject> mAmendPicCheckInListener =
            new Response.Listener<JSONObject>() {
                @Override
                protected boolean handledBefore() {
                    // Returns true when the activity is finishing or the reply's tag differs,
                    // ignoring case, from mCurrentPicCheckInTag. A newer picture request therefore
                    // replaces the tag that older replies are compared with.
                    return ActivityUtils.isActivityFinishing(mContext) || !((String) getRequestTag())
                            .equalsIgnoreCase(mCurrentPicCheckInTag);
                }

                @Override
                protected void onSuccess(JSONObject jsonObject) {
                    try {
                        mNewSign = new Sign(jsonObject);
                        // The parsed sign gets the local attachment list, because the parsed reply
                        // does not set it.
                        mNewSign.statusAttachments = mStatusAttachment;
                        mSignDaoHelper.insert(mNewSign);
                        notifyAllClients(UpdateType.AMEND_CHECK_IN_SUCCESS, true, mNewSign);
                    } catch (WeiboException e) {
                        // Here the failure notice comes before the offline save, which is the
                        // reverse of the amend without pictures.
                        notifyAllClients(UpdateType.CHECK_IN_FAIL, false);
                        saveCheckPointInfoOffline(mPicCheckInParams, mStatusAttachment);
                        TrackUtil.reportError("amendCheckIn+sign/" + DigestUtil.MD5(Me.get().defaultPhone) + "/" + jsonObject.toString());
                    }
                }

                @Override
                protected void onFail(NetworkException exception) {
                    saveCheckPointInfoOffline(mPicCheckInParams, mStatusAttachment);
                    if (null != exception) {
                        notifyAllClients(UpdateType.CHECK_IN_FAIL, false);
                        String errorMsg = "errCode=" + exception.getErrorCode() + ";errMsg :" + exception.getMessage();
                        TrackUtil.reportError("amendCheckIn+sign/" + DigestUtil.MD5(Me.get().defaultPhone) + "/" + errorMsg);
                    }
                }
            };

    /**
     * Starts empty. It is replaced by the upload request's toString and then by the second
     * request's toString, so only the latest step's reply matches in handledBefore.
     */
    private String mCurrentPicCheckInTag = "";

    private Response.Listener<List<KdFileInfo>> mAmendPicSendListener =
            new Response.Listener<List<KdFileInfo>>() {

                @Override
                protected boolean handledBefore() {
                    return ActivityUtils.isActivityFinishing(mContext) || !((String) getRequestTag())
                            .equalsIgnoreCase(mCurrentPicCheckInTag);
                }

                @Override
                protected void onSuccess(List<KdFileInfo> KdFileInfoList) {
                    // An empty upload result is saved offline and reported, but CHECK_IN_FAIL is
                    // not sent. Clients get only CHECK_IN_FAIL_DATA_SAVE.
                    if (KdFileInfoList == null || KdFileInfoList.isEmpty()) {
                        saveCheckPointInfoOffline(mPicCheckInParams, mStatusAttachment);
                        TrackUtil.reportError("amendCheckIn+load/" + DigestUtil.MD5(Me.get().defaultPhone) + "/" + "KdFileInfoList is Empty");
                        return;
                    }
                    // File ids keep the order of the upload result.
                    ArrayList<String> idList = new ArrayList<String>();
                    for (KdFileInfo fileInfo : KdFileInfoList) {
                        idList.add(fileInfo.getFileId());
                    }
                    AmendCheckInRequest amendCheckInRequest = new AmendCheckInRequest(mAmendPicCheckInListener);
                    amendCheckInRequest.setParams(mPicCheckInParams);
                    amendCheckInRequest.addPhotoIds(getPhotoId(idList));
                    // The tag is switched to the amend request before sending, so the upload
                    // reply's tag no longer matches.
                    mCurrentPicCheckInTag = amendCheckInRequest.toString();
                    amendCheckInRequest.setTag(mCurrentPicCheckInTag);
                    mSignNetworkId = NetManager.getInstance().sendRequest(amendCheckInRequest);

                }

                @Override
                protected void onFail(NetworkException exception) {
                    saveCheckPointInfoOffline(mPicCheckInParams, mStatusAttachment);
                    if (null != exception) {
                        notifyAllClients(UpdateType.CHECK_IN_FAIL, false);
                        String errorMsg = "errCode=" + exception.getErrorCode() + ";errMsg :" + exception.getMessage();
                        TrackUtil.reportError("amendCheckIn+load/" + DigestUtil.MD5(Me.get().defaultPhone) + "/" + errorMsg);
                    }
                }
            };

    /**
     * Both strings are resolved once, when the instance is constructed, and are attached only to
     * the first shared photo check-in.
     */
    private String mContent = AndroidUtils.s(R.string.mobilesign_setcheckpoint_pic);
    private String mBShare = AndroidUtils.s(R.string.check_in_auto) + mContent;


    /**
     * Needs no prior sign. statusAttachments must be non-null, because the background loop
     * iterates it without a check.
     */
    public void photoCheckIn(String remark, String managerId, int inCompany,
                             ArrayList<StatusAttachment> statusAttachments) {

        mPicCheckInParams = new AmendCheckInRequest.AmendCheckInParams(remark, CLOCK_PHOTO_TYPE, managerId, inCompany);
        mStatusAttachment = statusAttachments;
        AsyncTaskUtils.executeAsyncTask(new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                SendShareLocalFileRequest sendPicRequest =
                        new SendShareLocalFileRequest(mPicSendListener);
                ArrayList<String> filePath = new ArrayList<String>();
                // Same upload step as the amend with pictures, but its reply goes to
                // mPicSendListener.
                for (StatusAttachment attachment : mStatusAttachment) {
                    filePath.add(attachment.getThumbUrl());
                }
                sendPicRequest.setFilePaths(filePath);
                mCurrentPicCheckInTag = sendPicRequest.toString();
                sendPicRequest.setTag(mCurrentPicCheckInTag);
                mSignNetworkId = NetManager.getInstance().sendRequest(sendPicRequest);
                return null;
            }

        }, new Void[]{});
    }

    private Response.Listener<JSONObject> mPicCheckInListener =
            new Response.Listener<JSONObject>() {
                @Override
                protected boolean handledBefore() {
                    return ActivityUtils.isActivityFinishing(mContext) || !((String) getRequestTag())
                            .equalsIgnoreCase(mCurrentPicCheckInTag);
                }

                @Override
                protected void onSuccess(JSONObject jsonObject) {
                    try {
                        mNewSign = new Sign(jsonObject);
                        mNewSign.statusAttachments = mStatusAttachment;
                        mSignDaoHelper.insert(mNewSign);
                        // The content and share text are attached only while the preference for
                        // the current network is 0. Setting it to 1 means later photo check-ins on
                        // that network skip them.
                        if (AppPrefs.getIs_sign_pic_share(RuntimeConfig.getNetwork()) == 0) {
                            AppPrefs.setIs_sign_pic_share(RuntimeConfig.getNetwork(), 1);
                            mNewSign.content = mContent;
                            mNewSign.mbShare = mBShare;
                        }
                        // Photo success sends a single Sign argument, with no abnormal flag.
                        notifyAllClients(UpdateType.PHOTO_CHECK_IN_SUCCESS, mNewSign);
                    } catch (WeiboException e) {
                        notifyAllClients(UpdateType.CHECK_IN_FAIL, false);
                        saveCheckPointInfoOffline(mPicCheckInParams, mStatusAttachment);
                        TrackUtil.reportError("picCheckIn+sign/" + DigestUtil.MD5(Me.get().defaultPhone) + "/" + jsonObject.toString());
                    }
                }

                @Override
                protected void onFail(NetworkException exception) {
                    saveCheckPointInfoOffline(mPicCheckInParams, mStatusAttachment);
                    if (null != exception) {
                        notifyAllClients(UpdateType.CHECK_IN_FAIL, false);
                        String errorMsg = "errCode=" + exception.getErrorCode() + ";errMsg :" + exception.getMessage();
                        TrackUtil.reportError("picCheckIn+sign/" + DigestUtil.MD5(Me.get().defaultPhone) + "/" + errorMsg);
                    }
                }
            };

    private Response.Listener<List<KdFileInfo>> mPicSendListener =
            new Response.Listener<List<KdFileInfo>>() {

                @Override
                protected boolean handledBefore() {
                    return ActivityUtils.isActivityFinishing(mContext) || !((String) getRequestTag())
                            .equalsIgnoreCase(mCurrentPicCheckInTag);
                }

                @Override
                protected void onSuccess(List<KdFileInfo> KdFileInfoList) {
                    // As in the amend upload, an empty result triggers only the offline save and
                    // the report, without CHECK_IN_FAIL.
                    if (KdFileInfoList == null || KdFileInfoList.isEmpty()) {
                        saveCheckPointInfoOffline(mPicCheckInParams, mStatusAttachment);
                        TrackUtil.reportError("picCheckIn+load/" + DigestUtil.MD5(Me.get().defaultPhone) + "/" + "KdFileInfoList is Empty");
                        return;
                    }
                    ArrayList<String> idlist = new ArrayList<String>();
                    for (KdFileInfo fileinfo : KdFileInfoList) {
                        idlist.add(fileinfo.getFileId());
                    }
                    // Unlike the amend flow, the ids go into a PhotoCheckInRequest built from the
                    // photo parameters.
                    PhotoCheckInRequest amendCheckInRequest = new PhotoCheckInRequest(mPicCheckInListener);
                    amendCheckInRequest.setParams(mPicCheckInParams);
                    amendCheckInRequest.addPhotoIds(getPhotoId(idlist));
                    mCurrentPicCheckInTag = amendCheckInRequest.toString();
                    amendCheckInRequest.setTag(mCurrentPicCheckInTag);
                    // Replaces the stored id, so cancelCheckIn now targets this second request
                    // instead of the upload.
                    mSignNetworkId = NetManager.getInstance().sendRequest(amendCheckInRequest);

                }

                @Override
                protected void onFail(NetworkException exception) {
                    saveCheckPointInfoOffline(mPicCheckInParams, mStatusAttachment);
                    if (null != exception) {
                        notifyAllClients(UpdateType.CHECK_IN_FAIL, false);
                        String errorMsg = "errCode=" + exception.getErrorCode() + ";errMsg :" + exception.getMessage();
                        TrackUtil.reportError("picCheckIn+load/" + DigestUtil.MD5(Me.get().defaultPhone) + "/" + errorMsg);
                    }
                }
            };

    private void saveCheckPointInfoOffline(AmendCheckInRequest.AmendCheckInParams amendRequestPara,
                                           ArrayList<StatusAttachment> status_attachments) {
        // The offline record is built from the request parameters, and attachments are set only
        // when a list is given.
        DataSignInfoOffLine dataSignInfoOffLine = DataSignInfoOffLine.saveDataSignInfoOffline(amendRequestPara);
        if (status_attachments != null) {
            dataSignInfoOffLine.attachment = status_attachments;
        }
        mSignOfflineDaoHelper.insert(dataSignInfoOffLine);
        // The placeholder sign copies the record's time, feature name, remark and clock type. It
        // takes the record's id after the offline insert, so the two entries share an id.
        Sign sign = new Sign();
        sign.datetime = dataSignInfoOffLine.getClockInTime();
        sign.featureName = dataSignInfoOffLine.getFeatureName();
        sign.extraRemark = dataSignInfoOffLine.getRemark();
        sign.clockInType = dataSignInfoOffLine.getClockInType();
        sign.isOffLine = true;
        sign.id = dataSignInfoOffLine.id;
        mSignDaoHelper.insert(sign);
        // Every offline save ends by sending CHECK_IN_FAIL_DATA_SAVE with the placeholder sign.
        notifyAllClients(UpdateType.CHECK_IN_FAIL_DATA_SAVE, sign);
    }

    private void saveCheckPointInfoOffline(AmendCheckInRequest.AmendCheckInParams amendRequestPara) {
        // Passes null, so the record keeps whatever attachment value saveDataSignInfoOffline set.
        saveCheckPointInfoOffline(amendRequestPara, null);
    }

    // 把文件 id 拼成以逗号分隔的字符串（末尾也带逗号）
    private String getPhotoId(ArrayList<String> idList) {
        // For example, ["f1", "f2"] gives "f1,f2,", and an empty list gives "".
        StringBuilder buffer = new StringBuilder();
        for (String photoId : idList) {
            buffer.append(photoId);
            buffer.append(",");
        }
        return buffer.toString();
    }
}
