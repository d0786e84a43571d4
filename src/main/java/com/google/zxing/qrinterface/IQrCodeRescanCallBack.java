/*
 * Callback for asking that the current result be scanned again.
 */
package com.google.zxing.qrinterface;

/**
 * @description: 对当前结果重新做一次扫描的回调
 */
public interface IQrCodeRescanCallBack {

    void rescan();
}
