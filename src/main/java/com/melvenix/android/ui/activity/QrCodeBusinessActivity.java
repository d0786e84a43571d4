/*
 * Shows the current user's QR business card: circular portrait, name, gender icon and a QR image
 * encoding an invite page URL built from the configured host, the user's ids and the network id.
 * onCreate sets the layout and title bar and finds the views; intViewsValue then loads the
 * portrait, has QrCodeTaskManager render the URL as a 176dp square bitmap, and sets the gender
 * icon. The title bar's right button opens the camera scanner.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.QrCodeCameraPreviewActivity;
import com.google.zxing.manager.QrCodeTaskManager;
import com.google.zxing.qrinterface.IQrCodeResultCallBack;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;

public class QrCodeBusinessActivity extends SwipeBackActivity {
    private ImageView im_qrcode_preview;
    private TextView myqr_username_tv;
    private ImageView myqr_portrait_iv;
    private ImageView myqr_gender_im;
    /**
     * Built in a field initializer, so the host, user ids and network id are read once, when the
     * activity instance is created, before onCreate runs.
     */
    private String MYQRCODEPATH = "http://" + MelvenixConfiguration.ip + "/invite/views/partner/partner.html"
            + "?inviterId=" + Me.get().getUserId()
            + "&networkId=" + UserPrefs.getNetworkId()
            + "&yzjfuntion=profile"
            + "&id=" + Me.get().getExtId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_qrcode_business);
        initActionBar(this);
        initFindViews();
        intViewsValue();
        initViewsEvent();
    }

    /**
     * 统一设置标题栏
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.contact_qrcode_namecard);
        mTitleBar.setRightBtnIcon(R.drawable.selector_bussinessqr_btn);
        // The right title button opens the QR scanner rather than acting on this card.
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(QrCodeBusinessActivity.this, QrCodeCameraPreviewActivity.class));
            }
        });
    }

    private void initFindViews() {
        im_qrcode_preview = (ImageView) findViewById(R.id.im_qrcode_preview);
        myqr_username_tv = (TextView) findViewById(R.id.myqr_username_tv);
        myqr_portrait_iv = (ImageView) findViewById(R.id.myqr_portrait_iv);
        myqr_gender_im = (ImageView) findViewById(R.id.myqr_gender_im);
    }

    private void intViewsValue() {
        // The portrait URL is resized via getResizeUrl with the argument 180 before loading into a
        // circular image.
        String url = ImageLoaderUtils.getResizeUrl(((Me) Me.get()).photoUrl, 180);
        ImageLoaderUtils.displayImageCircle(QrCodeBusinessActivity.this, url, myqr_portrait_iv);
        myqr_username_tv.setText(Me.get().name);
        // Width and height are both 176dp converted to pixels, giving a square QR bitmap; the
        // result arrives through the callback below.
        QrCodeTaskManager.getCreateQrImageEngineer(QrCodeBusinessActivity.this, Utils.dip2px(QrCodeBusinessActivity.this, 176), Utils.dip2px(QrCodeBusinessActivity.this, 176), MYQRCODEPATH, (Bitmap) null).startOperateQrCode(new IQrCodeResultCallBack() {

            @Override
            public void onResultSuccess(int code, Object data) {
                Bitmap bitmap = (Bitmap) data;
                // A null bitmap from a successful result is handled the same as a failure, by
                // showing the placeholder drawable.
                if (null != bitmap) {
                    im_qrcode_preview.setImageBitmap(bitmap);
                } else {
                    im_qrcode_preview.setBackgroundResource(R.drawable.common_img_place_pic);
                }
            }

            @Override
            public void onResultFail(String errorMsg) {
                im_qrcode_preview.setBackgroundResource(R.drawable.common_img_place_pic);
            }

            @Override
            public void onRescanCode() {

            }
        });
        setGenderIv(Me.get().gender);
    }

    private void initViewsEvent() {

    }

    /**
     * 0 hides the icon, 1 and 2 pick the male or female tip drawable, and any other value leaves
     * the view unchanged.
     */
    private void setGenderIv(int gender) {
        switch (gender) {
            case 0:
                // 未知
                myqr_gender_im.setVisibility(View.GONE);
                break;
            case 1:
                // 男
                myqr_gender_im.setBackgroundResource(R.drawable.card_tip_male);
                break;
            case 2:
                // 女
                myqr_gender_im.setBackgroundResource(R.drawable.card_tip_female);
                break;
            default:
                break;
        }
    }
}
