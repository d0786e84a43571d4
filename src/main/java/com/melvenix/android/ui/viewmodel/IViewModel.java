package com.melvenix.android.ui.viewmodel;

/**
 * A presenter that follows the lifecycle of the screen or fragment that owns it.
 */
public interface IViewModel {
    void onAttach();

    void onCreate();

    void onCreateView();

    void onActivityCreated();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroyView();

    void onDestroy();
}
