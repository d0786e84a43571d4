/*
 * Handles a decoded scan text synchronously in the constructor through ScanSuccessUtil, records
 * whether that call threw, and replays the outcome once a callback is registered.
 * startOperateQrCode reports success with type code 2 and the text, or failure with the exception
 * message. A rescan request from ScanSuccessUtil is forwarded to the registered callback's
 * onRescanCode.
 */
package com.google.zxing.manager;

import android.content.Context;

import com.google.zxing.ScanSuccess.ScanSuccessUtil;
import com.google.zxing.qrinterface.IQrCodeManager;
import com.google.zxing.qrinterface.IQrCodeRescanCallBack;
import com.google.zxing.qrinterface.IQrCodeResultCallBack;

/**
 * 扫码识别后，把扫码成功和失败的结果返回到调用者。
 */
public class QrCodeScanResultManager implements IQrCodeManager
{
    private Context context;
    private String result;
    ScanSuccessUtil util;
    public IQrCodeResultCallBack callBack;
    /**
     * Set in the constructor before any callback can be registered, so startOperateQrCode always
     * sees the final outcome.
     */
    boolean isSuccess = false;
    String failException;

    public QrCodeScanResultManager(String result, Context context, String isFromType)
    {
        this.context = context;
        this.result = result;
        util = new ScanSuccessUtil(context, isFromType, new IQrCodeRescanCallBack()
        {            
            @Override
            public void rescan()
            {
                callBack.onRescanCode();
            }
        });
        startDoQRCodeResult(result);
    }

    public void startOperateQrCode(IQrCodeResultCallBack callBack)
    {
        this.callBack = callBack;
        if (isSuccess)
        {
            callBack.onResultSuccess(2, result);
        }
        else
        {
            callBack.onResultFail(failException);
        }
    }

    private void startDoQRCodeResult(String result)
    {
        try
        {
            util.onScanSuccess(result,null);
            isSuccess = true;
        }
        catch (Exception e)
        {
            isSuccess = false;
            // Any exception counts as failure, and its message, which may be null, becomes the
            // failure text.
            failException = e.getMessage();
        }
    }
}
