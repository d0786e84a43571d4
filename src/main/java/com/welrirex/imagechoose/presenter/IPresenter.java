package com.welrirex.imagechoose.presenter;

import android.content.Context;

/**
 * A presenter of the image chooser, driven by its fragment's or activity's lifecycle.
 */
public interface IPresenter {
    void onAttach();

    void onCreate(Context context);

    void onCreateView();

    void onActivityCreated();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroyView();

    void onDestroy();
}
