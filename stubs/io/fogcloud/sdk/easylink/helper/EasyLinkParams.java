// Stand-in for fogcloud EasyLink (io.fogcloud.sdk.easylink, plain): no device network here; no device ever answers.
package io.fogcloud.sdk.easylink.helper;

public class EasyLinkParams {
    public String ssid;
    public String password;
    public int runSecond = 60000;
    public int sleeptime = 50;
}
