package com.melvenix.android.util;

/**
 * Expand and collapse of a panel.
 */
public class ExpandAnimation {
    public interface KDAnimationListener {
        void onAnimationEnd();
    }
}
