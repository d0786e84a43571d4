/*
 * Presenter for a department's permission settings: it fetches the current hide and visibility
 * settings and the department's group id from the server, passes them to the view, and saves
 * edited settings back. Each request is sent through the shared NetManager, and its listener
 * either updates the view or shows a toast. Helper methods turn selected people into
 * HidePersonInfo entries and join their ids or names into comma-separated strings for the save
 * request. A successful save finishes the host activity with RESULT_OK.
 */
package com.melvenix.android.ui.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melvenix.android.ui.abstractview.IAddSonDeptView;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.domain.DeptGetGroupIdInfo;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.request.GetGroupIdRequest;
import com.galvonex.request.GetSecretInfoRequest;
import com.galvonex.request.SaveSecretInfoRequest;
import com.galvonex.response.HidePersonInfo;
import com.galvonex.response.SecretNavOrgInfo;

import java.util.ArrayList;
import java.util.List;

public class AddSonDeptPresenter implements IAddSonDeptPresenter {
    private Context context = null;
    private Activity activity = null;
    /**
     * Set through setView. The network callbacks call it without a null check, so setView must run
     * before any response arrives.
     */
    private IAddSonDeptView view = null;

    /**
     * The context is cast to Activity, so it must be an Activity; the save callback uses it to set
     * the result and finish.
     */
    public AddSonDeptPresenter(Context context) {
        this.context = context;
        activity = (Activity) context;
    }

    @Override
    public void setView(IAddSonDeptView view) {
        this.view = view;
    }

    @Override
    public void start() {

    }


    /**
     * 获取权限设置数据
     *
     * @param orgId 部门id
     */
    @Override
    public void remoteGetNavorgSecretInfo(String eid, String orgId) {
        // A blank eid or orgId ends the call silently: no request is sent and the view is not
        // updated.
        if (StringUtils.isStickBlank(eid) || StringUtils.isStickBlank(orgId))
            return;

        GetSecretInfoRequest getSecretInfoRequest = new GetSecretInfoRequest(new Response.Listener<SecretNavOrgInfo>() {
            @Override
            protected void onSuccess(SecretNavOrgInfo response) {
                // A null response leaves the view unchanged. Otherwise the hide settings are
                // refreshed first, then the visibility settings, then the secret flag, message and
                // fee flag.
                if (response != null) {
                    view.refreshSecretNavorgHideView(response.hidetype, response.hidePerson);
                    view.refreshSecretNavorgVisiView(response.visitype, response.visiPerson);
                    view.resetIsSecretAndMsg(response.isSecret, response.msgNew, response.isFeeStart);
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                ToastUtils.showMessage(context, exception.getErrorMessage());
            }
        });

        getSecretInfoRequest.setEid(eid);
        getSecretInfoRequest.setOrgId(orgId);

        // The request is asynchronous, so this method returns before either listener runs.
        NetManager.getInstance().sendRequest(getSecretInfoRequest);
    }

    /**
     * 范围隐藏人员
     */
    @Override
    public ArrayList<String> getHidePersonIds(List<HidePersonInfo> personDetails) {
        // Returns null rather than an empty list when the input is null or empty. Person ids are
        // copied in order, duplicates included.
        ArrayList<String> personIds = null;
        if (personDetails != null && personDetails.size() > 0) {
            personIds = new ArrayList<>();
            for (int i = 0; i < personDetails.size(); i++) {
                personIds.add(personDetails.get(i).getPersonId());
            }
        }
        return personIds;
    }

    /**
     * 转换数据
     */
    @Override
    public String ChangeListToString(List<HidePersonInfo> personDetails) {
        String str = null;
        if (personDetails == null) {
            str = "";
        } else {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < personDetails.size(); i++) {
                // Blank names are skipped, and a comma is added only before the second and later
                // kept names. So names A, blank, B give "A,B", and an all-blank list gives an
                // empty string.
                if (!StringUtils.isStickBlank(personDetails.get(i).getName())) {
                    if (sb.length() > 0) {
                        sb.append(",");
                    }
                    sb.append(personDetails.get(i).getName());
                }
            }
            str = sb.toString();
        }
        return str;
    }

    /**
     * 转换数据
     */
    @Override
    public String getPersonIdsToString(List<PersonDetail> personDetails) {
        String str = null;
        if (personDetails == null) {
            str = "";
        } else {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < personDetails.size(); i++) {
                // Unlike ChangeListToString, ids are not checked for blanks, so ids 1, "", 3 give
                // "1,,3". An empty list gives an empty string.
                sb.append(personDetails.get(i).id);
                if (i != personDetails.size() - 1) {
                    sb.append(",");
                }
            }
            str = sb.toString();
        }
        return str;
    }

    /**
     * 转换数据
     */
    @Override
    public String getHidePersonIdsToString(List<HidePersonInfo> personDetails) {
        String str = null;
        if (personDetails == null) {
            str = "";
        } else {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < personDetails.size(); i++) {
                // Joins the same way as getPersonIdsToString, using each HidePersonInfo's person
                // id.
                sb.append(personDetails.get(i).getPersonId());
                if (i != personDetails.size() - 1) {
                    sb.append(",");
                }
            }
            str = sb.toString();
        }
        return str;
    }

    /**
     * 保存部门人员权限设置
     */
    @Override
    public void remoteSaveDeptSetting(String eid, String orgId, String orgName, String adminUserId, String hidetype, String hidePerson, String visitype, String visiPerson) {
        // Only orgId is checked; every other argument goes into the request as given.
        if (StringUtils.isStickBlank(orgId))
            return;
        SaveSecretInfoRequest saveSecretRequest = new SaveSecretInfoRequest(new Response.Listener<Void>() {
            @Override
            protected void onSuccess(Void response) {
                // Success returns RESULT_OK with an empty intent and closes the screen, so the
                // saved values do not travel back in the result.
                Intent i = new Intent();
                activity.setResult(Activity.RESULT_OK, i);
                activity.finish();
            }

            @Override
            protected void onFail(NetworkException exception) {
                ToastUtils.showMessage(context, exception.getErrorMessage());
            }
        });
        saveSecretRequest.setAdminUserId(adminUserId);
        saveSecretRequest.setEid(eid);
        saveSecretRequest.setHidePerson(hidePerson);
        saveSecretRequest.setOrgId(orgId);
        saveSecretRequest.setOrgName(orgName);
        saveSecretRequest.setVisitype(visitype);
        saveSecretRequest.setHidetype(hidetype);
        saveSecretRequest.setVisiPerson(visiPerson);
        NetManager.getInstance().sendRequest(saveSecretRequest);
    }

    @Override
    public void remoteGetDeptGroup(String orgId) {
        if (StringUtils.isStickBlank(orgId)) return;
        GetGroupIdRequest request = new GetGroupIdRequest(new Response.Listener<DeptGetGroupIdInfo>() {
            @Override
            protected void onSuccess(DeptGetGroupIdInfo response) {
                if (response != null) {
                    // A null response, a blank group id and a network failure all set an empty
                    // group name. Each completed request therefore leads to one setDeptGroupName
                    // call.
                    if (!StringUtils.isStickBlank(response.getGroupId())) {
                        view.setDeptGroupName(response.getGroupId());
                    } else {
                        view.setDeptGroupName("");
                    }
                } else {
                    view.setDeptGroupName("");
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                view.setDeptGroupName("");
            }
        });
        request.setOrgId(orgId);
        NetManager.getInstance().sendRequest(request);
    }

    @Override
    public List<HidePersonInfo> changePersonDetailsToHidePersons(List<PersonDetail> selectPersons) {
        // Unlike getHidePersonIds, this always returns a list, which is empty for null or empty
        // input.
        List<HidePersonInfo> hidePersonList = new ArrayList<>();
        if (selectPersons != null && selectPersons.size() > 0) {
            for (int i = 0; i < selectPersons.size(); i++) {
                HidePersonInfo personInfo = new HidePersonInfo();
                // A blank name falls back to the person's default phone so the entry still has a
                // label. A blank photo URL becomes an empty string.
                personInfo.setName(StringUtils.isStickBlank(selectPersons.get(i).name) ? selectPersons.get(i).defaultPhone : selectPersons.get(i).name);
                personInfo.setPersonId(selectPersons.get(i).id);
                personInfo.setPhotoUrl(StringUtils.isStickBlank(selectPersons.get(i).photoUrl) ? "" : selectPersons.get(i).photoUrl);
                hidePersonList.add(personInfo);
            }
        }
        return hidePersonList;
    }
}
