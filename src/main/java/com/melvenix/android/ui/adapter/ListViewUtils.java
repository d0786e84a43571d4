package com.melvenix.android.ui.adapter;

import android.widget.AbsListView;

/**
 * Scroll helpers for lists.
 */
public class ListViewUtils {
    /**
     * Jumps to pos (clamped to the list).
     */
    public static void scrollListViewToPos(AbsListView listView, int pos) {
        if (listView == null || listView.getCount() == 0) {
            return;
        }
        listView.setSelection(Math.max(0, Math.min(pos, listView.getCount() - 1)));
    }

    /**
     * Scrolls smoothly back to the top.
     */
    public static void smoothScrollListViewToPostion(AbsListView listView) {
        smoothScrollListViewToPostion(listView, 0);
    }

    /**
     * Scrolls smoothly to the first row (pos 0 or less) or the last (pos 1 or more, e.g. Integer.MAX_VALUE): the list
     * flings until it meets that edge (a fling ends by itself; a position scroller waits for the row to be laid out).
     */
    public static void smoothScrollListViewToPostion(AbsListView listView, int pos) {
        if (listView == null || listView.getCount() == 0) {
            return;
        }
        int distance = Math.max(listView.getHeight(), 1) * listView.getCount();
        listView.smoothScrollBy(pos <= 0 ? -distance : distance, 300);
    }
}
