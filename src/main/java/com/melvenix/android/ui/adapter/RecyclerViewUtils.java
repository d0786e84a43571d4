package com.melvenix.android.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Adds header and footer views to a RecyclerView whose adapter is a
 * HeaderAndFooterRecyclerViewAdapter; other adapters are left alone.
 */
public class RecyclerViewUtils {
    public static void setHeaderView(RecyclerView recyclerView, View view) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter instanceof HeaderAndFooterRecyclerViewAdapter) {
            ((HeaderAndFooterRecyclerViewAdapter) adapter).addHeaderView(view);
        }
    }

    public static void setFooterView(RecyclerView recyclerView, View view) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter instanceof HeaderAndFooterRecyclerViewAdapter) {
            ((HeaderAndFooterRecyclerViewAdapter) adapter).addFooterView(view);
        }
    }
}
