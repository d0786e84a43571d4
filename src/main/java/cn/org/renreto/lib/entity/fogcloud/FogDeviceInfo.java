package cn.org.renreto.lib.entity.fogcloud;

/**
 * fog3配网返回的设备实体类
 */
public class FogDeviceInfo {
    //Device ID
    public String fog_v3_deviceid;
    //Device SN
    public String fog_v3_devicesn;
    //Product ID
    public String fog_v3_productid;
}
