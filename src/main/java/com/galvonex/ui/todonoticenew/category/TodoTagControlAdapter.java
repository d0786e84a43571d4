/*
 * Backs the tag settings list, where the user reorders tags by dragging. Rows are filled through
 * setItemData and read back, in their new order, through getItemData. A touch-down on any row but
 * the first asks the drag listener to start a drag and swaps the row to its enlarged layout.
 * onItemMove reorders the list and reports the move, and the holder's onItemFinish restores the
 * normal layout. The first tag is pinned: it can neither be dragged nor be a move target.
 */
package com.galvonex.ui.todonoticenew.category;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 待办可拖拽标签列表适配器，用在标签设置界面
 */
public class TodoTagControlAdapter extends RecyclerView.Adapter<TodoTagControlAdapter.ItemViewHolder> implements
        TodoItemTouchHelperAdapter{

    /**
     * The adapter's own list, in display order; getItemData hands out this same instance.
     */
    private final List<TodoTagInfo> mTodoTagInfos = new ArrayList<>();
    private ITodoTagItemClickListener mOnItemClickListener = null;
    private final ITodoTagItemDragListener iTodoTagItemDragListener;

    public TodoTagControlAdapter(Context context, ITodoTagItemDragListener todoTagItemDragListener) {
        iTodoTagItemDragListener = todoTagItemDragListener;

    }

    /**
     * Copies the given tags into the adapter's list and redraws every row; null is ignored and the
     * current order is kept.
     */
    public void setItemData(List<TodoTagInfo> tagInfos) {
        if (tagInfos == null) {
            return;
        }
        mTodoTagInfos.clear();
        mTodoTagInfos.addAll(tagInfos);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list rather than a copy, so it reflects every move and removal, and changes
     * made by the caller alter the rows without any notify.
     */
    public List<TodoTagInfo> getItemData() {
        return mTodoTagInfos;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.act_todo_notice_tag_drag_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        if (holder == null || mTodoTagInfos.size() <= 0 || mTodoTagInfos.size() <= position) {
            return;
        }
        holder.tvTagNameNormal.setText(mTodoTagInfos.get(position).getTagName());
        holder.tvTagNameNormalBig.setText(mTodoTagInfos.get(position).getTagName());

        // Recycled holders may still show the enlarged or selected layout, so each bind resets the
        // row to the normal layout.
        holder.rlTagItemNormal.setVisibility(View.VISIBLE);
        holder.rlTagItemSelect.setVisibility(View.GONE);
        holder.rlTagItemNormalBig.setVisibility(View.GONE);

        // 由该监听器，用户点击Item 上的某个按钮后，将被拖拽；第一条（热点待办）禁止拖拽
        holder.rlTodoNoticeItem.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (iTodoTagItemDragListener != null && position != 0) {
                    // Only the press starts a drag, so the request fires once per gesture;
                    // returning true consumes every event on this row, whatever its position.
                    if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                        // 请求拖拽
                        iTodoTagItemDragListener.onStartDrag(holder);

                        // Swaps to the enlarged layout while dragging; onItemFinish swaps back.
                        holder.rlTagItemNormal.setVisibility(View.GONE);
                        holder.rlTagItemNormalBig.setVisibility(View.VISIBLE);
                    }
                }
                return true;
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                }
            }
        });
    }

    public void setOnItemClickListener(ITodoTagItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return mTodoTagInfos.size();
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        //热点待办，禁止拖拽
        if (toPosition == 0 || fromPosition == 0) {
            return;
        }
        // Removing first and then inserting at the target shifts the items in between; for
        // example, moving index 1 to 3 in [A,B,C,D] gives [A,C,D,B], and notifyItemMoved animates
        // just that one row.
        TodoTagInfo todoTagInfo = mTodoTagInfos.remove(fromPosition);
        mTodoTagInfos.add(toPosition, todoTagInfo);
        notifyItemMoved(fromPosition, toPosition);

        // The click listener receives the same indexes, after the list has already changed.
        if (mOnItemClickListener != null)
            mOnItemClickListener.onItemMove(fromPosition, toPosition);
    }

    @Override
    public void onItemDismiss(int position) {
        // Removes the tag at any index, including 0; an index outside the list makes
        // ArrayList.remove throw IndexOutOfBoundsException before any notify.
        mTodoTagInfos.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * 滑动或拖动的ViewHolder
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements
            ITodoTagTouchHelperViewHolder {

        /**
         * Each row holds three layouts, normal, enlarged and selected, each with its own name
         * text; bind shows only the normal one.
         */
        public TextView tvTagNameNormal = null;
        public TextView tvTagNameNormalBig = null;
        public TextView tvTagNameSelect = null;

        public RelativeLayout rlTagItemNormal = null;
        public RelativeLayout rlTagItemNormalBig = null;
        public RelativeLayout rlTagItemSelect = null;

        public RelativeLayout rlTodoNoticeItem = null;

        public ItemViewHolder(final View itemView) {
            super(itemView);
            rlTodoNoticeItem = (RelativeLayout) itemView.findViewById(R.id.rl_todo_notice_item);
            tvTagNameNormal = (TextView) itemView.findViewById(R.id.tv_tag_name_normal);
            tvTagNameNormalBig = (TextView) itemView.findViewById(R.id.tv_tag_name_normal_big);
            tvTagNameSelect = (TextView) itemView.findViewById(R.id.tv_tag_name_select);

            rlTagItemNormal = (RelativeLayout) itemView.findViewById(R.id.tv_tag_item_normal);
            rlTagItemNormalBig = (RelativeLayout) itemView.findViewById(R.id.tv_tag_item_normal_big);
            rlTagItemSelect = (RelativeLayout) itemView.findViewById(R.id.tv_tag_item_select);
        }

        @Override
        public void onItemSelected() {
        }

        /**
         * Undoes the enlarged look set on touch-down, returning the row to the normal layout.
         */
        @Override
        public void onItemFinish() {
            rlTagItemNormal.setVisibility(View.VISIBLE);
            rlTagItemNormalBig.setVisibility(View.GONE);
        }
    }
}
