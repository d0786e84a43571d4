/*
 * Binds a type 4 row that carries an image: title, formatted time, and a picture loaded from
 * itemimgurl with a size parameter appended. The sender, control and later-read views are then set
 * through base-class helpers. As in the other item types, the holder is created or reused through
 * the view tag.
 */
package com.galvonex.ui.todonoticenew.item;

import android.database.Cursor;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.client.R;
import com.galvonex.ui.todonoticenew.data.TodoNoticeData;

public class TodoNoticeItemType4 extends TodoNoticeBaseItemType {
    private ViewPager mPager = null;

    public TodoNoticeItemType4(){
    }

    public TodoNoticeHolder4 getHolder(boolean isItemUseTag, View convertView) {
        if (!isItemUseTag) {
            return new TodoNoticeHolder4(convertView);
        }
        TodoNoticeHolder4 holder = (TodoNoticeHolder4) convertView.getTag();
        if (holder == null) {
            holder = new TodoNoticeHolder4(convertView);
            convertView.setTag(holder);
        }

        return holder;
    }

    @Override
    public void bindView(int itemPosition, boolean isItemUseTag, String category, View view, Cursor cursor) {
        TodoNoticeHolder4 holder = getHolder(isItemUseTag, view);
        TodoNoticeData tn = TodoNoticeData.fromCursor(cursor);

        String time = getItemTodoTimeData(tn.getTodoTimeDateStr());
        holder.tvItemTitle.setText(tn.itemtitle);
        holder.tvItemTime.setText(time);
        String imgurl = tn.itemimgurl;
        if (imgurl != null) {
            if (imgurl.contains("?"))
                imgurl = imgurl + "&w280";
            else
                imgurl = imgurl + "?w280";
        }
        // A null URL reaches this call unchanged, together with the common_img_place_pic
        // placeholder.
        ImageLoaderUtils.displayImage(MelvenixApplication.getContext(), imgurl, holder .ivItemContent, R.drawable.common_img_place_pic);

        //设置待办人头像和标题
        bindItemFromView(holder, tn.headimg, tn.title);
        //设置功能待处理/稍后处理功能
        bindItemCtrlView(holder, itemPosition, tn);
        //设置功能待处理/稍后处理功能
        bindItemLaterReadView(holder, tn, category);
    }

    public class TodoNoticeHolder4 extends  TodoNoticeBaseHolder {
        public TextView tvItemTitle;
        public TextView tvItemTime;
        public ImageView ivItemContent;

        public TodoNoticeHolder4(View convertView) {
            super(convertView);
            tvItemTitle = (TextView)convertView.findViewById(R.id.tv_item_todo_title);
            tvItemTime = (TextView)convertView.findViewById(R.id.tv_item_todo_time);
            ivItemContent = (ImageView)convertView.findViewById(R.id.iv_item_content);
        }
    }
}
