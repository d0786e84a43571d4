/*
 * Holds a person's part-time job entries, shows them in a list view and saves edits to the server.
 * onCreate filters the given org list down to entries whose isPartJob is 1 and passes that list to
 * the list view. onActivityResult appends a picked entry to the same list and redraws it.
 * remoteSetPartTimeJob checks its inputs, sends a request with the stored personId, and on success
 * passes a newly built entry to the item view. setView, setPartTimeJobItemView and setPersonId
 * need to be called before onCreate or any save, because those paths use the views and the id
 * directly.
 */
package com.melvenix.android.ui.userdetail.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.melvenix.android.ui.userdetail.ipresenter.IPartTimeJobPresenter;
import com.melvenix.android.ui.userdetail.iview.IPartTimeJobItemView;
import com.melvenix.android.ui.userdetail.iview.IPartTimeJobView;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openserver.OpenResponse;
import com.dornemex.eas.eclite.message.openserver.SetParttimeJobRequest;
import com.dornemex.eas.eclite.model.publicaccount.PersonOrgInfo;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ColleaguePartTimeJobPresenter implements IPartTimeJobPresenter {
    /**
     * Full org list from the constructor; when it is null, onCreate leaves the part-time list
     * empty and does not call the list view.
     */
    private List<PersonOrgInfo> orgInfoList;
    /**
     * Part-time entries shown in the list view; null until onCreate, and replaced by a fresh list
     * on every onCreate call.
     */
    private List<PersonOrgInfo> partTimeJobList;
    IPartTimeJobView partTimeJobView;
    IPartTimeJobItemView partTimeJobItemView;
    /**
     * Has to be an Activity, because remoteSetPartTimeJob casts it for the network call; it is
     * also used for toasts and string lookups.
     */
    private Context context;

    public ColleaguePartTimeJobPresenter(Context context, List<PersonOrgInfo> orgInfoList) {
        this.context = context;
        this.orgInfoList = orgInfoList;
    }

    public void setView(IPartTimeJobView partTimeJobView) {
        this.partTimeJobView = partTimeJobView;
    }

    @Override
    public void setPartTimeJobItemView(IPartTimeJobItemView partTimeJobItemView) {
        this.partTimeJobItemView = partTimeJobItemView;
    }

    public void onCreate() {
        partTimeJobList = new ArrayList<>();
        filtePartTimeJobInOrgInfoList(orgInfoList);
    }

    private void filtePartTimeJobInOrgInfoList(List<PersonOrgInfo> orgInfoList) {
        if (orgInfoList != null) {
            for (PersonOrgInfo orgInfo : orgInfoList) {
                // Example: input entries with isPartJob values 1, 0, 1 produce a list holding the
                // first and third entries, in input order.
                if (orgInfo.isPartJob == 1) {
                    partTimeJobList.add(orgInfo);
                }
            }

            // The list view is refreshed only for non-null input, and setView must have been
            // called before this point.
            partTimeJobView.refreshUIForPartTimeJob(partTimeJobList);
        }
    }

    /**
     * Appends the entry a picker returned under select_parttimejob_result; before onCreate the
     * list is null, so the result is dropped.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            PersonOrgInfo selectOrgInfo = (PersonOrgInfo) data.getSerializableExtra("select_parttimejob_result");
            if (partTimeJobList != null && selectOrgInfo != null) {
                partTimeJobList.add(selectOrgInfo);
                partTimeJobView.refreshUIForPartTimeJob(partTimeJobList);
            }
        }
    }

    /**
     * These values choose which item-view callback runs after a successful save; any type other
     * than PARTTIME_SETJOBTITLE takes the organization path.
     */
    public static final int PARTTIME_SETJOBTITLE = 1;
    public static final int PARTTIME_SETORG = 2;

    public void remoteSetPartTimeJob(final TextView textView, final String jobTitle, final String orgId, final String orgName, final int type) {
        // orgId is checked first, so when both values are blank only the department toast appears.
        if (StringUtils.isStickBlank(orgId)) {
            ToastUtils.showMessage(context, context.getResources().getString(R.string.setparttimedept_empty_toast));
        } else if (StringUtils.isStickBlank(jobTitle)) {
            ToastUtils.showMessage(context, context.getResources().getString(R.string.setparttimejobtitle_empty_toast));
        } else {
            SetParttimeJobRequest request = new SetParttimeJobRequest();
            request.orgId = orgId;
            request.jobTitle = jobTitle;
            // This is the value setPersonId last stored, or null if it was never called.
            request.personId = personId;
            // The caller's TextView is passed unchanged into the callback and then to the item
            // view.
            NetInterface.doHttpRemote((Activity) context, request, new OpenResponse(), new AsynCallback<Response>() {
                @Override
                public void callback(Response r) {
                    if (r.isSuccess()) {
                        // The entry is built from the values that were sent, not read from the
                        // response.
                        PersonOrgInfo orgInfo = createPersonOrgInfo(jobTitle, orgId, orgName);
                        if(type == PARTTIME_SETJOBTITLE){
                            partTimeJobItemView.refreshPartTimeJobJobTitleItemView(textView,orgInfo);
                        }else{
                            partTimeJobItemView.refreshPartTimeJobOrgItemView(textView,orgInfo);
                        }
                    } else {
                        // On failure the server's error text is shown as a toast and no view is
                        // updated.
                        ToastUtils.showMessage(context, r.getError());
                    }
                }
            });
        }
    }

    /**
     * Marks the entry with isPartJob 1 and isOrgHeader 0, which matches the filter that onCreate
     * applies.
     */
    private PersonOrgInfo createPersonOrgInfo(String jobTitle, String orgId, String orgName) {
        PersonOrgInfo personOrgInfo = new PersonOrgInfo();
        personOrgInfo.orgName = orgName;
        personOrgInfo.jobTitle = jobTitle;
        personOrgInfo.orgId = orgId;
        personOrgInfo.isPartJob = 1;
        personOrgInfo.isOrgHeader = 0;
        return personOrgInfo;
    }

    private String personId;

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    /**
     * Ipresenter requires these lifecycle callbacks, but they do nothing here.
     */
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
    public void onDestory() {

    }

}
