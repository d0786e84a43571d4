/*
 * Plain serializable medal record with a public id, name and picture URL.
 */
package com.galvonex.response;

import java.io.Serializable;

/**
 * 勋章
 */
public class MedalInfo implements Serializable {
    public String id;
    public String name;
    public String picUrl;
}
