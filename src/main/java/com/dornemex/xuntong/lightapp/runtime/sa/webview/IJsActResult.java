/*
 * Declares one callback that takes an Activity result and returns a boolean.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.webview;

import android.content.Intent;

/**
 * 定义接口以便在应用JS打开的页面的Activity 回执到JS
 *
 */
public interface IJsActResult {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

}
