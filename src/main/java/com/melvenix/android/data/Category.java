package com.melvenix.android.data;

import java.io.Serializable;

/**
 * Kind of a list (e.g. todo state) passed between screens.
 */
public interface Category extends Serializable {
    enum Todo implements Category {
        UNDO, DONE, IGNORE
    }
}
