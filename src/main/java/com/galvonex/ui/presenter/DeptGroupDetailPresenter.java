/*
 * Backs a department group detail screen by sending requests through the NetManager singleton and
 * pushing the results to the view given by setView. It fetches the group's admin ids, creates or
 * deletes the group, and loads the member list with its total. Admin ids from the server are
 * turned into PersonDetail records from the local person store in a background task before the
 * view is refreshed. The callbacks that update the screen use the view field without a null check,
 * so setView must run before any request returns. Every failure shows the network error message as
 * a toast, and deletion treats the context as an Activity.
 */
package com.galvonex.ui.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.domain.DeptGetGroupIdInfo;
import com.galvonex.domain.GetPersonsByOrgIdInfo;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.request.DeptCreateGroupRequest;
import com.galvonex.request.DeptDeleteGroup;
import com.galvonex.request.GetGroupIdRequest;
import com.galvonex.request.GetPersonByOrgId;
import com.galvonex.ui.contract.IDeptGroupDetailPresenter;
import com.galvonex.ui.iview.IDeptGroupDetailView;

import java.util.List;

import org.json.JSONArray;

public class DeptGroupDetailPresenter implements IDeptGroupDetailPresenter {
    private IDeptGroupDetailView view;
    private Context context;
    public DeptGroupDetailPresenter(Context context) {
        this.context = context;
    }
    @Override
    public void setView(IDeptGroupDetailView view) {
        this.view = view;
    }

    @Override
    public void remoteGetDeptGroupInfo(String orgId) {
        GetGroupIdRequest request = new GetGroupIdRequest(new Response.Listener<DeptGetGroupIdInfo>() {
            @Override
            protected void onSuccess(DeptGetGroupIdInfo deptGetGroupIdInfo) {
                // Managers are looked up only for a non-empty admin id list; a null response or an
                // empty list leaves the view unchanged and shows no message.
                if (deptGetGroupIdInfo != null && deptGetGroupIdInfo.getAdminIds() != null && !deptGetGroupIdInfo.getAdminIds().isEmpty()) {
                    getManagersFromLocal(deptGetGroupIdInfo.getAdminIds());
                }
            }

            @Override
            protected void onFail(NetworkException error) {
                ToastUtils.showMessage(context,error.getErrorMessage());
            }
        });
        request.setOrgId(orgId);
        NetManager.getInstance().sendRequest(request);
    }

    @Override
    public void getManagersFromLocal(final List<String> managerIds) {
        if(managerIds == null || managerIds.isEmpty()){
            return;
        }
        // The managers field carries data between the callbacks: run fills it from the local
        // person store, then success passes it to the view if the read produced a list.
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {
            private List<PersonDetail> managers;
            @Override
            public void success(Object o) {
                if (managers != null) {
                    view.refreshDeptGroupManagersListView(managers);
                }
            }

            @Override
            public void run(Object o) throws AbsException {
                managers = XTPersonDataHelper.getInstance().getPersonsByIds(managerIds);
            }

            // A failed local read is ignored, so the manager list simply stays as it was.
            @Override
            public void fail(Object o, AbsException e) {

            }
        });
    }

    @Override
    public void remoteGreateDeptGroup(String orgId, String orgName, String oId, List<PersonDetail> managers) {
        // With no managers, no request is sent and the caller gets no feedback.
        if (managers == null || managers.isEmpty()) {
            return;
        }
        DeptCreateGroupRequest request = new DeptCreateGroupRequest(new Response.Listener<String>() {
            @Override
            protected void onSuccess(String s) {
                ToastUtils.showMyToast(context, "", context.getString(R.string.deptgroup_create_success));
                // After a successful create, the create button is disabled so this screen cannot
                // send a second create request.
                view.setCreateDeptGroupBtnEnable(false);
            }
            @Override
            protected void onFail(NetworkException error) {
                ToastUtils.showMessage(context,error.getErrorMessage());
            }
        });
        request.setOrgId(orgId);
        request.setOrgName(orgName);
        JSONArray jsonArray = new JSONArray();
        // Every manager id goes into the admin array, but the oId field keeps only the last
        // non-blank oid seen. For example, managers A (oid x), B (blank) and C (oid z) give admins
        // [A, B, C] and oId z.
        for (int i = 0; i < managers.size(); i++) {
            jsonArray.put(managers.get(i).id);
            if (!StringUtils.isStickBlank(managers.get(i).oid)) {
                request.setoId(managers.get(i).oid);
            }
        }
        request.setAdminPersonIds(jsonArray);
        NetManager.getInstance().sendRequest(request);
    }

    @Override
    public void remoteDeleteCreateDeptGroup(String orgId) {
        DeptDeleteGroup deptDeleteGroup = new DeptDeleteGroup(new Response.Listener<Void>() {
            @Override
            protected void onSuccess(Void aVoid) {
                ToastUtils.showMessage(context,context.getString(R.string.deptgroup_delete_success));
                // The empty intent comes back with RESULT_OK so the calling screen can tell the
                // group was deleted; the cast fails if the context is not an Activity.
                Intent it = new Intent();
                ((Activity)context).setResult(Activity.RESULT_OK, it);
                ((Activity)context).finish();
            }

            @Override
            protected void onFail(NetworkException error) {
                ToastUtils.showMessage(context,error.getErrorMessage());

            }
        });
        deptDeleteGroup.setOrgId(orgId);
        NetManager.getInstance().sendRequest(deptDeleteGroup);
    }

    @Override
    public void remoteGetPersonByOrgId(String orgId, int count) {
        GetPersonByOrgId request = new GetPersonByOrgId(new Response.Listener<GetPersonsByOrgIdInfo>() {
            @Override
            protected void onSuccess(GetPersonsByOrgIdInfo getPersonsByOrgIdInfo) {
                // The member list and total are applied together and only when the response
                // carries a person list, so a partial response leaves both unchanged.
                if (getPersonsByOrgIdInfo != null && getPersonsByOrgIdInfo.getPersonsList() != null) {
                    view.refreshDeptGroupMembersListView(getPersonsByOrgIdInfo.getPersonsList());
                    view.setDeptGroupMemberCount(getPersonsByOrgIdInfo.getTotal());
                }
            }

            @Override
            protected void onFail(NetworkException error) {
                ToastUtils.showMessage(context,error.getErrorMessage());
            }
        });
        request.setOrgId(orgId);
        request.setCount(count);
        NetManager.getInstance().sendRequest(request);
    }
}
