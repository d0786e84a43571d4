package com.galvonex.ui.todonoticenew.item;

import android.database.Cursor;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.ExpressionUtil;
import com.melvenix.client.R;
import com.galvonex.ui.todonoticenew.data.TodoNoticeData;

public class TodoNoticeItemType2 extends TodoNoticeBaseItemType {

    public TodoNoticeItemType2(){
    }

    public TodoNoticeHolder2 getHolder(boolean isItemUseTag, View convertView) {
        if (!isItemUseTag) {
            return new TodoNoticeHolder2(convertView);
        }
        TodoNoticeHolder2 holder = (TodoNoticeHolder2) convertView.getTag();
        if (holder == null) {
            holder = new TodoNoticeHolder2(convertView);
            convertView.setTag(holder);
        }
        return holder;
    }

    @Override
    public void bindView(int itemPosition, boolean isItemUseTag, String category, View view, Cursor cursor) {
        TodoNoticeHolder2 holder = getHolder(isItemUseTag, view);
        TodoNoticeData tn = TodoNoticeData.fromCursor(cursor);
        holder.tvItemTitle.setText(getText(tn.itemtitle));
        String time = getItemTodoTimeData(tn.getTodoTimeDateStr());
        holder.tvItemTime.setText(getText(time));
        // A colon and space are appended to the key, so itemkey "Amount" shows as "Amount: ". A
        // null itemkey becomes "null: " through string concatenation.
        holder.tvItemMainLabelKey.setText(getText(tn.itemkey+": "));
        holder.tvItemMainLabelContent.setText(getText(tn.itemcontent));

        // The pattern \[\S*?\] matches the shortest bracketed run that has no whitespace. In "ok
        // [smile] [a b]", only "[smile]" matches.
        SpannableString expressionString = ExpressionUtil.getExpressionString(MelvenixApplication.getContext(),tn.content, "\\[\\S*?\\]");
        holder.tvItemContent.setText(expressionString);

        //设置待办人头像和标题
        bindItemFromView(holder, tn.headimg, tn.title);

        // itemPosition goes only to the control helper, and category only to the later-read
        // helper.
        bindItemCtrlView(holder, itemPosition, tn);
        //设置功能待处理/稍后处理功能
        bindItemLaterReadView(holder, tn, category);
    }

    public class TodoNoticeHolder2 extends TodoNoticeBaseHolder {
        public TextView tvItemTitle;
        public TextView tvItemMainLabelKey;
        public TextView tvItemMainLabelContent;
        public TextView tvItemTime;
        public TextView tvItemContent;

        public TodoNoticeHolder2(View convertView) {
            super(convertView);
            tvItemTitle = (TextView) convertView.findViewById(R.id.tv_item_todo_title);
            tvItemMainLabelKey = (TextView) convertView.findViewById(R.id.tv_item_todo_key);
            tvItemMainLabelContent = (TextView)convertView.findViewById(R.id.tv_item_todo_content);
            tvItemTime = (TextView)convertView.findViewById(R.id.tv_item_todo_time);
            tvItemContent = (TextView) convertView.findViewById(R.id.item_todo_tv_content);
        }
    }
}
