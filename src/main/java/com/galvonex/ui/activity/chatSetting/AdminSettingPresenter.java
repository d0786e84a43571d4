/*
 * Connects the admin settings screen to its model in both directions: user actions from the view
 * are forwarded to AdminSettingModle, and the model's results are forwarded to the view. It keeps
 * no state beyond these two references, and each method is a single delegating call.
 */
package com.galvonex.ui.activity.chatSetting;

import com.dornemex.eas.eclite.model.Group;

public class AdminSettingPresenter implements IAdminSettingContract.Presenter {
    private IAdminSettingContract.View mView;
    private AdminSettingModle adminSettingModle;

    public AdminSettingPresenter(IAdminSettingContract.View view) {
        mView = view;
        // The model gets this presenter so that its asynchronous callbacks come back here and then
        // reach the view.
        adminSettingModle = new AdminSettingModle(this);
    }

    @Override
    public void finishItself() {
        mView.finishItself();
    }

    @Override
    public void refreshUI(Group group) {
        mView.refreshUI(group);
    }

    @Override
    public void loadGroup(String groupId) {
        adminSettingModle.loadGroup(groupId);
    }

    @Override
    public void loadGroup() {
        adminSettingModle.loadGroup();
    }

    @Override
    public void switchSafeMode(boolean isChecked) {
        mView.switchSafeMode(isChecked);
    }

    @Override
    public void showToast(String info) {
        mView.showToast(info);
    }


    @Override
    public void clickSafeMode() {
        adminSettingModle.clickSafeMode();
    }


    @Override
    public void clickAddExtFriend() {
        adminSettingModle.clickAddExtFriend();
    }

    @Override
    public void clicksOnylManagerCanAddMember() {
        adminSettingModle.clicksOnylManagerCanAddMember();
    }

    @Override
    public void clickDissloveGroup() {
        adminSettingModle.clickDissloveGroup();
    }

    @Override
    public void clickBanned() {
        adminSettingModle.clickBanned();
    }

    @Override
    public void switchAddExt(boolean isChecked) {
        mView.switchAddExt(isChecked);
    }

    @Override
    public void switchOnlyManagerAdd(boolean isChecked) {
        mView.switchOnlyManagerAdd(isChecked);
    }

    @Override
    public void switchmGroupBanned(boolean isChecked) {
        mView.switchmGroupBanned(isChecked);
    }

    @Override
    public void showDissloveGroupDialog() {
        mView.showDissloveGroupDialog();
    }

    @Override
    public void dissloveGroup() {
        adminSettingModle.dissloveGroup();
    }

    @Override
    public boolean isActivityFinish() {
        // Lets the model check whether the screen is closing before it touches the UI.
        return mView.isActivityFinish();
    }

    @Override
    public void sendFinishBroadcast() {
        mView.sendFinishBroadcast();
    }

    @Override
    public Group getGroup() {
        // May be null until the model's cache load finds the group.
        return adminSettingModle.getGroup();
    }
}
