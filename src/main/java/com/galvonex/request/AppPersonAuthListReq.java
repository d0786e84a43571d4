/*
 * Fetches a person's per-app authorization list by posting oid, openToken, type and eid, then maps
 * each element of the JSON array reply to a PersonAuth with app name, app id, status and oid.
 * Lombok's @Data generates the setters used to fill the four request fields before the request is
 * sent, and getPureJSON reads them when the body is built. PersonAuth compares and hashes on all
 * four of its fields.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.ToString;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Data
@ToString
public class AppPersonAuthListReq extends
    PureJSONRequest<List<AppPersonAuthListReq.PersonAuth>> {

    /**
     * All four fields start null; org.json's put with a null value drops the key, so unset fields
     * are absent from the body.
     */
    private String oid;
  private String openToken;
  private String type;
  private String eid;

  public AppPersonAuthListReq(
      Response.Listener<List<PersonAuth>> listener) {
    super(UrlUtils.createDefaultUrl("openapi/client/v1/authorization/rest/personauth/list"), listener);
  }

  @Override
  public String getPureJSON() throws JSONException {
    JSONObject jsonObject = new JSONObject();
    jsonObject.put("oid",oid);
    jsonObject.put("openToken",openToken);
    jsonObject.put("type",type);
    jsonObject.put("eid",eid);
    return jsonObject.toString();
  }

  @Override
  protected List<PersonAuth> parse(String result) throws ParseException {

    // If the body is not a JSON array, a ParseException is thrown, so the listener sees a parse
    // error instead of a partial list.
    List<PersonAuth> personAuthList = new ArrayList<>();
    try {
      JSONArray jsonArray = new JSONArray(result);
      for (int i = 0; i < jsonArray.length(); i++) {
        // getJSONObject throws JSONException for an element that is not an object, which also ends
        // in a ParseException.
        JSONObject jsonObject = jsonArray.getJSONObject(i);
        PersonAuth personAuth = new PersonAuth();
        personAuth.setAppName(jsonObject.optString("appName"));
        personAuth.setAppId(jsonObject.optString("appId"));
        // A missing status becomes 0 through optInt, and missing string keys take optString's
        // default rather than failing.
        personAuth.setStatus(jsonObject.optInt("status"));
        personAuth.setOId(jsonObject.optString("oid"));
        personAuthList.add(personAuth);
      }
    } catch (JSONException e) {
      throw new ParseException(e);
    }
    return personAuthList;
  }

  /**
   * Declared as an inner, non-static class, so each PersonAuth holds a reference to the request
   * that created it and can only be constructed through a request instance, as parse does.
   */
  public class PersonAuth{
    private String mAppName;//应用名称
    private String mAppId;//应用id
    private int mStatus;//应用授权状态
    private String mOId;// 应用oid

    public String getAppName() {
      return mAppName;
    }

    public void setAppName(String mAppName) {
      this.mAppName = mAppName;
    }

    public String getAppId() {
      return mAppId;
    }

    public void setAppId(String mAppId) {
      this.mAppId = mAppId;
    }

    public int getStatus() {
      return mStatus;
    }

    public void setStatus(int mStatus) {
      this.mStatus = mStatus;
    }

    public String getOId() {
      return mOId;
    }

    public void setOId(String mOId) {
      this.mOId = mOId;
    }

    protected boolean canEqual(Object other) {
      return other instanceof PersonAuth;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (!(o instanceof PersonAuth)) {
        return false;
      }
      PersonAuth other = (PersonAuth) o;
      // The check runs from the other object's side, so a subclass that overrides canEqual rejects
      // the comparison in both directions.
      if (!other.canEqual(this)) {
        return false;
      }
      String appName = getAppName();
      String otherAppName = other.getAppName();
      if (appName == null ? otherAppName != null : !appName.equals(otherAppName)) {
        return false;
      }
      String appId = getAppId();
      String otherAppId = other.getAppId();
      if (appId == null ? otherAppId != null : !appId.equals(otherAppId)) {
        return false;
      }
      if (getStatus() != other.getStatus()) {
        return false;
      }
      String oId = getOId();
      String otherOId = other.getOId();
      return oId == null ? otherOId == null : oId.equals(otherOId);
    }

    @Override
    public int hashCode() {
      // Fields are folded in declaration order with multiplier 59; reordering would change hashes
      // but stay consistent with equals, which compares the same four fields.
      int result = 1;
      String appName = getAppName();
      result = result * 59 + (appName == null ? 43 : appName.hashCode());
      String appId = getAppId();
      result = result * 59 + (appId == null ? 43 : appId.hashCode());
      result = result * 59 + getStatus();
      String oId = getOId();
      result = result * 59 + (oId == null ? 43 : oId.hashCode());
      return result;
    }

    @Override
    public String toString() {
      return "AppPersonAuthListReq.PersonAuth(mAppName=" + getAppName() + ", mAppId=" + getAppId()
          + ", mStatus=" + getStatus() + ", mOId=" + getOId() + ")";
    }
  }

}
