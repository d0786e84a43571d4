package com.melvenix.android.ui.adapter;

import android.widget.AbsListView;
import android.widget.ListView;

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
     * Scrolls smoothly to pos (clamped to the list; Integer.MAX_VALUE reaches the last row).
     */
    public static void smoothScrollListViewToPostion(AbsListView listView, int pos) {
        if (listView == null || listView.getCount() == 0) {
            return;
        }
        int target = Math.max(0, Math.min(pos, listView.getCount() - 1));
        if (listView instanceof ListView) {
            ((ListView) listView).smoothScrollToPositionFromTop(target, 0);
        } else {
            listView.smoothScrollToPosition(target);
        }
    }
}
