/*
 * Builds a POST body from mHttpParameters, either as a url-encoded form or, when multipart is
 * true, as a multipart body that also carries the parameters' files. Both forms report upload
 * progress to the listener given by the base class. The answer goes through parseJson, which GET
 * packets also use, into mJsonObject or mJsonArray.
 */
package com.melvenix.android.network;

import android.content.Context;

import com.melvenix.android.exception.WeiboException;
import com.melvenix.android.network.UtilClass.GJProgressListener;
import com.melvenix.android.network.UtilClass.GJUrlEncodedFormEntity;
import com.melvenix.android.network.UtilClass.ProgressHttpEntityWrapper;
import com.melvenix.android.network.base.GJHttpBaseConnection;
import com.melvenix.android.network.exception.AbsException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.NameValuePair;
import ch.boye.httpclientandroidlib.entity.mime.HttpMultipartMode;
import ch.boye.httpclientandroidlib.entity.mime.MultipartEntityBuilder;
import ch.boye.httpclientandroidlib.entity.mime.content.FileBody;
import ch.boye.httpclientandroidlib.message.BasicNameValuePair;
import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.mime.content.StringBody;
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

    /**
     * False with the one-argument constructor, so form encoding is the default.
     */
    private boolean mMultipart;

    /** @param needAuth whether the request is signed with the logged-in user's token */
    public HttpClientKDCommonPostPacket(boolean needAuth) {
        mNeedAuth = needAuth;
    }

    /** @param multipart send the parameters and their files (putFile) as a multipart body */
    public HttpClientKDCommonPostPacket(boolean needAuth, boolean multipart) {
        mNeedAuth = needAuth;
        mMultipart = multipart;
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
        if (mMultipart) {
            MultipartEntityBuilder builder = MultipartEntityBuilder.create();
            // STRICT mode with a UTF-8 charset; each text part is declared as text/plain in UTF-8.
            builder.setMode(HttpMultipartMode.STRICT);
            builder.setCharset(Charset.forName("UTF-8"));
            for (String key : parameters.keySet()) {
                // Only the first value of each key becomes a part, as in the form branch.
                builder.addPart(key, new StringBody(parameters.getFirst(key), ContentType.create("text/plain", "UTF-8")));
            }
            for (HttpParameters.FileParameter f : parameters.getFiles().values()) {
                File file = new File(f.path);
                // A file part takes its name from the parameter and falls back to the file's own
                // name when none is set.
                builder.addPart(f.key, new FileBody(file, f.name != null ? f.name : file.getName(), f.fileType, "utf-8"));
            }
            // The whole multipart entity is wrapped so that writing it reports to
            // progressListener.
            return new ProgressHttpEntityWrapper(builder.build(), progressListener);
        }
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        for (String key : parameters.keySet()) {
            pairs.add(new BasicNameValuePair(key, parameters.getFirst(key)));
        }
        // Files in the parameters are not sent in this branch; only the key and value pairs are.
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
            // Decodes the buffer's whole backing array with the given encoding. An unknown
            // encoding name fails here and is reported as a WeiboException.
            String text = new String(responseBytes.array(), encoding).trim();
            // A leading "[" selects an array and a blank body gives null. Anything else must be an
            // object, so text such as "<html>" fails.
            if (text.startsWith("[")) {
                return new JSONArray(text);
            }
            return text.length() > 0 ? new JSONObject(text) : null;
        } catch (Exception e) {
            // Every parse or decoding failure becomes a WeiboException that carries the original
            // cause.
            throw new WeiboException(e.getMessage(), e);
        }
    }
}
