// Stand-in for fogcloud EasyLink (io.fogcloud.sdk.easylink, plain): no device network here; no device ever answers.
package io.fogcloud.sdk.easylink.helper;

public interface EasyLinkCallBack {
    void onSuccess(int code, String message);

    void onFailure(int code, String message);
}
