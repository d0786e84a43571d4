/*
 * Name-card view callbacks: the main view filled from PersonInfo plus a domain id, a QR code
 * bitmap, and load start and end markers.
 */
package com.galvonex.ui.iview;

import android.graphics.Bitmap;

import com.dornemex.eas.eclite.model.PersonInfo;

public interface IMyNameCardView {
    void refreshMainView(PersonInfo info, String domainId);

    void refreshQrcode(Bitmap bitmap);

    void loadStart();

    void loadComplete();
}
