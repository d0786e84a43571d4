/*
 * Binds a type 3 row: sender avatar and title, an item title that can be coloured, the formatted
 * time, and content with bracketed expression tokens turned into spans. The control and later-read
 * views are then set through base-class helpers. The colour comes from itemtitlecolor and is
 * applied by wrapping the title in an HTML font tag.
 */
package com.galvonex.ui.todonoticenew.item;

import android.database.Cursor;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.ExpressionUtil;
import com.melvenix.client.R;
import com.galvonex.ui.todonoticenew.data.TodoNoticeData;

public class TodoNoticeItemType3 extends TodoNoticeBaseItemType {
    /**
     * String.format fills this with the colour first, then the HTML-encoded title.
     */
    private String textFormat = "<font color=\"%s\">%s</font>";

    public TodoNoticeItemType3(){
    }

    public TodoNoticeHolder3 getHolder(boolean isItemUseTag, View convertView) {
        if (!isItemUseTag) {
            return new TodoNoticeHolder3(convertView);
        }
        TodoNoticeHolder3 holder = (TodoNoticeHolder3) convertView.getTag();
        if (holder == null) {
            holder = new TodoNoticeHolder3(convertView);
            convertView.setTag(holder);
        }
        return holder;
    }

    @Override
    public void bindView(int itemPosition, boolean isItemUseTag, String category, View view, Cursor cursor) {
        TodoNoticeHolder3 holder = getHolder(isItemUseTag, view);
        TodoNoticeData tn = TodoNoticeData.fromCursor(cursor);
        //设置待办人头像和标题
        bindItemFromView(holder, tn.headimg, tn.title);

        // Plain text is set first so that a row with no colour still shows its title. It also
        // means a recycled view drops any earlier coloured text.
        holder.tvItemTitle.setText(tn.itemtitle);
        if (!TextUtils.isEmpty(tn.itemtitlecolor)&& tn.itemtitlecolor.length()>0){
            // For itemtitlecolor "#FF0000" and itemtitle "A&B", this builds <font
            // color="#FF0000">A&amp;B</font>, which Html.fromHtml renders as red "A&B". Encoding
            // keeps characters such as < or & in the title from being read as markup.
            String content = String.format(textFormat, tn.itemtitlecolor,
                    tn.itemtitle == null ? null : TextUtils.htmlEncode(tn.itemtitle));
            holder.tvItemTitle.setText(Html.fromHtml(content));
        }

        String time = getItemTodoTimeData(tn.getTodoTimeDateStr());
        holder.tvItemTime.setText(time);

        SpannableString expressionString = ExpressionUtil.getExpressionString(MelvenixApplication.getContext(),tn.content, "\\[\\S*?\\]");
        holder.tvItemContent.setText(expressionString);

        bindItemCtrlView(holder, itemPosition, tn);
        bindItemLaterReadView(holder, tn, category);
    }

    public class TodoNoticeHolder3 extends TodoNoticeBaseHolder {
        public TextView tvItemTitle;
        public TextView tvItemTime;
        public TextView tvItemContent;

        public TodoNoticeHolder3(View convertView) {
            super(convertView);
            tvItemTitle = (TextView) convertView.findViewById(R.id.tv_item_todo_title);
            tvItemTime = (TextView) convertView.findViewById(R.id.tv_item_todo_time);
            tvItemContent = (TextView) convertView.findViewById(R.id.item_todo_tv_content);
        }
    }
}
