/*
 * Callback that the accessibility side fires once an automatic permission flow has finished.
 */
package com.galvonex.accessibilitysdk.client;

/**
 * 一次自动开启权限的辅助功能流程结束时回调
 */
public interface IAccessibilityEventListener {
    void onEventFinish();
}
