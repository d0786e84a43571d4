/*
 * Base for requests sent as multipart form bodies. OkHttpUtil adds getParams as text parts and
 * each path from getFilePaths as a file part typed by getMediaType, then wraps the body with the
 * progress listener when one is set.
 */
package com.galvonex.network.request;

import com.galvonex.network.ProgressRequestBody;
import com.galvonex.network.Response;

import java.util.List;
import java.util.Map;

public abstract class MultipartRequest<T> extends Request<T> {

    private static final String APPLICATION_OCTET_STREAM = "application/octet-stream";

    private ProgressRequestBody.ProgressListener mProgressListener;

    public MultipartRequest(int method, String url, Response.Listener<T> listener) {
        super(method, url, listener);
    }

    /**
     * Used as the content type of every file part in the request; override it to change them all.
     */
    public String getMediaType() {
        return APPLICATION_OCTET_STREAM;
    }

    public ProgressRequestBody.ProgressListener getProgressListener() {
        return mProgressListener;
    }

    public void setProgressListener(ProgressRequestBody.ProgressListener progressListener) {
        this.mProgressListener = progressListener;
    }

    public abstract Map<String, List<String>> getFilePaths();
}
