/*
 * A presenter whose start only asks the view, given at construction, to show the app manager.
 */
package com.galvonex.ui.presenter;

import com.galvonex.ui.contract.IGroupAppContract;

public class GroupAppPresenter implements IGroupAppContract.Presenter {
    IGroupAppContract.View view;

    public GroupAppPresenter(IGroupAppContract.View view) {
        this.view = view;
    }

    @Override
    public void start() {
        view.showAppManager();
    }
}
