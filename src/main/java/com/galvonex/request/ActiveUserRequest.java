/*
 * Builds a login-family request that posts a user name to the activeUser endpoint. It adds app key
 * and signature headers on top of those the base login request already sends, and the base class
 * handles the reply as a BaseLoginRequest.Result.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.account.login.request.BaseLoginRequest;
import com.galvonex.config.EnvConfig;
import com.galvonex.network.Response;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActiveUserRequest extends BaseLoginRequest {

  private String userName;

  public ActiveUserRequest(String userName,
      Response.Listener<BaseLoginRequest.Result> listener) {
    super(UrlUtils.createDefaultUrl("/openaccess/newrest/activeUser"), listener);
    this.userName = userName;
  }

  @Override
  public Map<String, String> getHeaders() {
    // The base map is extended in place, so it must be mutable; a put on a key the base already
    // set replaces that value.
    Map<String, String> headers = super.getHeaders();
    headers.put("appkey", "YOUR_APP_KEY");
    headers.put("signature", EnvConfig.headerSignature());
    return headers;
  }

  @Override
  public String getPureJSON() throws JSONException {
    JSONObject jsonObject = new JSONObject();
    jsonObject.put("userName", userName);
    return jsonObject.toString();
  }
}
