/*
 * Asks the authorization service for the available auth types with an empty JSON body, and turns
 * the JSON array reply into AuthType objects for the listener. AuthType is a serializable value
 * holder whose equality and hash cover name, type and description together.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppAuthTypeListRequest extends PureJSONRequest<List<AppAuthTypeListRequest.AuthType>> {



  public AppAuthTypeListRequest(
      Response.Listener<List<AuthType>> listener) {
    super(UrlUtils.createDefaultUrl("openapi/client/v1/authorization/rest/authtype/list"), listener);
  }

  @Override
  public String getPureJSON() throws JSONException {
    // The endpoint takes no parameters, so the body is always an empty JSON object.
    JSONObject object = new JSONObject();
return object.toString();
  }

  @Override
  protected List<AuthType> parse(String result) throws ParseException {

    // If the body is not a JSON array, or an element is not an object, a ParseException is
    // thrown, so the listener sees a parse error instead of a partial list.
    List<AuthType> authTypeList = new ArrayList<>();
    try {
      JSONArray jsonArray = new JSONArray(result);
      for (int i = 0; i < jsonArray.length(); i++) {
        JSONObject jsonObject = jsonArray.getJSONObject(i);
        AuthType authType = new AuthType();
        // optString and optInt fall back to defaults when a key is missing, so an element lacking
        // name, type or desc still yields an AuthType instead of failing.
        authType.setName(jsonObject.optString("name"));
        authType.setType(jsonObject.optInt("type"));
        authType.setDesc(jsonObject.optString("desc"));
        authTypeList.add(authType);
      }
    } catch (JSONException e) {
      throw new ParseException(e);
    }
    return authTypeList;
  }

  public static class AuthType implements Serializable {

    private String mName;
    private int mType;
    private String mDesc;

    public String getName() {
      return mName;
    }

    public void setName(String mName) {
      this.mName = mName;
    }

    public int getType() {
      return mType;
    }

    public void setType(int mType) {
      this.mType = mType;
    }

    public String getDesc() {
      return mDesc;
    }

    public void setDesc(String mDesc) {
      this.mDesc = mDesc;
    }

    /**
     * canEqual lets a subclass refuse equality with a plain AuthType; equals asks the other
     * object, so both sides must agree before any fields are compared.
     */
    protected boolean canEqual(Object other) {
      return other instanceof AuthType;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (!(o instanceof AuthType)) {
        return false;
      }
      AuthType other = (AuthType) o;
      if (!other.canEqual(this)) {
        return false;
      }
      String name = getName();
      String otherName = other.getName();
      // Two null names count as equal; a null on only one side makes the objects unequal.
      if (name == null ? otherName != null : !name.equals(otherName)) {
        return false;
      }
      if (getType() != other.getType()) {
        return false;
      }
      String desc = getDesc();
      String otherDesc = other.getDesc();
      return desc == null ? otherDesc == null : desc.equals(otherDesc);
    }

    @Override
    public int hashCode() {
      // Worked example: with name null, type 2 and desc null, 1*59+43 gives 102, then 102*59+2
      // gives 6020, then 6020*59+43 gives 355223; int overflow simply wraps.
      int result = 1;
      String name = getName();
      result = result * 59 + (name == null ? 43 : name.hashCode());
      result = result * 59 + getType();
      String desc = getDesc();
      result = result * 59 + (desc == null ? 43 : desc.hashCode());
      return result;
    }

    @Override
    public String toString() {
      return "AppAuthTypeListRequest.AuthType(mName=" + getName() + ", mType=" + getType()
          + ", mDesc=" + getDesc() + ")";
    }
  }
}
