/*
 * Calls a QR code screen offers so a presenter can push the code bitmap, its type, texts, header
 * details and footer visibility.
 */
package com.dornemex.eas.eclite.ui.invites.view;

import android.graphics.Bitmap;

public interface IQRCodeView {

    void refreshUrlView(Bitmap bitmap);

    void refreshQrCodeType(int type);

    void refreshDescribe(String title);

    void refreshSendTypeAndText(String sendTip, int type);

    void refreshIconAndTitle(String photoUrl, String name, String company);

    void setFootViewGone();
}
