/*
 * Drives the check-in screen: it shows the current location, a check-in button and today's
 * records, and it forwards every user action to CheckInPresenter. A check-in always goes through a
 * fresh location fix. tryCheckIn raises a pending flag, and onLocationSuccess consumes that flag
 * and starts the check-in. If the result is out of range, a dialog offers a photo check-in or an
 * outside check-in with a reason. The photo path goes through the camera and returns in
 * onActivityResult. The button is disabled while a request is in flight and re-enabled by each
 * success or failure callback. onCreateView must run before any other method, because it creates
 * the views and the presenter.
 */
package com.galvonex.checkin.viewholder;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.melvenix.client.R;
import com.galvonex.checkin.CheckInPresenter;
import com.galvonex.checkin.activity.MobileCheckInActivity;
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.checkin.domain.Sign;
import com.galvonex.location.LocationErrorType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 签到首页：当前位置、签到按钮与今天的签到记录。界面事件交给 CheckInPresenter，结果经 ICheckInCallback 回来
 */
public class CheckInViewHolder implements CheckInPresenter.ICheckInCallback {

    private final MobileCheckInActivity mActivity;
    private CheckInPresenter mPresenter;
    private TextView mTvLocation;
    private Button mBtnCheckIn;
    private final List<Sign> mSigns = new ArrayList<>();
    private SignAdapter mAdapter;
    private CheckInDialogHolder mDialogHolder;
    /**
     * Set to the current time on each successful fix. The activity can read or overwrite it
     * through the getter and setter below.
     */
    private long mLastLocationTime;
    /** 定位完成前点了签到（或从快捷方式进入），定位成功后自动签到 */
    private boolean mPendingCheckIn;

    public CheckInViewHolder(MobileCheckInActivity activity) {
        mActivity = activity;
    }

    public void onCreateView() {
        mTvLocation = (TextView) mActivity.findViewById(R.id.checkin_tv_location);
        mBtnCheckIn = (Button) mActivity.findViewById(R.id.checkin_btn_sign);
        ListView listView = (ListView) mActivity.findViewById(R.id.checkin_lv_signs);
        mAdapter = new SignAdapter();
        listView.setAdapter(mAdapter);
        mBtnCheckIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryCheckIn();
            }
        });
        mDialogHolder = new CheckInDialogHolder(mActivity);
        // The presenter is created only after the dialog holder and the adapter exist, because its
        // callbacks land in this class and use them.
        mPresenter = new CheckInPresenter(mActivity, this);
        mPresenter.start();
        mTvLocation.setText(R.string.gv_checkin_locating);
        // Location starts once on open without the pending flag, so opening the screen only fills
        // in the location and the button label and does not check in.
        mPresenter.startLocation();
    }

    /** 先取当前位置，定位成功后签到 */
    public void tryCheckIn() {
        // The flag must be set before location starts, so that a fix arriving quickly still
        // triggers the check-in. A failed fix clears the flag, so a later successful fix will not
        // check in on its own.
        mPendingCheckIn = true;
        mPresenter.startLocation();
    }

    public void onPauseView() {
    }

    public void onResumeView() {
        mPresenter.getOnlineSignDatas();
    }

    public void onDestroyView() {
        // The in-flight check-in is cancelled before the presenter stops, so that no callback
        // reaches views that are being torn down.
        mPresenter.cancelCheckIn();
        mPresenter.stop();
    }

    /** 拍照签到：相机（请求 1）拍好后，输入备注，上传照片并签到 */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        final String path = mActivity.getImgPath();
        // The photo is taken from the activity's stored image path, not from the Intent. The
        // result is ignored unless it is request 1, RESULT_OK, and that file exists.
        if (requestCode != 1 || resultCode != android.app.Activity.RESULT_OK || path == null || !new java.io.File(path).exists()) {
            return;
        }
        askRemark(R.string.gv_checkin_photo_remark, new RemarkListener() {
            @Override
            public void onRemark(String remark) {
                StatusAttachment photo = new StatusAttachment(path);
                photo.setThumbUrl(path);
                photo.setType(StatusAttachment.AttachmentType.IMAGE);
                ArrayList<StatusAttachment> photos = new ArrayList<>();
                photos.add(photo);
                // The button is disabled until onCheckInSuccess or onCheckInFailed re-enables it,
                // which blocks a second submission.
                mBtnCheckIn.setEnabled(false);
                mPresenter.photoCheckIn(remark, null, 0, photos);
            }
        });
    }

    /** 不在任何签到点范围内：外勤签到（填写原因）或拍照签到 */
    private void showOutOfRange() {
        // The place is captured when the dialog opens, so the outside check-in uses the address
        // shown at that moment. It is passed to amendCheckIn in two argument positions.
        final String place = mTvLocation.getText().toString();
        DialogFactory.showMyDialog3Btn(mActivity, mActivity.getString(R.string.gv_checkin_out_of_range),
                mActivity.getString(R.string.gv_checkin_out_of_range_tip, place),
                mActivity.getString(R.string.cancel), null,
                mActivity.getString(R.string.gv_checkin_photo), new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View v) {
                        mActivity.openPhotoCamera();
                    }
                },
                mActivity.getString(R.string.gv_checkin_outside), new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View v) {
                        askRemark(R.string.gv_checkin_outside_reason, new RemarkListener() {
                            @Override
                            public void onRemark(String remark) {
                                mBtnCheckIn.setEnabled(false);
                                mPresenter.amendCheckIn(place, remark, place, null);
                            }
                        });
                    }
                });
    }

    private interface RemarkListener {
        void onRemark(String remark);
    }

    /**
     * Shows an edit dialog with the same string as title and hint. When the user confirms, the
     * entered text is read from the clicked view's tag, trimmed, and passed to the listener.
     * Cancelling does nothing.
     */
    private void askRemark(int title, final RemarkListener listener) {
        DialogFactory.showMyDialogEdit(mActivity, mActivity.getString(title), mActivity.getString(title), "",
                mActivity.getString(R.string.cancel), null, mActivity.getString(R.string.confirm),
                new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View v) {
                        listener.onRemark(String.valueOf(v.getTag()).trim());
                    }
                }, false);
    }

    public long getLastLocationTime() {
        return mLastLocationTime;
    }

    public void setLastLocationTime(long time) {
        mLastLocationTime = time;
    }

    @Override
    public void onSignListGet(List<Sign> listDatas, boolean isAddNew) {
        // 每次都是完整的记录列表（isAddNew 只表示其中有一条新的）
        mSigns.clear();
        if (listDatas != null) {
            mSigns.addAll(listDatas);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLocationSuccess() {
        mLastLocationTime = System.currentTimeMillis();
        KDLocation location = mPresenter.getKDLocation();
        String address = location.getAddress();
        // When the fix has no address, the text falls back to a formatted latitude/longitude
        // string.
        mTvLocation.setText(address == null || address.isEmpty()
                ? mActivity.getString(R.string.gv_checkin_location_latlng, location.getLatitude(), location.getLongitude())
                : address);
        // The clock-in type is refreshed on every fix, so the button label follows the current
        // location.
        mPresenter.getCheckInType();
        if (mPendingCheckIn) {
            mPendingCheckIn = false;
            mBtnCheckIn.setEnabled(false);
            mPresenter.checkIn();
        }
    }

    @Override
    public void onLocationFailed(@NonNull LocationErrorType errorType) {
        mPendingCheckIn = false;
        // Only NO_PERMISSION gets its own message. Every other error type shows the generic
        // failure text.
        mTvLocation.setText(errorType == LocationErrorType.NO_PERMISSION
                ? R.string.gv_checkin_location_no_permission : R.string.gv_checkin_location_failed);
    }

    @Override
    public void onPhotoCheckSuccess(Sign sign) {
        // Photo and amended check-ins report isOutSign false, so they never reopen the
        // out-of-range dialog.
        onCheckInSuccess(false, sign);
    }

    @Override
    public void onAmendCheckSuccess(boolean isSuccess, Sign sign) {
        // isSuccess is not consulted. Any call is treated as a success with the given sign.
        onCheckInSuccess(false, sign);
    }

    @Override
    public void onCheckInSuccess(boolean isOutSign, Sign sign) {
        mBtnCheckIn.setEnabled(true);
        // An out-of-range result shows the choice dialog. A normal result with a null sign only
        // re-enables the button, without showing a toast.
        if (isOutSign) {
            showOutOfRange();
        } else if (sign != null) {
            ToastUtils.showMessage(mActivity, mActivity.getString(R.string.gv_checkin_success));
            mDialogHolder.checkSignDialog(sign);
        }
    }

    @Override
    public void onCheckInFailed(boolean isPhotoCheck) {
        mBtnCheckIn.setEnabled(true);
        ToastUtils.showMessage(mActivity, mActivity.getString(R.string.gv_checkin_failed));
    }

    /** 按位置得到的签到类型：1 上班，2 下班，其他为普通签到 */
    @Override
    public void onCheckInTypeGet(int type) {
        // Type 1 shows the "on duty" label, type 2 the "off duty" label, and any other value the
        // plain check-in label.
        mBtnCheckIn.setText(type == 1 ? R.string.gv_checkin_btn_on : type == 2 ? R.string.gv_checkin_btn_off
                : R.string.gv_checkin_btn);
    }

    private class SignAdapter extends BaseAdapter {
        /**
         * The adapter holds one formatter and uses it only on the UI thread, so entries are shown
         * as hour:minute in 24-hour form.
         */
        private final SimpleDateFormat mFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

        @Override
        public int getCount() {
            return mSigns.size();
        }

        @Override
        public Sign getItem(int position) {
            return mSigns.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id, so ids shift whenever the list is replaced.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A recycled row is reused as is. Every field below is overwritten, so no stale
                // text remains.
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.gv_item_checkin_sign, parent, false);
            }
            // The place is the feature name when the remark is empty, the remark when the feature
            // name is empty, and both in the combined format otherwise. The state is offline
            // first; then status 0 or 1 shows as done, and any other status shows as outside done.
            Sign sign = getItem(position);
            ((TextView) convertView.findViewById(R.id.gv_tv_sign_time)).setText(mFormat.format(new Date(sign.datetime)));
            ((TextView) convertView.findViewById(R.id.gv_tv_sign_place)).setText(sign.extraRemark == null || sign.extraRemark.isEmpty()
                    ? sign.featureName : TextUtils.isEmpty(sign.featureName) ? sign.extraRemark
                    : mActivity.getString(R.string.gv_checkin_place_remark, sign.featureName, sign.extraRemark));
            ((TextView) convertView.findViewById(R.id.gv_tv_sign_state)).setText(
                    sign.isOffLine ? R.string.gv_checkin_offline : sign.status == 1 || sign.status == 0 ? R.string.gv_checkin_done
                            : R.string.gv_checkin_outside_done);
            return convertView;
        }
    }
}
