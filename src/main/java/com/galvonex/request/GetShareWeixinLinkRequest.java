/*
 * Requests the link used to share an external contact's card to WeChat. extId is sent as JSON, and
 * the reply object is handed to GetShareWxLinkInfo's JSONObject constructor.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;
import com.galvonex.response.GetShareWxLinkInfo;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 外部联系人名片分享到微信的链接。data: {title,content,url}
 */
public class GetShareWeixinLinkRequest extends PureJSONRequest<GetShareWxLinkInfo> {
    /**
     * The external contact whose card is shared. It is omitted from the body if never set.
     */
    private String extId;


    public GetShareWeixinLinkRequest(Response.Listener<GetShareWxLinkInfo> listener) {
        super(UrlUtils.createDefaultUrl("/openaccess/extcontact/getShareWxLink"), listener);
    }

    public void setExtId(String extId) {
        this.extId = extId;
    }

    /**
     * Adds the app key and the EnvConfig signature to the base headers.
     */
    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "YOUR_APP_KEY");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("extId", extId);
        return jsonObject.toString();
    }

    @Override
    protected GetShareWxLinkInfo parse(String result) throws ParseException {
        try {
            // The reply must be a JSON object; an array or empty text throws here. Any exception
            // from the GetShareWxLinkInfo constructor is also wrapped as ParseException.
            return new GetShareWxLinkInfo(new JSONObject(result));
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
