/*
 * Presenter for a screen that shows company role tags and the persons already selected. It loads
 * the tags for a company id from the server into the view. It fills the bottom bar from a person
 * list passed through the shared IntentExtraData holder.
 */
package com.galvonex.ui.presenter;

import android.content.Context;

import com.melvenix.android.util.IntentExtraData;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.domain.CompanyRoleTagInfo;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.request.GetCompanyRoleTagRequest;
import com.galvonex.ui.contract.IPersonContactRolesPresenter;
import com.galvonex.ui.iview.IPersonContactRolesView;

import java.util.ArrayList;
import java.util.List;

public class PersonContactRolesPresenter implements IPersonContactRolesPresenter {
    /**
     * Current selection shown in the bottom view. New intent data replaces it rather than adding
     * to it.
     */
    private List<PersonDetail> mSelectPersons = new ArrayList<>();
    private IPersonContactRolesView view;
    private Context context;

    public PersonContactRolesPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void setView(IPersonContactRolesView view) {
        this.view = view;
    }

    @Override
    public void remoteGetCompanyRoleTag(String eId) {
        // A null tag list leaves the view unchanged, and a failure shows the error message as a
        // toast.
        GetCompanyRoleTagRequest request = new GetCompanyRoleTagRequest(new Response.Listener<List<CompanyRoleTagInfo>>() {
            @Override
            protected void onSuccess(List<CompanyRoleTagInfo> response) {
                if (response != null) {
                    view.refreshListView(response);
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                ToastUtils.showMessage(context, exception.getErrorMessage());
            }
        });
        NetManager.getInstance().sendRequest(request);
    }

    @Override
    public void refreshViewWhenHaveIntentData() {
        // Unchecked cast: the holder must contain a List of PersonDetail. It is cleared only after
        // a non-empty list has been used, so an empty list remains in the holder.
        List<PersonDetail> personDetails = (List<PersonDetail>) IntentExtraData.getInstance().getExtra();
        if (personDetails != null && personDetails.size() > 0) {
            mSelectPersons.clear();
            mSelectPersons.addAll(personDetails);
            view.refreshBottomView(mSelectPersons);
            IntentExtraData.getInstance().clear();
        }
    }

}
