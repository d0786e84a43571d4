package com.galvonex.ui.todonotice;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.TodoNoticeDataHelper;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.domain.TodoNotice;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.baseview.impl.ChatingItemMsgTodo;
import com.melvenix.android.util.DateUtils;
import com.melvenix.android.util.VerifyTools;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.ui.todonotice.model.TodoNoticeModel;

/**
 * TodoNoticeFragment数据适配器
 */
public class TodoNoticeAdapter extends CursorAdapter {
    private TodoNoticeDataHelper mDataHelper;
    private LayoutInflater mInflater;
    private OnItemClickListener mOnItemClickListener = null;
    /**
     * Category of the list being shown. The value "-1" suppresses unread dots in bindView.
     */
    private String category;

    public TodoNoticeAdapter(Activity context,
                             TodoNoticeDataHelper dataHelper, String category) {
        // Starts with no cursor and automatic requery off, so the list stays empty until a cursor
        // is supplied through CursorAdapter's cursor-change methods.
        super(context, null, false);
        mInflater = LayoutInflater.from(context);
        mDataHelper = dataHelper;
        this.category = category;
    }

    public void setClickItemListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setCategory(String category){
        this.category = category;
    }

    @Override
    public Object getItem(int position) {
        // Moves the adapter's shared cursor to the row before reading it, so the cursor position
        // changes as a side effect. Negative positions return null.
        if (position >= 0) {
            mCursor.moveToPosition(position);
            return TodoNotice.fromCursor(mCursor);
        }

        return null;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View retView = mInflater.inflate(R.layout.fag_xtchating_item_msg_todo, null);

        // The row keeps a template holder under a keyed tag, while bindView's ViewHolder uses the
        // untagged slot, so both sit on one view.
        ChatingItemMsgTodo chatingItemMsgTodo = (ChatingItemMsgTodo) retView.getTag(R.id.tag_base_view_template_id);
        if (chatingItemMsgTodo == null) {
            chatingItemMsgTodo = new ChatingItemMsgTodo();
            chatingItemMsgTodo.initViewHolder(retView);
            retView.setTag(R.id.tag_base_view_template_id, chatingItemMsgTodo);
        }

        return retView;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Built once per row view and reused on later binds, which saves repeated findViewById
        // lookups.
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            holder = new ViewHolder(view);
            view.setTag(holder);
        }

        TodoNotice t = TodoNotice.fromCursor(cursor);

        ImageLoaderUtils.displayImageCircle(mContext, t.headimg, holder.xtchatingItemMsgTodoAvatar);

        holder.xtchatingItemMsgTodoTvTitle.setText(t.title);
        // The day label is compared with the "today" string. An empty label becomes the unknown
        // text, a label equal to today's is replaced with hour and minute, and any other label is
        // shown as is.
        String time = DateUtils.getFormatMyChDayStr(t.getTodoTimeDateStr());
        String toDay = MelvenixApplication.getContext().getString(R.string.todonotice_title_time_today);
        if (TextUtils.isEmpty(time)) {
            time = MelvenixApplication.getContext().getString(R.string.todonotice_title_unknow);
        } else if (!TextUtils.isEmpty(toDay) && toDay
                .equals(time)) {

            time = DateUtils.getFormatHmStr(t.getTodoTimeDateStr());
        }

        holder.xtchatingItemMsgTodoTvTime.setText(time);
        // Highlights, in the highlight colour, each bracketed segment that is followed by a line
        // break, such as "[Leave]" ending its own line at the start of the content.
        SpannableString contentString = VerifyTools.getHighLightText(t.content, "\\[(.*?)\\]\\n", holder.xtchatingItemMsgTodoTvContent.getContext().getResources().getColor(R.color.high_text_color), true);
        holder.xtchatingItemMsgTodoTvContent.setText(contentString);

        // Reset to hidden first because row views are recycled and may still show the previous
        // row's dot.
        holder.ivUnread.setVisibility(View.GONE);
        //待办全部列表不显示未读标记
        if (t.read == 0 && !TextUtils.equals(category,"-1")) {
            holder.ivUnread.setVisibility(View.VISIBLE);
        }

        // The sign toggle appears only when both checks pass. Otherwise its container is hidden,
        // so a recycled row does not keep it.
        if (Me.isOnlyKingdee() && TeamPrefs.getShowNewTodoStyle()) {
            kingdeeSignTag(cursor, holder, t);
        } else {
            holder.rlSignIcon.setVisibility(View.GONE);
        }
    }

    private void kingdeeSignTag(final Cursor cursor, final ViewHolder holder, TodoNotice t) {
        if (TodoNoticeModel.quaryTodoNoticeSignById(t.todosourceid)) {
            holder.ivSign.setVisibility(View.VISIBLE);
            holder.ivUnSign.setVisibility(View.GONE);
        } else {
            holder.ivSign.setVisibility(View.GONE);
            holder.ivUnSign.setVisibility(View.VISIBLE);
        }
        // Captured now because the cursor keeps moving as other rows bind, and the click must
        // report the position this row was bound at.
        final int position = cursor.getPosition();
        holder.rlSignIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder != null && mOnItemClickListener != null) {
                    // A click flips both icons and tells the listener the new state: a visible
                    // signed icon before the click means unsign, a hidden one means sign. The
                    // listener's boolean result is not used, and with no listener the click
                    // changes nothing.
                    if (holder.ivSign.getVisibility() == View.VISIBLE) {
                        holder.ivSign.setVisibility(View.GONE);
                        mOnItemClickListener.onItemClickUnSign(position);
                    } else {
                        holder.ivSign.setVisibility(View.VISIBLE);
                        mOnItemClickListener.onItemClickSign(position);
                    }
                    if (holder.ivUnSign.getVisibility() == View.VISIBLE) {
                        holder.ivUnSign.setVisibility(View.GONE);
                    } else {
                        holder.ivUnSign.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View retView = null;

        if (view == null || view.getId() != R.id.xtchating_item_msg_todo) {
            retView = super.getView(position, null, parent);
        } else {
            retView = super.getView(position, view, parent);
        }

        return retView;
    }

    /**
     * Positions are the cursor positions captured when the row was bound.
     */
    public interface OnItemClickListener {
        boolean onItemClickSign(int position);

        boolean onItemClickUnSign(int position);
    }


    protected class ViewHolder {
        private ImageView xtchatingItemMsgTodoAvatar;
        private TextView xtchatingItemMsgTodoTvTitle;
        private TextView xtchatingItemMsgTodoTvTime;
        private ImageView ivUnread;
        private RelativeLayout rlSignIcon;
        private ImageView ivSign;
        private ImageView ivUnSign;
        private TextView xtchatingItemMsgTodoTvContent;

        public ViewHolder(View convertView) {
            xtchatingItemMsgTodoAvatar = (ImageView) convertView.findViewById(R.id.xtchating_item_msg_todo_avatar);
            xtchatingItemMsgTodoTvTitle = (TextView) convertView.findViewById(R.id.xtchating_item_msg_todo_tv_title);

            xtchatingItemMsgTodoTvTime = (TextView) convertView.findViewById(R.id.xtchating_item_msg_todo_tv_time);

            ivUnread = (ImageView) convertView.findViewById(R.id.iv_unread);

            rlSignIcon = (RelativeLayout) convertView.findViewById(R.id.rl_sign_icon);
            ivSign = (ImageView) convertView.findViewById(R.id.iv_sign_icon);
            ivUnSign = (ImageView) convertView.findViewById(R.id.iv_unsign_icon);

            xtchatingItemMsgTodoTvContent = (TextView) convertView.findViewById(R.id.xtchating_item_msg_todo_tv_content);
        }
    }

}
