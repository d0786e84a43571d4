/*
 * Serializable wrapper around the local file path of one image shared in from another app.
 */
package com.galvonex.domain;

import java.io.Serializable;

/**
 * 其他应用分享进来的一张本地图片
 */
public class ShareImageBean implements Serializable {

    private final String path;

    public ShareImageBean(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
