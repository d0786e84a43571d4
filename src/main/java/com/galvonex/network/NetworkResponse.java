/*
 * Holds a status code, headers and a response body stream. getData drains the stream once into a
 * byte array and caches it, so later calls return the same bytes.
 */
package com.galvonex.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * HTTP 请求结果：状态码、响应体流与响应头。
 * 响应体只能读一次：getData() 读完并关闭流，之后返回缓存的字节。
 */
public class NetworkResponse {

    private final int mStatusCode;
    private final InputStream mInputStream;
    private final Map<String, String> mHeaders;
    /**
     * Stays null until getData succeeds; after a failed read it is still null but the stream is
     * already closed.
     */
    private byte[] mData;

    public NetworkResponse(int statusCode, InputStream inputStream, Map<String, String> headers) {
        mStatusCode = statusCode;
        mInputStream = inputStream;
        mHeaders = headers;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    /**
     * Reading this stream directly bypasses the cache that getData fills.
     */
    public InputStream getInputStream() {
        return mInputStream;
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    public byte[] getData() throws IOException {
        if (mData == null) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try {
                byte[] buf = new byte[4096];
                int len;
                // read returns -1 at end of stream; each read takes at most 4096 bytes, so a
                // 10,000-byte body needs at least three reads.
                while ((len = mInputStream.read(buf)) != -1) {
                    bos.write(buf, 0, len);
                }
            } finally {
                // Closed even when reading fails, so a second call reads a closed stream.
                mInputStream.close();
            }
            mData = bos.toByteArray();
        }
        return mData;
    }
}
