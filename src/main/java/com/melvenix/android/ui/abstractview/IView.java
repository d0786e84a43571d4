package com.melvenix.android.ui.abstractview;

/**
 * A view that a presenter drives.
 */
public interface IView {
}
