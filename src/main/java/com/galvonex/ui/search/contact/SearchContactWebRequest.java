/*
 * Builds the contact search request. Callers set the keyword, begin and count, and getPureJSON
 * writes them with the current user's open_eid into a JSON body. parse hands the raw reply to
 * SearchContactWebResponse and returns its SearchInfo list.
 */
package com.galvonex.ui.search.contact;

import android.support.annotation.WorkerThread;

import com.melvenix.android.domain.SearchInfo;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.config.EnvConfig;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchContactWebRequest extends PureJSONRequest<List<SearchInfo>> {

    protected String error = "";

    private String work;// 联系人名字或手机号、或内部联系人关键字
    private int begin;//当前页
    private int count;// 每页条数

    public void setWork(String work) {
        this.work = work;
    }

    public void setBegin(int begin) {
        this.begin = begin;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * The endpoint path is resolved through UrlUtils.createDefaultUrl; the listener may be null,
     * which is what SearchFromWebUtils passes when it reads results through rxRequest.
     */
    public SearchContactWebRequest(Response.Listener<List<SearchInfo>> listener) {
        super(UrlUtils.createDefaultUrl("openaccess/contacts/searchContactPersons"), listener);
    }

    @WorkerThread
    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    @Override
    protected List<SearchInfo> parse(String result) throws ParseException {
        // If decoding throws, the failure is passed on as a ParseException, so a malformed reply
        // is not mistaken for no match.
        SearchContactWebResponse searchContactWebResponse = new SearchContactWebResponse();
        try {
            searchContactWebResponse.decode(result);
        } catch (Exception e) {
            e.printStackTrace();
            throw new ParseException(e);
        }
        // Only the matches are returned; the response's hasMore and error values go no further.
        return searchContactWebResponse.searchInfos;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Adds appkey and signature entries to the headers of the base request.
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "YOUR_APP_KEY");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // The work field is sent under the key word; if setWork was never called it is null, and
        // org.json then leaves the key out.
        jsonObject.put("word", work);
        jsonObject.put("eid", Me.get().open_eid);
        // begin and count go out as strings, so begin 2 is sent as "2".
        jsonObject.put("begin", begin + "");
        jsonObject.put("count", count + "");
        return jsonObject.toString();
    }
}
