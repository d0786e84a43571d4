/*
 * Callback that receives the downloader's integer state codes together with optional progress
 * text.
 */
package com.galvonex.downloadsdk.update;

public interface IUpdateDownloadListener {
    public void updateNotify(String text, int state);
}
