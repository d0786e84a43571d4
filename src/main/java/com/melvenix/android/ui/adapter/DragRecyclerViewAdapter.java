/*
 * Shows a reorderable list of EnterpriseSortItemWrapper app entries, each wrapping a PortalModel.
 * The constructor attaches an ItemTouchHelper to the given RecyclerView, and every reported move
 * swaps entries in mDataList, notifies the move and passes it on through onItemDrag. bEditMode
 * switches each row between two states. In edit mode the drag handle shows and item taps and long
 * presses are removed. Outside it, the add button or the right icon shows depending on
 * TeamPrefs.getIsAppManager, and taps and a long-press menu go to the OnItemClickListener.
 * Positions and wrappers are stored as view tags at bind time and read back by the shared
 * listeners.
 */
package com.melvenix.android.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.entity.EnterpriseSortItemWrapper;
import com.melvenix.android.ui.viewholder.EnterpriseSortViewHolder;
import com.melvenix.android.util.DensityUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DragRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts empty, so getItemCount is 0 until setData is called.
     */
    private List<EnterpriseSortItemWrapper> mDataList = new ArrayList<>();
    private OnItemClickListener mItemClickListener;
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Read at bind time and again in the drag handle's touch listener.
     */
    private boolean bEditMode = false;//是否是编辑模式

    public DragRecyclerViewAdapter(RecyclerView recyclerView) {
        ItemTouchHelper.Callback callback = new ItemTouchHelpCallback(new ItemTouchListener() {
            @Override
            public void itemTouchOnMove(int oldPosition, int newPosition) {
                //交换位置
                Collections.swap(mDataList, oldPosition, newPosition);
                // The swap runs first so the list matches what RecyclerView shows. For example, a
                // move from 2 to 1 swaps entries 2 and 1, notifies, then sends onItemDrag the
                // wrapper now at index 1, which is the dragged one.
                notifyItemMoved(oldPosition, newPosition);
                if (null != mItemClickListener) {
                    mItemClickListener.onItemDrag(oldPosition, newPosition, mDataList.get(newPosition));
                }
            }
        });
        mItemTouchHelper = new ItemTouchHelper(callback);
        // Attaching here ties drag support to this one RecyclerView, and startDrag in
        // bindItemViewHolder depends on it.
        mItemTouchHelper.attachToRecyclerView(recyclerView);
    }

    public List<EnterpriseSortItemWrapper> getDataList() {
        // Returns the live list, so callers that change it must notify the adapter themselves.
        return mDataList;
    }

    public void setData(List<EnterpriseSortItemWrapper> data) {
        // The list is kept by reference and fully redrawn.
        this.mDataList = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return mDataList.get(position).getViewType();
    }

    public void setEditMode(boolean bEdit) {
        this.bEditMode = bEdit;
        // Every row's handle, buttons and listeners depend on the mode, so all rows are rebound.
        notifyDataSetChanged();
    }

    /**
     * 数据有改动，单个item的更新
     */
    public void onItemDataChange(int position, EnterpriseSortItemWrapper itemWrapper) {
        // Removing and then re-adding at the same index replaces the entry in place and keeps the
        // size. Only that row is redrawn, and position must be a valid index.
        mDataList.remove(position);
        mDataList.add(position, itemWrapper);
        notifyItemChanged(position);
    }

    /**
     * 数据有改动，item的删除
     */
    public void onItemDataRemove(int position, EnterpriseSortItemWrapper itemWrapper) {
        // The entry is found by comparing PortalModel app ids, and only the first match is
        // removed. The list still refreshes when nothing matches.
        for (int i = 0; i < mDataList.size(); i++) {
            if (itemWrapper.getPortalModel().getAppId().equals(mDataList.get(i).getPortalModel().getAppId())) {
                mDataList.remove(i);
                break;
            }
        }
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // A holder is built only for view type 1, so getItemViewType has to return 1 for a row to
        // be created.
        switch (viewType) {
            case 1:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fag_app_center_enterprise_item, parent, false);
                holder = new EnterpriseSortViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case 1:
                bindItemViewHolder((EnterpriseSortViewHolder) holder, position);
                break;
        }
    }

    private void bindItemViewHolder(final EnterpriseSortViewHolder holder, final int position) {
        // Height is reset to WRAP_CONTENT on every bind, so a recycled row does not keep a height
        // set on it earlier.
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        holder.itemView.setLayoutParams(layoutParams);
        PortalModel portalModel = mDataList.get(position).getPortalModel();
        Context context = holder.itemView.getContext();
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.mBottomLine.getLayoutParams();
        // In edit mode the drag handle replaces the right icon and the add button.
        if (bEditMode) {
            holder.mDrag.setVisibility(View.VISIBLE);
            holder.mRightIcon.setVisibility(View.GONE);
            holder.mAdd.setVisibility(View.GONE);
            if (portalModel.isDeleted()) {
                holder.mDeleteIcon.setVisibility(View.GONE);
            } else {
                holder.mDeleteIcon.setVisibility(View.GONE);
            }
            int margin = MelvenixApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.list_divider_padding_left_96base);
            // In edit mode the bottom divider starts 55dp from the left, converted to pixels for
            // the screen density.
            lp.setMargins(DensityUtil.dip2px(context, 55), 0, 0, 0);
        } else {
            // Outside edit mode, app managers see the right icon and other users see the add
            // button.
            if (TeamPrefs.getIsAppManager()) {
                holder.mAdd.setVisibility(View.GONE);
                holder.mRightIcon.setVisibility(View.VISIBLE);
            } else {
                holder.mAdd.setVisibility(View.VISIBLE);
                holder.mRightIcon.setVisibility(View.GONE);
            }
            holder.mDrag.setVisibility(View.GONE);
            holder.mDeleteIcon.setVisibility(View.GONE);
            int margin = MelvenixApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.list_divider_padding_left_96base);
            lp.setMargins(margin, 0, 0, 0);
        }
        holder.mBottomLine.setLayoutParams(lp);

        // Tags are rewritten on every bind, because recycled views still carry the positions and
        // wrappers from their last row, and the shared listeners read these tags.
        holder.mDrag.setTag(position);
        holder.mAdd.setTag(position);
        holder.mDeleteIcon.setTag(mDataList.get(position));//删除按钮
        holder.mItemView.setTag(position);
        holder.mItemView.setTag(R.id.tag_enterprise_sort, mDataList.get(position));//item被点击
        holder.mDrag.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Dragging starts only on a touch-down, and returning false lets the event
                // continue to other handlers.
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    // Dragging starts on touch-down of the drag handle in edit mode
                    if (mItemTouchHelper != null && bEditMode) {
                        mItemTouchHelper.startDrag(holder);
                    }
                }
                return false;
            }
        });
        holder.mAdd.setOnClickListener(mOnClickListener);
        // Item tap and long press are cleared in edit mode, so reordering cannot open an item or
        // its menu.
        if (!bEditMode) {
            holder.mItemView.setOnClickListener(mOnClickListener);
            holder.itemView.setOnLongClickListener(mOnLongClickListener);
        } else {
            holder.mItemView.setOnClickListener(null);
            holder.itemView.setOnClickListener(null);
            holder.itemView.setOnLongClickListener(null);
        }
        holder.mDeleteIcon.setOnClickListener(mOnClickListener);
        ImageLoaderUtils.displayCornerByPercentage(holder.itemView.getContext(), portalModel.getAppLogo(),
                holder.mItemLogo, R.drawable.app_img_app_normal);
        holder.mName.setText(portalModel.getAppName());
        showAppTags(holder, portalModel.getTags(), portalModel.getAppNote());
        holder.showExtraInfo(portalModel);

        // reqStatus sets the add button's look. Values 0 and 3 share one text, color and
        // background, and 1 and 2 share another. Any other value leaves what the previous bind
        // set.
        switch (portalModel.reqStatus) {
            case 0:
            case 3:
                holder.mAdd.setText(R.string.ext_170);
                holder.mAdd.setTextColor(holder.itemView.getContext().getResources().getColor(com.melvenix.lib.R.color.primary_light_fc6));
                holder.mAdd.setBackgroundResource(R.drawable.bg_invite_btn_add);
                break;
            case 1:
            case 2:
                holder.mAdd.setText(R.string.ext_171);
                holder.mAdd.setTextColor(holder.itemView.getContext().getResources().getColor(com.melvenix.lib.R.color.secondary_fc2));
                holder.mAdd.setBackgroundResource(R.drawable.bg_invite_btn_add_white);
                break;
            default:
                break;
        }
    }

    /**
     * One instance serves every row and dispatches by view id, doing nothing when no item listener
     * is set. Delete ids report position -1 with the wrapper from the tag, and the other ids read
     * an Integer position tag and look up the current entry.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null == mItemClickListener) {
                return;
            }
            switch (v.getId()) {
                case R.id.tv_remove:
                    EnterpriseSortItemWrapper itemWrapper = (EnterpriseSortItemWrapper) v.getTag();
                    mItemClickListener.onItemDelete(-1, itemWrapper);
                    break;
                case R.id.item_view_id: {
                    int position = (Integer) v.getTag();
                    mItemClickListener.onItemClick(position, mDataList.get(position));
                    break;
                }
                case R.id.delete_item:
                    EnterpriseSortItemWrapper ii = (EnterpriseSortItemWrapper) v.getTag();
                    mItemClickListener.onItemDelete(-1, ii);
                    break;
                case R.id.app_center_list_item_tv_add:
                    int position = (Integer) v.getTag();
                    mItemClickListener.onItemAddButtonClick(position, mDataList.get(position));
                    break;
                case com.melvenix.lib.R.id.swipe: {
                    position = (Integer) v.getTag();
                    mItemClickListener.onItemClick(position, mDataList.get(position));
                    break;
                }
                // Any other id is treated as an item click, so that view must carry an Integer
                // position tag.
                default: {
                    position = (Integer) v.getTag();
                    mItemClickListener.onItemClick(position, mDataList.get(position));
                    break;
                }
            }
        }
    };

    /**
     * At most three tags are shown. Existing child TextViews are reused, and missing ones are
     * inflated with a 10px right margin. Surplus children are removed: a row that had 3 tags and
     * rebinds with 1 reuses child 0 and removes children 1 and 2.
     */
    private void showAppTags(EnterpriseSortViewHolder holder, String[] tags, String appNotes) {
        if (tags != null && tags.length > 0) {
            holder.mItemLabel.setVisibility(View.VISIBLE);
            TextView childView;
            for (int i = 0; i < tags.length && i < 3; i++) {
                childView = (TextView) holder.mItemLabel.getChildAt(i);
                if (childView == null) {
                    childView = (TextView) LayoutInflater.from(holder.itemView.getContext()).inflate(R.layout.common_tag, null);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
                            .LayoutParams.WRAP_CONTENT);
                    params.rightMargin = 10;
                    holder.mItemLabel.addView(childView, params);
                }
                childView.setText(tags[i]);
            }
            int count = holder.mItemLabel.getChildCount();
            if (count > tags.length) {
                holder.mItemLabel.removeViews(tags.length, count - tags.length);
            }
        } else {
            holder.mItemLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Long press opens a three-item menu. Index 0 asks for permission setup with the position and
     * wrapper tags, index 1 reports a delete with -1, and index 2 has no case, so it only closes
     * the dialog.
     */
    private View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(final View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
            String[] menu = new String[]{
                    AndroidUtils.s(R.string.ext_172),
                    AndroidUtils.s(R.string.delete),
                    AndroidUtils.s(R.string.cancel),
            };
            builder.setTitle(R.string.ext_173).setItems(menu, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0: {
                            int position = (Integer) v.getTag();
                            EnterpriseSortItemWrapper portalModel = (EnterpriseSortItemWrapper) v.getTag(R.id.tag_enterprise_sort);
                            mItemClickListener.onItemSetPermissionClick(position, portalModel);
                        }
                        break;
                        case 1: {
                            EnterpriseSortItemWrapper portalModel = (EnterpriseSortItemWrapper) v.getTag(R.id.tag_enterprise_sort);
                            mItemClickListener.onItemDelete(-1, portalModel);
                        }
                        break;
                    }
                }
            }).show();
            // Returning false leaves the long click unconsumed.
            return false;
        }
    };

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    /**
     * Receives the old and new adapter positions of each drag move.
     */
    public interface ItemTouchListener {
        void itemTouchOnMove(int oldPosition, int newPosition);
    }

    /**
     * The delete callbacks from this adapter always pass position -1 and identify the item by the
     * data object.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, Object data);

        void onItemDelete(int position, Object data);

        void onItemDrag(int oldPosition, int newPosition, Object data);

        void onItemSetPermissionClick(int position, Object data);

        void onItemAddButtonClick(int position, Object data);

        void onItemMoreClick(int position, Object data);
    }
}
