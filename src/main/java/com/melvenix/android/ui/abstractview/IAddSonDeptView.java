/*
 * Callbacks that update a department screen per organization id: resetting its secret flag and
 * message, refreshing hidden or visible person lists, and setting the group name.
 */
package com.melvenix.android.ui.abstractview;

import com.galvonex.response.HidePersonInfo;

import java.util.List;

public interface IAddSonDeptView {
    void resetIsSecretAndMsg(String oid, String secretMsg, boolean isSecretDe);
    void refreshSecretNavorgHideView(String oid, List<HidePersonInfo> secretPers);
    void refreshSecretNavorgVisiView(String oid, List<HidePersonInfo> secretPers);
    void setDeptGroupName(String groupName);
}
