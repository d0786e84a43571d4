/*
 * Callbacks that set a team logo by id and show an error string.
 */
package com.melvenix.android.ui.abstractview;

public interface INavOrgManageView {
    void setTeamLogo(String logoId);
    void showError(String error);
}
