/*
 * Fetches a document file list. Callers add query parameters through addKeyParam, getParams adds
 * the fixed lappName entry, and parse reads the whole body. A non-zero errCode fails the parse.
 * Otherwise Gson reads the data array into FileInfo objects, and each one is wrapped in a
 * KdFileInfo.
 */
package com.galvonex.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.domain.FileInfo;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class KdFileListRequest extends Request<List<KdFileInfo>> {

    private final static String InterfaceUrl = "/docrest/tp/file/list";
    /**
     * The class does not read these list-type values itself; a caller can place one in the
     * parameter map through addKeyParam.
     */
    public static final int TYPE_MY_FILE = 1;
    public static final int TYPE_SHARE_FILE = 2;
    public static final int TYPE_PUBLIC_FILE = 3;
    /**
     * Shared by addKeyParam and getParams; a repeated key replaces the earlier value.
     */
    private HashMap<String, String> mParamMap;

    public KdFileListRequest(Response.Listener<List<KdFileInfo>> listener) {
        super(0, UrlUtils.createNormalUrl(InterfaceUrl), listener);
        mParamMap = new HashMap<>();
    }

    /**
     * @param key   parameter name
     * @param param parameter value
     */
    public void addKeyParam(String key, String param) {
        mParamMap.put(key, param);
    }

    @Override
    public Map<String, String> getParams() {
        // Written on every call, so lappName always goes out as document, even if a caller set
        // another value under that key.
        mParamMap.put("lappName", "document");
        return mParamMap;
    }

    @Override
    protected boolean handleRawResultData() {
        // Returns true so that raw result handling is on; parse then expects the full body with
        // errCode and data.
        return true;
    }

    @Override
    protected List<KdFileInfo> parse(String jsonResult) throws ParseException {
        try {
            JSONObject jsonBody = new JSONObject(jsonResult);
            // Example: {"errCode":5} throws here and is then wrapped again as a ParseException. A
            // missing errCode reads as 0 and passes.
            if(jsonBody.optInt("errCode")!=0)
                throw new ParseException(new Exception("server error"));
            List<KdFileInfo> kdFileInfos = new ArrayList<>();
            JSONArray jsonData = jsonBody.optJSONArray("data");
            // When there is no data array, the result is an empty list rather than null.
            if(jsonData!=null){
                List<FileInfo> docList = new Gson().fromJson(jsonData.toString(), new TypeToken<List<FileInfo>>() {}.getType());
                for (FileInfo file:docList) {
                    kdFileInfos.add(new KdFileInfo(file));
                }
            }
            return kdFileInfos;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
