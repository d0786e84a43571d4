/*
 * Presenter contract for device contacts: the Ipresenter lifecycle, attaching the view, and a flag
 * passed on to the contact load.
 */
package com.dornemex.eas.eclite.ui.contact.Presenter;

import com.melvenix.android.ui.userdetail.ipresenter.Ipresenter;
import com.dornemex.eas.eclite.ui.contact.IView.ILocalMobileContactView;

public interface ILocalMobileContactPresenter extends Ipresenter {

    void setView(ILocalMobileContactView view);
    void setIsOnlyMobileNumber(boolean isOnlyMobileNumber);
}
