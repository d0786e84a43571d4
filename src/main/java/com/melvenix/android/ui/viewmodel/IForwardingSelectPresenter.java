package com.melvenix.android.ui.viewmodel;

import com.dornemex.eas.eclite.model.Group;
import com.melvenix.android.ui.abstractview.IForwardingSelectView;

/**
 * Reads what is to be forwarded from the screen's intent and sends it to the chosen chat.
 */
public interface IForwardingSelectPresenter {
    void setView(IForwardingSelectView view);

    void getDataFromOutsideIntent();

    void sendFileToGroup(Group group);
}
