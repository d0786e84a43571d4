package com.galvonex.ui.todonoticenew.item;

import android.database.Cursor;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.TodoNotice;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.client.R;

/**
 * dec: type1
 */

public class TodoNoticeItemType1 extends TodoNoticeBaseItemType {

    public TodoNoticeItemType1() {
    }

    @Override
    public void bindView(int itemPosition, boolean isItemUseTag, String category, View view, Cursor cursor) {
        // The cursor is expected to sit on the row being bound.
        TodoNoticeHolder1 holder = getHolder(isItemUseTag, view);
        TodoNotice tn = TodoNotice.fromCursor(cursor);

        ImageLoaderUtils.displayImageCircle(MelvenixApplication.getContext(), tn.headimg, holder.ivItemAvatar);
        holder.tvItemTitle.setText(tn.title);
        String time = getItemTodoTimeData(tn.getTodoTimeDateStr());
        holder.tvItemTime.setText(time);
        SpannableString expressionString = getItemHightLightText(tn.content);
        holder.tvItemContent.setText(expressionString);
        // The dot is first reset to hidden because a recycled view may have shown it. It is shown
        // only when read is 0 and category is not "-1". For example, read 0 in category "2" shows
        // it, but read 0 in "-1" does not.
        holder.ivItemUnread.setVisibility(View.GONE);
        if (tn.read == 0 && !TextUtils.equals(category, "-1")) {
            holder.ivItemUnread.setVisibility(View.VISIBLE);
        }
        holder.rlSignIcon.setVisibility(View.GONE);
    }

    public TodoNoticeHolder1 getHolder(boolean isItemUseTag, View convertView) {
        // With tags off, every bind makes a new holder and repeats all findViewById lookups. With
        // tags on, the first holder is stored on the view and reused.
        if (!isItemUseTag) {
            return new TodoNoticeHolder1(convertView);
        }
        TodoNoticeHolder1 holder = (TodoNoticeHolder1) convertView.getTag();
        if (holder == null) {
            holder = new TodoNoticeHolder1(convertView);
            convertView.setTag(holder);
        }
        return holder;
    }

    public class TodoNoticeHolder1 {
        public ImageView ivItemAvatar;
        public TextView tvItemTitle;
        public TextView tvItemContent;
        public TextView tvItemTime;
        public ImageView ivItemSign;
        public ImageView ivItemUnSign;
        public ImageView ivItemUnread;
        public RelativeLayout rlSignIcon;

        public TodoNoticeHolder1(View convertView) {
            tvItemTime = (TextView) convertView.findViewById(R.id.item_todo_tv_time);
            tvItemTitle = (TextView) convertView.findViewById(R.id.item_todo_tv_title);
            tvItemContent = (TextView) convertView.findViewById(R.id.item_todo_tv_content);
            ivItemSign = (ImageView) convertView.findViewById(R.id.iv_sign_icon);
            ivItemAvatar = (ImageView) convertView.findViewById(R.id.item_todo_from_avatar);
            ivItemUnread = (ImageView)convertView.findViewById(R.id.iv_unread);
            ivItemUnSign = (ImageView) convertView.findViewById(R.id.iv_unsign_icon);
            rlSignIcon = (RelativeLayout) convertView.findViewById(R.id.rl_sign_icon);
        }
    }
}
