/*
 * Single callback for a scroll position that reaches the bottom of a list.
 */
package com.galvonex.ui.activity.announcement;

public interface OnBottomListener {

    void onBottom();
}
