/*
 * View contract for the light-app page, covering the presenter's expiry reminders, remaining-days
 * display and app title button.
 */
package com.dornemex.eas.eclite.ui;

import android.view.View;

import com.melvenix.android.base.BasePresenter;
import com.melvenix.android.base.BaseView;

public interface LightWebIView extends BaseView<BasePresenter> {

    void renderRemindExpire(boolean isToAdmin, boolean isAppExpiredNoticed, int orderState, String startDate, String orderUrl);

    void renderLastDay(long lastDay);

    void onResetTitlePop();

    void onRefreshAppTitle(View.OnClickListener listener);
}
