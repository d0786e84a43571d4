/*
 * Asks for the current weather for a province, city and district, each set separately. All three
 * go in one JSON body, and Gson maps the reply onto WeatherInfo.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;

import com.google.gson.Gson;
import com.galvonex.response.WeatherInfo;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所在地区的当前天气。data: {temperature,effect,code}
 */
public class GetWeatherInfoRequest extends PureJSONRequest<WeatherInfo> {
    /**
     * Any location part left unset is omitted from the body, since JSONObject.put drops null
     * values.
     */
    private String province;
    private String city;
    private String district;


    public GetWeatherInfoRequest(Response.Listener<WeatherInfo> listener) {
        super(UrlUtils.createDefaultUrl("/openaccess/newrest/getWeather"), listener);
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    /**
     * Extends the base headers with the app key and the EnvConfig signature.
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
        jsonObject.put("province", province);
        jsonObject.put("city", city);
        jsonObject.put("district", district);
        return jsonObject.toString();
    }

    @Override
    protected WeatherInfo parse(String result) throws ParseException {
        try {
            // Gson maps by field name. Malformed text is wrapped as ParseException, while an empty
            // reply yields null.
            return new Gson().fromJson(result, WeatherInfo.class);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
