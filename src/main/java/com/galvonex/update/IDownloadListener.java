/*
 * Callback interface for download progress, receiving a path together with a progress value.
 */
package com.galvonex.update;

public interface IDownloadListener {
    void updateNotify(String path,int progress);
}
