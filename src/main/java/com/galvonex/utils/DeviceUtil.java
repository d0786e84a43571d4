/*
 * Builds a DeviceInfo from the device id, the build brand, model and OS release, plus the
 * connected Wi-Fi when there is one.
 */
package com.galvonex.utils;

import android.os.Build;

import com.galvonex.checkin.domain.DeviceInfo;

/**
 * 设备信息
 */
public class DeviceUtil {

    public static DeviceInfo getDeviceInfo() {
        DeviceInfo info = new DeviceInfo();
        info.deviceId = DeviceIDManager.getInstance().getDeviceId();
        info.brand = Build.BRAND;
        info.model = Build.MODEL;
        info.osVersion = Build.VERSION.RELEASE;
        // 当前连接的 Wi-Fi（签到点可按 Wi-Fi 认定）
        android.net.wifi.WifiManager wm = (android.net.wifi.WifiManager) com.melvenix.android.config.MelvenixApplication.getContext()
                .getApplicationContext().getSystemService(android.content.Context.WIFI_SERVICE);
        // SSID and BSSID stay unset when the Wi-Fi manager is missing, Wi-Fi is off, or no BSSID
        // is reported. The SSID is stored as StringUtils.dossId returns it.
        android.net.wifi.WifiInfo wifi = wm == null || !wm.isWifiEnabled() ? null : wm.getConnectionInfo();
        if (wifi != null && wifi.getBSSID() != null) {
            info.ssid = com.dornemex.eas.eclite.ui.utils.StringUtils.dossId(wifi.getSSID());
            info.bssid = wifi.getBSSID();
        }
        return info;
    }
}
