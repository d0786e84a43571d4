/*
 * Binds a type 5 row: title, formatted time, content with expression spans, and an icon chosen by
 * the form of itemimgurl. The sender, control and later-read views are then set through base-class
 * helpers. The icon comes from one of three sources: a drawable resource id, a web image shown as
 * a circle, or a file-type icon picked by ImageUitls. The holder also assigns tvItemFrom, a field
 * not declared in this class.
 */
package com.galvonex.ui.todonoticenew.item;

import android.database.Cursor;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.ExpressionUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.galvonex.ui.todonoticenew.data.TodoNoticeData;

public class TodoNoticeItemType5 extends TodoNoticeBaseItemType {

    public TodoNoticeItemType5(){
    }

    public TodoNoticeHolder5 getHolder(boolean isItemUseTag, View convertView) {
        if (!isItemUseTag) {
            return new TodoNoticeHolder5(convertView);
        }
        TodoNoticeHolder5 holder = (TodoNoticeHolder5) convertView.getTag();
        if (holder == null) {
            holder = new TodoNoticeHolder5(convertView);
            convertView.setTag(holder);
        }
        return holder;
    }

    @Override
    public void bindView(int itemPosition, boolean isItemUseTag, String category, View view, Cursor cursor) {
        TodoNoticeHolder5 holder = getHolder(isItemUseTag, view);
        TodoNoticeData tn = TodoNoticeData.fromCursor(cursor);

        holder.tvItemTitle.setText(getText(tn.itemtitle));
        String timeText = getItemTodoTimeData(tn.getTodoTimeDateStr());
        holder.tvItemTime.setText(getText(timeText));

        SpannableString expressionString = ExpressionUtil.getExpressionString(MelvenixApplication.getContext(),tn.content, "\\[\\S*?\\]");
        holder.tvItemContent.setText(expressionString);

        String imgurl = tn.itemimgurl;
        // Empty or null URLs skip the prefix checks and go to the loader with the link
        // placeholder.
        if (!TextUtils.isEmpty(imgurl)) {
            if (imgurl.startsWith("drawable://")){
                int resid = Integer.parseInt(imgurl.substring("drawable://".length()));
                ImageLoaderUtils.displayImageCircle(MelvenixApplication.getContext(), resid, holder.ivItemContent, resid);
            }else if (imgurl.startsWith("http")) {
                ImageLoaderUtils.displayImageCircle(MelvenixApplication.getContext(), imgurl, holder.ivItemContent, R.drawable.mark_tip_link);
            }else {
                // Any other value, such as a file name, is mapped to a local icon by
                // ImageUitls.getFileIconRes, called with false as its second argument.
                holder.ivItemContent.setImageResource(ImageUitls.getFileIconRes(imgurl, false));
            }
        }else {
            //默认
            ImageLoaderUtils.displayImageCircle(MelvenixApplication.getContext(), imgurl, holder.ivItemContent, R.drawable.mark_tip_link);
        }

        //设置待办人头像和标题
        bindItemFromView(holder, tn.headimg, tn.title);
        //设置功能待处理/稍后处理功能
        bindItemCtrlView(holder, itemPosition, tn);
        bindItemLaterReadView(holder, tn, category);
    }

    public class TodoNoticeHolder5 extends TodoNoticeBaseHolder {
        public TextView tvItemTitle;
        public TextView tvItemTime;
        public TextView tvItemContent;
        public ImageView ivItemContent;

        public TodoNoticeHolder5(View convertView) {
            super(convertView);
            tvItemTitle = (TextView) convertView.findViewById(R.id.tv_item_todo_title);
            tvItemTime = (TextView) convertView.findViewById(R.id.tv_item_todo_time);
            // tvItemFrom is not declared in this holder, so this assignment fills an inherited
            // field from tv_item_todo_from.
            tvItemFrom = (TextView)convertView.findViewById(R.id.tv_item_todo_from);
            tvItemContent = (TextView) convertView.findViewById(R.id.item_todo_tv_content);
            ivItemContent = (ImageView) convertView.findViewById(R.id.iv_item_content);
        }
    }
}
