/*
 * Presenter contract for an external friend tag's members. It takes flags for showing the current
 * user and for company role tags, seeds persons from an ExtFriendTagInfo, searches by keyword, and
 * remotely edits, deletes or loads tag data.
 */
package com.galvonex.ui.contract;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.domain.ExtFriendTagInfo;
import com.galvonex.ui.iview.IExtfriendTagsDetailsView;

import java.util.List;

public interface IExtfriendTagsDetailsPresenter {
    void setView(IExtfriendTagsDetailsView view);
    void setShowMe(boolean isShowMe);
    void setIsFromCompanyRoleTags(boolean isFromCompanyRoleTags);
    void initIntentPersons(ExtFriendTagInfo tagInfo);
    boolean contain(PersonDetail person, List<PersonDetail> personDetails);
    /**
     * Compares two PersonDetail lists and returns a single boolean.
     */
    boolean isSelectAll(List<PersonDetail> camPersons, List<PersonDetail> intPersons);
    void startQueryPersons(String keyword);
    void remoteGetAllSignAdmin(String schoolId);
    /**
     * The isAdd flag chooses between adding and removing the given persons for the tag.
     */
    void remoteEditExtTagUser(final String tagId, final List<PersonDetail> persons, boolean isAdd);
    void remoteDeleteTags(final String tagId);
}
