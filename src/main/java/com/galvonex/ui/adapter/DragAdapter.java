/*
 * Backs a drag-to-reorder list of chat apps whose rows can also be deleted in edit mode. mItems is
 * the working list that rows show and that drags (onItemMove) and delete clicks change. oriApps is
 * the baseline taken by setOriApps or resetOriApps; isNeedSort compares against it and resetData
 * restores from it. Delete clicks collect the removed group-app FIDs in delGroupAppFIDs, and
 * getSortGroupAppFIDs joins the current order, so callers can read both after editing. Starting a
 * drag in view mode calls setEditMode on the hosting ChatAppSortActivityCompat.
 */
package com.galvonex.ui.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.client.R;
import com.galvonex.domain.ChatAppBean;
import com.galvonex.ui.activity.ChatAppSortActivityCompat;
import com.galvonex.utils.AppListUtils;
import com.galvonex.utils.helper.OnDragItemListener;
import com.galvonex.utils.helper.OnItemMoveListener;

import java.util.ArrayList;
import java.util.List;

public class DragAdapter extends RecyclerView.Adapter<DragAdapter.DragViewHolder> implements OnItemMoveListener {
    private LayoutInflater mInflater;
    /**
     * Working list bound to the rows. The constructor uses the caller's list itself, while
     * setOriApps and resetData replace it with new lists.
     */
    private List<ChatAppBean> mItems = new ArrayList<>();
    /**
     * Read by onBindViewHolder to decide delete-icon visibility. setMode changes it without a
     * refresh, and setEditMode changes it with one.
     */
    public boolean isEditMode = false;
    /**
     * Baseline order for isNeedSort and resetData.
     */
    private List<ChatAppBean> oriApps = new ArrayList<>();
    private Activity activity;
    /**
     * Comma-separated FIDs of the rows deleted since the last resetData; null when none are
     * recorded.
     */
    private String delGroupAppFIDs;
    private String sortGroupAppFIDs;

    /**
     * Copies apps into both lists, so the working list and the baseline start equal but separate.
     * A null argument leaves both unchanged.
     */
    public void setOriApps(List<ChatAppBean> apps) {
        if (apps != null) {
            mItems = new ArrayList<>();
            oriApps.clear();
            mItems.clear();
            oriApps.addAll(apps);
            mItems.addAll(apps);
        }
    }

    /**
     * Takes the current working order as the new baseline. Recorded deletes are kept, so
     * isNeedSort reports false afterwards only if no delete is recorded and nothing moves.
     */
    public void resetOriApps() {
        if (mItems != null) {
            oriApps.clear();
            oriApps.addAll(mItems);
        }
    }

    /**
     * Does not notify, so visible rows keep their current delete icons until they are rebound.
     */
    public void setMode(boolean isEditMode) {
        this.isEditMode = isEditMode;
    }

    public DragAdapter(Activity activity, List<ChatAppBean> items) {
        this.activity = activity;
        mInflater = LayoutInflater.from(activity);
        mItems = items;
    }

    @Override
    public DragViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DragViewHolder(mInflater.inflate(R.layout.drag_sort_item,parent,false));
    }

    @Override
    public void onBindViewHolder(final DragViewHolder holder, int position) {
        ChatAppBean app = mItems.get(position);
        String item = app.getAppName();
        holder.mText.setText(item);
        String url = app.getIconUrl();
        // Remote URLs go to the image loader, with the default icon as both placeholder and error
        // image. Any other value is passed to AppListUtils.getDrawable.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            ImageLoaderUtils.displayV8AppIconStyle(MelvenixApplication.getContext(), url, holder.icon, R.drawable.app_img_app_normal_v8, R.drawable.app_img_app_normal_v8, true);
            holder.icon.setTag(url);
        } else {
            try {
                Drawable drawable = AppListUtils.getDrawable(url);
                // Clears any image left on a recycled holder, so only the background drawable
                // shows.
                holder.icon.setImageDrawable(null);
                holder.icon.setBackgroundDrawable(drawable);
                holder.icon.setTag(url);
            } catch (Resources.NotFoundException e) {
                // Falls back to the default icon when the resource lookup fails.
                holder.icon.setImageResource(R.drawable.app_img_app_normal_v8);
                holder.icon.setTag(null);
            }
        }

        // The delete icon shows only in edit mode, and only for beans that allow deletion.
        if (isEditMode&&app.getIsEnableDel()) {
            holder.deleteIcon.setVisibility(View.VISIBLE);
        } else {
            holder.deleteIcon.setVisibility(View.GONE);
        }
        // The click handler removes the row at the holder's current adapter position, which stays
        // correct after moves that do not rebind rows.
        holder.deleteIcon.setTag(R.id.tag_app_sort_fid, app.getGroupAppFID());
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                String appFid = (String) view.getTag(R.id.tag_app_sort_fid);
                // Deleted FIDs build up comma-separated, e.g. "a" then "a,b". resetData clears
                // them.
                if (TextUtils.isEmpty(delGroupAppFIDs)) {
                    delGroupAppFIDs = appFid;
                } else {
                    delGroupAppFIDs = delGroupAppFIDs + "," + appFid;
                }
                // Removing by the live position and then redrawing every row keeps each holder's
                // position in step with mItems.
                mItems.remove(pos);
                DragAdapter.this.notifyDataSetChanged();
            }
        });
    }

    public List<ChatAppBean> getAppList(){
        return mItems;
    }

    class DragViewHolder extends RecyclerView.ViewHolder implements OnDragItemListener {
        public TextView mText;
        public ImageView icon;
        public ImageView deleteIcon;

        public DragViewHolder(View itemView) {
            super(itemView);

            mText = (TextView) itemView.findViewById(R.id.session_func_item_text);
            icon = (ImageView) itemView.findViewById(R.id.session_func_item_icon);
            deleteIcon = (ImageView) itemView.findViewById(R.id.del_btn);
        }

        @Override
        public void onItemSelected() {
            // A drag that starts in view mode turns on edit mode in the sort activity. Other hosts
            // are left unchanged.
            if (DragAdapter.this.activity instanceof ChatAppSortActivityCompat) {
                if (!isEditMode) {
                    ((ChatAppSortActivityCompat) DragAdapter.this.activity).setEditMode();
                }
            }
        }

        @Override
        public void onItemFinish() {
            // finish do nothing
        }
    }

    public boolean isEditMode(){
       return isEditMode;
    }

    public void setEditMode(boolean isEditMode) {
        this.isEditMode = isEditMode;
        this.notifyDataSetChanged();
    }

    /**
     * Joins the current FIDs in display order; for example, rows with FIDs a, b, c give "a,b,c".
     * An empty list gives an empty string.
     */
    public String getSortGroupAppFIDs() {
        sortGroupAppFIDs = "";
        for (int i = 0; i < mItems.size(); i++) {
            ChatAppBean app = mItems.get(i);
            if (i == 0) {
                sortGroupAppFIDs = app.getGroupAppFID();
            } else {
                sortGroupAppFIDs = sortGroupAppFIDs + "," + app.getGroupAppFID();
            }
        }
        return sortGroupAppFIDs;
    }

    /**
     * After this, mItems is a separate copy of oriApps, so later moves and deletes change only
     * mItems, and recorded deletes are cleared.
     */
    public void resetData() {
        mItems = new ArrayList<>(oriApps);
        delGroupAppFIDs = null;
        notifyDataSetChanged();
    }

    /**
     * Reports a change when any delete is recorded, when the sizes differ, or when any index holds
     * a different FID than the baseline. For example, baseline a,b,c and current b,a,c differ at
     * index 0.
     */
    public boolean isNeedSort() {
        getSortGroupAppFIDs();
        if (!TextUtils.isEmpty(delGroupAppFIDs)) {
            return true;
        }
        // The size check keeps the index loop below from reading past the end of oriApps.
        if (mItems.size() != oriApps.size()) {
            return true;
        }
        for (int i = 0; i < mItems.size(); i++) {
            if (!TextUtils.equals(mItems.get(i).getGroupAppFID(), oriApps.get(i).getGroupAppFID())) {
                return true;
            }
        }
        return false;
    }

    public String getDelGroupAppFIDs() {
        return delGroupAppFIDs;
    }

    @Override
    public int getItemCount() {
        // mItems is null only if the constructor was given null.
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Remove-then-insert shifts the rows in between; for example, moving index 0 to 2 in a,b,c
        // gives b,c,a. notifyItemMoved animates the move without rebinding.
        ChatAppBean i = mItems.get(fromPosition);
        mItems.remove(fromPosition);
        mItems.add(toPosition, i);
        notifyItemMoved(fromPosition, toPosition);
    }
}
