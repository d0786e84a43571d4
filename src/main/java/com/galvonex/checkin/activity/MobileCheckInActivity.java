/*
 * Hosts the mobile check-in screen: once a logged-in account is confirmed, it builds a
 * CheckInViewHolder and passes the pause, resume, destroy and activity-result callbacks on to it.
 * It also keeps continuous location updates running from creation until destruction. Without a
 * logged-in account it shows a message and opens StartActivity, so no view holder exists and each
 * callback's null check skips it. Certain entry points start a check-in at once. The camera output
 * file and last location time survive instance-state recreation, and the camera opens either
 * directly or after the camera permission is granted.
 */
package com.galvonex.checkin.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.StartActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.FileUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.T;
import com.galvonex.PermissionUtil.PermissionListener;
import com.galvonex.PermissionUtil.PermissionUtil;
import com.galvonex.account.util.AccountUtil;
import com.galvonex.checkin.viewholder.CheckInViewHolder;
import com.galvonex.location.LocationManager;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class MobileCheckInActivity extends SwipeBackActivity {
    private CheckInViewHolder mCheckInView;

    /**
     * Request codes passed to PermissionUtil; onRequestPermissionsResult acts only on
     * REQ_CODE_CAMERA.
     */
    public static final int REQ_CODE_LOCATION = 100;
    public static final int REQ_CODE_CAMERA = 101;
    /**
     * Bundle keys used by onSaveInstanceState and onRestoreInstanceState.
     */
    public static final String MOBILE_CHECKIN_IMG_OUTPUT_KEY = "mobilecheckinimgoutputkey";
    public static final String MOBILE_CHECKIN_LOCATETIME_OUTPUT_KEY = "mobilecheckinlocateoutputkey";
    /**
     * File the camera writes the photo into; null until openPhotoCamera or a camera permission
     * grant first creates it.
     */
    private File mImgOutPut;

    public static final String MOBILE_CHECKIN_FROM_KEY = "mobileCheckInFrom";
    /**
     * Entry-source extra, compared against MOBILE_SHORT_CUT and "MS" to decide on tracking and
     * automatic check-in.
     */
    private String mFromWhere;

    public static final String MOBILE_SHORT_CUT = "fromShortCut";
    public static final String MOBILE_SHORT_CUT_ACTION = "android.intent.action.fromShortCut";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_mobile_check_in);

        initActionBar(this);

        // Only the branch with a logged-in account creates mCheckInView and starts location.
        if (!AccountUtil.hasLoginedAccount()) {
            T.showShort(this, R.string.mobile_checkin_login);
            ActivityIntentTools.gotoActivity(this, StartActivity.class);
        } else {
            mFromWhere = getIntent().getStringExtra(MOBILE_CHECKIN_FROM_KEY);

            if (MOBILE_SHORT_CUT.equals(mFromWhere)) {
                TrackUtil.traceEvent("mobilechckeinfromshortcut");
            }

            initView();

            // Location updates are requested on the next step whether or not this permission
            // request has been answered yet.
            if (!PermissionUtil.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                PermissionUtil.requestPermissions(this, REQ_CODE_LOCATION, Manifest
                        .permission
                        .ACCESS_FINE_LOCATION);
            }

            LocationManager.getInstance(this).requestLocationContinuous();
        }
    }

    private void initView() {
        mCheckInView = new CheckInViewHolder(this);
        mCheckInView.onCreateView();

        // The action check is case-insensitive and works on its own, so a shortcut intent with no
        // from-extra still triggers check-in.
        if("MS".equals(mFromWhere)
                || MOBILE_SHORT_CUT.equals(mFromWhere)
                || MOBILE_SHORT_CUT_ACTION.equalsIgnoreCase(getIntent().getAction())) {//指定入口进入时直接签到，无需手动点击。
            mCheckInView.tryCheckIn();
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.mobile_checkin);
        mTitleBar.setRightBtnText(R.string.mobile_setting);
        mTitleBar.setTitleBgColorAndStyle(com.melvenix.lib.R.color.guide_fc5, false, true);
        mTitleBar.setSystemStatusBg(this);

        // The "new" badge stays until the right button is first tapped, which clears the
        // preference for later launches.
        if (AppPrefs.getIsSignRightBtnNew()) {
            mTitleBar.setRightBtnNew(true);
        }

        mTitleBar.setTopRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppPrefs.setIsSignRightBtnNew(false);
                mTitleBar.setRightBtnNew(false);
                MobileCheckInManageActivity.start(MobileCheckInActivity.this, false);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mCheckInView != null) {
            mCheckInView.onPauseView();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mCheckInView != null) {
            mCheckInView.onResumeView();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mCheckInView != null) {
            mCheckInView.onDestroyView();
        }

        // Pairs with requestLocationContinuous in onCreate and runs even when no view holder was
        // created.
        LocationManager.getInstance(this).stopLocation();//Activity销毁的时候停止请求定位
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mCheckInView != null) {
            mCheckInView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves nothing until the view holder exists; the image file is stored only when a photo
        // was started, but the location time always is.
        if (mCheckInView != null) {
            if (mImgOutPut != null) {
                outState.putSerializable(MOBILE_CHECKIN_IMG_OUTPUT_KEY, mImgOutPut);
            }
            outState.putLong(MOBILE_CHECKIN_LOCATETIME_OUTPUT_KEY, mCheckInView.getLastLocationTime());
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restore runs after onCreate, so mCheckInView is already set here whenever an account was
        // logged in.
        if (mCheckInView != null) {
            Serializable obj = savedInstanceState.getSerializable(MOBILE_CHECKIN_IMG_OUTPUT_KEY);
            if (obj != null) {
                mImgOutPut = (File) obj;
            }

            // getLong returns 0 for a missing key, so 0 is treated as "no saved time" and leaves
            // the holder's value alone.
            long time = savedInstanceState.getLong(MOBILE_CHECKIN_LOCATETIME_OUTPUT_KEY);
            if (0 != time) {
                mCheckInView.setLastLocationTime(time);
            }
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Without the permission this only asks for it, and the camera is then opened from
     * onRequestPermissionsResult.
     */
    public void openPhotoCamera() {
        if (!PermissionUtil.hasPermission(this, Manifest.permission.CAMERA)) {
            PermissionUtil.requestPermissions(this, REQ_CODE_CAMERA, Manifest
                    .permission
                    .CAMERA);
        } else {
            // Each capture gets a new file name, replacing any earlier mImgOutPut.
            mImgOutPut = new File(FileUtils.SDCARD_IMAGE_STORE_DIR, Utils.getPhotoFileName());
            Utils.openCameraCapture(this, 1, mImgOutPut);
        }
    }

    /**
     * Returns null before any photo has been started.
     */
    public String getImgPath() {
        return mImgOutPut != null ? mImgOutPut.getAbsolutePath() : null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A granted location permission and any denial both leave this screen unchanged.
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults, new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, List<String> grantedList) {
                if (REQ_CODE_CAMERA == requestCode) {
                    mImgOutPut = new File(FileUtils.SDCARD_IMAGE_STORE_DIR, Utils.getPhotoFileName());
                    Utils.openCameraCapture(MobileCheckInActivity.this, 1, mImgOutPut);
                }
            }

            @Override
            public void onFailed(int requestCode, List<String> deniedList) {
            }
        });
    }
}
