/*
 * Checks an uplink SMS verification. The constructor stores the phone and token. getPureJSON sends
 * them as a JSON body to the phoneSMSCheckCode endpoint, and getHeaders adds appkey and signature
 * headers. parse turns the reply into a ValiCheckCodeResult with a success flag and a check code.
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
 * 上行短信验证：用户把短信发到服务号后，用获取短信内容时得到的 token 查询服务端是否已收到，
 * 收到时返回可用于后续步骤的验证码。
 */
public class PhoneSMSCheckCodeRequest extends PureJSONRequest<PhoneSMSCheckCodeRequest.ValiCheckCodeResult> {

    private String phone;
    private String token;

    public PhoneSMSCheckCodeRequest(String phone, String token, Response.Listener<ValiCheckCodeResult> listener) {
        super(UrlUtils.createDefaultUrl("/openaccess/newrest/phoneSMSCheckCode"), listener);
        this.phone = phone;
        this.token = token;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Adds to the map the base class returns, so its default headers stay in place; the
        // signature is read from EnvConfig again on each call.
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "YOUR_APP_KEY");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // org.json drops a key whose value is null, so a null phone or token is left out of the
        // body.
        jsonObject.put("phone", phone);
        jsonObject.put("token", token);
        return jsonObject.toString();
    }

    @Override
    protected ValiCheckCodeResult parse(String result) throws ParseException {
        try {
            JSONObject obj = new JSONObject(result);
            ValiCheckCodeResult r = new ValiCheckCodeResult();
            // Missing fields become false and "", so an unexpected reply reads as a failed check;
            // only malformed JSON raises ParseException.
            r.checkSuccess = obj.optBoolean("checkSuccess");
            r.checkCode = obj.optString("checkCode");
            return r;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    public static class ValiCheckCodeResult {
        private boolean checkSuccess;
        private String checkCode;

        public boolean isCheckSuccess() {
            return checkSuccess;
        }

        public String getCheckCode() {
            return checkCode;
        }
    }
}
