/*
 * Uploads a user's step counts: each StepData becomes an object with timeId and step inside a data
 * array, which is sent with the userId, and the reply body is discarded.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Data
@ToString
public class AppStepUpdateReq extends PureJSONRequest<String> {

  private String userId;
  /**
   * Must be set before the body is built; getPureJSON iterates it directly, so a null list throws
   * a NullPointerException at that point, while an empty list sends an empty data array.
   */
  private List<StepData> data;

  public AppStepUpdateReq(
      Response.Listener<String> listener) {
    super(UrlUtils.createDefaultUrl("openapi/client/v1/opendata/rest/steps/update"), listener);
  }

  @Override
  public String getPureJSON() throws JSONException {
    JSONObject jsonObject = new JSONObject();
    JSONArray jsonArray = new JSONArray();
    for(StepData stepData : data){
      JSONObject object = new JSONObject();
      object.put("timeId",stepData.getTimeId());
       object.put("step",stepData.getStep());
       jsonArray.put(object);
    }
    jsonObject.put("userId",userId);
    jsonObject.put("data",jsonArray);
    return jsonObject.toString();
  }

  @Override
  protected String parse(String result) throws ParseException {
    return null;
  }

  @NoArgsConstructor
  @Data
  @ToString
  public static class StepData{
    private String timeId;
    private int step;
  }
}
