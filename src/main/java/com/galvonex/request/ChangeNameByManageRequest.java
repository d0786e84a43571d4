/*
 * Lets a manager rename a member by sending a token, the member's person id and the new name as
 * JSON with app key and signature headers.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理员修改成员姓名
 */
public class ChangeNameByManageRequest extends PureJSONRequest<Void> {
    public String token;
    public String personId; // 用户Id
    public String name; // 用户新名称

    /**
     * Values are stored in public fields, which can still be reassigned before the body is built.
     */
    public ChangeNameByManageRequest(String token, String personId, String name, final Response.Listener<Void> listener) {

        super(UrlUtils.createDefaultUrl("/openaccess/user/changeNameByManage"), listener);

        this.token = token;
        this.personId = personId;
        this.name = name;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Base headers plus the app key and a freshly computed signature.
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // Body example: {"token":"t","personId":"p1","name":"N"}; a null value drops its key.
        jsonObject.put("token", token);
        jsonObject.put("personId", personId);
        jsonObject.put("name", name);
        return jsonObject.toString();
    }

    @Override
    protected Void parse(String result) throws ParseException {
        // Nothing is read from the reply; null is the only Void result.
        return null;
    }
}
