/*
 * Connects two light-app requests to native pickers and returns the user's choice as JSON through
 * callBackByData. The outer operation opens a group picker on the UI thread with request code 1.
 * When the picker returns, it reads the selection from the IntentExtraData singleton, clears it,
 * and packs each item's id and name into a "groups" array. The nested operation reads the
 * multi-select flag, the show-me flag, the concern type, and the ignore and preselected openId
 * lists from the request. It resolves the preselected ids to persons in a background task, then
 * opens the organisation picker and later turns that picker's selection into a "persons" array.
 * Both operations take the selection from IntentExtraData, not from the result Intent.
 */
package com.dornemex.xuntong.lightapp.runtime.operation;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.GroupSelectListActivity;
import com.dornemex.eas.eclite.ui.NavOrgActivity;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.xuntong.lightapp.runtime.LightAppActivity;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeRequest;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeResponse;
import com.galvonex.utils.YZJLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectGroupsOperation extends BaseOperation {
    /**
     * Key of the array returned by packData; each element holds one GROUP_ID and one GROUP_NAME
     * entry.
     */
    public static final String GROUPS = "groups";// 返回 群组信息列表

    public static final String GROUP_ID = "groupId"; // 群组Id
    public static final String GROUP_NAME = "groupName"; // 群组名称

    /**
     * Request code given to startActivityForResult; onActivityResult answers any other code with a
     * failure carrying error code 1.
     */
    private final int REQUEST_CODE = 1;

    public SelectGroupsOperation(LightAppActivity activity) {
        super(activity);
    }

    @Override
    protected void handleProcess(LightAppNativeRequest req, LightAppNativeResponse resp) {

        final JSONObject json = req.getParams();
        // Without params the call is answered at once with an error and no picker opens.
        if (json == null) {
            resp.setSuccess(false);
            resp.setError(AndroidUtils.s(R.string.js_bridge_2));
            mResp.setErrorCode(1);
            callBackByData(null, mReq, mResp, false);
            return;
        }

        // The picker is started from a Runnable posted to the UI thread, whatever thread
        // handleProcess runs on.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent selectIntent = new Intent(SelectGroupsOperation.this.mActivity, GroupSelectListActivity.class);
                // optBoolean and optString return false and "" for absent keys, so an empty params
                // object opens a single-select picker with no keyword.
                selectIntent.putExtra("forward_multi_mode", json.optBoolean("isMulti"));
                selectIntent.putExtra("keyword", json.optString("keyword"));
                selectIntent.putExtra("from_select_groups_bridge", true);
                selectIntent.putExtra("intent_extra_extfriend", true);
                SelectGroupsOperation.this.mActivity.startActivityForResult(selectIntent, REQUEST_CODE);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            mResp.setErrorCode(1);
            callBackByData(null, mReq, mResp, false);
        } else {
            // A RESULT_OK with an Intent packs the selection. A RESULT_OK with a null Intent fails
            // with code 1. Any other result code is reported as a user cancel.
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    mResp.setSuccess(true);
                    // The returned Intent is only checked for null; packData reads the selection
                    // from the singleton.
                    callBackByData(packData(), mReq, mResp, false);
                } else {
                    mResp.setSuccess(false);
                    mResp.setErrorCode(1);
                    callBackByData(null, mReq, mResp, false);
                }
            } else {
                mResp.fail(AndroidUtils.s(R.string.user_cancel));
                callBackByData(null, mReq, mResp, false);
            }
        }
    }

    /**
     * Copies the selection held in IntentExtraData into a local list, then builds
     * {"groups":[{"groupId":..,"groupName":..},..]} in list order. A null extra produces an empty
     * array, and a JSONException produces null, which the callback receives as no data. For
     * example, two selected items with ids "a" and "b" give a two-element array with "a" first.
     */
    private JSONObject packData() {
        JSONObject object = null;
        // Unchecked cast: the singleton's extra is read as a List<PersonDetail>.
        List<PersonDetail> tempPersons = (List<PersonDetail>) IntentExtraData.getInstance().getExtra();
        List<PersonDetail> mPersonDetails = new ArrayList<>();

        if (tempPersons != null) {
            mPersonDetails.addAll(tempPersons);
        }

        // Cleared after copying, so a later request cannot pick up this selection.
        IntentExtraData.getInstance().clear();

        try {
            JSONArray jsonArray = new JSONArray();
            for (int index = 0; index < mPersonDetails.size(); index++) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(GROUP_ID, mPersonDetails.get(index).id);
                jsonObject.put(GROUP_NAME, mPersonDetails.get(index).name);
                jsonArray.put(index, jsonObject);
            }
            object = new JSONObject();
            object.put(GROUPS, jsonArray);
        } catch (JSONException e) {
            object = null;
        }
        return object;
    }

    /****
     * 选择关注人员
     */
    public static class SelectConcernPersonsOperation extends BaseOperation {
        /**
         * isMult, isShowMe, blacklist, whitelist and concernType are set in dispose and read by
         * gotoNavorgActivity after the background lookup, so they are kept on the instance.
         */
        private boolean isMult;
        private boolean isShowMe;

        /**
         * Non-blank openIds from the "ignore" array; stays null when the request has no such
         * array.
         */
        private List<String> blacklist;
        /**
         * Non-blank openIds from the "selected" array; these are looked up as persons and passed
         * to the picker as preselected.
         */
        private List<String> whitelist;

        /**
         * optInt returns 0 when "concernType" is absent.
         */
        private int concernType;

        public SelectConcernPersonsOperation(LightAppActivity activity) {
            super(activity);
        }

        @Override
        protected void handleProcess(LightAppNativeRequest req, LightAppNativeResponse resp) {
            // Any exception thrown by dispose is printed and swallowed, and no callback is sent
            // for it.
            try {
                dispose(req, resp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // The request code is not checked; every result is handled as the organisation
            // picker's result.
            selectPersonsResult(resultCode, data);
        }

        public void dispose(LightAppNativeRequest req, LightAppNativeResponse resp) {
            JSONObject json = req.getParams();
            if (json == null) {
                resp.setSuccess(false);
                resp.setError(AndroidUtils.s(R.string.js_bridge_2));
            } else {
                // Marks the response as asynchronous; the real answer is sent later from
                // selectPersonsResult.
                resp.setAsyncCallback(true);
                isMult = json.optBoolean("isMulti");
                isShowMe = json.optBoolean("isShowMe");
                concernType = json.optInt("concernType");

                JSONArray ja = null;
                // optJSONArray returns null when the key is missing or is not an array, and the
                // list field is then left untouched.
                if (json.optJSONArray("ignore") != null) {
                    ja = json.optJSONArray("ignore");
                }
                if (ja != null) {
                    blacklist = new ArrayList<String>();
                    for (int i = 0; i < ja.length(); i++) {
                        String value = ja.optString(i);
                        // Entries rejected by StringUtils.isStickBlank are dropped, so the list
                        // can be shorter than the request array.
                        if (!StringUtils.isStickBlank(value)) {
                            blacklist.add(value);
                        }
                    }
                }

                // Reset so the "selected" lookup cannot reuse the "ignore" array.
                ja = null;
                if (json.optJSONArray("selected") != null) {
                    ja = json.optJSONArray("selected");
                }
                if (ja != null) {
                    whitelist = new ArrayList<String>();
                    for (int i = 0; i < ja.length(); i++) {
                        String value = ja.optString(i);
                        if (!StringUtils.isStickBlank(value)) {
                            whitelist.add(value);
                        }
                    }
                }
                // Reached only when params exist; the picker opens once the preselected ids have
                // been looked up.
                changeWhiteListToPersonList();
            }
        }

        /**
         * RESULT_OK with a non-empty selection goes on to toJumpSelectPersons. RESULT_OK with an
         * empty or null selection fails with an empty message. Any other code is reported as a
         * user cancel.
         */
        private void selectPersonsResult(int resultCode, Intent data) {
            if (resultCode == Activity.RESULT_OK) {
                List<PersonDetail> selectedPersonsFrom = (List<PersonDetail>) IntentExtraData.getInstance().getExtra();
                // The singleton is emptied right after reading, so the selection is consumed once.
                IntentExtraData.getInstance().putExtra(null);
                if (selectedPersonsFrom != null && selectedPersonsFrom.size() > 0) {
                    toJumpSelectPersons(selectedPersonsFrom);
                } else {
                    mResp.fail("");
                    callBackByData(null, mReq, mResp, true);
                }
            } else {
                mResp.fail(AndroidUtils.s(R.string.user_cancel));
                callBackByData(null, mReq, mResp, false);
            }
        }

        /**
         * Builds {"persons":[..]} with openId, name, avatarUrl, status, jobTitle, department and
         * manager for each person. Persons with a blank oid are skipped, and a blank photo URL is
         * replaced by MelvenixConfiguration.getPersonAvatarUrl(null). For example, three persons
         * with one blank oid give two entries. If every person is skipped, the callback gets
         * success false and null data. An exception is only logged.
         */
        private void toJumpSelectPersons(List<PersonDetail> personDetails) {
            JSONArray arr = new JSONArray();

            JSONObject data = null;

            String openId, personName, avatarUrl;

            try {
                for (PersonDetail personDetail : personDetails) {
                    openId = personDetail.oid;
                    personName = personDetail.name;
                    avatarUrl = personDetail.photoUrl;
                    if (StringUtils.isStickBlank(openId)) {
                        continue;
                    }
                    JSONObject jsonObject = new JSONObject();

                    jsonObject.put("openId", openId);
                    jsonObject.put("name", personName);
                    if (StringUtils.isBlank(avatarUrl)) {
                        avatarUrl = MelvenixConfiguration.getPersonAvatarUrl(null);
                    }
                    jsonObject.put("avatarUrl", avatarUrl);
                    jsonObject.put("status", personDetail.status);
                    jsonObject.put("jobTitle", personDetail.jobTitle);
                    jsonObject.put("department", personDetail.department);
                    jsonObject.put("manager", personDetail.manager);

                    arr.put(jsonObject);
                }

                // arr is created above and never reassigned, so in practice only the length test
                // decides this branch.
                if (arr == null || arr.length() <= 0) {
                    mResp.setSuccess(false);
                    callBackByData(data, mReq, mResp, true);
                } else {
                    data = new JSONObject();
                    data.put("persons", arr);
                    if (data != null) {
                        mResp.setSuccess(true);
                        callBackByData(data, mReq, mResp, true);
                    }
                }
            } catch (Exception e) {
                YZJLog.e("WebActivity", "SelectConcernPersonsOperation:" + e.getMessage());
            }
        }

        /***
         * 加载默认选中的人员，然后打开组织架构选择页
         */
        public void changeWhiteListToPersonList() {
            // Looper.prepare throws if the calling thread already has a Looper, so this method
            // must run on a thread without one.
            Looper.prepare();
            LoadingDialog.getInstance().showLoading(mActivity, mActivity.getString(R.string.contact_please_wait));
            TaskManager.runInConcurrentTaskManager(null,
                    new TaskManager.TaskRunnable<Object>() {
                        // Result of the lookup; stays null when there is no whitelist or when the
                        // lookup does not complete.
                        List<PersonDetail> pList = null;

                        @Override
                        public void success(Object data) {
                            LoadingDialog.getInstance().dismissLoading();
                            // The picker is not opened if the hosting activity is already
                            // finishing.
                            if (!ActivityUtils.isActivityFinishing(mActivity)) {
                                gotoNavorgActivity(pList);
                            }
                        }

                        @Override
                        public void run(Object data) throws AbsException {
                            // With no preselected ids the database is not queried and pList stays
                            // null.
                            if (whitelist == null || whitelist.isEmpty()) {
                                return;
                            }
                            pList = XTPersonDataHelper.getInstance().getPersonsByOids(whitelist);
                        }

                        @Override
                        public void fail(Object data, AbsException exception) {
                            LoadingDialog.getInstance().dismissLoading();
                            // On failure the picker still opens, with whatever pList holds at that
                            // point.
                            gotoNavorgActivity(pList);
                        }
                    });
        }

        /**
         * Preselected persons travel through IntentExtraData, not the Intent. The blacklist cast
         * holds because dispose always builds it as an ArrayList.
         */
        private void gotoNavorgActivity(List<PersonDetail> pList) {
            Intent intentOrg = new Intent();
            intentOrg.setClass(mActivity, NavOrgActivity.class);
            intentOrg.putExtra("is_multiple_choice", isMult);
            intentOrg.putExtra("intent_is_from_person_select", true);
            intentOrg.putExtra(NavOrgActivity.INTENT_IS_SHOWME, isShowMe);
            intentOrg.putExtra(NavOrgActivity.INTENT_IS_FROM_SELECT_CONCERNPERSONS, true);
            intentOrg.putExtra(NavOrgActivity.INTENT_CONCERNPERSONS_TYPE, concernType);
            if (blacklist != null) {
                intentOrg.putStringArrayListExtra(NavOrgActivity.INTENT_SELECT_PERSONS_BLACKLIST, (ArrayList<String>) blacklist);
            }
            IntentExtraData.getInstance().putExtra(pList);
            intentOrg.putExtra("intent_isfrom_light_app_selectPerson", false);
            // Started with request code 31; onActivityResult routes every result to
            // selectPersonsResult regardless of code.
            mActivity.startActivityForResult(intentOrg, 31);
        }
    }
}
