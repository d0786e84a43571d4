/*
 * Opens the person contact selector in several modes by filling an Intent with fixed string-keyed
 * extras that PersonContactsSelectActivity reads. Group creation first asks GroupChatJumpChecker
 * which screen to use and falls back to the selector whenever it reports an error. Some entries
 * expect a result through startActivityForResult, others just start the selector.
 */
package com.galvonex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dornemex.eas.eclite.ui.contact.PersonContactsSelectActivity;
import com.dornemex.eas.eclite.ui.contact.domain.PersonContactResultBackType;
import com.dornemex.eas.eclite.ui.contact.domain.PersonContactUIInfo;
import com.galvonex.ui.activity.MobileContactSelectorActivity;

public class PersonContactSelectUtil {

    /**
     * The chosen people come back to mActvity's onActivityResult with reqCode.
     */
    public static void gotoPersonSelectDefault(Activity mActvity, boolean isShowExtFriend, int reqCode) {
        Intent intent = new Intent();
        intent.setClass(mActvity, PersonContactsSelectActivity.class);
        intent.putExtra("intent_extra_extfriend", isShowExtFriend);
        mActvity.startActivityForResult(intent, reqCode);

    }

    /**
     * 创建群入口
     */
    public static void startCreateGropChat(final Activity mActivity) {
        // The checker picks the route: the mobile contact selector, or the person selector with
        // external friends, external group creation, external recent list and the
        // create-from-group flag enabled and department chat hidden.
        new GroupChatJumpChecker(mActivity, new GroupChatJumpChecker.JumpCheckerCallBack() {
            @Override
            public void toMobileContactSelector(boolean jump) {
                if (jump) {
                    Intent intent = new Intent();
                    intent.setClass(mActivity, MobileContactSelectorActivity.class);
                    mActivity.startActivity(intent);
                }
            }

            @Override
            public void toPersonContactSelectActivity(boolean jump) {
                if (jump) {
                    gotoPersonSelectFromCreateGroup(mActivity, true, false, true, true, true);
                }
            }

            @Override
            public void onError(boolean isError) {
                //只要有异常处理，直接用通讯录
                gotoPersonSelectFromCreateGroup(mActivity, true, false, true, true, true);
            }
        }).startCheckJump();
    }

    /**
     * Started with startActivity and no request code, so no result reaches the caller; the
     * selector is told through backType to handle the business step itself.
     */
    public static void gotoPersonSelectFromCreateGroup(Activity mActivity, boolean isShowExtFriend,
                                                       boolean isShowDeptChat, boolean isCreateExtGroup, boolean isShowExtInList, boolean isComefromCreate) {
        Intent intent = new Intent();
        intent.setClass(mActivity, PersonContactsSelectActivity.class);

        PersonContactUIInfo uiInfo = new PersonContactUIInfo();
        uiInfo.setShowExtraFriendView(isShowExtFriend);
        uiInfo.setShowOrganizationView(true);
        uiInfo.setShowGroupView(true);
        uiInfo.setShowMobileContactSelector(true);
        uiInfo.setShowHeaderCompanyRoleTags(true);

        // These extras mirror the arguments; intent_extra_from_chatting is always true for this
        // entry.
        intent.putExtra("intent_extra_extfriend", isShowExtFriend);
        intent.putExtra("intent_extra_from_chatting", true);
        intent.putExtra("intent_is_show_dept_chat", isShowDeptChat);
        intent.putExtra("intent_extra_create_extgroup", isCreateExtGroup);
        intent.putExtra("is_show_ext_recent_list", isShowExtInList);
        intent.putExtra("is_come_from_create_group", isComefromCreate);

        // Fixed extras that mark the selector as opened for group creation, independent of the
        // arguments.
        intent.putExtra("is_from_create_groupchat", true);
        intent.putExtra("is_new_msg_fragment_to_select", true);
        intent.putExtra("is_show_header_companyrole", false);
        intent.putExtra("grouplist", "create");

        // uiInfo and backType travel as Serializable values inside a Bundle merged into the
        // intent.
        Bundle bundle = new Bundle();
        bundle.putSerializable("intent_personcontact_select_personcontactuiinfo",
                uiInfo);

        PersonContactResultBackType backType = new PersonContactResultBackType();
        backType.setNeedOperateBusinessBack(true);
        bundle.putSerializable("personcontactselect_needresult_type",
                backType);

        intent.putExtras(bundle);
        mActivity.startActivity(intent);
    }

    /**
     * A null activity does nothing; otherwise the activity's own intent is redirected, so its
     * existing extras travel along to the selector.
     */
    public static void gotoPersonSelectFromForward(Activity activity, Intent shareIntent) {
        if (activity == null)
            return;
        Intent intent = activity.getIntent();
        intent.setClass(activity, PersonContactsSelectActivity.class);

        intent.putExtra("intent_extra_extfriend", true);
        intent.putExtra("forward_multi_mode", true);
        intent.putExtra("share_to_other", true);
        intent.putExtra("intent_extra_from_chatting", true);
        // The original share intent is nested as an extra so the selector can forward it.
        intent.putExtra("forward_intent", shareIntent);

        activity.startActivity(intent);
    }


    /**
     * 无外部好友的人员选择入口
     */
    public static void gotoPersonContactSelectWithOutSideFriends(Context context, Boolean isMultichoice, int requestCode) {
        // context must be an Activity, since it is cast for startActivityForResult below; uiInfo
        // is put directly as an extra here, not through a Bundle.
        Intent intent = new Intent(context, PersonContactsSelectActivity.class);
        PersonContactUIInfo uiInfo = new PersonContactUIInfo();
        uiInfo.setShowOrganizationView(true);
        uiInfo.setShowExtraFriendView(false);
        uiInfo.setShowGroupView(true);
        intent.putExtra("intent_personcontact_select_personcontactuiinfo",
                uiInfo);

        // isMultichoice is a Boolean object, so it goes through the Serializable overload and a
        // null argument is stored as null rather than false.
        intent.putExtra("is_multiple_choice", isMultichoice);
        PersonContactResultBackType backType = new PersonContactResultBackType();
        // Asks the selector to return the chosen person list to the caller.
        backType.setNeedPersonListBack(true);
        intent.putExtra("personcontactselect_needresult_type", backType);

        intent.putExtra("intent_extra_extfriend", false);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }
}
