/*
 * Serializable ad target: business id, int business type and a link URL.
 */
package cn.org.renreto.lib.entity;

import java.io.Serializable;

public class HomeAd implements Serializable{
    public String bizId;
    public int bizType;
    public String linkUrl;
}
