/*
 * Starts phone calls to a person, either through a free-call flow or by dialing directly. call()
 * uses the free-call path when free calls are enabled and the person has a default phone. That
 * path tracks events, starts a background contact insert, looks up a local person by mobile number
 * and opens a waiting screen. Otherwise the person's login contacts are fetched from the server
 * and dialed directly, with a picker when several phone entries exist. Both paths record the
 * last-use time in the local person store on a background task and then broadcast a
 * recent-contacts change. setView must be called first, because the Activity held from the view is
 * used throughout.
 */
package com.galvonex.ui.presenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.activity.FreeCallWaitingActivity;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.ContactUploadUtil;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.commons.IntentUtils;
import com.dornemex.eas.eclite.message.openserver.GetExtPersonsByExtIdsRequest;
import com.dornemex.eas.eclite.message.openserver.GetExtPersonsByExtIdsResponse;
import com.dornemex.eas.eclite.message.openserver.PersonsByIdsRequest;
import com.dornemex.eas.eclite.message.openserver.PersonsByIdsResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.support.lib.PhoneWindowManager;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Request;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.DateUtil;
import com.galvonex.account.login.LoginContact;
import com.galvonex.ui.contract.ICallFreePhonePresenter;
import com.galvonex.ui.iview.ICallFreePhoneView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

public class CallFreePhonePresenter implements ICallFreePhonePresenter {

    private ICallFreePhoneView mView;
    /**
     * The view cast to an Activity, so setView only accepts views that are Activities.
     */
    private Activity mAct;

    @Override
    public void setView(ICallFreePhoneView view) {
        this.mView = view;
        mAct = (Activity) mView;
    }

    @Override
    public void call(PersonDetail personDetail) {
        // Both conditions are needed; free calls with no default phone still fall back to the
        // remote lookup and direct dialing.
        if (Me.isFreeCallEnable() && !TextUtils.isEmpty(personDetail.defaultPhone)) {
            if (personDetail.isExtFriend()) {
                TrackUtil.traceEvent("ptner_detail_call");
                TrackUtil.traceEvent("exfriend_detail_call");
            }
            ucsCallBack(personDetail.id, personDetail.defaultPhone);
            updateLastUserTime(mAct, personDetail);
        } else {
            remoteGetPersonInfo(personDetail);
        }
    }

    /**
     * 这个是拨打电话里面的逻辑
     */
    public void callPhone(final Activity activity, List<LoginContact> mLoginContacts, final PersonDetail personDetail) {
        // Keeps only entries of type "P" with a value that is not blank; for example, P:"123",
        // E:"a@b" and P:"456" yield two numbers and therefore a picker.
        List<String> phoneList = new ArrayList<>();
        for (LoginContact loginContact : mLoginContacts) {
            if (loginContact.type.equals("P") && !StringUtils.isStickBlank(loginContact.value)) {
                phoneList.add(loginContact.value);
            }
        }
        if (phoneList != null && phoneList.size() > 0) {
            // One number dials at once, several open a chooser, and none does nothing.
            if (phoneList.size() == 1) {
                clickPhoneItem(activity, phoneList.get(0), personDetail);
            } else {
                String[] nums = phoneList.toArray(new String[0]);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.ext_218)
                        .setItems(nums, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The chosen index maps directly into phoneList, because toArray
                                // keeps the list's order for the dialog items.
                                clickPhoneItem(activity, phoneList.get(which), personDetail);
                            }
                        });
                builder.create().show();
            }
        }
    }

    /**
     * 这个是点击列表，打电话
     */
    public void clickPhoneItem(Activity ctx, String phoneItem, PersonDetail personDetail) {
        if (!TextUtils.isEmpty(phoneItem)) {
            // The static flag is set before dialing, so it is already true when the call starts.
            PhoneWindowManager.clickedFromDetail = true;
            TrackUtil.traceEvent("contact_info_phone");
            IntentUtils.directCallPhone(ctx, phoneItem);
            // The last-use time is recorded through mAct, not through the ctx passed in.
            updateLastUserTime(mAct, personDetail);
        }
    }

    public void updateLastUserTime(final Activity activity, final PersonDetail personDetail) {
        if (personDetail != null) {
            // The database write runs off the calling thread, and only its success sends the
            // broadcast; failures are ignored.
            TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<String>() {
                @Override
                public void success(String s) {
                    activity.sendBroadcast(new Intent("com.dornemex.xt.recent_contacts"));
                }

                @Override
                public void run(String s) throws AbsException {
                    XTPersonDataHelper.getInstance().updateLastUseTimeById(
                            personDetail.id, DateUtil.dateTime2String(new Date()));

                }

                @Override
                public void fail(String s, AbsException e) {

                }
            });
        }
    }

    public void ucsCallBack(final String personId, final String phone) {
        TrackUtil.traceEvent("freecall_callback");
        // The contact insert runs in the background and is not awaited, so the waiting screen
        // opens right away.
        checkInsertKingdeePhone();
        // A local match supplies the first person's id to the waiting screen; otherwise an empty
        // id is passed.
        List<PersonDetail> personDetails = XTPersonDataHelper.getInstance().getPersonsByMobiles(personId, phone);
        if (personDetails != null && personDetails.size() > 0) {
            FreeCallWaitingActivity.actionCallingFree(mAct, phone, personDetails.get(0).id);
        } else {
            FreeCallWaitingActivity.actionCallingFree(mAct, phone, "");
        }
    }

    private void checkInsertKingdeePhone() {
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<String>() {
            @Override
            public void success(String s) {

            }

            @Override
            public void run(String s) throws AbsException {
                ContactUploadUtil.getInstance(mAct).addFreeCall(mAct);

            }

            @Override
            public void fail(String s, AbsException e) {

            }
        });
    }

    public void remoteGetPersonInfo(PersonDetail personDetail) {
        String userid = personDetail.id;
        // Returns without a request for a null id and for this specific id.
        if (userid == null || "XT-10000".equals(userid)) {
            return;
        }
        Request req;
        PersonsByIdsResponse resp;
        ArrayList<String> ids = new ArrayList<String>();
        ids.add(userid);

        JSONArray jsonArray = new JSONArray(ids);
        if (jsonArray == null)
            return;
        // Ids ending in OUTER_ENDING use the external request and set extids, while all others set
        // ids; both send a one-element JSON array.
        if (userid.endsWith(MelvenixConfiguration.OUTER_ENDING)) {
            req = new GetExtPersonsByExtIdsRequest();
            resp = new GetExtPersonsByExtIdsResponse();
            ((GetExtPersonsByExtIdsRequest) req).extids = jsonArray.toString();
        } else {
            req = new PersonsByIdsRequest();
            resp = new PersonsByIdsResponse();
            ((PersonsByIdsRequest) req).ids = jsonArray.toString();
        }

        NetInterface.doSimpleHttpRemoter(req, resp, new AsynCallback<Response>() {

            @Override
            public void callback(Response _resp) {
                // The response is dropped if the activity is finishing, so no toast or dialog is
                // shown on a closing screen.
                if (!ActivityUtils.isActivityFinishing(mAct)) {
                    Response resp = _resp;
                    if (!resp.isOk()) {
                        ToastUtils.showMessage(mAct, mAct.getResources().getString(R.string.request_server_error), 1);
                    } else {
                        PersonsByIdsResponse personResp = (PersonsByIdsResponse) resp;
                        // Only the first returned person is used, and no dialing happens when the
                        // list is empty or that person has no login contacts.
                        if (personResp.personInfos == null || personResp.personInfos.isEmpty()) {
                            return;
                        }
                        PersonInfo personInfo = personResp.personInfos.get(0);
                        List<LoginContact> mLoginContacts = new ArrayList<>();
                        if (personInfo.mLoginContacts != null) {
                            mLoginContacts.addAll(personInfo.mLoginContacts);
                            callPhone(mAct, mLoginContacts, personDetail);
                        }
                    }
                }
            }
        });
    }
}
