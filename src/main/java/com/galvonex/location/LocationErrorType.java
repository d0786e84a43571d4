package com.galvonex.location;

/**
 * 定位失败原因
 */
public enum LocationErrorType {
    /** 没有定位权限 */
    NO_PERMISSION,
    /** 系统定位服务不可用（未开启或无定位源） */
    NO_PROVIDER,
    /** 定位失败 */
    FAILED
}
