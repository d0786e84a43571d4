package com.melvenix.android.network;

import android.content.Context;

import com.melvenix.android.exception.WeiboException;
import com.melvenix.android.network.UtilClass.GJProgressListener;
import com.melvenix.android.network.UtilClass.GJUrlEncodedFormEntity;
import com.melvenix.android.network.base.GJHttpBaseConnection;
import com.melvenix.android.network.exception.AbsException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.NameValuePair;
import ch.boye.httpclientandroidlib.message.BasicNameValuePair;
import oauth.signpost.http.HttpParameters;

/**
 * POSTs mHttpParameters as a form to mInterfaceUrl; the JSON answer lands in mJsonObject or
 * mJsonArray.
 */
public class HttpClientKDCommonPostPacket extends HttpClientKDBasePostPacket {
    public HttpParameters mHttpParameters = new HttpParameters();
    public String mInterfaceUrl;
    public JSONObject mJsonObject;
    public JSONArray mJsonArray;

    /** @param needAuth whether the request is signed with the logged-in user's token */
    public HttpClientKDCommonPostPacket(boolean needAuth) {
        mNeedAuth = needAuth;
    }

    @Override
    public String getBranchesInterface() {
        return mInterfaceUrl;
    }

    @Override
    public HttpParameters getPostParams() {
        return mHttpParameters;
    }

    @Override
    public HttpEntity getPostEntity(Context context, HttpParameters parameters,
                                    GJProgressListener progressListener) throws UnsupportedEncodingException {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        for (String key : parameters.keySet()) {
            pairs.add(new BasicNameValuePair(key, parameters.getFirst(key)));
        }
        GJUrlEncodedFormEntity entity = new GJUrlEncodedFormEntity(pairs, "utf-8", progressListener);
        entity.setContentEncoding("utf-8");
        return entity;
    }

    @Override
    public void httpResponse(ByteBuffer responseBytes, String encoding, GJHttpBaseConnection connection,
                             Object obj) throws AbsException {
        Object json = parseJson(responseBytes, encoding);
        if (json instanceof JSONArray) {
            mJsonArray = (JSONArray) json;
        } else {
            mJsonObject = (JSONObject) json;
        }
    }

    /** @return the body as JSONArray or JSONObject, null when empty */
    static Object parseJson(ByteBuffer responseBytes, String encoding) throws AbsException {
        try {
            String text = new String(responseBytes.array(), encoding).trim();
            if (text.startsWith("[")) {
                return new JSONArray(text);
            }
            return text.length() > 0 ? new JSONObject(text) : null;
        } catch (Exception e) {
            throw new WeiboException(e.getMessage(), e);
        }
    }
}
