/*
 * Single hook a host implements to turn off the wide viewport.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.iinterface;

/**
 * 关闭设置部分手机自动匹配网页双击放大的功能
 */
public interface IWebViewWideViewPort {

    void disableUseWideViewPort();
}
