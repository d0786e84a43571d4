/*
 * Friend-detail callbacks a presenter drives: show or hide a loading dialog, friend status, person
 * photo and two boolean display flags.
 */
package com.melvenix.android.ui.userdetail.iview;

import android.graphics.Bitmap;

public interface IFriendView {
    void showLoadingDialog(boolean isCancel);

    void refreshFriendStatus(int status);

    void hideLoadingDialog(boolean isCancel);

    void refreshPersonPhoto(Bitmap bitmap);

    void refreshCrmCompanyItem(boolean isShow);

    void isCrmUser(boolean isCrm);
}
