/*
 * Contract for the org-management presenter: it takes its view, receives activity results
 * forwarded by the screen, and starts a logo picture change.
 */
package com.melvenix.android.ui.viewmodel;

import android.content.Intent;

import com.melvenix.android.base.BasePresenter;
import com.melvenix.android.ui.abstractview.INavOrgManageView;

public interface INavOrgManagePresenter extends BasePresenter {

    void setView(INavOrgManageView view);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void changeLogoPicture();
}
