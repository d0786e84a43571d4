package com.melvenix.android.network;

/**
 * Downloads a file from another site (not signed) into mFilePath.
 */
public class HttpClientKDOutSideDowmLoadPacket extends HttpClientKDDowmLoadPacket {
    public HttpClientKDOutSideDowmLoadPacket(String downloadUrl, String filePath) {
        super(downloadUrl, filePath);
        mNeedAuth = false;
    }
}
