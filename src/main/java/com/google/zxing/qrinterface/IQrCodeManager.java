package com.google.zxing.qrinterface;

/**
 * One QR code job (make an image, read a file, handle a scanned text); the result goes to the
 * callback given here.
 */
public interface IQrCodeManager {
    void startOperateQrCode(IQrCodeResultCallBack callBack);
}
