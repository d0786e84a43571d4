/*
 * Minimal RecyclerView holder that only wraps the given item view and adds no state.
 */
package com.galvonex.im.ui.chat.adapter.data;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ContentHolder extends RecyclerView.ViewHolder {

    public ContentHolder(View itemView) {
        super(itemView);
    }
}
