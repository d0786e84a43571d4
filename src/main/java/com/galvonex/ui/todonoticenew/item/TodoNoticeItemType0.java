/*
 * Item type 0 binds nothing: bindView leaves the row as inflated, and getHolder only creates or
 * reuses an empty holder.
 */
package com.galvonex.ui.todonoticenew.item;

import android.database.Cursor;
import android.view.View;

/**
 * dec: type 0
 */

public class TodoNoticeItemType0 extends TodoNoticeBaseItemType {

    public TodoNoticeItemType0() {
    }

    @Override
    public void bindView(int itemPosition, boolean isItemUseTag, String category, View view, Cursor cursor) {
    }

    public TodoNoticeHolder0 getHolder(boolean isItemUseTag, View convertView) {
        // With tags off, a fresh holder is made on each call. With tags on, the view's stored
        // holder is reused, so a tag of another holder type would fail the cast.
        if (!isItemUseTag) {
            return new TodoNoticeHolder0(convertView);
        }
        TodoNoticeHolder0 holder = (TodoNoticeHolder0) convertView.getTag();
        if (holder == null) {
            holder = new TodoNoticeHolder0(convertView);
            convertView.setTag(holder);
        }
        return holder;
    }

    public class TodoNoticeHolder0 {
        public TodoNoticeHolder0(View convertView) {

        }

    }
}
