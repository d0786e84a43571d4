/*
 * Common parent of the list item types; getItemType returns the integer that tells items apart.
 */
package com.melvenix.android.ui.itemSource;

public abstract class BaseRecyclerSource {

    public abstract int getItemType();
}
