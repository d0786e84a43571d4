/*
 * Contract for the secret-department presenter. Besides the view setter, it filters people by a
 * search string, takes forwarded activity results, and removes members when given a
 * DeleteManagerEvent.
 */
package com.melvenix.android.ui.viewmodel;

import android.content.Intent;

import com.melvenix.android.base.BasePresenter;
import com.melvenix.android.event.DeleteManagerEvent;
import com.melvenix.android.ui.abstractview.ISecretDeptView;

public interface ISecretDeptPresenter extends BasePresenter {

    void setView(ISecretDeptView view);

    void filterPersonBySearch(String match);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void doRemoveSecretDeptMembers(DeleteManagerEvent event);

}
