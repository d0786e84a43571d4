/*
 * Turns a packet into one HTTP exchange run by GJHttpEngine. execute builds the request through
 * the subclass, signs it when asked to and a consumer exists, sends it, and hands a 2xx body to
 * httpResponse. Upload and download progress are forwarded to the engine. The status code is
 * stored on the engine before any failure is thrown, so the engine keeps it.
 */
package com.melvenix.android.network;

import android.content.Context;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.exception.WeiboException;
import com.melvenix.android.network.UtilClass.GJProgressListener;
import com.melvenix.android.network.base.GJHttpBaseConnection;
import com.melvenix.android.network.base.GJHttpBasePacket;
import com.melvenix.android.network.exception.AbsException;

import org.json.JSONObject;

import java.nio.ByteBuffer;

import ch.boye.httpclientandroidlib.client.methods.HttpUriRequest;
import oauth.signpost.OAuthConsumer;

/**
 * A request of the legacy API: (http|https)://{ip}/snsapi{network}{interface}, OAuth-signed with
 * HttpManager's consumer. A status other than 2xx fails with the server's error_code and
 * detail_error as a WeiboException.
 */
public abstract class HttpClientKDPacket extends GJHttpBasePacket {
    private boolean mRemoveNetworkType = false;
    /**
     * Subclasses set this to false to send requests unsigned.
     */
    protected boolean mNeedAuth = true;

    /** The network path part, e.g. "/acme"; "" for none. */
    public String getNetWorkType() {
        return HttpManager.getInstance().getNetWork();
    }

    public abstract String getBranchesInterface();

    public void setRemoveNetworkType(boolean removeNetworkType) {
        mRemoveNetworkType = removeNetworkType;
    }

    public String getUrl() {
        // The network part is left out when removal was requested or HttpManager returns null;
        // getNetWorkType is called twice.
        String network = mRemoveNetworkType || getNetWorkType() == null ? "" : getNetWorkType();
        return (MelvenixConfiguration.isHttps ? "https://" : "http://") + MelvenixConfiguration.ip
                + MelvenixConfiguration.PATH + network + getBranchesInterface();
    }

    protected abstract HttpUriRequest createRequest(String url, Context context,
                                                    GJProgressListener progressListener) throws Exception;

    public abstract void httpResponse(ByteBuffer responseBytes, String encoding,
                                      GJHttpBaseConnection connection, Object obj) throws AbsException;

    @Override
    public void execute(final GJHttpEngine engine, Context context) throws AbsException {
        HttpUriRequest request;
        try {
            request = createRequest(getUrl(), context, new GJProgressListener() {
                @Override
                public void transferred(long hasPass, long sum) {
                    engine.publishUpload(HttpClientKDPacket.this, hasPass, sum);
                }
            });
            OAuthConsumer consumer = HttpManager.getInstance().getAuthConsumer();
            // With no consumer the request goes out unsigned, even when mNeedAuth is true.
            if (mNeedAuth && consumer != null) {
                consumer.sign(request);
            }
        } catch (AbsException e) {
            // An AbsException from the subclass passes through unchanged; any other failure while
            // building or signing the request is wrapped.
            throw e;
        } catch (Exception e) {
            throw new AbsException(e);
        }
        GJHttpBaseConnection connection = new GJHttpBaseConnection();
        ByteBuffer body = connection.connect(request, new GJHttpBaseConnection.ReadListener() {
            @Override
            public void read(long hasRead, long sum) {
                engine.publishDownload(HttpClientKDPacket.this, hasRead, sum);
            }
        });
        // Set before the status check so the engine's failure handling keeps this code instead of
        // the exception's.
        engine.setResponseCode(connection.mResponseCode);
        if (!engine.isRequestSuccess(connection.mResponseCode)) {
            // The error body is decoded with the platform's default charset, not with
            // connection.mEncoding.
            String text = new String(body.array());
            try {
                JSONObject json = new JSONObject(text);
                // The message prefers detail_error, then error, then the raw text; the code
                // prefers error_code, then the HTTP status. A 400 answer with
                // {"error":"expired","error_code":1001} gives WeiboException("expired", 1001).
                // This throw is not a JSONException, so the catch below does not handle it.
                throw new WeiboException(json.optString("detail_error", json.optString("error", text)),
                        json.optInt("error_code", connection.mResponseCode));
            } catch (org.json.JSONException e) {
                // A body that is not JSON fails as an AbsException carrying the HTTP status and
                // the raw text.
                throw new AbsException(connection.mResponseCode, text);
            }
        }
        httpResponse(body, connection.mEncoding, connection, null);
    }
}
