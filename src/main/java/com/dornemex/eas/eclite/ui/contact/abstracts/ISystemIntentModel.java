/*
 * Callbacks that receive an activity result with its Intent, several display and
 * close-after-select switches, group and share actions, and refreshed selection lists, all as void
 * calls.
 */
package com.dornemex.eas.eclite.ui.contact.abstracts;

import android.content.Intent;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.ArrayList;
import java.util.List;

public interface ISystemIntentModel {

    //处理返回的结果
    void resultBack(int resultCode, Intent data);

    void isShowExtraFriendView(boolean isShow);

    // 是否显示文件传输助手好友
    void isShowFileHelper(boolean isShow);

    // 设置选择联系人后是否直接关闭当前页面
    void isFinishActivity(boolean isFinish);

    void addPersonToGroup();

    /**
     * Receives the objects to share as an untyped list.
     */
    void getShareObject(List<Object> obj);

    void startAddPersonInGroup(boolean isShow);

    /**
     * Takes the show-local flag and an int type code together in one call.
     */
    void isFromLocalAndShareType(boolean isShowLocal, int type);

    // 刷新选中的数据
    void refreshSelectData(List<String> selectIds, List<PersonDetail> selectData, ArrayList<String> checkIds, ArrayList<PersonDetail> checkData);

    void createVaules(String str);
}
