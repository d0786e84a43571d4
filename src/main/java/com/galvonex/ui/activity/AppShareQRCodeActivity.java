/*
 * Shows an app's name, logo and a QR code for sharing it. onCreate reads a PortalModel from the
 * extra_portal_model intent extra and builds an app-detail scheme URI from the app's id and name.
 * createQRCode renders that text into a 600 by 600 bitmap. initTitleBar hides the right button and
 * sets the screen title.
 */
package com.galvonex.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PortalModel;

import java.util.Hashtable;

/**
 * 应用的分享二维码：扫码（cloudhub://appdetail?appid=&appname=）打开该应用的详情
 */
public class AppShareQRCodeActivity extends SwipeBackActivity {

    private static final int QR_SIZE = 600;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_app_share_qrcode);
        initActionBar(this);
        PortalModel portalModel = (PortalModel) getIntent().getSerializableExtra("extra_portal_model");
        ((TextView) findViewById(R.id.app_share_tv_name)).setText(portalModel.getAppName());
        ImageLoaderUtils.displayImage(this, portalModel.getAppLogo(),
                (ImageView) findViewById(R.id.app_share_iv_logo), R.drawable.gv_login_logo);
        // Uri.encode escapes the id and name, so characters such as & or = in them cannot break
        // the query string.
        String content = "cloudhub://" + SchemeUtil.SCHEME_APP_DETAIL + "?" + SchemeUtil.SCHEME_KEY_APP_APPID + "="
                + Uri.encode(portalModel.getAppId()) + "&" + SchemeUtil.SCHEME_KEY_APP_APPNAME + "="
                + Uri.encode(portalModel.getAppName());
        ((ImageView) findViewById(R.id.app_share_iv_qrcode)).setImageBitmap(createQRCode(content));
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTopTitle(getString(R.string.gv_app_share_qrcode_title));
    }

    private static Bitmap createQRCode(String content) {
        try {
            Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
            // The UTF-8 hint lets non-ASCII app names in the content be encoded into the code.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, hints);
            int[] pixels = new int[QR_SIZE * QR_SIZE];
            for (int y = 0; y < QR_SIZE; y++) {
                for (int x = 0; x < QR_SIZE; x++) {
                    // Pixels are stored row by row: for x = 10 and y = 2 the index is 2 * 600 + 10
                    // = 1210. Set modules become black and the rest become white.
                    pixels[y * QR_SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(QR_SIZE, QR_SIZE, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, QR_SIZE, 0, 0, QR_SIZE, QR_SIZE);
            return bitmap;
        } catch (Exception e) {
            // Any encoding failure returns null, and setImageBitmap(null) leaves the QR view empty
            // instead of throwing.
            return null;
        }
    }
}
