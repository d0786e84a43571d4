package com.melvenix.android.packet;

import com.melvenix.android.network.HttpClientKDDowmLoadPacket;
import com.melvenix.android.network.HttpClientKDOutSideDowmLoadPacket;

/**
 * Factories of the download packets.
 */
public class BusinessPacket {
    private BusinessPacket() {
    }

    public static HttpClientKDDowmLoadPacket downLoadKingDeeFile(String url, String filePath) {
        return new HttpClientKDDowmLoadPacket(url, filePath);
    }

    public static HttpClientKDOutSideDowmLoadPacket downLoadOutSideFile(String url, String filePath) {
        return new HttpClientKDOutSideDowmLoadPacket(url, filePath);
    }
}
