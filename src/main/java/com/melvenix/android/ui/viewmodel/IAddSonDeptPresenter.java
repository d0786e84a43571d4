package com.melvenix.android.ui.viewmodel;

import com.melvenix.android.base.BasePresenter;
import com.melvenix.android.ui.abstractview.IAddSonDeptView;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.response.HidePersonInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Contract for the sub-department settings screen: load its group and hidden-member info, then
 * save the settings.
 */
public interface IAddSonDeptPresenter extends BasePresenter {

    void setView(IAddSonDeptView view);

    /**
     * 获取当前部门的群组Id与群组名称
     *
     * @param deptId 部门Id
     */
    void remoteGetDeptGroup(String deptId);

    /**
     * @param oid    网络id
     * @param deptId 部门id
     */
    void remoteGetNavorgSecretInfo(String oid, String deptId);

    /**
     * 保存部门信息
     *
     * @param oid      网络id
     * @param deptId   部门id
     * @param deptName 部门名称
     * @param opid     父部门id
     * @param managers 管理员
     * @param groupIds 对应的群组
     * @param hides    隐藏成员
     * @param members  可见成员
     */
    void remoteSaveDeptSetting(String oid, String deptId, String deptName, String opid,
                               String managers, String groupIds, String hides, String members);

    /**
     * Helpers that convert PersonDetail and HidePersonInfo lists into ids and the strings passed
     * to remoteSaveDeptSetting.
     */
    List<HidePersonInfo> changePersonDetailsToHidePersons(List<PersonDetail> hides);

    ArrayList<String> getHidePersonIds(List<HidePersonInfo> newHideList);

    String ChangeListToString(List<HidePersonInfo> newHideList);

    String getPersonIdsToString(List<PersonDetail> personDetails);

    String getHidePersonIdsToString(List<HidePersonInfo> newHideList);

}
