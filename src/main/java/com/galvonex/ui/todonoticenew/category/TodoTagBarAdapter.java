/*
 * Binds a list of to-do tags to the rows of the top tag bar, one row per tag. Callers replace the
 * whole list through loadData, which redraws every row. Each bind styles a row as selected or not
 * from the tag's select flag, so a changed flag shows only after a rebind. A tap hands the row's
 * position to the registered click listener.
 */
package com.galvonex.ui.todonoticenew.category;

import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 待办可选标签列表适配器，用在顶部标签bar
 */
public class TodoTagBarAdapter extends RecyclerView.Adapter<TodoTagBarAdapter.ViewHolder> {

    private List<TodoTagInfo> mTodoTagInfos = new ArrayList<>();
    private ITodoTagItemClickListener mOnItemClickListener = null;

    /**
     * Replaces the rows with a copy of the given list and redraws them all; a null list is ignored
     * and the old rows stay.
     */
    public void loadData(List<TodoTagInfo> todoTagInfos) {
        if (todoTagInfos == null) {
            return;
        }
        mTodoTagInfos.clear();
        mTodoTagInfos.addAll(todoTagInfos);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the application context and attachToRoot false, so the RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(MelvenixApplication.getContext())
                .inflate(R.layout.act_todo_notice_tag_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Returns without binding when the position is past the list, leaving the recycled row as
        // it was.
        if (mTodoTagInfos.size() <= position) {
            return;
        }
        TodoTagInfo todoTagInfo = mTodoTagInfos.get(position);
        if (todoTagInfo == null) {
            return;
        }
        holder.tvTagName.setText(todoTagInfo.getTagName());

        if (todoTagInfo.getSelect()) {
            holder.ivTagSelect.setVisibility(View.GONE);
            holder.tvTagName.setTextColor(holder.tvTagName.getResources().getColor(R.color.head_title_color));
            // getDimension already returns pixels, so the size is set in PX units; with the
            // default sp unit it would be scaled a second time.
            holder.tvTagName.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    holder.tvTagName.getResources().getDimension(com.melvenix.lib.R.dimen.common_font_fs1));
        } else {
            holder.ivTagSelect.setVisibility(View.GONE);
            holder.tvTagName.setTextColor(holder.tvTagName.getResources().getColor(com.melvenix.lib.R.color.secondary_fc2));
            holder.tvTagName.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    holder.tvTagName.getResources().getDimension(com.melvenix.lib.R.dimen.common_font_fs4));
        }

        // The listener reports the position captured in this bind, and does nothing until
        // setOnItemClickListener has been called.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mTodoTagInfos.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvTagName = null;
        public ImageView ivTagSelect = null;

        public ViewHolder(View itemView) {
            super(itemView);

            tvTagName = (TextView) itemView.findViewById(R.id.tv_tag_name);
            ivTagSelect = (ImageView) itemView.findViewById(R.id.todo_notice_tag_down_undo);
        }
    }

    public void setOnItemClickListener(ITodoTagItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
