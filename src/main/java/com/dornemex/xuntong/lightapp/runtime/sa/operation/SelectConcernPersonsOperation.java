/*
 * Runs the native request to select concern persons for a light app. dispose reads the
 * multi-select, show-self and type flags plus the "ignore" and "selected" id lists into fields.
 * changeWhiteListToPersonList then loads PersonDetail records for the selected ids on a task and
 * opens OrganStructureActivity with them preselected. Both the preselected list and the returned
 * selection pass through the IntentExtraData singleton instead of intent extras. When the picker
 * answers, selectPersonsResult builds a "persons" JSON array and replies through callBackByData.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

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
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.xuntong.lightapp.runtime.LightAppActivity;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeRequest;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeResponse;
import com.dornemex.xuntong.lightapp.runtime.operation.BaseOperation;
import com.galvonex.ui.activity.navorg.OrganStructureActivity;
import com.galvonex.utils.YZJLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择相关人处理类
 */
public class SelectConcernPersonsOperation extends BaseOperation {

    private boolean isMult;// true多选，false单选
    private boolean isShowMe;// true显示自己，false不显示自己
    /**
     * Passed unchanged to the picker as "intent_concernPersons_type"; optInt gives 0 when the key
     * is absent.
     */
    private int concernType;

    /**
     * Hold the ids from "ignore" and "selected", with blank entries dropped. Each stays null when
     * its key is missing or not an array, and otherwise keeps whatever an earlier dispose call
     * stored.
     */
    private List<String> blacklist;
    private List<String> whitelist;

    public SelectConcernPersonsOperation(LightAppActivity activity) {
        super(activity);
    }

    @Override
    protected void handleProcess(LightAppNativeRequest req, LightAppNativeResponse resp) {
        // Exceptions thrown by dispose are printed here and not rethrown.
        try {
            dispose(req, resp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked, so every result delivered to this operation is treated
        // as the picker's answer.
        selectPersonsResult(resultCode, data);
    }

    public void dispose(LightAppNativeRequest req, LightAppNativeResponse resp) {
        // 1.解析请求信息
        JSONObject json = req.getParams();

        // 2.执行选人操作
        if (json == null) {
            resp.setSuccess(false);
            resp.setError(AndroidUtils.s(R.string.js_bridge_2));
        } else {
            // Asynchronous mode is set only on this non-null path; the null-params error above is
            // set without it.
            resp.setAsyncCallback(true);
            isMult = json.optBoolean("isMulti");
            isShowMe = json.optBoolean("isShowMe");
            concernType = json.optInt("concernType");

            JSONArray ja = null;
            if (json.optJSONArray("ignore") != null) {
                ja = json.optJSONArray("ignore");
            }

            if (ja != null) {
                blacklist = new ArrayList<String>();
                for (int i = 0; i < ja.length(); i++) {
                    String value = ja.optString(i);
                    if (!StringUtils.isStickBlank(value)) {
                        blacklist.add(value);
                    }
                }
            }

            ja = json.optJSONArray("selected");
            if (ja != null) {
                whitelist = new ArrayList<String>();
                for (int i = 0; i < ja.length(); i++) {
                    String value = ja.optString(i);
                    if (!StringUtils.isStickBlank(value)) {
                        whitelist.add(value);
                    }
                }
            }
            changeWhiteListToPersonList();
        }
    }

    private void selectPersonsResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            @SuppressWarnings("unchecked")
            List<PersonDetail> selectedPersons = (List<PersonDetail>) IntentExtraData.getInstance().getExtra();
            IntentExtraData.getInstance().putExtra(null);
            // A missing or empty selection fails with an empty message and passes true as the last
            // callBackByData argument. A cancel fails with the user-cancel text and passes false.
            if (selectedPersons != null && selectedPersons.size() > 0) {
                toJumpSelectPersons(selectedPersons);
            } else {
                mResp.fail("");
                callBackByData(null, mReq, mResp, true);
            }
        } else {
            mResp.fail(AndroidUtils.s(R.string.user_cancel));
            callBackByData(null, mReq, mResp, false);
        }
    }

    private void toJumpSelectPersons(List<PersonDetail> personDetails) {
        JSONArray arr = new JSONArray();
        JSONObject data = null;
        try {
            String openId;
            String name;
            String photoUrl;
            for (PersonDetail personDetail : personDetails) {
                openId = personDetail.oid;
                name = personDetail.name;
                photoUrl = personDetail.photoUrl;
                // Persons with a blank oid are dropped. A blank photoUrl is replaced by the
                // configured avatar URL looked up with null.
                if (!StringUtils.isStickBlank(openId)) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("openId", openId);

                    jsonObject.put("name", name);
                    if (StringUtils.isBlank(photoUrl)) {
                        photoUrl = MelvenixConfiguration.getPersonAvatarUrl(null);
                    }
                    jsonObject.put("avatarUrl", photoUrl);

                    jsonObject.put("status", personDetail.status);
                    jsonObject.put("jobTitle", personDetail.jobTitle);
                    jsonObject.put("department",personDetail.department);
                    jsonObject.put("manager",personDetail.manager);

                    arr.put(jsonObject);
                }
            }
            // If every person was dropped, success is false and data is still null, so
            // callBackByData receives null.
            if (arr != null && arr.length() > 0) {
                data = new JSONObject();
                data.put("persons", arr);
                if (data != null) {
                    mResp.setSuccess(true);
                    callBackByData(data, mReq, mResp, true);
                }
            } else {
                mResp.setSuccess(false);
                callBackByData(data, mReq, mResp, true);
            }
        } catch (Exception e) {
            // A JSON exception is logged and ends the method without any callback.
            YZJLog.e("WebActivity", "SelectConcernPersonsOperation:" + e.getMessage());
        }
    }

    public void changeWhiteListToPersonList() {
        if (!ActivityUtils.isActivityFinishing(mActivity)) {
            // Looper.prepare throws if the calling thread already has a Looper, so this method
            // expects to be entered on a thread that has none yet.
            Looper.prepare();
            LoadingDialog.getInstance().showLoading(mActivity, mActivity.getString(R.string.contact_please_wait));
            // run does the lookup; then success or fail both dismiss the dialog and open the
            // picker with whatever pList holds. pList is null when the whitelist was empty or the
            // lookup threw before assigning it.
            TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {

                // Written by run and read by success or fail, so this field carries the lookup
                // result from the task to its callback.
                List<PersonDetail> pList = null;

                @Override
                public void success(Object data) {
                    // 写回到界面上
                    if (!ActivityUtils.isActivityFinishing(mActivity)) {
                        LoadingDialog.getInstance().dismissLoading();
                        gotoNavorgActivity(pList);
                    }
                }

                @Override
                public void run(Object data) throws AbsException {
                    if (whitelist == null || whitelist.isEmpty())
                        return;
                    pList = XTPersonDataHelper.getInstance().getPersonsByOids(whitelist);
                }

                @Override
                public void fail(Object data, AbsException exception) {
                    if (!ActivityUtils.isActivityFinishing(mActivity)) {
                        LoadingDialog.getInstance().dismissLoading();
                        gotoNavorgActivity(pList);
                    }
                }
            });
        }
    }

    private void gotoNavorgActivity(List<PersonDetail> pList) {
        Intent intentOrg = new Intent();
        intentOrg.setClass(mActivity, OrganStructureActivity.class);
        intentOrg.putExtra("is_multiple_choice", isMult);
        intentOrg.putExtra("intent_is_from_person_select", true);
        intentOrg.putExtra("intent_is_showMe", isShowMe);
        intentOrg.putExtra("intent_is_from_select_concernpersons", true);
        intentOrg.putExtra("intent_concernPersons_type", concernType);
        intentOrg.putExtra("intent_is_selectmodel", true);
        // The cast relies on dispose having created an ArrayList; when there is no blacklist, no
        // exclusion extra is sent.
        if (blacklist != null) {
            intentOrg.putStringArrayListExtra("intent_select_persons_blacklist", (ArrayList<String>) blacklist);
        }
        // The preselected persons go into the same IntentExtraData slot that selectPersonsResult
        // reads and clears after the picker returns.
        IntentExtraData.getInstance().putExtra(pList);
        intentOrg.putExtra("intent_isfrom_light_app_selectPerson", false);// 判断选人界面是否来自于轻应用
        mActivity.startActivityForResult(intentOrg, JsRequestConstants.REQ_SELECT_CONCERN_PERSONS_BACK);
    }
}
