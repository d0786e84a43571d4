/*
 * Declares an empty public class with no fields or methods.
 */
package com.melvenix.android.ui.view;

public class RoundedSelectedBitmapDisplayer {

}
