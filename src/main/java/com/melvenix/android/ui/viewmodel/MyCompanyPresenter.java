/*
 * Forwards team actions from the company screen to a TeamOperateModel and turns its success and
 * failure callbacks into toasts, reloading the company list after each success. onCreate creates
 * the model and registers this presenter as its callback, and onDestroy unregisters it, so the
 * action methods need onCreate to have run first. A separate creator-name lookup sends its request
 * straight through NetManager and shows the manager dialog with the returned name, or with an
 * empty string on failure.
 */
package com.melvenix.android.ui.viewmodel;

import com.melvenix.android.ui.abstractview.IMyCompanyView;
import com.melvenix.android.ui.model.TeamOperateModel;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.client.R;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.request.GetCreatorNameByIdRequest;

public class MyCompanyPresenter implements IMyCompanyPresenter, TeamOperateModel.ICallback {

    private IMyCompanyView mView;
    private TeamOperateModel mTeamOperateModel;

    @Override
    public void setView(IMyCompanyView view) {
        this.mView = view;
    }

    @Override
    public void onAttach() {

    }

    @Override
    public void onCreate() {
        // The model and the registration exist only after onCreate, and the action methods and
        // onDestroy dereference mTeamOperateModel.
        mTeamOperateModel = new TeamOperateModel();
        mTeamOperateModel.register(this);
    }

    @Override
    public void onCreateView() {

    }

    @Override
    public void onActivityCreated() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroyView() {

    }

    @Override
    public void onDestroy() {
        // Unregisters this presenter from the model when the screen is destroyed.
        mTeamOperateModel.unregister(this);
    }

    @Override
    public void dissolveTeam(String eid) {
        mTeamOperateModel.dissolveTeam(eid);
    }

    @Override
    public void setCommonTeam(String eid) {
        mTeamOperateModel.setCommonTeam(eid);
    }

    @Override
    public void quitTeam(String eid) {
        mTeamOperateModel.quitTeam(eid);
    }

    @Override
    public void dissolveTeamSuccess() {
        // Each success shows a toast and then reloads the list so the change appears; failures
        // only show a toast.
        mView.renderToast(AndroidUtils.s(R.string.me_my_company_2));
        mView.reloadCompanyList();
    }

    @Override
    public void dissolveTeamFail() {
        mView.renderToast(AndroidUtils.s(R.string.me_my_company_1));
    }

    @Override
    public void quitTeamSuccess() {
        mView.renderToast(AndroidUtils.s(R.string.me_my_company_4));
        mView.reloadCompanyList();
    }

    @Override
    public void quitTeamFail() {
        mView.renderToast(AndroidUtils.s(R.string.me_my_company_3));
    }

    @Override
    public void handOverTeamSuccess() {

    }

    @Override
    public void handOverTeamFail() {

    }

    @Override
    public void setCommonTeamSuccess() {
        mView.renderToast(AndroidUtils.s(R.string.me_my_company_6));
        mView.reloadCompanyList();
    }

    @Override
    public void setCommonTeamFail() {
        mView.renderToast(AndroidUtils.s(R.string.me_my_company_5));
    }

    @Override
    public void remoteGetCreateorName(String creatorId) {

        // A blank creator id sends no request and shows no dialog.
        if (StringUtils.isStickBlank(creatorId)) {
            return;
        }

        GetCreatorNameByIdRequest request = new GetCreatorNameByIdRequest(new com.galvonex.network.Response.Listener<String>() {
            @Override
            protected void onSuccess(String response) {
                mView.showManagerDialog(response);
            }

            @Override
            protected void onFail(NetworkException exception) {
                // On failure the dialog still opens, with an empty name.
                mView.showManagerDialog("");
            }
        });
        request.setUserid(creatorId);
        NetManager.getInstance().sendRequest(request);
    }
}
