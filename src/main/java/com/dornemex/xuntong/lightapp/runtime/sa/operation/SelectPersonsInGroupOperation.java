/*
 * Handles a JavaScript bridge request to pick members of one group chat. dispose requires a group
 * id, raises a negative limitCount to zero and copies any preselected ids. It then starts
 * SelectReplyContactActivity in multiple-choice mode for a result. onActivityResult sends the
 * matching code to selectPersonsInGroupResult, which reads the chosen PersonDetail list from the
 * IntentExtraData singleton and clears it. toJumpSelectPersons turns each usable person into a
 * JSON object and replies with a "persons" array, or fails when none remain.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.ui.activity.SelectReplyContactActivity;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.MD5;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IJsActResult;
import com.galvonex.utils.YZJLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择群内人员
 *
 */
public class SelectPersonsInGroupOperation extends BaseJsOperation implements IJsActResult {

    public SelectPersonsInGroupOperation(Activity context) {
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
            // optInt gives 0 when "limitCount" is absent, and a negative value is raised to 0
            // below, so the picker receives 0 or more.
            int limitCount = json.optInt("limitCount");
            String groupId = json.optString("groupId");
            // A blank group id fails the request at once and no picker is started.
            if (StringUtils.isBlank(groupId)) {
                respose.setSuccess(false);
                respose.setError(AndroidUtils.s(R.string.groudid_can_not_empty));
            } else {
                if (limitCount < 0) {
                    limitCount = 0;
                }
                JSONArray selectArray = json.optJSONArray("selected");
                ArrayList<String> selectPersons = null;
                if (selectArray != null) {
                    selectPersons = new ArrayList<>();
                    for (int i = 0; i < selectArray.length(); i++) {
                        // Each entry is cast to String, so a non-string entry such as a number
                        // makes the cast throw out of dispose.
                        String oid = (String) selectArray.opt(i);
                        selectPersons.add(oid);
                    }
                }
                Intent intent = new Intent();
                intent.setClass(mActivity, SelectReplyContactActivity.class);
                // The group id is passed under two keys, "groupId" and "extra_intent_groupid".
                // Multiple choice is always on here, unlike the other pickers, which take it from
                // "isMulti".
                intent.putExtra("groupId", groupId);
                intent.putExtra("title", AndroidUtils.s(R.string.choose_receive_person));
                intent.putExtra("is_multiple_choice", true);
                intent.putExtra("limit_count", limitCount);
                intent.putExtra("extra_intent_groupid", groupId);
                // Preselected ids are passed only when at least one was given; an empty "selected"
                // array adds no extra.
                if (selectPersons != null && selectPersons.size() > 0){
                    intent.putExtra("selected_person", selectPersons);
                }
                // Started directly on mActivity with REQ_SELECT_PERSON_IN_GROUP, the same code
                // that onActivityResult matches.
                mActivity.startActivityForResult(intent, JsRequestConstants.REQ_SELECT_PERSON_IN_GROUP);
            }
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case JsRequestConstants.REQ_SELECT_PERSON_IN_GROUP:
                selectPersonsInGroupResult(resultCode, data);
                break;
        }
        return false;
    }

    private void selectPersonsInGroupResult(int resultCode, Intent data){
        if (resultCode == Activity.RESULT_OK) {
            @SuppressWarnings("unchecked")
            List<PersonDetail> seletedPersons = (List<PersonDetail>) IntentExtraData
                    .getInstance().getExtra();
            IntentExtraData.getInstance().putExtra(null);
            if (seletedPersons != null && seletedPersons.size() > 0) {
                // Called with no extra group ids, without the phone and remark fields, and with
                // the hashed wbUserId included.
                toJumpSelectPersons(seletedPersons, null,false,true);
            } else {
                mResp.onFail("");
            }
        } else {
            mResp.onFail(AndroidUtils.s(R.string.user_cancel));
        }
    }

    /**
     * isReturnPhone adds phone, personId and the two remark fields, and isWbUseId adds the hashed
     * id. A non-null nonegroups appends one object per non-blank id, holding only an openId.
     */
    private void toJumpSelectPersons(List<PersonDetail> seletedPersons, List<String> nonegroups, boolean isReturnPhone, boolean isWbUseId) {
        JSONArray arr = new JSONArray();
        try {
            for (PersonDetail detail : seletedPersons) {
                String openId = detail.oid;
                String personName = detail.name;
                String avatarUrl = detail.photoUrl;
                // Blank phone and remark values become empty strings, so those keys are present
                // whenever isReturnPhone is set.
                String phone = StringUtils.isStickBlank(detail.defaultPhone)?"":detail.defaultPhone;
                String personId = detail.id;
                String remark_name = StringUtils.isStickBlank(detail.remark_name)?"":detail.remark_name;
                String remark_companyname = StringUtils.isStickBlank(detail.remark_companyname)?"":detail.remark_companyname;
                String md5WbUseId = "";
                // Only the lower-cased MD5 of wbUserId is put in the reply. A blank wbUserId
                // leaves md5WbUseId empty, so no wbUseId key is added.
                if(!StringUtils.isBlank(detail.wbUserId)){
                    md5WbUseId = MD5.toMD5(detail.wbUserId).toLowerCase();
                }
                // A person is kept when either openId or personId is present. For example, three
                // picks where one has both blank yield two objects.
                if (!StringUtils.isStickBlank(openId)
                        || !StringUtils.isStickBlank(personId)) {
                    JSONObject jo = new JSONObject();
                    jo.put("openId",openId);
                    jo.put("name",personName);
                    // A blank avatar is replaced by whatever
                    // MelvenixConfiguration.getPersonAvatarUrl returns for null.
                    if (StringUtils.isBlank(avatarUrl)){
                        avatarUrl = MelvenixConfiguration.getPersonAvatarUrl(null);
                    }
                    jo.put("avatarUrl",avatarUrl);
                    if (isReturnPhone) {
                        jo.put("phone",phone);
                        jo.put("personId",personId);
                        jo.put("remarkName",remark_name);
                        jo.put("remarkCompanyName",remark_companyname);
                    }
                    if (isWbUseId&&!StringUtils.isBlank(md5WbUseId)) {
                        jo.put("wbUseId", md5WbUseId);
                    }
                    arr.put(jo);
                }

            }
            if (nonegroups != null) {
                for (String nonegroupId : nonegroups) {
                    if (!StringUtils.isStickBlank(nonegroupId)) {
                        JSONObject groupjo = new JSONObject();
                        groupjo.put("openId",nonegroupId);
                        arr.put(groupjo);
                    }
                }
            }
            // If every person was dropped and no group ids were appended, the call fails with an
            // empty message and a trace event is recorded, instead of sending an empty list.
            if (arr != null && arr.length() > 0) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("persons",arr);
                if (jsonObject != null) {
                    mResp.onSuccess(jsonObject);
                }
            } else {
                TrackUtil.traceEvent("selectPesron_noback",
                        "toJumpSelectPersons");
                mResp.onFail("");
            }
        } catch (Exception e) {
            // Exceptions are only logged, and the page then gets no reply from this method.
            YZJLog.e("WebActivity", "toJumpSelectPerson:" + e.getMessage());
        }
    }
}
