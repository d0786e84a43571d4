/*
 * Requests an OAuth access token with a username and password in xAuth style and keeps the
 * returned token and secret. getPostParams supplies the credentials, the client_auth mode and the
 * consumer key as source. getPostEntity turns whatever parameters it is handed into a UTF-8
 * URL-encoded form. httpResponse splits the reply into mOauthToken and mTokenSecret.
 */
package com.melvenix.android.packet;

import android.content.Context;

import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.NameValuePair;
import ch.boye.httpclientandroidlib.message.BasicNameValuePair;

import com.melvenix.android.network.HttpClientKDBasePostPacket;
import com.melvenix.android.network.UtilClass.GJProgressListener;
import com.melvenix.android.network.UtilClass.GJUrlEncodedFormEntity;
import com.melvenix.android.network.base.GJHttpBaseConnection;
import com.galvonex.config.EnvConfig;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import oauth.signpost.http.HttpParameters;

public class HttpClientOauthPacket extends HttpClientKDBasePostPacket {

    public String mUserName;
    public String mPassWord;
    public String mSource;
    public String mOauthToken;
    public String mTokenSecret;

    public HttpClientOauthPacket(String userName, String passWord) {
        super();
        this.mUserName = userName;
        this.mPassWord = passWord;
        this.mSource = EnvConfig.consumerKey();
    }

    @Override
    public String getNetWorkType() {
        // Always empty, with no fallback to the superclass value.
        return "";
    }

    @Override
    public String getBranchesInterface() {
        return "/oauth/access_token";
    }

    @Override
    public HttpEntity getPostEntity(Context context, HttpParameters parameters,
            GJProgressListener progressListener) throws UnsupportedEncodingException {
    	List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();  
        // Only the first value of each key is sent; further values under the same key are dropped.
        for (String key : parameters.keySet()) {
            nameValuePairs.add(new BasicNameValuePair(key, parameters.getFirst(key)));  
        }
        GJUrlEncodedFormEntity entity = new GJUrlEncodedFormEntity(nameValuePairs, "utf-8", null);
        entity.setContentEncoding("utf-8");
        return entity;
    }

    @Override
    public HttpParameters getPostParams() {
        HttpParameters mHttpParameters = new HttpParameters();
        mHttpParameters.put("x_auth_username", mUserName);
        mHttpParameters.put("x_auth_password", mPassWord);
        mHttpParameters.put("x_auth_mode", "client_auth");
        mHttpParameters.put("source", mSource);
        return mHttpParameters;
    }

    @Override
    public void httpResponse(ByteBuffer responseBytes, String encoding,
            GJHttpBaseConnection connection, Object obj) {
        try {
            String returnString = new String(responseBytes.array(), encoding);
            // Parsing goes by position, not by name: "oauth_token=abc&oauth_token_secret=xyz"
            // gives token "abc" and secret "xyz". The reply must therefore list the token pair
            // first and the secret pair second.
            String[] ResponseData = returnString.split("&");
            mOauthToken = ResponseData[0].split("=")[1].trim();
            mTokenSecret = ResponseData[1].split("=")[1].trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

}
