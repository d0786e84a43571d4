/*
 * Presenter contract, extending BasePresenter, for the user's own name card. It shows a QR code
 * dialog, refetches the user's info, and shares or saves the QR image from a given Android View.
 */
package com.galvonex.ui.contract;

import android.view.View;

import com.melvenix.android.base.BasePresenter;
import com.galvonex.ui.iview.IMyNameCardView;

public interface IMyNameCardPresenter extends BasePresenter{
    void setView(IMyNameCardView view);
    void showQrcodeDialog();
    void reGetMyPersonInfo();
    void showOperateForQrcode(View qrView);
    void shareToOther(View view);
    void shareQrImageToWX(View view);
    void saveQrImageToLocal(View view);
}
