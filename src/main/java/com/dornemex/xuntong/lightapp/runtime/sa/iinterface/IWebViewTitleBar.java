/*
 * Host title bar control: background color, navigation bar type, title text, popup reset, status
 * bar.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.iinterface;

import com.melvenix.android.ui.view.TitleBar;

public interface IWebViewTitleBar {

    int getTitleBgColor();

    void switchNavigationBar(int getType);

    void setTopTitle(String title);

    TitleBar getTitleBar();

    void onResetTitlePop();

    void initSystemStatusBg();
}
