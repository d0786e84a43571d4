/*
 * Single callback that refreshes a list view with the given person details.
 */
package com.melvenix.android.ui.abstractview;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

public interface ISecretDeptView {
    void refreshListView(List<PersonDetail> personList);
}
