/*
 * Public mutable fields with no logic; Gson writes each under its own field name, including the
 * Wi-Fi ssid and bssid.
 */
package com.galvonex.checkin.domain;

import java.io.Serializable;

/**
 * 签到时随请求上报的设备信息（Gson 序列化为 deviceInfo 参数）
 */
public class DeviceInfo implements Serializable {
    public String deviceId;
    public String brand;
    public String model;
    public String osVersion;
    public String ssid;
    public String bssid;
}
