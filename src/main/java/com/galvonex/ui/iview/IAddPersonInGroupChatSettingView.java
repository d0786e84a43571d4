/*
 * Extends the base add-member view, so implementers must supply both this one-argument
 * gotoChatActivity and the inherited two-argument form.
 */
package com.galvonex.ui.iview;

import com.dornemex.eas.eclite.model.Group;

public interface IAddPersonInGroupChatSettingView extends IAddPersonInGroupView{
     void addGroupUserInDb(String[] groupUserIds);

     void copyExtraFriendInDbSucc();

     void gotoChatActivity(Group group);

     void initUI();

     void setTaskId(int intExtra);

}
