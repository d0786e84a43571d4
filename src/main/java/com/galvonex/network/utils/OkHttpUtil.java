/*
 * Translates a Request into an OkHttp request. GET requests append getParams to the URL as query
 * parameters. POST requests become a raw JSON body, a multipart form or a URL-encoded form
 * depending on the request's subclass, and any other method is rejected. Headers from getHeaders
 * are then added, and each built request is tagged with a number from a shared counter.
 */
package com.galvonex.network.utils;

import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.galvonex.network.ProgressRequestBody;
import com.galvonex.network.request.MultipartRequest;
import com.galvonex.network.request.PureJSONRequest;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public final class OkHttpUtil {

    /**
     * Shared by all calls; getAndIncrement gives each built request a distinct tag, starting at 0.
     */
    private static final AtomicLong mIdGenerator = new AtomicLong();

    public static okhttp3.Request createRequest(com.galvonex.network.request.Request<?> request, String userAgent) throws Exception {
        okhttp3.Request.Builder reqBuilder = new okhttp3.Request.Builder();
        reqBuilder.url(request.getUrl());
        // A null user agent leaves the User-Agent header out.
        if (userAgent != null) {
            reqBuilder.addHeader("User-Agent", userAgent);
        }
        if (request.getMethod() == com.galvonex.network.request.Request.Method.GET) {
            // Builds once only to get the parsed HttpUrl, so query parameters are appended to any
            // already in the URL.
            okhttp3.Request req = reqBuilder.build();
            HttpUrl.Builder urlBuilder = req.url().newBuilder();
            Map<String, String> getParams = request.getParams();
            for (String idx : getParams.keySet()) {
                // Null keys are skipped, but null values are passed on, which OkHttp writes as a
                // bare parameter name.
                if (idx != null) {
                    urlBuilder.addQueryParameter(idx, getParams.get(idx));
                }
            }
            reqBuilder.url(urlBuilder.build());
        } else if (request.getMethod() == com.galvonex.network.request.Request.Method.POST) {
            // The subclass type picks the body format, and PureJSONRequest is tested first.
            if (request instanceof PureJSONRequest<?>) {
                PureJSONRequest<?> purgeJSONRequest = (PureJSONRequest<?>) request;
                // A JSONException from getPureJSON propagates out of createRequest.
                String pureJSON = purgeJSONRequest.getPureJSON();
                MediaType jsonType = MediaType.parse(purgeJSONRequest.getMediaType());
                reqBuilder.post(RequestBody.create(jsonType, pureJSON));
            } else if (request instanceof MultipartRequest<?>) {
                MultipartRequest<?> multipartRequest = (MultipartRequest<?>) request;
                MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
                multipartBuilder.setType(MultipartBody.FORM);
                Map<String, String> params = multipartRequest.getParams();
                for (String idx : params.keySet()) {
                    String param = params.get(idx);
                    // Null values are dropped rather than sent as empty parts.
                    if (param != null) {
                        multipartBuilder.addFormDataPart(idx, param);
                    }
                }
                Map<String, List<String>> filePaths = multipartRequest.getFilePaths();
                // A single media type applies to every file part.
                MediaType fileType = MediaType.parse(((MultipartRequest<?>) request).getMediaType());
                if (filePaths != null && !filePaths.isEmpty()) {
                    for (String idx : filePaths.keySet()) {
                        List<String> idxFilePaths = filePaths.get(idx);
                        // Null or empty paths are skipped. Each remaining file becomes a part
                        // named by the key with the file's own name as filename, so one key can
                        // carry several files.
                        for (String itemPath : idxFilePaths) {
                            if (itemPath != null && !itemPath.isEmpty()) {
                                File file = new File(itemPath);
                                // OkHttp reads the file when the body is written, not here, so a
                                // missing or unreadable file only fails during the call.
                                multipartBuilder.addFormDataPart(idx, file.getName(), RequestBody.create(fileType, file));
                            }
                        }
                    }
                }
                RequestBody body = multipartBuilder.build();
                // The listener wraps the complete multipart body, including every text and file
                // part.
                if (((MultipartRequest<?>) request).getProgressListener() != null) {
                    body = new ProgressRequestBody(body, ((MultipartRequest<?>) request).getProgressListener());
                }
                reqBuilder.post(body);
            } else {
                // Any other POST request sends getParams as a URL-encoded form, skipping null
                // values.
                FormBody.Builder formBuilder = new FormBody.Builder();
                Map<String, String> formParams = request.getParams();
                for (String idx : formParams.keySet()) {
                    String param = formParams.get(idx);
                    if (param != null) {
                        formBuilder.add(idx, param);
                    }
                }
                reqBuilder.post(formBuilder.build());
            }
        } else {
            // Methods other than GET and POST fail here, before any header from getHeaders is
            // added.
            throw new IllegalArgumentException(AndroidUtils.s(R.string.not_support_temporary) + request.getMethod() + AndroidUtils.s(R.string.method_request));
        }
        // Added after the body. addHeader appends, so a User-Agent entry in getHeaders produces a
        // second User-Agent header rather than replacing the first.
        Map<String, String> headers = request.getHeaders();
        for (String idx : headers.keySet()) {
            reqBuilder.addHeader(idx, headers.get(idx));
        }
        reqBuilder.tag(mIdGenerator.getAndIncrement());
        return reqBuilder.build();
    }
}
