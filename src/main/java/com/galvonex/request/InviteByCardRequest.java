/*
 * Sends an invitation built from a business card, carrying the invite type, group, phone numbers,
 * remarks, CRM type and company, and an image id. setParams stores all of these values.
 * getPureJSON writes them to a JSON body, and parse returns the reply as a raw JSONObject.
 */
package com.galvonex.request;

import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.account.login.LoginContact;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *         邀请-传名片
 */
public class InviteByCardRequest extends PureJSONRequest<JSONObject> {
    // 邀请类型
    private String mInviteType;
    // 群ID
    private String mGroupId;
    // 手机号和对应的占位符
    private Map<String, String> mPhones;
    // 成员的标签和备注
    private List<LoginContact> mCustomRemark;
    // 邀请的网络类型
    private String mCrmType;
    // 邀请的CRM网络名称
    private String mCrmCompany;
    // 图片id
    private String mImgId;

    public InviteByCardRequest(Response.Listener<JSONObject> listener) {
        super(UrlUtils.createDefaultUrl("/openaccess/extcontact/invitebycard"), listener);
    }

    /**
     * crmCompany may be null, and it is then left out of the body; the same holds for phones,
     * customRemark and imgId.
     */
    public void setParams(String inviteType, String groupId, Map<String, String> phones, List<LoginContact> customRemark, String crmType, @Nullable String crmCompany, String imgId) {
        mInviteType = inviteType;
        mGroupId = groupId;
        mPhones = phones;
        mCustomRemark = customRemark;
        mCrmType = crmType;
        mCrmCompany = crmCompany;
        mImgId = imgId;
    }

    @Override
    protected boolean handleRawResultData() {
        // Returns true to the base class's raw-result hook; parse then turns whatever string it
        // receives into a JSONObject.
        return true;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        // org.json drops a key whose value is null, so invitetype, groupid and crmType are absent
        // when unset rather than sent as null.
        object.put("invitetype", mInviteType);
        object.put("groupid", mGroupId);
        if (mPhones != null) {
            // Gson serializes the map to a string first, so phones goes out as a JSON-encoded
            // string value, e.g. {"a":"b"} becomes "phones":"{\"a\":\"b\"}", not a nested object.
            object.put("phones", new Gson().toJson(mPhones));
        }
        if (mCustomRemark != null) {
            object.put("customRemark", new Gson().toJson(mCustomRemark));
        }
        object.put("crmType", mCrmType);
        if (mCrmCompany != null) {
            object.put("crmCompany", mCrmCompany);
        }
        if (mImgId != null) {
            // Sent under the key picId, not imgId.
            object.put("picId", mImgId);
        }
        return object.toString();
    }

    @Override
    protected JSONObject parse(String result) throws ParseException {
        JSONObject relObj = null;
        try {
            // Malformed JSON prints a stack trace and yields null instead of throwing, so
            // listeners can receive null.
            relObj = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return relObj;
    }

}
