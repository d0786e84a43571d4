/*
 * Builds the person list from recent chat groups. Up to 100 groups come from the static
 * XTMessageDataHelper.getRecentChatGroups, and each is wrapped as a PersonDetail. The current
 * letter is ignored.
 */
package com.dornemex.eas.eclite.ui.contact.Implements;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.contact.abstracts.IGetPersonContactList;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取最近聊天
 */
public class PersonContactRecentChat implements IGetPersonContactList {
    private XTMessageDataHelper xtMessageDataHelper;

    @Override
    public List<PersonDetail> getPersonContactPersonList(String currentLetter) {
        xtMessageDataHelper = new XTMessageDataHelper(MelvenixApplication.getContext());
        List<Group> groupList = XTMessageDataHelper.getRecentChatGroups(100);
        return groupToPerson(groupList);

    }

    //将最近聊天的内容转换成personDetail
    private List<PersonDetail> groupToPerson(List<Group> groupList) {
        // A null groupList gives an empty list, never null, so callers need no null check.
        List<PersonDetail> personDetailList = new ArrayList<>();
        if (groupList != null) {
            for (int i = 0; i < groupList.size(); i++) {
                Group group = groupList.get(i);
                PersonDetail personDetail = new PersonDetail();
                // The group id fills the person id, and the entry is flagged isFake with its job
                // hidden.
                personDetail.id = group.groupId;
                personDetail.isFake = true;
                personDetail.isNotShowJob = true;
                personDetail.photoUrl = group.headerUrl;
                personDetail.name = group.groupName;
                // Every entry gets the same localized recent-chat sort letter, so all entries
                // share one sort key.
                personDetail.sortLetter = AndroidUtils.s(R.string.contact_recent_chat);
                personDetail.status = 3;
                personDetailList.add(personDetail);
            }
        }
        return personDetailList;
    }
}
