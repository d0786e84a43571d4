/*
 * Shows a QR code of an invite link and opens a share dialog carrying the same link. The link is
 * built when the activity is constructed from the configured host, the current user's ids and the
 * network id. onCreate finds the views, then fills them, then wires the click handler, in that
 * order. Filling the views sets the QR size before createQRImage uses it. createQRImage renders
 * the link with zxing and crops the blank border around the code. Tapping the share area opens a
 * reused dialog with fresh share details and records a tracking event.
 */
package com.melvenix.android.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.dailog.ShareOtherDialog;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.MediaMessage;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;

import java.util.HashMap;
import java.util.Hashtable;

/**
 * 推荐界面
 *
 */

public class SmsRecommendFragmentActivity extends SwipeBackActivity {

    /**
     * 二维码的图片显示
     */
    private ImageView QR_image;

    /**
     * logo图片显示
     */
    private ImageView logo_image;

    /**
     * 分享入口的布局
     */
    private View sms_recommend_layout;

    /**
     * 高亮显示
     */
    private TextView tv_recommend_highlight;

    /**
     * 默认邀请地址
     */
    public final String DEFAULT_APP_SITE = "http://"
            + MelvenixConfiguration.ip
            + "/invite/views/partner/partner.html?inviterId="
            + Me.get().getUserId() + "&networkId="
            + UserPrefs.getNetworkId() + "&yzjfuntion=profile&id="
            + Me.get().getExtId();
    /**
     * 默认邀请内容
     */
    private String DEFAULT_RECOMMEND_CONTENT;

    /**
     * 二维码的宽和高
     */
    private int QR_WIDTH = 0, QR_HEIGHT = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here rather than in a field initializer, because resources can be reached only once
        // the activity has a context.
        DEFAULT_RECOMMEND_CONTENT = getString(R.string.contact_iwas_used_yzj_recommend_you_to_use);
        setContentView(R.layout.act_fag_sms_recommend);
        initActionBar(this);
        initActionBar(this);
        // The order matters: the views must be found before intViewsValue fills them, and before
        // initViewsEvent attaches the listener.
        initFindViews();
        intViewsValue();
        initViewsEvent();
    }

    @Override
    protected void initTitleBar() {
        // The base title bar is set up first, then given this screen's title, and its right button
        // is hidden.
        super.initTitleBar();
        getTitleBar().setTopTitle(R.string.recommend_share_title);
        getTitleBar().setRightBtnStatus(View.INVISIBLE);
    }

    /**
     * 初始化所有控件
     */
    private void initFindViews() {
        QR_image = (ImageView) findViewById(R.id.QR_image);
        logo_image = (ImageView) findViewById(R.id.logo_image);
        sms_recommend_layout = findViewById(R.id.sms_recommend_layout);
        tv_recommend_highlight = (TextView) findViewById(R.id.tv_recommend_highlight);
    }

    /**
     * 初始化所有控件的值
     */
    private void intViewsValue() {
        // init QR_WIDTH and QR_HEIGHT
        QR_WIDTH = Utils.dip2px(this, 200);
        // Both sides use 200dp, so the matrix is square. These fields must be set before
        // createQRImage, which sizes its pixel array from them.
        QR_HEIGHT = Utils.dip2px(this, 200);
        //create invite link QRCode
        Bitmap bitmap = createQRImage(DEFAULT_APP_SITE);
        // createQRImage returns null for an empty link or an encoding error, which leaves the view
        // with no image.
        QR_image.setImageBitmap(bitmap);
        tv_recommend_highlight.setText(getResources().getString(R.string.recommend_share_tips_3));
        Utils.textHighlightBlue(this, tv_recommend_highlight, null, "2,000,000");
    }

    /**
     * 初始化监听器
     */
    private void initViewsEvent() {
        sms_recommend_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is shown before the tracking event is built.
                showShareOtherDialog();
                HashMap<String, String> hash = new HashMap<String, String>();
                // The tracking values combine the user's name, a localized separator, the bound
                // phone number and the current company name.
                hash.put(getString(R.string.contact_smsrecommend_name_phone), Me.get().name + getString(R.string.contact_smsrecommend_add_add) + UserPrefs.getBindPhone());
                hash.put(getString(R.string.contact_company_circle), Me.get().getCurrentCompanyName());
                TrackUtil.traceEvent("recommond_share_fans", hash);
            }
        });
    }

    /**
     * 此函数功能是生成二维码返回Bitmap
     *
     * @param url 此参数是二维码的信息
     * @return 二维码图片，裁去四周空白；失败时为null
     */
    public Bitmap createQRImage(String url) {
        // Stays null if encoding throws, so callers get null on failure.
        Bitmap QR_bitmap = null;
        try {
            if (url == null || "".equals(url) || url.length() < 1) {
                return null;
            }
            // 把输入的文本转为二维码
            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // zxing's highest error-correction level, with UTF-8 as the character set for the
            // encoded text.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            BitMatrix bitMatrix = new QRCodeWriter().encode(url,
                    BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
            // The Java array starts all zero, which in ARGB is fully transparent. Only dark
            // modules are painted, so the light areas of the code are transparent, not white.
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            int first_pixel_x = 0;
            int first_pixel_y = 0;
            boolean is_first_pixel = true;
            // A row-major scan: the first dark pixel found is in the topmost dark row, at its
            // leftmost position, which gives the size of the top and left margins.
            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    if (bitMatrix.get(x, y)) {
                        if (is_first_pixel) {
                            first_pixel_x = x;
                            first_pixel_y = y;
                            is_first_pixel = false;
                        }
                        // Opaque black.
                        pixels[y * QR_WIDTH + x] = 0xff000000;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);

            // The crop assumes equal margins on all sides. E.g. a 600px matrix with its first dark
            // pixel at (40, 40) gives a 520x520 bitmap starting at (40, 40). If either coordinate
            // is 0, the full bitmap is returned.
            if (first_pixel_x > 0 && first_pixel_y > 0) {
                int new_bitmap_width = QR_WIDTH - first_pixel_x * 2;
                int new_bitmap_height = QR_HEIGHT - first_pixel_y * 2;
                QR_bitmap = Bitmap.createBitmap(bitmap, first_pixel_x,
                        first_pixel_y, new_bitmap_width, new_bitmap_height);

            } else {
                QR_bitmap = bitmap;
            }

        } catch (WriterException e) {
            e.printStackTrace();
        }
        return QR_bitmap;
    }

    /**
     * Created on first use and kept for later taps. Only the share details are rebuilt each time.
     */
    private ShareOtherDialog mShareOtherDialog = null;

    /*显示更多分享对话框*/
    private void showShareOtherDialog() {
        if (mShareOtherDialog == null) {
            mShareOtherDialog = new ShareOtherDialog(this);
            mShareOtherDialog.initShareTitle(R.string.recommend_share_title);
        }
        // A new message on every tap, with the app icon bytes as the thumbnail and the same link
        // as the QR code as the share URL.
        MediaMessage media = new MediaMessage();
        media.thumbData = AndroidUtils.Image.bitmap2bytes(
                BitmapFactory.decodeResource(getResources(), R.drawable.app_icon_square));
        media.shareIconUrl = "http://app.example/home/mobile/images/logo2.png";
        media.shareTitle = getString(R.string.contact_solgn);
        media.shareContent = DEFAULT_RECOMMEND_CONTENT;
        media.shareType = 3;
        media.shareStatisticsType = 1;
        media.shareStatisticsTraceTag = "recommend_sendmessage";
        media.shareUrl = DEFAULT_APP_SITE;
        mShareOtherDialog.initShareDetails(media);
    }
}
