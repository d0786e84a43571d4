/*
 * Periodically uploads the step records gathered since the last successful upload. startUpload
 * schedules uploadSportData on a Timer the first time it is called. Later calls run an upload at
 * once on the caller's thread. Each run reads the stored upload time, queries the steps from then
 * until now, and sends them. Only a successful response moves the stored time forward, so a failed
 * upload is retried later with the same start.
 */
package com.galvonex.utils;

import com.renrito.third.RenriToSports;
import com.renrito.third.entity.StepEntity;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AppPrefs;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.TimeUtils;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.request.AppStepUpdateReq;
import com.galvonex.ui.model.AppPermissionSettingModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SportTask {

    /**
     * A single Timer thread, shared by every scheduled run of this singleton.
     */
    private final Timer mTimer = new Timer();
    /**
     * Stays null until the first startUpload, and acts as the marker that the periodic task
     * exists.
     */
    private TimerTask mTask;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile SportTask mInstance = null;
    private static AppPermissionSettingModel mAppPermissionSettingModel = new AppPermissionSettingModel();

    public static SportTask getInstance() {
        if (mInstance == null) {
            synchronized (SportTask.class) {
                if (mInstance == null) {
                    mInstance = new SportTask();
                }
            }
        }
        return mInstance;
    }

    /**
     * synchronized so that two first calls cannot both see mTask as null and schedule two tasks.
     */
    public synchronized void startUpload() {
        if (mTask != null) {
            // Already scheduled: uploads right now on the calling thread, alongside the periodic
            // runs.
            uploadSportData();
        } else {
            mTask = new TimerTask() {
                @Override
                public void run() {
                    uploadSportData();
                }
            };
            // The first run comes after 1000 ms, then repeats with the rate read once here.
            // Timer.schedule throws IllegalArgumentException if that rate is not positive.
            mTimer.schedule(mTask, 1000, AppPrefs.getSportDataAutoUploadRate());
        }
    }

    private void uploadSportData() {
        List<AppStepUpdateReq.StepData> stepDataList = new ArrayList<>();
        Date nowDate = new Date();
        // Taken before the query, so a success records a time no later than the newest step sent.
        final Long nowDateTime = nowDate.getTime();
        Long oldDateTime = AppPrefs.getSportDataUploadDate();
        List<StepEntity> stepDataOriginList;
        // A stored time of 0 means no upload has succeeded yet, so every stored step is read.
        if (oldDateTime == 0) {
            stepDataOriginList = RenriToSports.getInstance(MelvenixApplication.getContext()).queryAllStep();
        } else {
            Date oldDate = new Date(oldDateTime);
            stepDataOriginList = RenriToSports.getInstance(MelvenixApplication.getContext()).queryPeriodTimeStep
                    (TimeUtils.ignoreMin(oldDate), nowDate);
        }
        for (int i = 0; i < stepDataOriginList.size(); i++) {
            AppStepUpdateReq.StepData stepData = new AppStepUpdateReq.StepData();
            stepData.setStep(stepDataOriginList.get(i).getStep());
            stepData.setTimeId(stepDataOriginList.get(i).getTimeId());
            stepDataList.add(stepData);
        }
        // With no records, no request is sent and the stored time stays the same.
        if (stepDataList.size() > 0) {
            mAppPermissionSettingModel.stepUpdate(Me.get().userId, stepDataList, new Response.Listener<String>() {
                @Override
                protected void onSuccess(String result) {
                    // Runs only on success. The next run queries from this moment, passed through
                    // TimeUtils.ignoreMin.
                    AppPrefs.setSportDataUploadDate(nowDateTime);
                }

                @Override
                protected void onFail(NetworkException e) {
                    YZJLog.i("SportTask stepUpdate onFail " + e.getErrorMessage());
                }
            });
        }
    }
}
