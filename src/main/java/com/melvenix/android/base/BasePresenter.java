package com.melvenix.android.base;

/**
 * Presenter of an MVP screen.
 */
public interface BasePresenter {
    void start();
}
