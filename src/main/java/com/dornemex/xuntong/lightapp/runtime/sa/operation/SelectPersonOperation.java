/*
 * Handles a JavaScript bridge request to pick people from contacts and return them to the page.
 * dispose records whether the page asked for e-mails, then opens PersonContactsSelectActivity for
 * a result. onActivityResult sends the matching code to selectPersonResult, which takes the chosen
 * PersonDetail list from the IntentExtraData singleton rather than from the result Intent.
 * toJumpSelectPerson then answers either directly from the picked details or, when e-mails were
 * requested, from the callback of a network lookup of the same ids. Both paths send an object
 * holding a "persons" array.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openserver.PersonsByIdsRequest;
import com.dornemex.eas.eclite.message.openserver.PersonsByIdsResponse;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.contact.PersonContactsSelectActivity;
import com.dornemex.eas.eclite.ui.contact.domain.PersonContactResultBackType;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IJsActResult;
import com.galvonex.utils.YZJLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择人员
 *
 */
public class SelectPersonOperation extends BaseJsOperation implements IJsActResult {
    /**
     * Set by dispose from the request's "extra" value and read when the picker returns, so it
     * carries that choice across the activity round trip; it is reset to false once the e-mail
     * lookup is dispatched.
     */
    protected boolean isNeedEmails = false;

    public SelectPersonOperation(Activity context) {
        super(context);
    }

    @Override
    public void dispose(BaseJsRequest request, BaseJsResponse respose) throws Exception {
        JSONObject json = request.getParams();
        if (json == null) {
            respose.setSuccess(false);
            respose.setError(AndroidUtils.s(R.string.js_bridge_2));
        } else {
            respose.setAsyncCallback(true);
            boolean ismults = json.optBoolean("isMulti");
            String extra = json.optString("extra");
            // Only the exact value "email" turns the lookup on; any other value, or a missing key,
            // leaves it off.
            isNeedEmails = "email".equals(extra);
            Bundle bundle = new Bundle();
            // The back type asks for a person list back, and selectPersonResult expects that list
            // in IntentExtraData rather than in the result Intent.
            PersonContactResultBackType backType = new PersonContactResultBackType();
            backType.setNeedPersonListBack(true);
            bundle.putSerializable(
                    "personcontactselect_needresult_type",
                    backType);
            bundle.putString("intent_is_from_type_key", "is_from_lightapp");
            bundle.putBoolean("is_multiple_choice", ismults);
            bundle.putBoolean("intent_isfrom_light_app_selectPerson",true);
            ActivityIntentTools.gotoActivityForResultWithBundle(mActivity,
                    PersonContactsSelectActivity.class, bundle, JsRequestConstants.REQ_SELECTED_FROM);
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only REQ_SELECTED_FROM is handled, and false is returned in all cases.
        switch (requestCode) {
            case JsRequestConstants.REQ_SELECTED_FROM:
                selectPersonResult(resultCode,data);
                break;
        }
        return false;
    }

    private void selectPersonResult(int resultCode, Intent data){
        if (resultCode == Activity.RESULT_OK) {
            @SuppressWarnings("unchecked")
            List<PersonDetail> seletedPersons = (List<PersonDetail>) IntentExtraData
                    .getInstance().getExtra();
            // Clears the process-wide holder right after reading, so this list is not left there
            // for the next reader.
            IntentExtraData.getInstance().putExtra(null);
            if (seletedPersons != null && seletedPersons.size() > 0) {
                toJumpSelectPerson(seletedPersons);
            } else {
                // A confirmed pick with no people is answered as a failure with an empty message,
                // not as an empty success.
                mResp.onFail("");
            }
        } else {
            mResp.onFail(AndroidUtils.s(R.string.user_cancel));
        }
    }

    private void toJumpSelectPerson(List<PersonDetail> seletedPersons) {
        JSONArray arr = new JSONArray();
        JSONObject data = new JSONObject();
        try {
            if (isNeedEmails) {
                // Only the ids are sent: they are turned into a JSON array string, for example
                // ["p1","p2"], and set as the request's ids.
                ArrayList<String> ids = new ArrayList<>();
                for (PersonDetail o : seletedPersons) {
                    ids.add(o.id);
                }
                JSONArray jAry = new JSONArray(ids);

                PersonsByIdsRequest request = new PersonsByIdsRequest();
                String strids = jAry.toString();
                request.ids = strids;
                // The request is asynchronous, so toJumpSelectPerson returns before the reply
                // arrives and only this callback answers the page on the e-mail path.
                NetInterface.doSimpleHttpRemoter(request, new PersonsByIdsResponse(), new AsynCallback<Response>() {
                    @Override
                    public void callback(Response response) {
                        // Nothing is sent to the page when the activity is finishing; a request
                        // that was not OK is reported as a failure.
                        if (ActivityUtils.isActivityFinishing(mActivity)) {
                            return;
                        }
                        if (!response.isOk()) {
                            mResp.onFail("");
                            return;
                        }
                        PersonsByIdsResponse personInfoGotResponse = (PersonsByIdsResponse) response;
                        if (personInfoGotResponse == null) {
                            return;
                        } else {
                            // Builds one object per PersonInfo in the order of personInfos, which
                            // need not match the order the people were picked.
                            for (int i = 0; i < personInfoGotResponse.personInfos.size(); i++) {
                                JSONArray emailsAy = new JSONArray();
                                JSONObject emalis = new JSONObject();
                                PersonInfo info = personInfoGotResponse.personInfos.get(i);
                                String personId = info.id;
                                String personName = info.name;
                                String avatarUrl = info.photoUrl;
                                // With a blank id, the object gets no personId, personName or
                                // avatarUrl, but it is still added with its emails array.
                                if (!StringUtils.isStickBlank(personId)) {
                                    try {
                                        emalis.put("personId",personId);
                                        emalis.put("personName",personName);
                                        emalis.put("avatarUrl",avatarUrl);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                for (int j = 0; j < info.mLoginContacts.size(); j++) {
                                    // "E" marks an e-mail login contact
                                    if (personInfoGotResponse.personInfos.get(i).mLoginContacts.get(j).type.equals(
                                            "E")) {
                                        String emails = personInfoGotResponse.personInfos.get(i).mLoginContacts.get(j).value;
                                        // For example, a person with two login contacts, one of
                                        // type "E" holding a non-blank value and one of another
                                        // type, gets an "emails" array with that single value.
                                        if (!StringUtils.isBlank(emails)) {
                                            emailsAy.put(emails);
                                        }
                                    }
                                }
                                try {
                                    emalis.put("emails", emailsAy);
                                    arr.put(emalis);
                                    // The "persons" key is rewritten on each pass with the same
                                    // growing array, so after the loop it holds every object
                                    // built.
                                    data.put("persons", arr);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            if (data != null) {
                                mResp.onSuccess(data);
                            }

                        }

                    }
                });

                // This runs right after the request is sent and before its callback, so the next
                // dispose starts from false whatever that request returns.
                isNeedEmails = false;
            } else {
                // Without e-mails the reply is built synchronously from the picked details. People
                // with a blank id are left out, so picks that all have blank ids give an empty
                // "persons" array that is still sent as success.
                for (PersonDetail detail : seletedPersons) {
                    String personId = detail.id;
                    String personName = detail.name;
                    String avatarUrl = detail.photoUrl;
                    if (!StringUtils.isStickBlank(personId)) {
                        JSONObject jo = new JSONObject();
                        jo.put("personId",personId);
                        jo.put("personName",personName);
                        jo.put("avatarUrl",avatarUrl);
                        arr.put(jo);
                    }
                }

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("persons", arr);
                if (jsonObject != null) {
                    mResp.onSuccess(jsonObject);
                }
            }

        } catch (Exception e) {
            // Any exception on the synchronous part of either path is only logged, and no reply is
            // sent to the page from here.
            YZJLog.e("WebActivity", "toJumpSelectPerson:" + e.getMessage());
        }
    }
}
