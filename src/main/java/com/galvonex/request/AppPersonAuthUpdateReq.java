/*
 * Posts an update of one app's authorization for a person, sending oid, appId, eid, type and
 * status, and treats the reply as carrying no data.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;

import lombok.Data;
import lombok.ToString;

import org.json.JSONException;
import org.json.JSONObject;

@Data
@ToString
public class AppPersonAuthUpdateReq extends PureJSONRequest<Object> {
  private String oid;
  private String appId;
  private String eid;
  /**
   * type and status are primitives, so they are always sent, as 0 when never set; the string
   * fields are left out of the body while null.
   */
  private int type;
  private int status;

  public AppPersonAuthUpdateReq(
      Response.Listener<Object> listener) {
    super(UrlUtils.createDefaultUrl("openapi/client/v1/authorization/rest/personauth/update"), listener);
  }

  @Override
  public String getPureJSON() throws JSONException {
    JSONObject jsonObject = new JSONObject();
    jsonObject.put("oid",oid);
    jsonObject.put("appId",appId);
    jsonObject.put("eid",eid);
    jsonObject.put("type",type);
    jsonObject.put("status",status);
    return jsonObject.toString();
  }

  @Override
  protected String parse(String result) throws ParseException {
    return null;
  }
}
