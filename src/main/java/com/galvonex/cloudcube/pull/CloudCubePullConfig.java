/*
 * Fetches the cloud-cube configuration with a GET request and passes the body to the listener as
 * one unparsed string. The text is meant for CloudCubeParse. Network failures go to
 * PullConfigFailed. Each call sends a new request through the shared NetManager.
 */
package com.galvonex.cloudcube.pull;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.Request;

/**
 * 从服务端拉取云魔方配置（整段 JSON，格式见 CloudCubeParse）
 */
public class CloudCubePullConfig {

    public void pullConfigFromNet(final IPullConfigListener listener) {
        NetManager.getInstance().sendRequest(new Request<String>(Request.Method.GET,
                UrlUtils.createDefaultUrl("/openaccess/cloudcube/getConfig"), new Response.Listener<String>() {
            @Override
            protected void onSuccess(String json) {
                listener.PullConfigSuccess(json);
            }

            @Override
            protected void onFail(NetworkException error) {
                listener.PullConfigFailed(error);
            }
        }) {
            @Override
            protected boolean handleRawResultData() {
                // Returning true here, with parse returning its input unchanged, lets the listener
                // receive the response text exactly as the server sent it.
                return true;
            }

            @Override
            protected String parse(String result) throws ParseException {
                return result;
            }
        });
    }
}
