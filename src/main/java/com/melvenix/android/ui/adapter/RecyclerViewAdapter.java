/*
 * Delegates both row creation and binding for a RecyclerView. getItemViewType returns each
 * source's own item type, and RecyclerItemFactory builds the matching holder from that type, the
 * activity and one shared callback. Each holder then binds itself from the full list, the selected
 * list and its position. Both lists are set by reference through setters that do not notify. Until
 * setListResource is called, the adapter shows zero rows.
 */
package com.melvenix.android.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.melvenix.android.ui.itemSource.BaseRecyclerSource;
import com.melvenix.android.ui.itemView.BaseRecyclerItemHolder;
import com.melvenix.android.ui.itemView.RecyclerItemFactory;

import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<BaseRecyclerItemHolder> {
    private Activity mActivity;

    private List<BaseRecyclerSource> mListResource;

    private List<BaseRecyclerSource> mSelectedResource;

    /**
     * Handed to every holder the factory creates, so item events from all rows reach this one
     * handler.
     */
    private BaseRecyclerItemHolder.ItemHolderInterface mItemCallback;

    public RecyclerViewAdapter(Activity ctx, BaseRecyclerItemHolder.ItemHolderInterface itemCallback) {
        mActivity = ctx;

        mItemCallback = itemCallback;
    }

    public void setListResource(List<BaseRecyclerSource> listResource) {
        mListResource = listResource;
    }

    /**
     * Passed to holders on each bind and returned by getmSelectedResource; it can still be null if
     * this setter is never called.
     */
    public void setmSelectedResource(List<BaseRecyclerSource> mSelectedResource) {
        this.mSelectedResource = mSelectedResource;
    }

    @Override
    public BaseRecyclerItemHolder onCreateViewHolder(ViewGroup viewGroup, int itemType) {
        // itemType is the value getItemViewType returned for the row, so the factory must map each
        // source's item type to a holder.
        return RecyclerItemFactory.obtainViewHolder(mActivity, viewGroup, itemType, mItemCallback);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerItemHolder baseListItemHolder, int position) {

        if (null != mListResource) {

            // The holder receives both whole lists rather than one item, so it can look up its own
            // entry and the selection itself.
            baseListItemHolder.setViewResource(mListResource, mSelectedResource, position);
        }
    }


    public List<BaseRecyclerSource> getmSelectedResource() {
        return mSelectedResource;
    }

    @Override
    public int getItemCount() {
        return null != mListResource ? mListResource.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // 0 is returned only when no list is set, and in that case getItemCount is also 0, so no
        // row asks for it.
        return null != mListResource ? mListResource.get(position).getItemType(): 0;
    }


}
