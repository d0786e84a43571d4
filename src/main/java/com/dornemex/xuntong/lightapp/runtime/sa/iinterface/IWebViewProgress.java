/*
 * Receives page load progress changes as a single integer.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.iinterface;

public interface IWebViewProgress {

    void onProgressChanged(int i);

}
