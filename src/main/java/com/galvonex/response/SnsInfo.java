/*
 * Read-only counters and entry configs for the Me page. Nothing here sets the fields, so unset
 * counts read 0, hasDynamic reads false and getConfigInfos returns null.
 */
package com.galvonex.response;

import java.util.List;

/**
 * “我”页面的社交计数：新鲜事、能量、勋章、红包，是否有新动态，以及同事圈入口配置
 */
public class SnsInfo {
    private int news;
    private int energy;
    private int medal;
    private int redPacket;
    private boolean hasDynamic;
    private List<MeConfigInfo> configInfos;

    public int getNews() {
        return news;
    }

    public int getEnergy() {
        return energy;
    }

    public int getMedal() {
        return medal;
    }

    public int getRedPacket() {
        return redPacket;
    }

    public boolean isHasDynamic() {
        return hasDynamic;
    }

    public List<MeConfigInfo> getConfigInfos() {
        return configInfos;
    }
}
