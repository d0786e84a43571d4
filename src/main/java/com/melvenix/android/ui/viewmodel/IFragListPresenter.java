package com.melvenix.android.ui.viewmodel;

/**
 * Presenter of a CommonListFragment list of T items.
 */
public interface IFragListPresenter<T> extends IViewModel {
}
