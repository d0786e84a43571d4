/*
 * RecyclerView adapter that shows tag names as labels, styles each by its select flag and reports
 * taps by position to an ITodoTagItemClickListener. loadData copies the given list into the
 * adapter's own list and redraws every row; the adapter does not change that list afterwards. Each
 * bound row gets a new click listener that reports the position it was bound at.
 */
package com.galvonex.ui.todonotice.category;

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

public class TodoTagBarAdapter extends RecyclerView.Adapter<TodoTagBarAdapter.ViewHolder> {

    /**
     * This is an owned copy, so changes to a caller's list have no effect until loadData is called
     * again.
     */
    private List<TodoTagInfo> mTodoTagInfos = new ArrayList<>();

    /**
     * This may stay null, and taps are then ignored.
     */
    private ITodoTagItemClickListener mOnItemClickListener = null;

    public void loadData(List<TodoTagInfo> todoTagInfos) {
        // Null keeps the current rows, while an empty list clears them.
        if (todoTagInfos == null) {
            return;
        }
        mTodoTagInfos.clear();
        mTodoTagInfos.addAll(todoTagInfos);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated with the application context rather than the parent's context.
        View view = LayoutInflater.from(MelvenixApplication.getContext()).inflate(
                R.layout.act_todo_notice_tag_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Out-of-range positions and null entries leave the recycled view as it was, including any
        // earlier text and click listener.
        if (mTodoTagInfos.size() > position) {
            TodoTagInfo todoTagInfo = mTodoTagInfos.get(position);
            if (todoTagInfo != null) {
                holder.tvTagName.setText(todoTagInfo.getTagName());
                // Selected names use the title color and the fs1 size, and others use the
                // secondary color and fs4; the indicator image is hidden in both cases.
                if (todoTagInfo.getSelect()) {
                    holder.ivTagSelect.setVisibility(View.GONE);
                    holder.tvTagName.setTextColor(holder.tvTagName.getResources().getColor(R.color.head_title_color));
                    // getDimension returns pixels, which is why the size is set with
                    // COMPLEX_UNIT_PX.
                    holder.tvTagName.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            holder.tvTagName.getResources().getDimension(com.melvenix.lib.R.dimen.common_font_fs1));
                } else {
                    holder.ivTagSelect.setVisibility(View.GONE);
                    holder.tvTagName.setTextColor(holder.tvTagName.getResources().getColor(com.melvenix.lib.R.color.secondary_fc2));
                    holder.tvTagName.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            holder.tvTagName.getResources().getDimension(com.melvenix.lib.R.dimen.common_font_fs4));
                }
                //添加到下面监听
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null) {
                            // This position is captured at bind time; the full refresh in loadData
                            // rebinds rows, so it matches the list after each reload.
                            mOnItemClickListener.onItemClick(position);
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return mTodoTagInfos.size();
    }

    public void setOnItemClickListener(ITodoTagItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * The name text and the indicator image are looked up once per inflated row, so binding does
     * not search the view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvTagName = null;

        public ImageView ivTagSelect = null;

        public ViewHolder(View itemView) {
            super(itemView);

            tvTagName = (TextView) itemView
                    .findViewById(R.id.tv_tag_name);

            ivTagSelect = (ImageView) itemView
                    .findViewById(R.id.todo_notice_tag_down_undo);
        }
    }
}
