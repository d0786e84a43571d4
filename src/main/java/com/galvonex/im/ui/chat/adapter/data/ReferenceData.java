/*
 * Carries chat-wide state shared by every bound message: the conversation's group, ids and header,
 * the current person, click listeners, unread counts, visible range, highlight and multi-forward
 * selection. The four-argument constructor copies group fields only when a group is given, and
 * setGroupCheckRefresh can supply the group later. Its query methods pass these fields to
 * GroupUtils.
 */
package com.galvonex.im.ui.chat.adapter.data;

import android.text.TextUtils;
import android.view.View;

import com.dornemex.eas.eclite.cache.MsgUnreadCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.domain.ExtFlagBean;
import com.galvonex.utils.GroupUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReferenceData {
    public boolean isCreate = false;
    public String publicUserAvatar = null;
    public Map<String, Integer> msgUnread = new HashMap<>();
    public int firstVisibleItemPos;
    public int lastVisibleItemPos;

    public String publicId;
    public String groupId;
    public String userId;
    public String headerUrl;
    public int groupType;
    public PersonDetail personDetail;
    public Group group;

    public View.OnClickListener mCheckListener;
    public View.OnLongClickListener mLongClickListene;

    /**
     * Null until set; while null, isShowExtFlag returns false for every user.
     */
    private HashMap<String, ExtFlagBean> innerFlagMaps = null;
    public String hightlightMsgId;
    public int newUnReadCount;
    public boolean isMultiForward;
    public List<RecMessageItem> mSelectedItems = new ArrayList<>();

    public int status;

    public HashMap<String, ExtFlagBean> getInnerFlagMaps() {
        return innerFlagMaps;
    }

    public void setInnerFlagMaps(HashMap<String, ExtFlagBean> innerFlagMaps) {
        this.innerFlagMaps = innerFlagMaps;
    }

    public ReferenceData() {

    }

    /**
     * With a null group, groupId, groupType, headerUrl and status keep their defaults (null or 0)
     * and group stays null.
     */
    public ReferenceData(Group group, String publicId, String personId, PersonDetail personDetail) {
        this.publicId = publicId;
        this.userId = personId;
        this.personDetail = personDetail;
        if (null != group) {
            this.groupId = group.groupId;
            this.groupType = group.groupType;
            this.headerUrl = group.headerUrl;
            this.status = group.status;
            this.group = group;
        }
    }


    public boolean isShowDepartment() {
        return GroupUtils.isShowDepartment(status, groupId, group != null ? group.paticipantIds : null);
    }

    /**
     * 是否是点对点或者多人群聊
     */
    public boolean isChatNormal() {
        return GroupUtils.isChatNormal(groupType);
    }

    /**
     * 是否是外部群或者内部群
     *
     * @return true表示是外部群，false表示为内部群
     */
    public boolean isExtGroup() {
        return GroupUtils.isExtGroup(status, groupId);
    }

    public boolean isExtGroupByGroupId(String aGroupId) {
        return GroupUtils.isExtGroupByGroupId(aGroupId);
    }

    public boolean isShowExtFlag(String fromUserId) {
        // True only for a non-empty id that has no entry in a non-null map; for example, with a
        // map holding only key "a", user "b" gives true and "a" gives false.
        return !TextUtils.isEmpty(fromUserId) && (innerFlagMaps != null && innerFlagMaps.get(fromUserId) == null);
    }

    public void refreshUnread() {
        // Cleared first so entries missing from the fresh cache query do not linger.
        msgUnread.clear();
        msgUnread.putAll(MsgUnreadCacheItem.queryMsgUnreadByGroupId(this.groupId));
    }

    public void setGroupCheckRefresh(Group group) {
        // Fills in only a missing group and its id; an existing group is never replaced, and
        // groupType, status and headerUrl are not updated.
        if (group != null && this.group == null) {
            this.group = group;
            this.groupId = group.groupId;
        }
    }
}
