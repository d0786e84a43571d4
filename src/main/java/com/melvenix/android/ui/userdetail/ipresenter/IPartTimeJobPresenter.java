/*
 * Extends the shared lifecycle contract with setters for a part-time job list view and a per-item
 * view.
 */
package com.melvenix.android.ui.userdetail.ipresenter;

import com.melvenix.android.ui.userdetail.iview.IPartTimeJobItemView;
import com.melvenix.android.ui.userdetail.iview.IPartTimeJobView;

public interface IPartTimeJobPresenter extends Ipresenter {
    void setView(IPartTimeJobView partTimeJobView);

    void setPartTimeJobItemView(IPartTimeJobItemView partTimeJobItemView);
}
