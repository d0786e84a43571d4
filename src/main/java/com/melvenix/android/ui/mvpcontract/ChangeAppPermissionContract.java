/*
 * Declares the presenter and view interfaces for a permission screen: the presenter receives its
 * view via setView and is released with destroy.
 */
package com.melvenix.android.ui.mvpcontract;

import com.melvenix.android.base.BasePresenter;
import com.melvenix.android.base.BaseView;

public class ChangeAppPermissionContract {
    public interface IPresenter extends BasePresenter {

        void setView(IView view);

        void destroy();
    }

    public interface IView extends BaseView<IPresenter> {
        void renderWaitDialog(String content);

        void dismissWaitDialog();

        void renderToast(String content);
    }
}
