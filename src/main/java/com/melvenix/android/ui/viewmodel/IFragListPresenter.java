package com.melvenix.android.ui.viewmodel;

/**
 * Presenter of a CommonListFragment list of T items; it handles taps on the items.
 */
public interface IFragListPresenter<T> extends IViewModel {
    void onItemClick(int position, T item);

    boolean onItemLongClick(int position, T item);
}
