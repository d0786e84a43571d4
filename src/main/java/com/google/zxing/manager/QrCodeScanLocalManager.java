/*
 * Decodes a QR code from an image file and, on a non-blank result, passes the text to
 * ScanSuccessUtil before reporting it to the caller with type code 3. The constructor stores the
 * path and source type and starts the decode at once through QrCodeTaskManager with operation type
 * 4. The caller then registers its callback with startOperateQrCode, and the inner callback
 * forwards success and failure to it. A blank result shows a toast and still reports success,
 * carrying the toast text instead of a decoded value.
 */
package com.google.zxing.manager;

import android.content.Context;

import com.google.zxing.ScanSuccess.ScanSuccessUtil;
import com.google.zxing.qrinterface.IQrCodeManager;
import com.google.zxing.qrinterface.IQrCodeRescanCallBack;
import com.google.zxing.qrinterface.IQrCodeResultCallBack;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

public class QrCodeScanLocalManager implements IQrCodeManager
{
    String filePath;
    IQrCodeResultCallBack callBack;
    Context context;
    ScanSuccessUtil scanSuccessUtil;
    /**
     * Source type handed to ScanSuccessUtil; a blank value is replaced with the local-image marker
     * when a result arrives.
     */
    private String isFromType;

    public QrCodeScanLocalManager(Context context, String filePath, String type)
    {
        this.context = context;
        this.filePath = filePath;
        this.isFromType = type;
        startScanLocalQrCode(context,filePath);
    }

    public void startOperateQrCode(IQrCodeResultCallBack callBack)
    {
        this.callBack = callBack;
    } 
    
    private void startScanLocalQrCode(final Context context, String filePath)
    {
        
        // A blank path starts no decode, so the caller's callback is never invoked.
        if (!StringUtils.isStickBlank(filePath))
        {
            QrCodeTaskManager.getCurrentOperType(context,
                4, filePath,isFromType)
                    .startOperateQrCode(new IQrCodeResultCallBack()
                    {                        
                        @Override
                        public void onResultSuccess(int type, Object result)
                        {
                            // result.toString() requires a non-null result; a null would throw
                            // here.
                            if (!StringUtils.isStickBlank(result.toString()))
                            {
                                if (StringUtils.isStickBlank(isFromType))
                                {
                                    isFromType = "IS_FROM_SCAN_LOCAL_IMAGE";
                                }
                                // The rescan callback is empty, so a rescan request from
                                // ScanSuccessUtil has no effect in this flow.
                                scanSuccessUtil = new ScanSuccessUtil(context,
                                    isFromType,
                                    new IQrCodeRescanCallBack()
                                    {                                        
                                        @Override
                                        public void rescan()
                                        {
                                        }
                                    });
                                scanSuccessUtil.onScanSuccess(result.toString(),null);
                                // Runs after ScanSuccessUtil has handled the text, and passes the
                                // raw result object through.
                                callBack.onResultSuccess(3, result);
                            }
                            else
                            {
                                ToastUtils.showMessage(context, context.getString(R.string.toast_3));
                                callBack.onResultSuccess(3, AndroidUtils.s(R.string.toast_3));
                            }                            
                        }
                        
                        @Override
                        public void onResultFail(String error)
                        {
                            callBack.onResultFail(error);
                        }
                        
                        // Rescan notifications from the decoder are ignored here.
                        @Override
                        public void onRescanCode()
                        {
                           
                        }
                    });
        }
    }

}
