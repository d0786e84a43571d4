/*
 * Shared presenter contract that follows the host screen's lifecycle callbacks, from create
 * through destroy.
 */
package com.melvenix.android.ui.userdetail.ipresenter;

public interface Ipresenter {
    void onCreate();

    void onResume();

    void onPause();

    void onStop();

    void onDestory();
}
