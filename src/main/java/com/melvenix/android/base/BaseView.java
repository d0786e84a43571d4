package com.melvenix.android.base;

/**
 * View of an MVP screen; gets its presenter.
 */
public interface BaseView<T> {
    void setPresenter(T presenter);
}
