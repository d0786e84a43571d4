/*
 * Sends a GET to the packet's url with mHttpParameters as the query string and keeps the parsed
 * JSON answer. mNeedAuth keeps its default of true, so the request is signed whenever a consumer
 * exists.
 */
package com.melvenix.android.network;

import android.content.Context;

import com.melvenix.android.network.UtilClass.GJProgressListener;
import com.melvenix.android.network.base.GJHttpBaseConnection;
import com.melvenix.android.network.exception.AbsException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import ch.boye.httpclientandroidlib.NameValuePair;
import ch.boye.httpclientandroidlib.client.methods.HttpGet;
import ch.boye.httpclientandroidlib.client.methods.HttpUriRequest;
import ch.boye.httpclientandroidlib.client.utils.URLEncodedUtils;
import ch.boye.httpclientandroidlib.message.BasicNameValuePair;
import oauth.signpost.http.HttpParameters;

/**
 * GETs mInterfaceUrl with mHttpParameters as query; the JSON answer lands in mJsonObject or
 * mJsonArray.
 */
public class HttpClientKDCommonGetPacket extends HttpClientKDPacket {
    public HttpParameters mHttpParameters = new HttpParameters();
    public String mInterfaceUrl;
    public JSONObject mJsonObject;
    public JSONArray mJsonArray;

    @Override
    public String getBranchesInterface() {
        return mInterfaceUrl;
    }

    @Override
    protected HttpUriRequest createRequest(String url, Context context, GJProgressListener progressListener) {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        // Only the first value of each key is sent; a key added twice keeps only its first value.
        for (String key : mHttpParameters.keySet()) {
            pairs.add(new BasicNameValuePair(key, mHttpParameters.getFirst(key)));
        }
        // With no parameters the url is left unchanged. Otherwise the pairs are form-encoded in
        // UTF-8, so {q: "a b"} appends "?q=a+b".
        return new HttpGet(pairs.isEmpty() ? url : url + "?" + URLEncodedUtils.format(pairs, "utf-8"));
    }

    @Override
    public void httpResponse(ByteBuffer responseBytes, String encoding, GJHttpBaseConnection connection,
                             Object obj) throws AbsException {
        // An empty body yields null, which is stored in mJsonObject. Whichever field is not chosen
        // keeps its earlier value.
        Object json = HttpClientKDCommonPostPacket.parseJson(responseBytes, encoding);
        if (json instanceof JSONArray) {
            mJsonArray = (JSONArray) json;
        } else {
            mJsonObject = (JSONObject) json;
        }
    }
}
