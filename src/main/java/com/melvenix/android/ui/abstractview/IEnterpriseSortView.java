/*
 * View contract for a sortable enterprise app list: rendering the whole list, updating or removing
 * one item by position, separate wait and progress dialogs, and navigation to a permission change
 * screen.
 */
package com.melvenix.android.ui.abstractview;

import com.melvenix.android.ui.entity.EnterpriseSortItemWrapper;
import com.dornemex.eas.eclite.message.openserver.GetOpenAppAuthResp;
import com.dornemex.eas.eclite.model.PortalModel;

import java.util.List;

public interface IEnterpriseSortView extends IView {
    void renderList(final List<EnterpriseSortItemWrapper> itemList);
    /**
     * Both position and item are passed, so one row can change without rendering the list again.
     */
    void renderItem(final int position, final EnterpriseSortItemWrapper item);
    void removeItem(final int position, final EnterpriseSortItemWrapper item);

    void dismissWaitDialog();
    void renderWaitDialog(final String message);

    void dismissProgressDialog();
    void renderProgressDialog(final String message);

    void gotoChangePermissionView(final GetOpenAppAuthResp.GetOpenAppAuthRespParams params, final PortalModel model);
}
