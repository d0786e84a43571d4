/*
 * Defines the two sides of the admin settings screen. Presenter carries both the user actions the
 * view triggers and the callbacks the model makes, while View holds the UI updates the activity
 * performs. The model talks only to Presenter, so every UI change it causes passes through it.
 */
package com.galvonex.ui.activity.chatSetting;

import com.dornemex.eas.eclite.model.Group;

public interface IAdminSettingContract {
    interface Presenter {
        void finishItself();

        void refreshUI(Group group);

        void loadGroup(String groupId);

        void loadGroup();

        void clickSafeMode();

        void clicksOnylManagerCanAddMember();

        void clickAddExtFriend();

        void clickDissloveGroup();

        void clickBanned();

        void switchSafeMode(boolean isChecked);

        void switchAddExt(boolean isChecked);

        void switchOnlyManagerAdd(boolean isChecked);

        void switchmGroupBanned(boolean isChecked);

        void showToast(String info);

        void showDissloveGroupDialog();

        void dissloveGroup();

        /**
         * Returns the loaded group, or null before it is loaded.
         */
        Group getGroup();

        boolean isActivityFinish();

        void sendFinishBroadcast();
    }

    interface View {
        void finishItself();

        void refreshUI(Group group);

        void switchSafeMode(boolean isChecked);

        void switchAddExt(boolean isChecked);

        void switchOnlyManagerAdd(boolean isChecked);

        void switchmGroupBanned(boolean isChecked);

        void showToast(String info);

        void showDissloveGroupDialog();

        /**
         * True once the activity is finishing; checked before showing results that arrive late.
         */
        boolean isActivityFinish();

        void sendFinishBroadcast();
    }

}
