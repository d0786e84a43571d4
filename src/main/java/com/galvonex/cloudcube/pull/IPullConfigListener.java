/*
 * Callback pair for a configuration pull: the raw JSON text on success, or the network error on
 * failure.
 */
package com.galvonex.cloudcube.pull;

import com.galvonex.network.exception.NetworkException;

/**
 * 从服务端拉取云魔方配置的结果
 */
public interface IPullConfigListener {

    void PullConfigSuccess(String json);

    void PullConfigFailed(NetworkException exception);
}
