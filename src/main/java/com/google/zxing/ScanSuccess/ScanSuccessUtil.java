package com.google.zxing.ScanSuccess;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;

import com.dornemex.eas.eclite.ui.NewsWebViewActivity;
import com.google.zxing.preview.ScanActivity;
import com.google.zxing.qrinterface.IQrCodeRescanCallBack;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.client.R;

/**
 * Does what a scanned QR text asks for: hands it back to a light app that asked for it, confirms
 * a web login (ScanActivity), opens a link in the web view (which checks it with the server and
 * shows join/profile pages), starts the screen of an app scheme, or shows plain text; after the
 * text the scanner may scan again.
 */
public class ScanSuccessUtil {
    public static final String IS_FROM_LIGHTAPP = "is_from_lightapp";
    public static final String QRCODE_STRING_DATA = "qrcode_string_data";
    /** Marks of a web-login QR code, confirmed in ScanActivity. */
    private static final String[] WEB_LOGIN_MARKS = {"login.vendor.example/qrcode", "qrcode/login"};

    private final Context mContext;
    private final String mIsFromType;
    private final IQrCodeRescanCallBack mRescanCallBack;

    public ScanSuccessUtil(Context context, String isFromType, IQrCodeRescanCallBack rescanCallBack) {
        mContext = context;
        mIsFromType = isFromType;
        mRescanCallBack = rescanCallBack;
    }

    public void onScanSuccess(String result, Bitmap barcode) {
        if (IS_FROM_LIGHTAPP.equals(mIsFromType) && mContext instanceof Activity) {
            Intent data = new Intent();
            data.putExtra(QRCODE_STRING_DATA, result);
            ((Activity) mContext).setResult(Activity.RESULT_OK, data);
            ((Activity) mContext).finish();
            return;
        }
        for (String mark : WEB_LOGIN_MARKS) {
            if (result.contains(mark)) {
                start(new Intent(mContext, ScanActivity.class).putExtra("result", result));
                return;
            }
        }
        String lower = result.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            Intent intent = new Intent(mContext, NewsWebViewActivity.class);
            intent.putExtra(NewsWebViewActivity.EXTRA_WEBVIEWURL, result);
            intent.putExtra(NewsWebViewActivity.EXTRA_TITLENAME, "");
            start(intent);
        } else if (!result.contains("://") || !ActivityIntentTools.gotoTargetActivityByScheme(mContext, result)) {
            showText(result);
        }
    }

    private void start(Intent intent) {
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }

    /** Shows a plain text result; closing it lets the scanner scan again. */
    private void showText(String text) {
        new AlertDialog.Builder(mContext)
                .setTitle(R.string.qr_scan_result)
                .setMessage(text)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mRescanCallBack.rescan();
                    }
                })
                .show();
    }
}
