/*
 * Reports whether a value callback is pending, and delivers one URI or an array.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.iinterface;

import android.net.Uri;

public interface IWebChromeClientFileChooser {

    boolean hasValueCallback();

    void onReceiveValue(Uri uri, Uri[] uriArr);

}
