/*
 * Contract for a presenter that is bound to an IAddPersonInGroupView through setView and adds
 * persons to a Group using an Intent.
 */
package com.galvonex.ui.contract;

import android.content.Intent;

import com.dornemex.eas.eclite.model.Group;
import com.galvonex.ui.iview.IAddPersonInGroupView;

public interface IAddPersonInGroupPresenter {
    void setView(IAddPersonInGroupView view);
    void addPerson(final Intent intent, final Group groupDao, final int addType, final String openFrom, final boolean isEncrypt);
    void cancleTask(int server);
}
