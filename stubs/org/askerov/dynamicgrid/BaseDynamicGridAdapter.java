// Stand-in for DynamicGridView (org.askerov.dynamicgrid, real; the modified copy with startDrogMode): an adapter over a copy of the items that the grid reorders while dragging.
package org.askerov.dynamicgrid;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class BaseDynamicGridAdapter extends BaseAdapter {
    private final Context mContext;
    private final int mColumnCount;
    private final ArrayList<Object> mItems = new ArrayList<>();
    private final HashMap<Object, Integer> mIds = new HashMap<>();
    private int mNextId;

    protected BaseDynamicGridAdapter(Context context, List<?> items, int columnCount) {
        mContext = context;
        mColumnCount = columnCount;
        set(items);
    }

    public void set(List<?> items) {
        mItems.clear();
        if (items != null) {
            for (Object item : items) {
                // Here an item keeps the id it was first given, even across later calls to set.
                // The library's set clears its id map first and numbers the items afresh.
                if (!mIds.containsKey(item)) mIds.put(item, mNextId++);
                mItems.add(item);
            }
        }
        notifyDataSetChanged();
    }

    public void reorderItems(int originalPosition, int newPosition) {
        if (newPosition < getCount()) {
            mItems.add(newPosition, mItems.remove(originalPosition));
            notifyDataSetChanged();
        }
    }

    public Context getContext() {
        return mContext;
    }

    public int getColumnCount() {
        return mColumnCount;
    }

    public List<Object> getItems() {
        return mItems;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        if (position < 0 || position >= mItems.size()) return -1;
        Integer id = mIds.get(mItems.get(position));
        return id == null ? -1 : id;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
