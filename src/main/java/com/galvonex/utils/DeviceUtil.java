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
        return info;
    }
}
