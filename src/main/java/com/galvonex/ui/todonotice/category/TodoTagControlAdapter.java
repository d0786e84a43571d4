package com.galvonex.ui.todonotice.category;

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
 * 待办应用管理适配器
 */
public class TodoTagControlAdapter extends RecyclerView.Adapter<TodoTagControlAdapter.ItemViewHolder> implements TodoItemTouchHelperAdapter {

    /**
     * This is an owned list: setItemData copies into it and moves reorder it in place.
     */
    private final List<TodoTagInfo> mTodoTagInfos = new ArrayList<>();

    private ITodoTagItemClickListener mOnItemClickListener = null;
    //拖拽管理
    private final ITodoTagItemDragListener iTodoTagItemDragListener;

    /**
     * 构造函数
     *
     * @param context          上下文
     * @param dragListener     拖拽事件回调
     */
    public TodoTagControlAdapter(Context context,
                                 ITodoTagItemDragListener dragListener
                                 ) {
        // The context is not kept; only the drag listener is stored, and if it is null, touches
        // start no drag.
        iTodoTagItemDragListener = dragListener;
    }

    /**
     * 载入数据
     * @param listTodoTagInfo 数据源
     */
    public void setItemData(List<TodoTagInfo> listTodoTagInfo) {
        // Null keeps the current rows, while an empty list clears them.
        if (listTodoTagInfo == null) {
            return;
        }
        mTodoTagInfos.clear();
        mTodoTagInfos.addAll(listTodoTagInfo);
        notifyDataSetChanged();
    }

    /**
     * 获取当前应用数据
     * @return 当前应用数据
     */
    public List<TodoTagInfo> getItemData(){
        // This returns the internal list, not a copy: it reflects every move so far, and changes
        // made through it are not announced to the RecyclerView.
        return mTodoTagInfos;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.act_todo_notice_tag_drag_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        // Binding is skipped for a null holder or for a position past the end.
        if (holder == null || mTodoTagInfos.size() <= 0 ||
                !(mTodoTagInfos.size() > position)) {
            return;
        }

        holder.tvTagNameNormal.setText(mTodoTagInfos.get(position).getTagName());
        holder.tvTagNameNormalBig.setText(mTodoTagInfos.get(position).getTagName());
        // Each bind resets the row to the normal layout and hides the edit layout.
        holder.rlTagItemNormal.setVisibility(View.VISIBLE);
        holder.rlTagItemSelect.setVisibility(View.GONE);

        //整个控件添加触摸监听，按下时开始拖拽（首项不可拖拽）
        holder.rlTodoNoticeItem.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (iTodoTagItemDragListener != null) {
                    // position is the value from binding, so the row bound at 0 never starts a
                    // drag.
                    if(position !=0 && (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN)){
                        // The enlarged label shows from here until onItemFinish restores the
                        // normal one.
                        iTodoTagItemDragListener.onStartDrag(holder);
                        holder.rlTagItemNormal.setVisibility(View.GONE);
                        holder.rlTagItemNormalBig.setVisibility(View.VISIBLE);
                    }

                }
                // This always returns true, so the row consumes every touch it receives, whether
                // or not a drag started.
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

    /**
     * 拖动排序，首项位置固定
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // This keeps the first entry pinned: no entry may leave position 0 or move into it.
        if(toPosition == 0 || fromPosition == 0){
            return;
        }
        // Removing and then inserting shifts the entries in between. Example: moving [A,B,C,D,E]
        // from 2 to 4 gives [A,B,D,E,C].
        TodoTagInfo todoTagInfo = mTodoTagInfos.remove(fromPosition);
        mTodoTagInfos.add(toPosition,todoTagInfo);
        // Only a move notification is sent, so the affected rows are not rebound.
        notifyItemMoved(fromPosition, toPosition);
        if(mOnItemClickListener != null){
            // The same indices are forwarded after the list has already changed.
            mOnItemClickListener.onItemMove(fromPosition,toPosition);
        }
    }

    @Override
    public void onItemDismiss(int position) {
        mTodoTagInfos.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * ViewHolder 类，接收拖拽回调事件
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements ITodoTagTouchHelperViewHolder {

        //普通状态下的名称  比较小
        public TextView tvTagNameNormal = null;
        /**
         * This enlarged label is shown while a drag is in progress.
         */
        public TextView tvTagNameNormalBig = null;
        //选中状态下的名称 比较大
        public TextView tvTagNameSelect = null;

        //默认状态下的布局
        public RelativeLayout rlTagItemNormal = null;
        public RelativeLayout rlTagItemNormalBig = null;
        //编辑状态下的布局
        public RelativeLayout rlTagItemSelect = null;

        //整个列表子项的背景
        public RelativeLayout rlTodoNoticeItem = null;


        public ItemViewHolder(View itemView) {
            super(itemView);

            // All child views are looked up once here, when the row is created.
            rlTodoNoticeItem = (RelativeLayout) itemView.findViewById(R.id.rl_todo_notice_item);

            tvTagNameNormal = (TextView) itemView
                    .findViewById(R.id.tv_tag_name_normal);
            tvTagNameNormalBig = (TextView) itemView
                    .findViewById(R.id.tv_tag_name_normal_big);
            tvTagNameSelect = (TextView) itemView
                    .findViewById(R.id.tv_tag_name_select);

            rlTagItemNormal = (RelativeLayout) itemView
                    .findViewById(R.id.tv_tag_item_normal);
            rlTagItemNormalBig = (RelativeLayout) itemView
                    .findViewById(R.id.tv_tag_item_normal_big);
            rlTagItemSelect = (RelativeLayout) itemView
                    .findViewById(R.id.tv_tag_item_select);


        }

        @Override
        public void onItemSelected() {
        }

        /**
         * 拖拽完成后，恢复普通状态显示
         */
        @Override
        public void onItemFinish() {
            // This undoes the layout swap that the touch-down handler made.
            rlTagItemNormal.setVisibility(View.VISIBLE);
            rlTagItemNormalBig.setVisibility(View.GONE);

        }
    }
}
