/*
 * Coordinates the sign-in screen: it starts location, keeps the latest coordinates and the sign
 * record list, forwards user actions to CheckInModel and CheckInDataModel, and relays their
 * results to the screen's ICheckInCallback. start() registers the presenter with both models
 * before requesting local records and the sign-in role, and stop() unregisters it. Model callbacks
 * that arrive while the activity is finishing are dropped, except onSignListGet. Successful or
 * offline-saved sign-ins are put at index 0 of the shared list, so the newest record comes first.
 */
package com.galvonex.checkin;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.checkin.domain.Sign;
import com.galvonex.checkin.model.CheckInDataModel;
import com.galvonex.checkin.model.CheckInModel;
import com.galvonex.location.LocationErrorType;
import com.galvonex.location.LocationManager;
import com.galvonex.location.LocationType;
import com.galvonex.utils.DigestUtil;

import java.util.ArrayList;
import java.util.List;

public class CheckInPresenter implements CheckInModel.ICheckInCallback, CheckInDataModel.ICheckInDataCallback {

    private Context mCtx;
    private CheckInModel mCheckInModel;
    private CheckInDataModel mCheckInDataModel;
    private ICheckInCallback mCheckInCallback;
    /**
     * Coordinates sent with check-ins. They stay 0 until a location fix arrives, and
     * setSelectLocation can replace them with a point the user chose.
     */
    private double mLat = 0;
    private double mLon = 0;
    /**
     * Raw coordinates of the last fix. setSelectLocation leaves them unchanged, so amendCheckIn
     * can send both the chosen position and the detected one.
     */
    private double mOrgLat = 0;
    private double mOrgLon = 0;
    private List<Sign> mListDatas;
    /**
     * Time in ms of the previous outside sign success. It starts at 0, so the first outside sign
     * never counts as being within a minute.
     */
    private long mLastCheckMs;
    /**
     * Set by checkInSuccess for outside signs and used once by the next checkIn.
     */
    private boolean mEnableExpand = false;
    private KDLocation mKDLocation;

    public CheckInPresenter(Context context, ICheckInCallback callback) {
        mCtx = context;
        mCheckInModel = new CheckInModel(context);
        mCheckInDataModel = new CheckInDataModel(context);
        mCheckInCallback = callback;
        mListDatas = new ArrayList<>();
    }

    /**
     * Registers first, so both models already have this presenter as listener when the two
     * requests report back.
     */
    public void start() {
        mCheckInModel.register(this);
        mCheckInDataModel.register(this);
        getLocalSignData();
        requestCheckinRole();
    }

    public void stop() {
        mCheckInModel.unregister(this);
        mCheckInDataModel.unregister(this);
    }

    public void startLocation() {
        LocationManager.getInstance(mCtx).requestLocation(new YZJLocationListener() {
            @Override
            protected void onReceiveLocation(@NonNull LocationType locationType, @NonNull KDLocation location) {
                if (!ActivityUtils.isActivityFinishing(mCtx)) {
                    // A new fix overwrites both the sendable and the original coordinates, which
                    // discards any point chosen earlier with setSelectLocation.
                    mLat = location.getLatitude();
                    mLon = location.getLongitude();
                    mOrgLat = location.getLatitude();
                    mOrgLon = location.getLongitude();
                    mKDLocation = location;
                    mCheckInCallback.onLocationSuccess();
                }
            }

            @Override
            public void onError(@NonNull LocationType locationType, @NonNull LocationErrorType errorType, @Nullable String reason) {
                // The error report is sent even when the activity is finishing. It joins an MD5
                // digest of the default phone, the location type description, the error name and
                // the reason with arrows.
                String uid = DigestUtil.MD5(Me.get().defaultPhone);
                TrackUtil.reportError("location/" + uid + "->" + locationType.getDesc() + "->" + errorType.name()
                        + "->" + reason);
                if (!ActivityUtils.isActivityFinishing(mCtx)) {
                    mCheckInCallback.onLocationFailed(errorType);
                }
            }
        });
    }

    public void stopLocation() {
    }

    public void setSelectLocation(double lat, double lon) {
        mLat = lat;
        mLon = lon;
    }

    /**
     * 获取签到记录条目
     */
    public int getSignDataSize() {
        // Returns 0 for a null list and for an empty one.
        return mListDatas != null && !mListDatas.isEmpty() ? mListDatas.size() : 0;
    }

    /**
     * 获取本地离线签到记录
     */
    private void getLocalSignData() {
        mCheckInDataModel.getLocalSignData();
    }

    /**
     * 获取签到角色
     */
    private void requestCheckinRole() {
        mCheckInDataModel.requestCheckinRole();
    }

    /**
     * 获取线上签到记录
     */
    public void getOnlineSignDatas() {
        mCheckInDataModel.getOnlineSign();
    }

    /**
     * 获取最近签到记录回调
     *
     * @param isSucc
     * @param listDatas
     */
    @Override
    public void onSignListGet(boolean isSucc, List<Sign> listDatas) {
        // On failure the previous list is kept and still passed on, so the screen refreshes with
        // what it already had. isAddNew is false in both cases.
        if (isSucc) {
            mListDatas = listDatas;
            mCheckInCallback.onSignListGet(mListDatas, false);
        } else {
            mCheckInCallback.onSignListGet(mListDatas, false);
        }
    }

    public void getCheckInType() {
        mCheckInModel.getCheckInType(mLat, mLon);
    }

    /**
     * 开始签到
     */
    public void checkIn() {
        // Sends the expand flag earned by a recent outside sign, then clears it, so the flag
        // applies to one check-in only.
        mCheckInModel.checkIn(mLat, mLon, mEnableExpand);
        mEnableExpand = false;
    }

    /**
     * 异常签到
     */
    public void amendCheckIn(String positionName, String reason, String address, ArrayList<StatusAttachment> attachments) {
        // Sends the coordinates, which the user may have selected, together with the original fix.
        mCheckInModel.amendCheckIn(mLat, mLon, mOrgLat, mOrgLon, positionName, reason, address, attachments);
    }

    /**
     * 拍照签到
     */
    public void photoCheckIn(String reason, String imgUrl, int isInViewArea, ArrayList<StatusAttachment> attachments) {
        mCheckInModel.photoCheckIn(reason, imgUrl, isInViewArea, attachments);
    }

    /**
     * 取消上传签到
     */
    public void cancelCheckIn() {
        mCheckInModel.cancelCheckIn();
    }

    /**
     * 拍照签到成功
     */
    @Override
    public void photoCheckInSuccess(Sign sign) {
        if (!ActivityUtils.isActivityFinishing(mCtx)) {
            // The newest record goes to index 0, and the list is re-sent with isAddNew true before
            // the specific success callback runs.
            mListDatas.add(0, sign);
            mCheckInCallback.onSignListGet(mListDatas, true);
            mCheckInCallback.onPhotoCheckSuccess(sign);
        }
    }

    /**
     * 异常签到成功
     */
    @Override
    public void amendCheckInSuccess(boolean isGPSUseful, Sign sign) {
        if (!ActivityUtils.isActivityFinishing(mCtx)) {
            mListDatas.add(0, sign);
            mCheckInCallback.onSignListGet(mListDatas, true);
            mCheckInCallback.onAmendCheckSuccess(isGPSUseful, sign);
        }
    }

    /**
     * 签到成功
     */
    @Override
    public void checkInSuccess(boolean isOutSign, Sign sign) {
        if (!ActivityUtils.isActivityFinishing(mCtx)) {
            if (!isOutSign) {
                mListDatas.add(0, sign);
                mCheckInCallback.onSignListGet(mListDatas, true);
            } else {
                // Expand is enabled only when this outside sign follows the previous one within 60
                // 000 ms. For example, successes at t = 10 000 and t = 40 000 give 30 000 < 60
                // 000, so it is true. The first success compares against 0, so it is false.
                // Outside signs are not added to the list.
                mEnableExpand = (System.currentTimeMillis() - mLastCheckMs) < 60 * 1000;
                mLastCheckMs = System.currentTimeMillis();
            }
            mCheckInCallback.onCheckInSuccess(isOutSign, sign);
        }
    }

    /**
     * 签到失败
     */
    @Override
    public void checkInFail(boolean isPhotoCheck) {
        if (!ActivityUtils.isActivityFinishing(mCtx)) {
            mCheckInCallback.onCheckInFailed(isPhotoCheck);
        }
    }

    @Override
    public void checkInFailDataSave(Sign sign) {
        if (!ActivityUtils.isActivityFinishing(mCtx)) {
            // A failed check-in that was stored offline is still shown at the head of the list,
            // and then a toast reports the save.
            mListDatas.add(0, sign);
            mCheckInCallback.onSignListGet(mListDatas, true);
            ToastUtils.showMessage(mCtx, R.string.mobilesign_offlinesign_save);
        }
    }

    @Override
    public void checkInTypeGet(int type) {
        if (!ActivityUtils.isActivityFinishing(mCtx)) {
            mCheckInCallback.onCheckInTypeGet(type);
        }
    }

    /**
     * Null until the first location fix arrives.
     */
    public KDLocation getKDLocation() {
        return mKDLocation;
    }

    public interface ICheckInCallback {

        /**
         * 获取最近签到记录回调
         *
         * @param listDatas
         * @param isAddNew
         */
        void onSignListGet(List<Sign> listDatas, boolean isAddNew);

        void onLocationSuccess();

        void onLocationFailed(@NonNull LocationErrorType errorType);

        /**
         * 拍照签到回调
         *
         * @param sign
         */
        void onPhotoCheckSuccess(Sign sign);

        /**
         * 异常签到回调
         *
         * @param isSuccess
         * @param sign
         */
        void onAmendCheckSuccess(boolean isSuccess, Sign sign);

        /**
         * 签到成功回调
         *
         * @param isSuccess
         * @param sign
         */
        void onCheckInSuccess(boolean isSuccess, Sign sign);

        /**
         * 签到失败回调
         *
         * @param isPhotoCheck
         */
        void onCheckInFailed(boolean isPhotoCheck);


        /**
         * 线上考勤规则回调
         *
         * @param type
         */
        void onCheckInTypeGet(int type);
    }
}
