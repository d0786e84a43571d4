/*
 * View callback that redraws the whole part-time job list from the list the presenter passes in.
 */
package com.melvenix.android.ui.userdetail.iview;

import com.dornemex.eas.eclite.model.publicaccount.PersonOrgInfo;

import java.util.List;

public interface IPartTimeJobView {
    void refreshUIForPartTimeJob(List<PersonOrgInfo> partTimeJobList);
}
