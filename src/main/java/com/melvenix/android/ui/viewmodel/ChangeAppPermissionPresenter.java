/*
 * Keeps the view passed to setView; start and destroy do nothing, so the presenter holds no other
 * state and does no work.
 */
package com.melvenix.android.ui.viewmodel;

import com.melvenix.android.ui.mvpcontract.ChangeAppPermissionContract;

public class ChangeAppPermissionPresenter implements ChangeAppPermissionContract.IPresenter {

    private ChangeAppPermissionContract.IView mView;

    @Override
    public void setView(ChangeAppPermissionContract.IView view) {
        mView = view;
    }

    @Override
    public void start() {

    }

    @Override
    public void destroy() {

    }
}
