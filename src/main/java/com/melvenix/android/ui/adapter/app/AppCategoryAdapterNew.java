/*
 * Builds the app-center category list. Each row is either a featured block (TYPE_BOUTIQUE) or a
 * regular category block (TYPE_NORMAL_SORT), and each holds a title, a More control and a nested
 * horizontal RecyclerView. getItemViewType chooses the row type from
 * AppCategoryWrapper.getViewType after allowing for an optional header, onCreate inflates the
 * matching layout, and onBind fills it. Every bind builds a fresh inner adapter and layout manager
 * for the nested list. Taps from the nested adapters and from More are forwarded to
 * IBoutiqueListener for featured rows or to ICategoryListener for regular rows, and each listener
 * is checked for null at tap time.
 */
package com.melvenix.android.ui.adapter.app;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.ui.adapter.BaseRecyclerAdapter;
import com.melvenix.android.ui.entity.app.AppCategoryWrapper;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PortalModel;
import com.galvonex.ui.viewHolder.app.AppBoutiqueViewHolder;
import com.galvonex.ui.viewHolder.app.AppCategoryNormalViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AppCategoryAdapterNew extends BaseRecyclerAdapter<AppCategoryWrapper> {
    /**
     * Row type codes returned by getItemViewType. The header row is given 0 there.
     */
    private final int TYPE_BOUTIQUE = 2;
    private final int TYPE_NORMAL_SORT = 3;

    private ICategoryListener mCategoryListener;
    private IBoutiqueListener mBoutiqueListener;

    /**
     * The position arguments are indexes within the nested row's app list, not positions in this
     * outer list.
     */
    public interface IBoutiqueListener {
        void onMoreClick(AppCategoryWrapper appCategoryWrapper);

        void onAddBtnClick(int RealPosition, PortalModel portalModel);

        void onOpenClick(int RealPosition, PortalModel portalModel);

        void onItemClick(int RealPosition, PortalModel portalModel);

    }

    public interface ICategoryListener {
        void onItemClick(int RealPosition, PortalModel portalModel);

        void onMoreClick(AppCategoryWrapper appCategoryWrapper);
    }

    public void setBoutiqueListener(IBoutiqueListener listener) {
        mBoutiqueListener = listener;
    }

    public void setCategoryListener(ICategoryListener listener) {
        mCategoryListener = listener;
    }

    /**
     * Inflates the layout that matches the type code. For any viewType other than TYPE_BOUTIQUE or
     * TYPE_NORMAL_SORT, the method returns null.
     */
    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view = null;
        switch (viewType) {
            case TYPE_BOUTIQUE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_center_boutique, parent, false);
                viewHolder = new AppBoutiqueViewHolder(view);
                break;
            case TYPE_NORMAL_SORT:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_center_normal_sort, parent, false);
                viewHolder = new AppCategoryNormalViewHolder(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int RealPosition, final AppCategoryWrapper data) {
        switch (viewHolder.getItemViewType()) {
            case TYPE_BOUTIQUE:
                AppBoutiqueViewHolder boutiqueViewHolder = (AppBoutiqueViewHolder) viewHolder;
                boutiqueViewHolder.mTagName.setText(data.getAppCategoryEntity().getTagName());
                // Each bind replaces both the nested list's layout manager and its adapter, so
                // nothing from the row previously bound to this holder carries over.
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(MelvenixApplication.getContext(), LinearLayoutManager.HORIZONTAL, false);
                boutiqueViewHolder.mAppList.setLayoutManager(layoutManager);
                AppBoutiqueItemAdapter boutiqueItemAdapter = new AppBoutiqueItemAdapter();
                //不是管理员，就不能在潮流应用中看到 + 按钮了
                boutiqueItemAdapter.setShowAddBtn(TeamPrefs.getIsAppManager());
                // The category's full app list is handed over unchanged. A null list shows no
                // tiles because the inner getItemCount returns 0.
                boutiqueItemAdapter.setData(data.getAppCategoryEntity().getAppList());
                boutiqueViewHolder.mAppList.setAdapter(boutiqueItemAdapter);
                // Bridges the inner tile callbacks to mBoutiqueListener, and the inner onOpenApp
                // is reported as onOpenClick.
                boutiqueItemAdapter.setListener(new AppBoutiqueItemAdapter.IListener() {
                    @Override
                    public void onAddBtnClick(int RealPosition, PortalModel portalModel) {
                        if (mBoutiqueListener != null) {
                            mBoutiqueListener.onAddBtnClick(RealPosition, portalModel);
                        }
                    }

                    @Override
                    public void onItemClick(int RealPosition, PortalModel portalModel) {
                        if (mBoutiqueListener != null) {
                            mBoutiqueListener.onItemClick(RealPosition, portalModel);
                        }
                    }

                    @Override
                    public void onOpenApp(int RealPosition, PortalModel portalModel) {
                        if (mBoutiqueListener != null) {
                            mBoutiqueListener.onOpenClick(RealPosition, portalModel);
                        }
                    }
                });
                // More hands over this row's whole wrapper, captured through the final data
                // parameter.
                boutiqueViewHolder.mMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mBoutiqueListener != null) {
                            mBoutiqueListener.onMoreClick(data);
                        }
                    }
                });
                break;
            case TYPE_NORMAL_SORT:
                AppCategoryNormalViewHolder normalViewHolder = (AppCategoryNormalViewHolder) viewHolder;
                normalViewHolder.mTagName.setText(data.getAppCategoryEntity().getTagName());
                RecyclerView.LayoutManager layoutManager2 = new LinearLayoutManager(MelvenixApplication.getContext(), LinearLayoutManager.HORIZONTAL, false);
                normalViewHolder.mAppList.setLayoutManager(layoutManager2);
                AppCategoryNormalItemAdapter normalItemAdapter = new AppCategoryNormalItemAdapter();
                // Regular rows show at most 10 apps, copied into a new list so the inner adapter
                // does not hold a subList view of the source. With 14 apps, subList(0, 10) copies
                // indexes 0 to 9. With 6 apps, all 6 are copied. A null list gives an empty row.
                final List<PortalModel> subAppList = new ArrayList<>();
                if (data.getAppCategoryEntity().getAppList() != null) {
                    if (data.getAppCategoryEntity().getAppList().size() > 10) {
                        subAppList.addAll(data.getAppCategoryEntity().getAppList().subList(0, 10));
                    } else {
                        subAppList.addAll(data.getAppCategoryEntity().getAppList());
                    }
                }
                normalItemAdapter.setData(subAppList);
                normalViewHolder.mAppList.setAdapter(normalItemAdapter);
                // More reports the whole wrapper, even though the nested row shows only the first
                // 10 apps.
                normalViewHolder.mMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCategoryListener != null) {
                            mCategoryListener.onMoreClick(data);
                        }
                    }
                });
                normalItemAdapter.setListener(new AppCategoryNormalItemAdapter.IListener() {
                    @Override
                    public void onItemClick(int RealPosition, PortalModel portalModel) {
                        if (mCategoryListener != null) {
                            mCategoryListener.onItemClick(RealPosition, portalModel);
                        }
                    }
                });
                break;
        }

    }

    /**
     * With a header, adapter position 0 is the header and returns 0, and every later position maps
     * to data index position - 1. For example, position 3 reads mDatas.get(2). Without a header
     * the position is used as it is. Rows whose wrapper is not BOUTIQUE, and all rows when mDatas
     * is null, become TYPE_NORMAL_SORT.
     */
    @Override
    public int getItemViewType(int position) {
        int pos = position;
        if (getHeaderView() != null) {
            pos = pos - 1;
        }
        if (getHeaderView() != null && position == 0) {
            return 0;
        } else if (mDatas != null && mDatas.get(pos).getViewType() == AppCategoryWrapper.ViewType.BOUTIQUE) {
            return TYPE_BOUTIQUE;
        } else {
            return TYPE_NORMAL_SORT;
        }
    }
}
