/*
 * Base view contract for add-member screens: a toast message, a check for whether the activity is
 * finishing, and navigation to a group chat.
 */
package com.galvonex.ui.iview;

import com.dornemex.eas.eclite.model.Group;

public interface IAddPersonInGroupView {
    void showToast(String promptString);

    boolean isActivityFinishing();

    void gotoChatActivity(Group group,boolean isAddMemberQuit);
}
