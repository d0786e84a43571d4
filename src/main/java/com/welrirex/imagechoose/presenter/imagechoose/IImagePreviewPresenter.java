package com.welrirex.imagechoose.presenter.imagechoose;

import android.content.Context;

import com.welrirex.imagechoose.presenter.IPresenter;
import com.welrirex.imagechoose.view.abstractview.IView;

/**
 * Presenter of the preview screen. The preview keeps its state itself and reports through the
 * bus, so the lifecycle calls have nothing to do.
 */
public class IImagePreviewPresenter implements IPresenter {
    protected IView mView;

    public void setView(IView view) {
        mView = view;
    }

    @Override public void onAttach() { }
    @Override public void onCreate(Context context) { }
    @Override public void onCreateView() { }
    @Override public void onActivityCreated() { }
    @Override public void onStart() { }
    @Override public void onResume() { }
    @Override public void onPause() { }
    @Override public void onStop() { }
    @Override public void onDestroyView() { }
    @Override public void onDestroy() { }
}
