/*
 * Copies a check-in request that could not be sent into a local record to keep until it can be
 * resent. The static factory gives each record a new random id and turns the request's text time
 * into milliseconds. The attachment list is not set by the factory and stays null.
 */
package com.melvenix.android.domain;

import com.galvonex.checkin.request.AmendCheckInRequest;

import java.util.ArrayList;
import java.util.UUID;

/**
 * A check-in made without network, kept until it can be sent (photo or manual check-in).
 */
public class DataSignInfoOffLine {
    /**
     * Random UUID, so each saved attempt is a separate record even when the same request is saved
     * twice.
     */
    public String id;
    public String clockInType;
    public long clockInTime;
    /**
     * The sign id of the request, carried over for the later resend.
     */
    public String updateSignId;
    public double latitude;
    public double longtitude;
    public double org_latitude;
    public double org_longitude;
    public String featureName;
    public String featurenamedetail;
    public String remark;
    public String managerOId;
    public int inCompany;
    public ArrayList<StatusAttachment> attachment;

    /** The check-in that failed to send, under a new local id, at the time now (or its own time). */
    public static DataSignInfoOffLine saveDataSignInfoOffline(AmendCheckInRequest.AmendCheckInParams params) {
        DataSignInfoOffLine info = new DataSignInfoOffLine();
        info.id = UUID.randomUUID().toString();
        info.clockInType = params.mClockInType;
        // Now is the fallback when the request carries no time.
        long time = System.currentTimeMillis();
        try {
            if (params.mClockInTime != null) {
                // A text time "12345" gives 12345. The variable keeps its earlier value only
                // because the parse failed.
                time = Long.parseLong(params.mClockInTime);
            }
        } catch (NumberFormatException e) {
            // Text such as "abc" or "" cannot be parsed, so the record uses the current time
            // instead of failing.
            time = System.currentTimeMillis();
        }
        info.clockInTime = time;
        info.updateSignId = params.mSignId;
        info.latitude = params.mLat;
        info.longtitude = params.mLon;
        info.org_latitude = params.mOrgLat;
        info.org_longitude = params.mOrgLon;
        info.featureName = params.mFeatureName;
        info.featurenamedetail = params.mDetailAddress;
        info.remark = params.mRemark;
        info.managerOId = params.mManagerId;
        info.inCompany = params.mIncompany;
        return info;
    }

    public long getClockInTime() {
        return clockInTime;
    }

    public String getFeatureName() {
        return featureName;
    }

    public String getRemark() {
        return remark;
    }

    public String getClockInType() {
        return clockInType;
    }
}
