package com.dornemex.eas.eclite.ui.contact.IView;

import android.content.Intent;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.contact.domain.PersonContactUIInfo;

import java.util.List;

/**
 * Screen side of the person picker: callers decide what to show, implementations only update the
 * UI.
 */
public interface IPersonContactView {

    /**
     * 设置顶部标题
     *
     * @param title
     */
    void showProgrss(String title);

    /**
     * 取消titlebar显示的进度条
     */
    void dismissProgress();

    /**
     * Lets callers skip UI updates once the host screen is finishing.
     */
    boolean isActivityFinishing();

    /**
     * 是否添加head
     *
     * @param isShow
     */
    void isListViewNoHeader(boolean isShow);

    /**
     * 添加多选的时候更新UI状态
     *
     * @param selectedList
     */
    void refreshListViewWhenSelectPerson(List<PersonDetail> selectedList, List<String> selectedOldSelectOids,
                                         int createGroupMax);

    /**
     * Redraws the list header from one PersonContactUIInfo.
     */
    void refreshListViewHeaderUI(PersonContactUIInfo headerUIInfo);

    /**
     * Replaces the person list shown below the header.
     */
    void refreshPersonListView(List<PersonDetail> personList);

    /**
     * 是否显示搜索文件助手
     *
     * @param isShow
     */
    void isShowFileHelper(boolean isShow);

    /**
     * 是否显示通讯录外部人员
     *
     * @param isShow
     */
    void isShowExtFriendView(boolean isShow);

    /**
     * 通讯录头部悬浮显示的组织和角色
     *
     * @param isShow
     */
    void isShowHeaderCompanyRoles(boolean isShow);

    /**
     * 悬浮搜索头部是否显示我自己
     *
     * @param isShow
     */
    void T9SearchShowMyself(boolean isShow);

    /**
     * 边栏是否显示
     *
     * @param isShow
     */
    void isShowAlphabetButton(boolean isShow);

    /**
     * 是否支持拼群
     *
     * @param isWXCreateGroupWithPerson
     */
    void setWXCreateGroupWithPerson(boolean isWXCreateGroupWithPerson);

    /**
     * 是否和一个人、一个群聊
     *
     * @param intent
     * @param group
     * @param create_group_max
     * @param groupExtId
     * @param isFromMobileContract
     */
    void addPerson(Intent intent, Group group, int create_group_max, String groupExtId, boolean isFromMobileContract);

    /**
     * 设置分组
     */
    void setGroup(Group group);

    /**
     * 底部提示支持多少人
     *
     * @param aTips
     */
    void showPersonListTips(String aTips);

    /**
     * Shows the given text as a short message.
     */
    void showToast(String text);

    /**
     * 展示返回键上一级的分组
     *
     * @param aSections
     */
    void setAdapterSectionsValues(String aSections);
}
