/*
 * Searches people by a word, page by page. setWork, setBegin and setCount fill the body, which is
 * posted with app key and signature headers. The reply object is handed whole to SearchPersonsInfo
 * to read.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;
import com.galvonex.response.SearchPersonsInfo;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//openaccess/newrest/searchInfo
public class SearchPersonsInfoRequest extends PureJSONRequest<SearchPersonsInfo> {


    /**
     * Sent under the key word; if it is null, the key is left out.
     */
    private String work;
    private int begin,count;

    public void setWork(String work){
        this.work=work;
    }

    public void setBegin(int begin){
        this.begin=begin;
    }

    public void setCount(int count){
        this.count=count;
    }

    public SearchPersonsInfoRequest(Response.Listener<SearchPersonsInfo> listener) {
        super(UrlUtils.createDefaultUrl("openaccess/newrest/searchInfo"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("word", work);
        // Concatenating with "" turns the ints into strings, so begin 0 and count 20 send "0" and
        // "20".
        jsonObject.put("begin", begin+"");
        jsonObject.put("count", count+"");
        return jsonObject.toString();
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "APP_KEY_PLACEHOLDER");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    protected SearchPersonsInfo parse(String result) throws ParseException {
        try{
            JSONObject jsonObject=new JSONObject(result);
            SearchPersonsInfo searchPersonsInfo=new SearchPersonsInfo(jsonObject);
            return searchPersonsInfo;
        }catch (JSONException e){
            throw new ParseException(e);
        }
    }
}
