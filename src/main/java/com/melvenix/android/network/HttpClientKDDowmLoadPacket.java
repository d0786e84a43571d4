/*
 * Fetches a file with a GET and writes the answer's bytes to mFilePath. getUrl differs from the
 * base class: it skips PATH and the network part, keeps absolute urls, and places relative ones
 * directly under the server's address.
 */
package com.melvenix.android.network;

import android.content.Context;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.network.UtilClass.GJProgressListener;
import com.melvenix.android.network.base.GJHttpBaseConnection;
import com.melvenix.android.network.exception.AbsException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import ch.boye.httpclientandroidlib.client.methods.HttpGet;
import ch.boye.httpclientandroidlib.client.methods.HttpUriRequest;

/**
 * Downloads a file of the server (signed like every packet) into mFilePath. A url without host is
 * taken on the server's address.
 */
public class HttpClientKDDowmLoadPacket extends HttpClientKDPacket {
    public String mDownloadUrl;
    public String mFilePath;

    public HttpClientKDDowmLoadPacket(String downloadUrl, String filePath) {
        mDownloadUrl = downloadUrl;
        mFilePath = filePath;
    }

    @Override
    public String getBranchesInterface() {
        return mDownloadUrl;
    }

    @Override
    public String getUrl() {
        // Absolute http or https urls are used unchanged.
        if (mDownloadUrl != null && (mDownloadUrl.startsWith("http://") || mDownloadUrl.startsWith("https://"))) {
            return mDownloadUrl;
        }
        // A slash is added only when missing: "files/a.png" and "/files/a.png" both become the
        // scheme, then ip, then "/files/a.png".
        return (MelvenixConfiguration.isHttps ? "https://" : "http://") + MelvenixConfiguration.ip
                + (mDownloadUrl != null && mDownloadUrl.startsWith("/") ? "" : "/") + mDownloadUrl;
    }

    @Override
    protected HttpUriRequest createRequest(String url, Context context, GJProgressListener progressListener) {
        return new HttpGet(url);
    }

    @Override
    public void httpResponse(ByteBuffer responseBytes, String encoding, GJHttpBaseConnection connection, Object obj)
            throws AbsException {
        File file = new File(mFilePath);
        // The result of mkdirs is not checked. If the folder still does not exist, opening the
        // stream fails and becomes an AbsException.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = null;
        try {
            // An existing file at the path is replaced, not appended to.
            out = new FileOutputStream(file);
            out.write(responseBytes.array());
        } catch (IOException e) {
            throw new AbsException(e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // closed anyway
                }
            }
        }
    }
}
