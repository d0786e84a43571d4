package com.melvenix.android.ui.baseview;

import android.view.View;

/**
 * Base of the view holders that find their views in one row view.
 */
public class HolderItemViews {
    public View convertView;

    public HolderItemViews(View convertView) {
        this.convertView = convertView;
    }
}
