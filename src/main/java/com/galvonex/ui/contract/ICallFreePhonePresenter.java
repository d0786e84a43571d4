/*
 * Presenter contract pairing an ICallFreePhoneView with a call action on a single PersonDetail.
 */
package com.galvonex.ui.contract;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.ui.iview.ICallFreePhoneView;

public interface ICallFreePhonePresenter {
    void setView(ICallFreePhoneView view);
    void call(PersonDetail personDetail);
}
