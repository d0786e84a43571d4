/*
 * Lifecycle presenter that receives a view showing leaders and subordinates.
 */
package com.melvenix.android.ui.userdetail.ipresenter;

import com.melvenix.android.ui.userdetail.iview.IUserLeaderView;

public interface IUserLeaderPresenter extends Ipresenter {
    void setView(IUserLeaderView view);
}
