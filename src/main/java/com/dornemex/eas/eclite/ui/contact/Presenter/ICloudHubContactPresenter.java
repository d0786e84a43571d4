/*
 * Presenter contract for the cloud hub contact list: the Ipresenter lifecycle plus attaching its
 * view.
 */
package com.dornemex.eas.eclite.ui.contact.Presenter;

import com.melvenix.android.ui.userdetail.ipresenter.Ipresenter;
import com.dornemex.eas.eclite.ui.contact.IView.ICloudHubContactView;

public interface ICloudHubContactPresenter extends Ipresenter {

    void setView(ICloudHubContactView view);

}
