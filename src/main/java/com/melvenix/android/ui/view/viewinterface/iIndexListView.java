/*
 * Lets a list view receive its adapter's section index values as a single string.
 */
package com.melvenix.android.ui.view.viewinterface;

public interface iIndexListView {

    public void setAdapterSectionsValues(String sections);
}
