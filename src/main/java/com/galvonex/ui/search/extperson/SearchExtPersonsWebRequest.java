/*
 * Posts a JSON body of word, begin and count to the searchExtPersons endpoint and returns the
 * matches as a list of SearchInfo. The setters must be called before the body is built. parse
 * hands the raw text to SearchExtPersonWebResponse.decode and returns its searchInfos, wrapping
 * any failure in ParseException.
 */
package com.galvonex.ui.search.extperson;

import android.support.annotation.WorkerThread;

import com.melvenix.android.domain.SearchInfo;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchExtPersonsWebRequest extends PureJSONRequest<List<SearchInfo>>{
	private String work;
	private int begin;
	private int count;
	protected String error = "";

    public SearchExtPersonsWebRequest(Response.Listener<List<SearchInfo>> listener) {
        super(UrlUtils.createDefaultUrl("openaccess/newrest/searchExtPersons"), listener);
    }

    public void setWork(String work){
        this.work = work;
    }

    public void setBegin(int begin) {
        this.begin = begin;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @WorkerThread
    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("word",work);
        // begin and count are sent as strings, for example begin 20 goes out as "20".
        jsonObject.put("begin",""+begin);
        jsonObject.put("count",""+count);
        return jsonObject.toString();
    }

    @Override
    public Map<String, String> getHeaders() {
        // The app key and the signature are added on top of the headers the base class supplies.
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "YOUR_APP_KEY");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    protected List<SearchInfo> parse(String result) throws ParseException {
        // Built with the no-arg constructor, so search type 8 and limit 10 apply.
        SearchExtPersonWebResponse searchExtPersonWebResponse = new SearchExtPersonWebResponse();
        try {
            searchExtPersonWebResponse.decode(result);
        } catch (Exception e) {
            e.printStackTrace();
            throw new ParseException(e);
        }
        return searchExtPersonWebResponse.searchInfos;
    }
}
