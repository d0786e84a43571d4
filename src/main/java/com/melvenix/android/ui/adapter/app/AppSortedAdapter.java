/*
 * Lays out the app list screen as rows of AppSortedEntity, each either a section holding its own
 * nested four-column app grid or a link row drawn at the bottom. getItemViewType picks the row
 * kind from the entity's mViewType, allowing for a header at position 0. onCreate builds the
 * nested grid, its AppSortedSectionAdapter and its ItemTouchHelper once per holder, and onBind
 * refills it with the entity's app list and the current edit mode. Clicks from nested grids and
 * link rows go to two optional listeners, each checked for null before use, and TeamPrefs flags
 * decide drag support, divider lines and the close button.
 */
package com.melvenix.android.ui.adapter.app;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.entity.AppSortedEntity;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.ui.adapter.AppSortedSectionAdapter;
import com.melvenix.android.ui.adapter.BaseRecyclerAdapter;
import com.melvenix.android.ui.adapter.SimpleItemTouchHelperCallback;
import com.melvenix.android.ui.viewholder.AppSortedBottomViewHolder;
import com.melvenix.android.ui.viewholder.AppSortedViewHolder;
import com.melvenix.android.util.DensityUtil;
import com.melvenix.client.R;

public class AppSortedAdapter extends BaseRecyclerAdapter<AppSortedEntity> {

    /**
     * Only reaches a nested adapter when a section row is bound, so rows already on screen keep
     * their old mode until they are bound again.
     */
    private boolean bEditMode = false;
    private OnSectionItemClickListener mSectionItemClickListener;
    private OnBottomItemClickListener mBottomItemClickListener;

    public void setEditMode(boolean bEditMode) {
        this.bEditMode = bEditMode;
    }

    public boolean isEditMode() {
        return bEditMode;
    }

    /**
     * Differ from 0, which getItemViewType returns for the header row; onCreate has no case for 0
     * and returns a null holder for it.
     */
    private final int TYPE_SECTION = 2;
    private final int TYPE_FOOT = 3;

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        View itemView;

        switch (viewType) {
            case TYPE_FOOT:
                // Inflated against the parent without attaching, so the row gets layout params
                // from the list.
                itemView = LayoutInflater.from(MelvenixApplication.getContext()).inflate(R.layout.local_app_section_link_item, parent, false);
                holder = new AppSortedBottomViewHolder(itemView);
                break;
            case TYPE_SECTION:
                // Inflated with no parent, so the grid's width is set to the full screen width by
                // hand just below.
                itemView = LayoutInflater.from(MelvenixApplication.getContext()).inflate(R.layout.local_app_sorted_list_item_v8, null);
                AppSortedViewHolder viewHolder = new AppSortedViewHolder(itemView);
                viewHolder.mAppsSection.getLayoutParams().width = DensityUtil.getScreenWidth(MelvenixApplication.getContext());

                AppSortedSectionAdapter appSortedAdapter = new AppSortedSectionAdapter();
                // Four columns, which is why the margin in onBind subtracts four 48dp cells.
                GridLayoutManager mLayoutManager = new GridLayoutManager(MelvenixApplication.getContext(), 4);
                viewHolder.mAppsSection.setLayoutManager(mLayoutManager);
                viewHolder.mAppsSection.setItemAnimator(new DefaultItemAnimator());
                viewHolder.mAppsSection.setAdapter(appSortedAdapter);
                // The touch helper is kept on the holder so onBind can detach it or attach it
                // again for each bind, as TeamPrefs dictates.
                SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(appSortedAdapter);
                ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
                touchHelper.attachToRecyclerView(viewHolder.mAppsSection);
                viewHolder.mTouchHelper = touchHelper;
                holder = viewHolder;
                break;
            default:
                break;
        }

        return holder;
    }

    public void setSectionItemClickListener(OnSectionItemClickListener listener) {
        mSectionItemClickListener = listener;
    }

    public void setBottomItemClickListener(OnBottomItemClickListener listener) {
        mBottomItemClickListener = listener;
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int RealPosition, final AppSortedEntity data) {
        if(viewHolder instanceof AppSortedViewHolder){
            AppSortedViewHolder holder = (AppSortedViewHolder)viewHolder;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)holder.mAppsSection.getLayoutParams();
            // Splits the width left over by four 48dp cells into tenths, one used on each side;
            // for example, a 1080px screen with 48dp at 144px leaves 1080 - 576 = 504, and integer
            // division gives 50px.
            int marginLeft = (DensityUtil.getScreenWidth(MelvenixApplication.getContext()) - DensityUtil.dip2px(MelvenixApplication.getContext(), 48) * 4) / 10;

            // NORMAL_MODE hides the tag and uses a 17dp top margin, SORTED_MODE shows it with
            // 12dp. Any other mode shows the tag and leaves the margins from this holder's
            // previous bind unchanged.
            if (data.mMode == AppSortedEntity.Mode.NORMAL_MODE) {
                holder.mTag.setVisibility(View.GONE);
                layoutParams.setMargins(marginLeft, DensityUtil.dip2px(MelvenixApplication.getContext(), 17), marginLeft, DensityUtil.dip2px(MelvenixApplication.getContext(), 12));
            } else if (data.mMode == AppSortedEntity.Mode.SORTED_MODE) {
                holder.mTag.setVisibility(View.VISIBLE);
                layoutParams.setMargins(marginLeft, DensityUtil.dip2px(MelvenixApplication.getContext(), 12), marginLeft, DensityUtil.dip2px(MelvenixApplication.getContext(), 12));
            } else {
                holder.mTag.setVisibility(View.VISIBLE);
            }

            holder.mSectionName.setText(data.mTag);
            final AppSortedSectionAdapter appSortedAdapter = (AppSortedSectionAdapter)holder.mAppsSection.getAdapter();

            // Dragging inside a section is on only while app display control is off; attaching
            // null turns it off on this holder.
            if (!TeamPrefs.isAppDisplayControl()) {
                holder.mTouchHelper.attachToRecyclerView(holder.mAppsSection);
            } else {
                holder.mTouchHelper.attachToRecyclerView(null);
            }
            appSortedAdapter.setDatas(data.mAppList);
            appSortedAdapter.notifyDataSetChanged();
            appSortedAdapter.setEditMode(bEditMode);
            // Set on every bind so the delete callback carries this row's own nested adapter,
            // which lets the caller change that section alone.
            appSortedAdapter.setItemClickListener(new AppSortedSectionAdapter.OnClickListener() {
                @Override
                public void onItemClick(int position, Object object) {
                    if (mSectionItemClickListener != null) {
                        mSectionItemClickListener.onItemClick(position ,object);
                    }
                }

                @Override
                public void onItemLongClick(int position, Object object) {
                    if (mSectionItemClickListener != null) {
                        mSectionItemClickListener.onItemLongClick(position ,object);
                    }
                }

                @Override
                public void onItemDeleteClick (int position, Object object) {
                    if (mSectionItemClickListener != null) {
                        mSectionItemClickListener.onItemDeleteClick(position ,object, appSortedAdapter);
                    }
                }
            });
        } else if(viewHolder instanceof AppSortedBottomViewHolder){
            AppSortedBottomViewHolder holder = (AppSortedBottomViewHolder)viewHolder;
            holder.mDetail.setText(data.mLinkDetail);

            // Both click handlers report RealPosition and data as they stood at this bind.
            holder.mContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mBottomItemClickListener != null) {
                        mBottomItemClickListener.onItemClick(RealPosition, data);
                    }
                }
            });

            // Only mIndex 0, 1 and 2 set the dividers; for any other value the three lines keep
            // whatever visibility this holder had before.
            if (data.mIndex == 0) {
                holder.mDivideLineA.setVisibility(View.VISIBLE);
                //开启了OA或自定义web时显示mDivideLine，否则显示mDivideLineB
                if (TeamPrefs.getShowLinkOA() || TeamPrefs.getUserDefinedWeb()) {
                    holder.mDivideLineB.setVisibility(View.GONE);
                    holder.mDivideLine.setVisibility(View.VISIBLE);
                } else {
                    holder.mDivideLineB.setVisibility(View.VISIBLE);
                    holder.mDivideLine.setVisibility(View.GONE);
                }
            } else if (data.mIndex == 1) {
                //如果开启了ERP不显示mDivideLineA
                if (TeamPrefs.getShowLinkERP()) {
                    holder.mDivideLineA.setVisibility(View.GONE);
                } else {
                    holder.mDivideLineA.setVisibility(View.VISIBLE);
                }
                if (TeamPrefs.getUserDefinedWeb()) {
                    holder.mDivideLineB.setVisibility(View.GONE);
                    holder.mDivideLine.setVisibility(View.VISIBLE);
                } else {
                    holder.mDivideLineB.setVisibility(View.VISIBLE);
                    holder.mDivideLine.setVisibility(View.GONE);
                }
            } else if (data.mIndex == 2) {
                //如果开启了ERP或OA不显示mDivideLineA
                if (TeamPrefs.getShowLinkOA() || TeamPrefs.getShowLinkERP()) {
                    holder.mDivideLineA.setVisibility(View.GONE);
                } else {
                    holder.mDivideLineA.setVisibility(View.VISIBLE);
                }
                holder.mDivideLine.setVisibility(View.GONE);
                holder.mDivideLineB.setVisibility(View.VISIBLE);
            }

            // One preference shows or hides the close button on every link row.
            if (TeamPrefs.getShowLinkERPAndOAClose()) {
                holder.mClose.setVisibility(View.VISIBLE);
            } else {
                holder.mClose.setVisibility(View.GONE);
            }

            holder.mClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mBottomItemClickListener != null) {
                        mBottomItemClickListener.onItemCloseClick(RealPosition, data);
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {

        // With a header, adapter position 3 reads mDatas index 2; without one, positions match the
        // list one to one.
        int pos = position;
        //判断是否有头部HeaderView
        if (getHeaderView() != null) {
            pos = position - 1;
        }

        //头部
        if (getHeaderView() != null && position == 0) {
            return 0;
        } else {
            // Only LINK_SECTION entities become link rows; any other type, or a null list, gives a
            // section row.
            if (mDatas != null) {
                if (mDatas.get(pos).mViewType == AppSortedEntity.ViewType.LINK_SECTION) {
                    return TYPE_FOOT;
                }
            }
            return TYPE_SECTION;
        }
    }

    /**
     * Receives taps on a link row's body and on its close button, with the position and entity
     * from the latest bind.
     */
    public interface OnBottomItemClickListener {
        void onItemClick(int position, AppSortedEntity entity);
        void onItemCloseClick(int position, AppSortedEntity entity);
    }

    /**
     * Events forwarded from a nested section grid; the position and object come from that grid's
     * adapter, not from this one.
     */
    public interface OnSectionItemClickListener {
        void onItemClick(int position, Object object);
        void onItemLongClick(int position, Object object);
        void onItemDeleteClick(int position, Object object, AppSortedSectionAdapter adapter);
    }
}
