/*
 * Grants an app to a chosen audience and then handles the result. start must run before any dredge
 * call, because it creates the AppPermissionModel and registers this presenter as its callback;
 * destroy unregisters it. setView and setAppPortalModel must also be set before use. Each dredge
 * call sends setOpenAppAuth with a scope code ("0" from dredgeForSelf, "1" from
 * dredgeForAllMembers, "2" for departments, "3" for members), comma-joined id lists and the
 * change-scope flag as 1 or 0. On success the app is opened for the user, a type 1 AppDredgeEvent
 * is posted and the success view is shown. If bAddForMe is set, a successful open also adds the
 * app to the user's own apps and posts a type 0 event.
 */
package com.melvenix.android.ui.viewmodel;

import android.app.Activity;

import com.melvenix.android.event.AppDredgeEvent;
import com.melvenix.android.ui.model.AppPermissionModel;
import com.melvenix.android.ui.mvpcontract.DredgeAppPermissionContract;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.BusProvider;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openserver.GetOpenAppAuthResp;
import com.dornemex.eas.eclite.message.openserver.GetOrgDetailResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PortalModel;

import java.util.List;

public class DredgeAppPermissionPresenter
        implements
        DredgeAppPermissionContract.IPresenter,
        AppPermissionModel.ICallback {

    private Activity                               mContext;                        //上下文对象
    private DredgeAppPermissionContract.IView      mView;                           //视图对象
    private AppPermissionModel                     mPermissionModel;                //应用权限数据对象

    private String                                 mAppCategory;                    //应用分类名称
    private PortalModel                            mAppPortalModel;                 //应用对象
    private GetOpenAppAuthResp.GetOpenAppAuthRespParams
                                                   mPermissionDetail;               //授权详情
    private boolean                                bChangeScope = false;            //修改授权范围

    private boolean                                bDredgeForMembersRequest = false; //标识是否为为部分人员开通应用的请求
    /**
     * Read only in openAppForUserSuccess. Every dredge call rewrites it, and dredgeForMembers
     * leaves it true only when the chosen ids include the current user's id.
     */
    private boolean                                bAddForMe = false;                //为自己开通应用并添加桌面应用标志

    /**
     * changeScope is sent with every setOpenAppAuth as 1 or 0 and can be replaced later through
     * setChangeScope.
     */
    public DredgeAppPermissionPresenter(
            Activity context,
            boolean changeScope) {
        super();
        this.mContext = context;
        this.bChangeScope = changeScope;
    }

    public void setAppCategory(
            String mAppCategory) {
        this.mAppCategory = mAppCategory;
    }

    public void setAppPortalModel(
            PortalModel mAppPortalModel) {
        this.mAppPortalModel = mAppPortalModel;
    }

    public void setPermissionDetail(
            GetOpenAppAuthResp.GetOpenAppAuthRespParams mPermissionDetail) {
        this.mPermissionDetail = mPermissionDetail;
    }

    public void setChangeScope(
            boolean bChangeScope) {
        this.bChangeScope = bChangeScope;
    }

    @Override
    public void setView(
            DredgeAppPermissionContract.IView view) {
        mView = view;
    }

    @Override
    public void dredgeForSelf(
            String eid,
            String appId,
            int switchOn) {
        mView.renderWaitDialog(AndroidUtils.s(R.string.app_dredge_permission_6));
        mPermissionModel.setOpenAppAuth(
                "0",
                eid,
                appId,
                "",
                "",
                bChangeScope ? 1 : 0,
                switchOn);

        // Both self and all-member grants set bAddForMe, so a successful open is followed by
        // adding the app to the user's own apps.
        bDredgeForMembersRequest = false;
        bAddForMe = true;
    }

    @Override
    public void dredgeForAllMembers(
            String eid,
            String appId,
            int switchOn) {
        mView.renderWaitDialog(AndroidUtils.s(R.string.app_dredge_permission_6));
        mPermissionModel.setOpenAppAuth(
                "1",
                eid,
                appId,
                "",
                "",
                bChangeScope ? 1 : 0,
                switchOn);

        bDredgeForMembersRequest = false;
        bAddForMe = true;
    }

    @Override
    public void dredgeForDepartments(
            String eid,
            String appId,
            List<OrgInfo> orgInfoList,
            int switchOn) {
        // The flags are set before the input is checked, so they change even when the toast below
        // ends the call without a request.
        bDredgeForMembersRequest = false;
        bAddForMe = true;

        // Ids come from orgInfoList when it has entries, and otherwise from the org ids of the
        // existing grant in mPermissionDetail.
        StringBuilder orgIds = new StringBuilder();
        if (orgInfoList != null && orgInfoList.size() > 0) {
            for (int i = 0;i < orgInfoList.size();i++) {
                orgIds.append(orgInfoList.get(i).id);
                orgIds.append(",");
            }
        } else {
            // A null or empty list with no stored org ids stops here, before any wait dialog
            // appears, and no request is sent.
            if (mPermissionDetail == null || mPermissionDetail.getOrgIds().size() <= 0) {
                mView.renderToast(AndroidUtils.s(R.string.app_dredge_permission_7));
                return;
            }
            for (int i = 0;i < mPermissionDetail.getOrgIds().size();i++) {
                orgIds.append(mPermissionDetail.getOrgIds().get(i));
                orgIds.append(",");
            }
        }
        mView.renderWaitDialog(AndroidUtils.s(R.string.app_dredge_permission_6));
        // Removes the trailing comma left by the loop: ids "a" and "b" build "a,b," and become
        // "a,b". The > 0 test leaves a buffer that is only "," unchanged.
        if (orgIds.lastIndexOf(",") > 0 && orgIds.lastIndexOf(",") == orgIds.length() - 1)
            orgIds.setLength(orgIds.length()-1);
        mPermissionModel.setOpenAppAuth(
                "2",
                eid,
                appId,
                orgIds.toString(),
                "",
                bChangeScope ? 1 : 0,
                switchOn);
    }

    @Override
    public void dredgeForMembers(
            String eid,
            String appId,
            List<PersonDetail> personDetails,
            int switchOn) {
        // bAddForMe starts false and becomes true only when some chosen person id equals
        // Me.get().userId.
        bDredgeForMembersRequest = true;
        bAddForMe = false;

        StringBuilder personIds = new StringBuilder();
        if (personDetails != null && personDetails.size() > 0) {
            for (int i = 0;i < personDetails.size();i++) {
                personIds.append(personDetails.get(i).id);
                personIds.append(",");

                // A member list that includes the current user also adds the app to that user's
                // own apps after opening.
                if (personDetails.get(i).id.equals(Me.get().userId))
                    bAddForMe = true;
            }
        } else {
            if (mPermissionDetail == null || mPermissionDetail.getPersonIds().size() <= 0) {
                mView.renderToast(AndroidUtils.s(R.string.app_dredge_permission_8));
                return;
            }
            for (int i = 0;i < mPermissionDetail.getPersonIds().size();i++) {
                personIds.append(mPermissionDetail.getPersonIds().get(i));
                personIds.append(",");

                if (mPermissionDetail.getPersonIds().get(i).equals(Me.get().userId))
                    bAddForMe = true;
            }
        }
        mView.renderWaitDialog(AndroidUtils.s(R.string.app_dredge_permission_6));
        // The same trailing-comma trim as for departments: "p1,p2," becomes "p1,p2".
        if (personIds.lastIndexOf(",") > 0 && personIds.lastIndexOf(",") == personIds.length() - 1)
            personIds.setLength(personIds.length()-1);
        mPermissionModel.setOpenAppAuth(
                "3",
                eid,
                appId,
                "",
                personIds.toString(),
                bChangeScope ? 1 : 0,
                switchOn);
    }

    /**
     * Left empty; mPermissionDetail is filled only through setPermissionDetail, never from this
     * callback.
     */
    @Override
    public void getOpenAppAuthSuccess(
            GetOpenAppAuthResp.GetOpenAppAuthRespParams detail) {

    }

    @Override
    public void getOpenAppAuthFail() {

    }

    /**
     * Needs mAppPortalModel to be set, because its app id is read here; the openType argument is
     * not used.
     */
    @Override
    public void setOpenAppAuthSuccess(
            String openType) {
        mView.dismissWaitDialog();
        mPermissionModel.openAppForUser(mContext, mAppPortalModel.getAppId());

        //通过事件发送应用状态发送变化通知
        AppDredgeEvent event = new AppDredgeEvent();
        // Type 1 here and type 0 in addAppForUserSuccess let receivers tell a change of open state
        // from an addition to the user's apps.
        event.setType(1);
        event.setPortalModel(mAppPortalModel);
        BusProvider.postOnMain(event);
        mView.gotoSuccessView();
    }

    @Override
    public void setOpenAppAuthFail(int errorCode) {
        mView.dismissWaitDialog();
        if (mPermissionDetail == null) {
            if (errorCode == 111)
                mView.renderToast(AndroidUtils.s(R.string.app_dredge_permission_10));
            else
                mView.renderToast(AndroidUtils.s(R.string.app_dredge_permission_11)); //应用开通失败
        } else {
            if (errorCode == 111)
                mView.renderToast(AndroidUtils.s(R.string.app_dredge_permission_10)); //无操作权限
            else
                mView.renderToast(AndroidUtils.s(R.string.app_dredge_permission_12)); //应用授权变更失败
            mView.finishView();
        }
    }

    /**
     * Reached after openAppForUser; adding is skipped unless bAddForMe is set, for example after a
     * members grant that left out the current user.
     */
    @Override
    public void openAppForUserSuccess() {
        if (bAddForMe) {
            mPermissionModel.addAppForUser(mAppPortalModel, mAppCategory);
        }
    }

    @Override
    public void openAppForUserFail() {
        mView.renderToast(AndroidUtils.s(R.string.app_dredge_permission_9));
    }

    @Override
    public void addAppForUserSuccess() {
        // The flag is set on the shared portal model before the model is posted, so receivers of
        // the event see it already changed.
        mAppPortalModel.setDeleted(true);

        //通过事件重新加载我的应用界面
        AppDredgeEvent event = new AppDredgeEvent();
        event.setType(0);
        event.setPortalModel(mAppPortalModel);
        BusProvider.postOnMain(event);
    }

    @Override
    public void addAppForUserFail() {
        mView.renderToast(AndroidUtils.s(R.string.app_dredge_permission_5)); //无法加入到我的应用
    }

    @Override
    public void getOrgDetailSuccess(
            List<GetOrgDetailResponse.OrgDetail> detailList) {

    }

    @Override
    public void getOrgDetailFail() {

    }

    /**
     * Every dredge call, result handler and destroy uses mPermissionModel, which stays null until
     * this runs.
     */
    @Override
    public void start() {
        mPermissionModel = new AppPermissionModel();
        mPermissionModel.register(this);
    }

    @Override
    public void destroy() {
        mPermissionModel.unregister(this);
    }
}
