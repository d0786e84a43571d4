/*
 * Represents a single check-in record. It can be built from a server response, as a string or a
 * JSONObject, that wraps the record in a success/data envelope; from a bare record JSON; or by
 * Gson via fromJson and fromCursor from the stored json column. Every JSON constructor path ends
 * in constructJson, which copies the fields, duplicates featurename into featureNameDetail and
 * parses the nested medal, attendanceTips and attendanceActivity objects. The string constructor
 * and the one-argument JSONObject constructor throw WeiboException on failure, while the
 * two-argument constructor leaves defaults.
 */
package com.galvonex.checkin.domain;

import android.database.Cursor;

import com.google.gson.Gson;
import com.melvenix.android.data.BaseType;
import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.exception.WeiboException;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Sign extends BaseType implements Serializable,IProguardKeeper {
    private static final long serialVersionUID = -5669817420860892639L;
    public String id;
    public String content;
    public int status;
    public long datetime;
    public String featureName;
    /**
     * -1 marks coordinates that are not set; constructJson overwrites them, with NaN when the keys
     * are missing.
     */
    public double latitude = -1;
    public double longitude = -1;
    public ArrayList<StatusAttachment> statusAttachments;
    public String mbShare = "";
    public boolean isOffLine;
    public String attendSetId;// 签到设置id
    public String photoIds;
    public String featureNameDetail;
    public String extraRemark;
    public String clockInType;
    public int exceptionMinitues;
    public String exceptionType;
    public String workTime;
    public int hasLeader;
    public SignMedal signMedal;
    public CheckinAd ad;
    public AttendanceTip attendanceTips;

    public Sign() {
    }

    /**
     * Throws WeiboException carrying the server message and code when success is false or absent,
     * carrying the raw text when data is missing, and wrapping malformed JSON with the text
     * appended.
     */
    public Sign(String jsonString) throws WeiboException {
        try {
            JSONObject json = new JSONObject(jsonString);
            boolean success = json.optBoolean("success");
            if (!success) {
                String errormsg = json.optString("errorMessage");
                int errorcode = json.optInt("errorCode");
                throw new WeiboException(errormsg, errorcode);
            }
            if (json.optJSONObject("data") == null)
                throw new WeiboException("json is " + jsonString);
            constructJson(json.optJSONObject("data"));
        } catch (JSONException e) {
            throw new WeiboException(e.getMessage() + ":" + jsonString, e);
        }
    }

    /**
     * Same checks as the string constructor, but a null json yields a Sign with all defaults
     * instead of throwing.
     */
    public Sign(JSONObject json) throws WeiboException {
        if (json != null) {
            boolean success = json.optBoolean("success");
            if (!success) {
                String errormsg = json.optString("errorMessage");
                int errorcode = json.optInt("errorCode");
                throw new WeiboException(errormsg, errorcode);
            }
            if (json.optJSONObject("data") == null)
                throw new WeiboException("json is " + json.toString());
            constructJson(json.optJSONObject("data"));
        }
    }


    /**
     * With isSign true, json must be the success/data envelope, and a false success or missing
     * data leaves the defaults without throwing; with isSign false, json is the record itself, as
     * SignList passes for each array entry.
     */
    public Sign(JSONObject json, boolean isSign) {
        if (isSign) {
            if (json != null) {
                boolean success = json.optBoolean("success");
                if (!success) {
                    String errormsg = json.optString("errorMessage");
                    int errorcode = json.optInt("errorCode");
                } else {
                    if (json.optJSONObject("data") != null) {
                        constructJson(json.optJSONObject("data"));
                    }
                }

            }
        } else {
            if (json != null) {
                constructJson(json);
            }
        }

    }

    /**
     * Gson matches JSON keys to field names, unlike constructJson, which reads featurename, medal
     * and attendanceActivity; so this suits JSON that Gson wrote from a Sign, not raw server
     * records.
     */
    public static Sign fromJson(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, Sign.class);
    }


    /**
     * Parses the json column of the cursor's current row with Gson; the cursor must already be
     * positioned on a row.
     */
    public static Sign fromCursor(final Cursor cursor) {
        Gson gson = new Gson();
        return gson.fromJson(cursor.getString(cursor.getColumnIndex("json")), Sign.class);
    }

    public void constructJson(JSONObject json) {
        id = json.optString("id");
        content = json.optString("content");
        status = json.optInt("status");
        datetime = json.optLong("datetime");
        featureName = json.optString("featurename");
        featureNameDetail = featureName;
        latitude = json.optDouble("latitude");
        longitude = json.optDouble("longitude");
        mbShare = json.optString("mbShare");
        attendSetId = json.optString("attendSetId");
        photoIds = json.optString("photoIds");
        extraRemark = json.optString("extraRemark");
        clockInType = json.optString("clockInType");
        exceptionMinitues = json.optInt("exceptionMinitues");
        exceptionType = json.optString("exceptionType");
        workTime = json.optString("workTime");
        hasLeader = json.optInt("hasLeader");
        JSONObject medal = json.optJSONObject("medal");
        if (null == medal) {
            signMedal = null;
        } else {
            signMedal = new SignMedal(medal);
        }
        // optString gives "" for a missing key, and Gson.fromJson returns null for empty input, so
        // attendanceTips and ad are null when absent.
        attendanceTips = new Gson().fromJson(json.optString("attendanceTips"), AttendanceTip.class);
        ad = new Gson().fromJson(json.optString("attendanceActivity"), CheckinAd.class);
    }
}
