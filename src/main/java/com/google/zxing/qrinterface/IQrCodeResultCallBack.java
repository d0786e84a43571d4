/*
 * Callbacks for a bound code result: success with id and data, rescan, or failure.
 */
package com.google.zxing.qrinterface;

/**
 * @description: 二维码获取绑定结果回调
 */
public interface IQrCodeResultCallBack {

    void onResultSuccess(int id, Object data);

    void onRescanCode();

    void onResultFail(String desc);
}
