/*
 * Pairs a view that can show app management with a Presenter that declares nothing beyond what
 * BasePresenter gives it.
 */
package com.galvonex.ui.contract;

import com.melvenix.android.base.BasePresenter;
import com.melvenix.android.base.BaseView;

public interface IGroupAppContract {
    interface View extends BaseView<Presenter> {
        void showAppManager(); //显示应用管理
    }

    interface Presenter extends BasePresenter {

    }
}
