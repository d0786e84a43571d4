/*
 * Lets a page pick contacts from the public-account contact screen. dispose only marks the
 * response asynchronous and starts that screen for result, and onActivityResult forwards the
 * matching request code to selectCloudHubContactResult. That method reads the serialized
 * PersonDetail list. setSelectCloudhubContactResult then turns the list into a "contacts" array of
 * name/openId objects before calling onResult.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.contact.CloudHubContactActivity;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IJsActResult;
import com.galvonex.utils.YZJLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 公共号选人处理类
 */
public class SelectCloudhubContactOperation extends BaseJsOperation implements IJsActResult {

    public SelectCloudhubContactOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
        // 1.注明异步回调
        resp.setAsyncCallback(true);

        // 2.跳转到公共号联系人选择界面
        Intent intent = new Intent();
        intent.setClass(mActivity, CloudHubContactActivity.class);
        // The request code ties the returned result back to this operation in onActivityResult;
        // results with any other code are ignored there.
        mActivity.startActivityForResult(intent, JsRequestConstants.REQ_GOTO_SELECT_CLOUDHUB_CONTACT);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == JsRequestConstants.REQ_GOTO_SELECT_CLOUDHUB_CONTACT) {
            //公共号联系人选择回调
            selectCloudHubContactResult(resultCode, data);
        }
        return false;
    }

    private void selectCloudHubContactResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            @SuppressWarnings("unchecked")
            List<PersonDetail> selectedPersons = (List<PersonDetail>) data.getSerializableExtra("select_cloudhub_contact_result");
            // A missing list under "select_cloudhub_contact_result" fails with an empty message,
            // while a non-OK result code fails with the localized user-cancel text.
            if (selectedPersons == null) {
                mResp.fail("");
                mResp.onResult();
            } else {
                setSelectCloudhubContactResult(selectedPersons);
            }
        } else {
            mResp.fail(AndroidUtils.s(R.string.user_cancel));
            mResp.onResult();
        }
    }

    private void setSelectCloudhubContactResult(List<PersonDetail> personDetails) {
        if (personDetails != null) {
            JSONArray arr = new JSONArray();
            try {
                if (personDetails != null) {
                    String name;
                    String openId;
                    for (PersonDetail personDetail : personDetails) {
                        name = personDetail.name;
                        openId = personDetail.oid;
                        // Persons whose oid is blank by StringUtils.isStickBlank are skipped
                        // entirely, and kept ones get "" for a blank name. For example, two
                        // persons where one has oid "" yield a one-element array.
                        if (!StringUtils.isStickBlank(openId)) {
                            JSONObject jsonObject = new JSONObject();
                            if (StringUtils.isStickBlank(name))
                                name = "";
                            jsonObject.put("name", name);
                            if (StringUtils.isStickBlank(openId))
                                openId = "";
                            jsonObject.put("openId", openId);
                            arr.put(jsonObject);
                        }
                    }
                }
                JSONObject data = new JSONObject();
                // An empty selection, or one where every person was skipped, still succeeds, with
                // "contacts" holding an empty array.
                data.put("contacts", arr);
                if (data != null) {
                    mResp.setData(data);
                    mResp.setSuccess(true);
                    mResp.onResult();
                } else {
                    mResp.fail("");
                    mResp.onResult();
                }
            } catch (Exception e) {
                // A JSON exception here is logged with the tag shown and ends the method without
                // calling onResult.
                YZJLog.e("ActivityJSBridgeImplForResult", "selectCloudhubContactResult:" + e.getMessage());
            }
        }
    }
}
