// Stand-in for fogcloud EasyLink (io.fogcloud.sdk.easylink, plain): no device network here; no device ever answers.
package io.fogcloud.sdk.easylink.api;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import io.fogcloud.sdk.easylink.helper.EasyLinkCallBack;
import io.fogcloud.sdk.easylink.helper.EasyLinkParams;

public class EasylinkP2P {
    private final Context context;

    public EasylinkP2P(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The SSID of the Wi-Fi network the phone is on, without quotes. */
    public String getSSID() {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        return ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"") ? ssid.substring(1, ssid.length() - 1) : ssid;
    }

    /** Would broadcast the Wi-Fi credentials for a device to pick up; nothing is sent here and no device answers. */
    public void startEasyLink(EasyLinkParams params, EasyLinkCallBack callback) {
    }

    public void stopEasyLink(EasyLinkCallBack callback) {
        if (callback != null) callback.onSuccess(0, "Stop EasyLink success");
    }
}
