/*
 * Click callback for adapter cells: type says which part was clicked, and arg carries extras.
 */
package com.welrirex.imagechoose.view.adapter;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view, int type, int position, Object...arg);
}
