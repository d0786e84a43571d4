package cn.org.renreto.lib.entity.fogcloud;

/**
 * Provisioning reply. data packs product ID, device ID and SN into one string.
 */
public class FogDeviceRes {
    /** 结束配网 */
    public boolean stop_easylink;
    /** 结束时间 */
    public int TTL;
    /** 总数量 */
    public int number;
    /**
     * Product ID号
     * Device ID号
     * Device SN号
     */
    public String data;
}
