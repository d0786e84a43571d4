/*
 * Sits between screens and two models. Each public request method forwards to
 * SignGroupOperateModel or CheckPointModel, and the models answer asynchronously through the
 * Callback methods this class implements. Each answer is handed to a listener the caller
 * registered through a setter. If that listener is null the result is dropped, so the setters
 * should be called before any request is issued. Creating, updating and deleting a sign group all
 * go through operateSignGroup with an operation code.
 */
package com.galvonex.checkin;

import android.support.annotation.Nullable;

import com.galvonex.checkin.domain.CheckPointInfo;
import com.galvonex.checkin.domain.SignGroupInfo;
import com.galvonex.checkin.domain.SignGroupSetupInfo;
import com.galvonex.checkin.model.CheckPointModel;
import com.galvonex.checkin.model.SignGroupOperateModel;

import java.util.List;

public class SignGroupOperatePresenter
        implements SignGroupOperateModel.Callback, CheckPointModel.Callback {

    /**
     * Both models get this presenter as their callback target in the constructor, so their results
     * come back through the overrides below.
     */
    private SignGroupOperateModel mSignGroupModel;
    private CheckPointModel mCheckPointModel;

    private DeptCheckCallback deptCheckCallback;
    private EditCallback mSignGroupEditCallback;
    private DelCallback mSignGroupDelCallback;
    private GetCallback mSignGroupGetCallback;
    private CheckPointCallback mCheckPointCallback;
    /**
     * Serves both the fetch and the save of the group setup information.
     */
    private SignGroupSetupCallback mSignGroupSetupCallback;

    public SignGroupOperatePresenter() {
        mSignGroupModel = new SignGroupOperateModel(this);
        mCheckPointModel = new CheckPointModel(this);
    }

    public void setEditCallback(EditCallback callback) {
        mSignGroupEditCallback = callback;
    }

    public void setDeptCheckCallback(DeptCheckCallback deptCheckCallback){
        this.deptCheckCallback = deptCheckCallback;
    }

    public void setDelCallback(DelCallback callback) {
        mSignGroupDelCallback = callback;
    }

    public void setGetCallback(GetCallback callback) {
        mSignGroupGetCallback = callback;
    }

    public void setCheckPointCallback(CheckPointCallback callback) {
        mCheckPointCallback = callback;
    }

    public void setSignGroupSetupCallback(SignGroupSetupCallback callback) {
        mSignGroupSetupCallback = callback;
    }

    /*
    检测签到部门
     */
    public void signDeptCheck(SignGroupInfo signGroupInfo){
        mSignGroupModel.signDeptCheck(signGroupInfo);
    }

    /**
     * 创建/更新签到组
     *
     * @param info 需操作的签到组信息
     */
    public void addSignGroup(SignGroupInfo info) {
        // A null info returns without calling the model, so no listener is notified for it.
        if (info != null) {
            // A missing group id means a new group and sends code 0, while an existing id means an
            // update and sends code 1.
            if (info.getGroupId() == null)
                // add
                mSignGroupModel.operateSignGroup(0, info);
            else
                // update
                mSignGroupModel.operateSignGroup(1, info);
        }
    }

    /**
     * 删除签到组
     *
     * @param info 需要删除的签到组信息
     */
    public void delSignGroup(SignGroupInfo info) {
        if (info != null) {
            // Delete sends code 2 through the same model method used for create and update.
            mSignGroupModel.operateSignGroup(2, info);
        }
    }

    /**
     * 获取签到组列表
     */
    public void getSignGroup(int start, int pageSize) {
        // start and pageSize are passed to the model unchanged, and the page arrives later in
        // onSignGroupListGet.
        mSignGroupModel.getSignGroup(start, pageSize);
    }

    /**
     * 获取考勤组基本设置
     */
    public void getSignGroupSetupInfo() {
        mSignGroupModel.getSignGroupSetupInfo();
    }

    /**
     * 修改考勤组设置
     *
     * @param info 考勤组信息
     */
    public void saveSignGroupSetupInfo(SignGroupSetupInfo info) {
        // The model's reply arrives in onSignGroupSetupInfoSet together with the saved id.
        mSignGroupModel.saveSignGroupSetupInfo(info);
    }

    @Override
    public void onDeptCheck(boolean success, @Nullable List<String> deptIds,@Nullable List<String> userIds) {
        // Either list may be null, as the annotations allow, and is passed on unchanged.
        if (deptCheckCallback != null){
            deptCheckCallback.onDeptCheck(success,deptIds,userIds);
        }
    }

    @Override
    public void onSignGroupAdd(boolean success, SignGroupInfo addInfo) {
        // Add results go to the edit listener, the same listener used for the create and update
        // flow, rather than to a separate add listener.
        if (mSignGroupEditCallback != null)
            mSignGroupEditCallback.onEditSignGroup(success, addInfo);
    }

    @Override
    public void onSignGroupDel(boolean success, SignGroupInfo removedGroupInfo) {
        if (mSignGroupDelCallback != null)
            mSignGroupDelCallback.onSignGroupDel(success, removedGroupInfo);
    }

    @Override
    public void onSignGroupListGet(boolean success,
            List<SignGroupInfo> signGroupInfoList) {
        if (mSignGroupGetCallback != null)
            mSignGroupGetCallback.onSignGroupListGet(success, signGroupInfoList);
    }

    @Override
    public void onSignGroupSetupInfoGet(boolean success, SignGroupSetupInfo info) {
        if (mSignGroupSetupCallback != null)
            mSignGroupSetupCallback.onSignGroupSetupInfoGet(success, info);
    }

    @Override
    public void onSignGroupSetupInfoSet(boolean success, String id) {
        if (mSignGroupSetupCallback != null)
            mSignGroupSetupCallback.onSignGroupSetupInfoSet(success, id);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 签到考勤点操作
    ///////////////////////////////////////////////////////////////////////////

    public void getCheckPointInfo(String id) {
        // The points arrive asynchronously in onCheckPointGet and are relayed from there to the
        // check point listener.
        mCheckPointModel.getCheckPointInfo(id);
    }

    @Override
    public void onSaveCheckPoint(boolean success, String checkPointId, String errMsg) {

    }

    @Override
    public void onDelCheckPoint(boolean success) {

    }

    @Override
    public void onCheckPointGet(boolean success,
            List<CheckPointInfo> checkPointList) {
        if (mCheckPointCallback != null)
            mCheckPointCallback.onCheckPointGet(success, checkPointList);
    }

    public interface EditCallback {
        void onEditSignGroup(boolean success, SignGroupInfo info);
    }

    public interface DeptCheckCallback {
        void onDeptCheck(boolean success,@Nullable List<String> deptIds,@Nullable List<String> userIds);
    }

    public interface DelCallback {
        void onSignGroupDel(boolean success, SignGroupInfo removedGroupInfo);
    }

    public interface GetCallback {
        void onSignGroupListGet(boolean success,
                List<SignGroupInfo> signGroupInfoList);
    }

    public interface CheckPointCallback {
        void onCheckPointGet(boolean success,
                List<CheckPointInfo> checkPointInfoList);
    }

    /**
     * One listener receives both the fetched settings and the id returned after a save.
     */
    public interface SignGroupSetupCallback {
        void onSignGroupSetupInfoGet(boolean success, SignGroupSetupInfo info);

        void onSignGroupSetupInfoSet(boolean success, String id);
    }
}
