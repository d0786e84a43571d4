/*
 * Reads an input stream to its end in 4096-byte chunks into memory, closes the stream even when a
 * read throws, and decodes the collected bytes as UTF-8.
 */
package com.galvonex.accessibilitysdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 流工具
 */
public class IoUtils {

    /** 读完整个流（UTF-8）并关闭它 */
    public static String readFully(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            byte[] buf = new byte[4096];
            int len;
            while ((len = is.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
        } finally {
            is.close();
        }
        return bos.toString("UTF-8");
    }
}
