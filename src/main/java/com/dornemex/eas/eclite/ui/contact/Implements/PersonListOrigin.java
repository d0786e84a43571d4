/*
 * Maps an integer source type to one IGetPersonContactList strategy. The strategy is chosen once
 * in the constructor and returned by get(). The optional range string means different things per
 * type: a JSON array of ids for PERSON_ASSIGN_RANGE, and a flag for the two external-contact
 * types, where only the exact text "true" turns external-friend search on. Any type not listed in
 * the switch falls back to PersonContactListWithoutMyself.
 */
package com.dornemex.eas.eclite.ui.contact.Implements;

import android.text.TextUtils;

import com.dornemex.eas.eclite.ui.contact.abstracts.IGetPersonContactList;

// 获取人来源
public class PersonListOrigin {
    /**
     * Every constructor path, default included, assigns this field, so get() on a new instance
     * returns non-null.
     */
    IGetPersonContactList getPersonContactList = null;
    // 未分配的人员
    public static final int PERSON_UNALLOT = 1;
    // 不包含我自己
    public static final int PERSON_WITHOUTMYSELF = 3;
    // 包含我自己
    public static final int PERSON_WITHMYSELF = 2;
    // 指定范围
    public static final int PERSON_ASSIGN_RANGE = 4;
    // 包含外部联系人
    public static final int PERSON_CONTAINS_EXT = 5;
    // 最近聊天
    public static final int PERSON_RECENT_CONTRACT = 6;
    // 外部联系人
    public static final int PERSON_SPACE_EXT =7;

    /**
     * Builds PersonContactContainsExtWithoutMe and reads the range flag the same way as
     * PERSON_CONTAINS_EXT.
     */
    public static final int PERSON_CONTAINS_EXT_WITHOUT_ME =8;

    public static final int PERSON_APP_ADMIN =9;

    public PersonListOrigin(int type) {
        // With no range, PERSON_ASSIGN_RANGE receives a null range and the external types read the
        // flag as false.
        this(type,null);
    }

    public PersonListOrigin(int type, String range) {
        switch (type) {
            case PERSON_SPACE_EXT:
                getPersonContactList = new PersonSpaceExtFriend();
                break;
            case PERSON_UNALLOT:
                getPersonContactList = new PersonContactUnallotPersonList();
                // 展示没有分配的人
                break;
            case PERSON_WITHMYSELF:
                getPersonContactList = new PersonContactListWithMyself();
                break;
            case PERSON_WITHOUTMYSELF:
                getPersonContactList = new PersonContactListWithoutMyself();
                break;
            case PERSON_ASSIGN_RANGE:
                getPersonContactList = new PersonContactListAssignRange(range);
                break;
            case PERSON_CONTAINS_EXT:
                boolean isSearchExtFriend = false;
                // Any value other than exactly "true", including null or "TRUE", leaves the flag
                // false.
                if (TextUtils.equals(range, "true")){
                    isSearchExtFriend = true;
                }
                getPersonContactList = new PersonContactContainsExt(isSearchExtFriend);
                break;
            case PERSON_RECENT_CONTRACT:
                getPersonContactList = new PersonContactRecentChat();
                break;
            case PERSON_CONTAINS_EXT_WITHOUT_ME:
                boolean isSearchExtWithoutMe = false;
                if(TextUtils.equals(range,"true")){
                    isSearchExtWithoutMe = true;
                }
                getPersonContactList = new PersonContactContainsExtWithoutMe(isSearchExtWithoutMe);
                break;
            case PERSON_APP_ADMIN:
                getPersonContactList = new PersonAppAdmin();
                break;
            default:
                getPersonContactList = new PersonContactListWithoutMyself();
                break;
        }
    }

    public IGetPersonContactList get(){
        return getPersonContactList;
    }

}
