/*
 * Saves and loads an attendance check point through the server. saveCheckPoint packs the point's
 * position and work-time fields into pipe-separated strings and serialises every other known sign
 * point to JSON. It sends these with the section times in one save request. getCheckPointInfo
 * fetches a single point for editing. Both report through the Callback given at construction,
 * which may be null.
 */
package com.galvonex.checkin.model;

import com.google.gson.Gson;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.StringUtils;
import com.melvenix.client.R;
import com.galvonex.checkin.domain.CheckPointInfo;
import com.galvonex.checkin.domain.SignPointInfo;
import com.galvonex.checkin.request.CheckinFindPoint4EditRequest;
import com.galvonex.checkin.request.CheckinSavePointRequest;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CheckPointModel {

    private Callback mCallback;

    public CheckPointModel(Callback callback) {
        mCallback = callback;
    }

    /**
     * 保存编辑过的打卡点信息
     **/
    public void saveCheckPoint(CheckPointInfo info, List<SignPointInfo> allInfos) {
        CheckinSavePointRequest request = new CheckinSavePointRequest(new Response.Listener<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject jsonObject) {
                try {
                    if (jsonObject != null && jsonObject.optBoolean("success")) {
                        if (mCallback != null) {
                            // On success the attendanceSetId is read from "data"; a missing "data"
                            // throws and is reported as a network error by the catch below.
                            mCallback.onSaveCheckPoint(true,
                                    jsonObject.optJSONObject("data").optString("attendanceSetId"), null);
                        }
                    } else {
                        if (mCallback != null) {
                            // A null jsonObject also throws here and falls to the same
                            // network-error message.
                            mCallback.onSaveCheckPoint(false, null, jsonObject.optString("errorMsg"));
                        }
                    }
                } catch (Exception e) {
                    if (mCallback != null) {
                        mCallback.onSaveCheckPoint(false, null, MelvenixApplication.getContext().getResources().getString(R.string.network_error));
                    }
                }
            }

            @Override
            protected void onFail(NetworkException ex) {
                if (mCallback != null) {
                    mCallback.onSaveCheckPoint(false, null, MelvenixApplication.getContext().getResources().getString(R.string.network_error));
                }
            }
        });

        // Field order is positionName|address|remark|lng|lat|offset, and a blank remark becomes an
        // empty field: name A, address B, blank remark, lng 120.1, lat 30.2 and offset 300 give
        // "A|B||120.1|30.2|300".
        String posions = info.positionName + "|" + info.address + "|"
                + (StringUtils.isBlank(info.positionNameRemark) ? "" : info.positionNameRemark)
                + "|" + info.lng + "|" + info.lat + "|" + info.offset;
        // Four times in the order start-work begin, start-work end, end-work begin, end-work end.
        String attendanceTimes = info.startWorkBegin + "|" + info.startWorkEnd + "|" + info.endWorkBegin + "|" + info.endWorkEnd;

        // The point being edited is left out, so only the other points are sent.
        String sourceAttSetsStr = getAttsetStr(info.id, allInfos);

        request.setParams(posions, attendanceTimes, sourceAttSetsStr, info.clockInSectionTimes);
        NetManager.getInstance().sendRequest(request);
    }


    /**
     * Returns a JSON array of every entry whose pointId does not match id, ignoring case. A null
     * id keeps every entry, and a null or empty list gives an empty string rather than "[]". With
     * pointIds A, b and C and id "B", the JSON holds A and C.
     */
    private String getAttsetStr(String id, List<SignPointInfo> allInfos) {
        String sourceAttSetsStr = "";
        if (allInfos != null && !allInfos.isEmpty()) {
            List<SignPointInfo> tmpList = new ArrayList<>();
            for (SignPointInfo signPointInfo : allInfos) {
                //去除当前info数据
                if (id != null && id.equalsIgnoreCase(signPointInfo.pointId)) {
                    continue;
                }
                tmpList.add(signPointInfo);
            }
            sourceAttSetsStr = new Gson().toJson(tmpList);
        }
        return sourceAttSetsStr;
    }

    /**
     * 获取考勤点的信息
     */
    public void getCheckPointInfo(String attendanceSetId) {
        CheckinFindPoint4EditRequest request = new CheckinFindPoint4EditRequest(new Response.Listener<CheckPointInfo>() {
            // The single point is wrapped in a one-element list to fit the list-based callback.
            protected void onSuccess(CheckPointInfo info) {
                List<CheckPointInfo> result = new ArrayList<>();
                result.add(info);
                if (mCallback != null)
                    mCallback.onCheckPointGet(true, result);
            }

            @Override
            protected void onFail(NetworkException e) {
                if (mCallback != null)
                    mCallback.onCheckPointGet(false, null);
            }
        });
        request.setParams(attendanceSetId);
        NetManager.getInstance().sendRequest(request);
    }


    /**
     * onDelCheckPoint belongs to the contract but is not called by this class.
     */
    public interface Callback {
        void onDelCheckPoint(boolean b);

        void onCheckPointGet(boolean b, List<CheckPointInfo> infos);

        void onSaveCheckPoint(boolean b, String groupId, String errMsg);
    }
}
