package com.melvenix.android.ui.fragment;

/**
 * A home tab that reacts when its tab button is tapped twice quickly.
 */
public interface ITabDoubleClick {
    void onDoubleClick();
}
