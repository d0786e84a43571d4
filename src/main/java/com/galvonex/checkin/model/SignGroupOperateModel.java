/*
 * Runs operations on attendance groups. Each one sends a single request through NetManager and
 * reports the outcome to the Callback given at construction, which may be null. signDeptCheck
 * sends the group's department ids, user ids and group id for checking. operateSignGroup adds,
 * edits or deletes a group by a type code, getSignGroup pages through the group list, and the two
 * setup methods write and read the basic setup. No state other than the callback is kept between
 * calls.
 */
package com.galvonex.checkin.model;

import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.galvonex.checkin.domain.CheckinGroupUser;
import com.galvonex.checkin.domain.SignDepartmentInfo;
import com.galvonex.checkin.domain.SignGroupInfo;
import com.galvonex.checkin.domain.SignGroupSetupInfo;
import com.galvonex.checkin.request.AddCheckinGroupRequest;
import com.galvonex.checkin.request.CheckinGroupListRequeset;
import com.galvonex.checkin.request.CheckinPointSetupRequest;
import com.galvonex.checkin.request.SaveCheckinGroupRequest;
import com.galvonex.checkin.request.SignGroupRequest;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SignGroupOperateModel {

    private Callback callback;

    public SignGroupOperateModel(Callback callback) {
        this.callback = callback;
    }

    /**
     * 获取部门人员非法
     *
     * @param signGroupInfo 考勤组信息
     */
    public void signDeptCheck(SignGroupInfo signGroupInfo) {
        // On success the department and user id lists from the server are passed on unchanged; a
        // failure sends null for both.
        AddCheckinGroupRequest deptCheckRequest = new AddCheckinGroupRequest(new Response.Listener<AddCheckinGroupRequest.Result>() {
            @Override
            protected void onSuccess(AddCheckinGroupRequest.Result result) {
                List<String> deptList = result.getDeptIds();
                List<String> personList = result.getUserIds();
                if (callback != null) {
                    callback.onDeptCheck(true, deptList, personList);
                }
            }

            @Override
            protected void onFail(NetworkException ex) {
                if (callback != null) {
                    callback.onDeptCheck(false, null, null);
                }
            }
        });
        // Null member lists become empty id lists through the helpers below.
        deptCheckRequest.setDeptIds(this.getDeptIds(signGroupInfo.getSignDeptList()));
        deptCheckRequest.setUserIds(this.getUserIds(signGroupInfo.getUsers()));
        deptCheckRequest.setAttSetGroupId(signGroupInfo.getGroupId());
        NetManager.getInstance().sendRequest(deptCheckRequest);
    }

    /**
     * Collects the departmentId of each entry in order, duplicates and nulls included; a null
     * input gives an empty list.
     */
    private List<String> getDeptIds(List<SignDepartmentInfo> signDepartmentInfos) {
        List<String> ids = new ArrayList<>();
        if (signDepartmentInfos != null) {
            for (SignDepartmentInfo dept : signDepartmentInfos) {
                ids.add(dept.departmentId);
            }
        }
        return ids;
    }

    /**
     * Works like getDeptIds but reads each user's getId.
     */
    private List<String> getUserIds(List<CheckinGroupUser> users) {
        List<String> ids = new ArrayList<>();
        if (users != null) {
            for (CheckinGroupUser user : users) {
                ids.add(user.getId());
            }
        }
        return ids;
    }

    /**
     * 新增考勤组  编辑考勤组  删除考勤组
     *
     * @param signGroupInfo 考勤组信息
     */
    public void operateSignGroup(int type, SignGroupInfo signGroupInfo) {
        // type and signGroupInfo are captured by the listener, so operateReturn can send the reply
        // to the callback that matches the operation.
        SignGroupRequest signGroupRequest = new SignGroupRequest(new Response.Listener<SignGroupInfo>() {
            @Override
            protected void onSuccess(SignGroupInfo resultGroupInfo) {
                operateReturn(type, true, resultGroupInfo, signGroupInfo);
            }

            @Override
            protected void onFail(NetworkException ex) {
                operateReturn(type, false, null, signGroupInfo);
            }
        });
        // type also goes into the request, so the server gets the same operation code that
        // operateReturn later uses.
        signGroupRequest.setParams(type, signGroupInfo);
        NetManager.getInstance().sendRequest(signGroupRequest);
    }

    /**
     * Types 0 and 1 report through onSignGroupAdd with the server's group, or null on failure.
     * Type 2 reports through onSignGroupDel with the caller's own group object, since the delete
     * reply is not passed on. Any other type reports nothing.
     */
    private void operateReturn(int type, boolean bSuccess, SignGroupInfo resultGroupInfo, SignGroupInfo signGroupInfo) {
        if (type == 0 || 1 == type) {
            if (callback != null) {
                callback.onSignGroupAdd(bSuccess, bSuccess ? resultGroupInfo : null);
            }
        } else if (2 == type) {
            if (callback != null) {
                callback.onSignGroupDel(bSuccess, signGroupInfo);
            }
        }
    }


    /**
     * 获取考勤组列表
     *
     * @param start 分页开始条数
     * @param size  分页条数
     */
    public void getSignGroup(int start, int size) {
        CheckinGroupListRequeset request = new CheckinGroupListRequeset(new Response.Listener<List<SignGroupInfo>>() {
            @Override
            protected void onSuccess(List<SignGroupInfo> result) {
                // result is passed on as received; on failure the list is null.
                if (callback != null)
                    callback.onSignGroupListGet(true, result);
            }

            @Override
            protected void onFail(NetworkException exception) {
                if (callback != null)
                    callback.onSignGroupListGet(false, null);
            }
        });
        // start counts records, not pages: start 20 with size 20 asks for records 21 to 40, the
        // third page of twenty.
        request.setParams(start, size);
        NetManager.getInstance().sendRequest(request);
    }


    /**
     * 保存考勤组基本设置信息
     *
     * @param signGroupSetupInfo 考勤组基本设置信息对象
     */
    public void saveSignGroupSetupInfo(SignGroupSetupInfo signGroupSetupInfo) {
        SaveCheckinGroupRequest setupRequest = new SaveCheckinGroupRequest(new Response.Listener<String>() {
            @Override
            protected void onSuccess(String groupId) {
                // groupId is the id returned by the save request; it is null on failure.
                if (callback != null)
                    callback.onSignGroupSetupInfoSet(true, groupId);
            }

            @Override
            protected void onFail(NetworkException exception) {
                if (callback != null)
                    callback.onSignGroupSetupInfoSet(false, null);
            }
        });
        setupRequest.setParams(signGroupSetupInfo);
        NetManager.getInstance().sendRequest(setupRequest);
    }

    public void getSignGroupSetupInfo() {
        CheckinPointSetupRequest request = new CheckinPointSetupRequest(new Response.Listener<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject jsonObject) {
                try {
                    // If "success" is false or missing, a failure is reported. A missing "data"
                    // throws and is reported as a failure.
                    if (jsonObject != null && jsonObject.optBoolean("success")) {
                        if (null != callback) {
                            // The "data" object is turned back into JSON text and converted to
                            // SignGroupSetupInfo with Gson.
                            callback.onSignGroupSetupInfoGet(true,
                                    new Gson().fromJson(jsonObject.optJSONObject("data").toString(), SignGroupSetupInfo.class));
                        }
                    } else if (null != callback) {
                        callback.onSignGroupSetupInfoGet(false, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (null != callback) {
                        callback.onSignGroupSetupInfoGet(false, null);
                    }
                }


            }

            @Override
            protected void onFail(NetworkException exception) {
                // A network failure gives the same (false, null) as a bad reply.
                if (null != callback) {
                    callback.onSignGroupSetupInfoGet(false, null);
                }
            }
        });
        NetManager.getInstance().sendRequest(request);
    }

    /**
     * Every failure passes null for the result data; only onSignGroupDel receives the original
     * group, on failure as well as success.
     */
    public interface Callback {
        void onDeptCheck(boolean b, @Nullable List<String> deptList, @Nullable List<String> personList);

        void onSignGroupDel(boolean b, SignGroupInfo deledSignGroupInfo);

        void onSignGroupListGet(boolean b, List<SignGroupInfo> infos);

        void onSignGroupAdd(boolean bSuccess, SignGroupInfo resultGroupInfo);

        void onSignGroupSetupInfoSet(boolean b, String id);

        void onSignGroupSetupInfoGet(boolean b, SignGroupSetupInfo result);
    }
}
