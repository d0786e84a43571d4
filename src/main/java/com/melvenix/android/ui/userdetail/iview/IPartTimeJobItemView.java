/*
 * Callbacks that write an updated part-time job title or organization into the given TextView,
 * taking the values from a PersonOrgInfo entry.
 */
package com.melvenix.android.ui.userdetail.iview;

import android.widget.TextView;

import com.dornemex.eas.eclite.model.publicaccount.PersonOrgInfo;

public interface IPartTimeJobItemView {
    void refreshPartTimeJobJobTitleItemView(TextView TextViewParttimeDeptForSet, PersonOrgInfo orgInfo);

    void refreshPartTimeJobOrgItemView(TextView TextViewParttimeDeptForSet, PersonOrgInfo orgInfo);
}
