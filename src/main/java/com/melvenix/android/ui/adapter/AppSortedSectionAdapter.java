/*
 * Backs a reorderable RecyclerView of PortalModel apps, where each row shows an icon, a name, an
 * optional NEW badge and a delete icon that is visible only in edit mode. Taps, delete taps and
 * long presses go to one OnClickListener with the position and model captured at bind time. Drag
 * moves arrive through onItemMove, which reorders the inherited mDatas list in place, and
 * removeItem drops an app by its id.
 */
package com.melvenix.android.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.viewholder.AppNormalSectionViewHolder;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PortalModel;

public class AppSortedSectionAdapter extends BaseRecyclerAdapter<PortalModel> implements ItemTouchHelperAdapter {

    private OnClickListener mItemClickListener;
    private boolean bEditMode = false;//判断是否能够编辑，如果能编辑，则显示删除按钮，如果不能编辑，则隐藏删除按钮

    public AppSortedSectionAdapter() {

    }

    /**
     * Only rows bound after this call pick up the new mode; rows already on screen keep their
     * delete icon state until the adapter is notified to rebind them.
     */
    public void setEditMode(boolean bEditMode) {
        this.bEditMode = bEditMode;
    }

    public boolean isEditMode() {
        return bEditMode;
    }

    public void setItemClickListener(OnClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }


    /**
     * Matches by app id, not by pos, which is unused; only the first match is removed and
     * announced at its actual index, and with no match the list is left untouched.
     */
    public void removeItem(int pos, PortalModel item) {
        for (int i = 0; i < mDatas.size(); i++) {
            if (mDatas.get(i).getAppId().equals(item.getAppId())) {
                mDatas.remove(i);
                notifyItemRemoved(i);
                break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        // Inflated with the application context and no parent, so layout_ attributes on the item
        // layout's root are not applied.
        View view = LayoutInflater.from(MelvenixApplication.getContext()).inflate(R.layout.local_app_normal_section_list_item_v8, null);
        return new AppNormalSectionViewHolder(view);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, final int RealPosition, final PortalModel pm) {
        if (holder instanceof AppNormalSectionViewHolder) {
            final AppNormalSectionViewHolder mAppNormalSectionViewHolder = (AppNormalSectionViewHolder) holder;
            // A non-null default drawable id is parsed as an int resource id and set directly;
            // otherwise the logo URL is loaded with app_img_app_normal_v8 as both fallback
            // drawables.
            if (pm.getDefaultDrawableId() != null) {
                mAppNormalSectionViewHolder.mAppLog.setImageResource(Integer.parseInt(pm.getDefaultDrawableId()));
            } else {
                ImageLoaderUtils.displayV8AppIconStyle(MelvenixApplication.getContext(), pm.getAppLogo(), mAppNormalSectionViewHolder.mAppLog, R.drawable.app_img_app_normal_v8, R.drawable.app_img_app_normal_v8, true);
            }
            mAppNormalSectionViewHolder.mAppName.setText(pm.getAppName());

            mAppNormalSectionViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(RealPosition, pm);
                    }
                }
            });

            // 编辑状态则显示删除按钮
            if (bEditMode) {
                // INVISIBLE keeps the delete icon's space, so the row layout does not shift when
                // edit mode toggles, unlike the NEW badge which uses GONE.
                mAppNormalSectionViewHolder.mDeleteIcon.setVisibility(View.VISIBLE);
            } else {
                mAppNormalSectionViewHolder.mDeleteIcon.setVisibility(View.INVISIBLE);
            }

            // 是否有NEW标签
            if (pm.isNew) {
                mAppNormalSectionViewHolder.mNewIcon.setVisibility(View.VISIBLE);
            } else {
                mAppNormalSectionViewHolder.mNewIcon.setVisibility(View.GONE);
            }

            mAppNormalSectionViewHolder.mDeleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemDeleteClick(RealPosition, pm);
                    }
                }
            });

            mAppNormalSectionViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemLongClick(RealPosition, pm);
                    }
                    // Returning true consumes the long press, so the row's normal click does not
                    // also fire.
                    return true;
                }
            });
        }
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Negative positions, such as RecyclerView.NO_POSITION (-1), are ignored.
        if (fromPosition < 0 || toPosition < 0) {
            return;
        }

        // Removing and then inserting shifts the rows between the two positions: [A,B,C,D] moved
        // from 0 to 2 gives [B,C,A,D], and from 3 to 1 gives [A,D,B,C], which matches
        // notifyItemMoved.
        if (fromPosition > toPosition) {
            PortalModel fromPm = mDatas.remove(fromPosition);
            mDatas.add(toPosition, fromPm);
        } else {
            PortalModel fromPm = mDatas.remove(fromPosition);
            mDatas.add(toPosition, fromPm);
        }

        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemDismiss(int position) {

    }


    /**
     * Items arrive as Object, so listeners cast them to PortalModel themselves.
     */
    public interface OnClickListener {
        void onItemClick(int position, Object item);

        void onItemDeleteClick(int position, Object item);

        void onItemLongClick(int position, Object item);
    }
}
