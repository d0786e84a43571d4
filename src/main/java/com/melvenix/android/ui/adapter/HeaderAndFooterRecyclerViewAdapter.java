/*
 * Wraps an inner RecyclerView adapter and places header views before its items and footer views
 * after them. Positions split into three ranges: headers first, then inner items shifted by the
 * header count, then footers. Header and footer rows get view types far in the negative range that
 * encode their index. The inner adapter's change notices are re-sent with the header offset added,
 * so both adapters stay in step.
 */
package com.melvenix.android.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a RecyclerView adapter and adds header views before and footer views after its items.
 */
public class HeaderAndFooterRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Header types are MIN_VALUE plus the header index and footer types are MIN_VALUE/2 plus the
     * footer index. Inner view types must stay out of both ranges. Example: the second header gets
     * MIN_VALUE+1.
     */
    private static final int TYPE_HEADER_BASE = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER_BASE = Integer.MIN_VALUE / 2;

    private final RecyclerView.Adapter mInner;
    private final List<View> mHeaders = new ArrayList<>();
    private final List<View> mFooters = new ArrayList<>();

    public HeaderAndFooterRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        mInner = innerAdapter;
        // Inner positions are shifted by the header count. Example: with 2 headers, an insert at
        // inner position 0 is announced at position 2.
        mInner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + mHeaders.size(), itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + mHeaders.size(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + mHeaders.size(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // A move is announced as a full refresh, not shifted.
                notifyDataSetChanged();
            }
        });
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return mInner;
    }

    public void addHeaderView(View header) {
        // Adding the same view twice has no effect.
        if (!mHeaders.contains(header)) {
            mHeaders.add(header);
            notifyDataSetChanged();
        }
    }

    public void addFooterView(View footer) {
        if (!mFooters.contains(footer)) {
            mFooters.add(footer);
            notifyDataSetChanged();
        }
    }

    public void removeFooterView(View footer) {
        // Refreshes only when the footer was present.
        if (mFooters.remove(footer)) {
            notifyDataSetChanged();
        }
    }

    public int getHeaderViewsCount() {
        return mHeaders.size();
    }

    public int getFooterViewsCount() {
        return mFooters.size();
    }

    public boolean isHeader(int position) {
        // Positions below the header count are headers.
        return position < mHeaders.size();
    }

    public boolean isFooter(int position) {
        // Positions from headers plus inner items onward are footers.
        return position >= mHeaders.size() + mInner.getItemCount();
    }

    @Override
    public int getItemCount() {
        return mHeaders.size() + mInner.getItemCount() + mFooters.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            return TYPE_HEADER_BASE + position;
        }
        if (isFooter(position)) {
            // Example: with 2 headers and 5 inner items, position 8 is footer index 1, giving
            // TYPE_FOOTER_BASE + 1.
            return TYPE_FOOTER_BASE + position - mHeaders.size() - mInner.getItemCount();
        }
        return mInner.getItemViewType(position - mHeaders.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Turns the encoded type back into a header index and takes that view.
        if (viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + mHeaders.size()) {
            return new FixedHolder(mHeaders.get(viewType - TYPE_HEADER_BASE));
        }
        if (viewType >= TYPE_FOOTER_BASE && viewType < TYPE_FOOTER_BASE + mFooters.size()) {
            // Footer types decode to a footer index the same way.
            return new FixedHolder(mFooters.get(viewType - TYPE_FOOTER_BASE));
        }
        return mInner.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer views are shown as given and never bound.
        if (!isHeader(position) && !isFooter(position)) {
            mInner.onBindViewHolder(holder, position - mHeaders.size());
        }
    }

    private static class FixedHolder extends RecyclerView.ViewHolder {
        FixedHolder(View itemView) {
            super(itemView);
            // Views added without layout params get full width and wrapped height.
            if (itemView.getLayoutParams() == null) {
                itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }
}
