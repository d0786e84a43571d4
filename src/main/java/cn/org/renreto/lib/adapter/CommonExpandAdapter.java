/*
 * Base for expandable lists in which each element of mData is a group. Subclasses supply the child
 * counts, the child objects, and both group and child views. update replaces the groups and
 * redraws.
 */
package cn.org.renreto.lib.adapter;

import android.content.Context;
import android.widget.BaseExpandableListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Expandable list adapter whose groups are mData; subclasses give the children and the views.
 */
public abstract class CommonExpandAdapter<T> extends BaseExpandableListAdapter {

    protected Context mContext;
    protected List<T> mData = new ArrayList<>();

    public CommonExpandAdapter(Context context) {
        mContext = context;
    }

    /** Replaces the groups and redraws. */
    public void update(List<T> data) {
        // Null becomes an empty list, so getGroupCount returns 0 rather than failing.
        mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return mData.size();
    }

    @Override
    public T getGroup(int groupPosition) {
        return mData.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group and child ids are just positions, which is why hasStableIds returns false: after
        // update the same id can name a different row.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Every child is selectable, so child click listeners receive taps on all children.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
