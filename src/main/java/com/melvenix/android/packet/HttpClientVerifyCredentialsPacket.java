package com.melvenix.android.packet;

import android.content.Context;

import com.melvenix.android.exception.WeiboException;
import com.melvenix.android.network.HttpClientKDPacket;
import com.melvenix.android.network.UtilClass.GJProgressListener;
import com.melvenix.android.network.base.GJHttpBaseConnection;
import com.melvenix.android.network.exception.AbsException;

import org.json.JSONObject;

import java.nio.ByteBuffer;

import ch.boye.httpclientandroidlib.client.methods.HttpGet;
import ch.boye.httpclientandroidlib.client.methods.HttpUriRequest;
import oauth.signpost.OAuthConsumer;

/**
 * Reads the user that the consumer's token belongs to; the answer is kept in mJSONObject.
 */
public class HttpClientVerifyCredentialsPacket extends HttpClientKDPacket {
    private final OAuthConsumer mConsumer;
    public JSONObject mJSONObject;

    public HttpClientVerifyCredentialsPacket(OAuthConsumer consumer) {
        mConsumer = consumer;
        mNeedAuth = false;
    }

    @Override
    public String getNetWorkType() {
        return "";
    }

    @Override
    public String getBranchesInterface() {
        return "/account/verify_credentials.json";
    }

    @Override
    protected HttpUriRequest createRequest(String url, Context context, GJProgressListener progressListener)
            throws Exception {
        HttpGet get = new HttpGet(url);
        if (mConsumer != null) {
            mConsumer.sign(get);
        }
        return get;
    }

    @Override
    public void httpResponse(ByteBuffer responseBytes, String encoding, GJHttpBaseConnection connection,
                             Object obj) throws AbsException {
        try {
            mJSONObject = new JSONObject(new String(responseBytes.array(), encoding));
        } catch (Exception e) {
            throw new WeiboException(e.getMessage(), e);
        }
    }
}
