/*
 * Host activity hooks: screenshot recording flag, app id, fixed-orientation mode.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.iinterface;

public interface IActivityOperation {

    void setRecordLightAppScreenshot(boolean isShow);//设置是否记录轻应用截屏

    String getAppId();

    void setCustomizeOrientation(boolean isCustom);//设置是否是规定方向的单页面轻应用

}
