/*
 * Contract for a QR code screen presenter: it takes the launching intent and its view, returns
 * highlight strings for given content, and shares or saves the QR image drawn in a passed View.
 */
package com.dornemex.eas.eclite.ui.invites.presenter;

import android.content.Intent;
import android.view.View;

import com.melvenix.android.base.BasePresenter;
import com.dornemex.eas.eclite.ui.invites.view.IQRCodeView;

public interface IQRCodePresenter extends BasePresenter {

    void setIntent(Intent intent);
    void setView(IQRCodeView iqrcodeView);
    String [] highlightText(String content);

    void shareQrImageToWX(View contentView, int scene);

    void shareToOther(View contentView);

    void saveQrImageToLocal(View rootView);
}
