/*
 * Uploads a new profile photo as a multipart request and returns the URL the server reports for
 * it. setParams must run first, because getParams supplies the token, token secret, client id and
 * eid as text parts and getFilePaths supplies the single photo path under the photoFile part.
 * parse then reads photoURL from the JSON reply.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.MultipartRequest;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ChangeUserPhotoRequest extends MultipartRequest<String> {

    private String mToken;
    private String mTokenSecret;
    private String mAppClientId;
    private String mEid;
    private String mPhotoPath;


    public ChangeUserPhotoRequest(Response.Listener<String> listener) {
        super(1, UrlUtils
                .createDefaultUrl("openaccess/user/changePhotoZlz"), listener);
    }

    /**
     * Stores all five values as given; nothing is checked here.
     */
    public void setParams(String token, String tokenScret, String appClientId, String eid, String photoPath) {
        this.mToken = token;
        this.mTokenSecret = tokenScret;
        this.mAppClientId = appClientId;
        this.mEid = eid;
        this.mPhotoPath = photoPath;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Base headers plus the app key and a signature computed by EnvConfig on each call.
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("token", mToken);
        // The keys token_secret and appclientId are the names sent, not the field names.
        params.put("token_secret", mTokenSecret);
        params.put("appclientId", mAppClientId);
        params.put("eid", mEid);
        return params;
    }

    @Override
    public Map<String, List<String>> getFilePaths() {
        HashMap<String, List<String>> paths = new HashMap<>();
        // A one-element list; Arrays.asList gives a fixed-size list, so no further paths can be
        // appended to it.
        paths.put("photoFile", Arrays.asList(mPhotoPath));
        return paths;
    }

    @Override
    protected String parse(String result) throws ParseException {
        try {
            JSONObject obj = new JSONObject(result);
            // optString gives "" when photoURL is absent; a body that is not JSON throws and is
            // wrapped as a ParseException.
            return obj.optString("photoURL");
        } catch (Exception ex) {
            throw new ParseException(ex);
        }
    }
}
