/*
 * Forwards every adapter call, including observer registration, to the single adapter given to the
 * constructor and adds no behaviour of its own.
 */
package cn.org.renreto.lib.widget;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

/**
 * Passes everything on to the wrapped adapter; FloatingGroupExpandableListView uses it to draw the
 * group view of the first visible group above the list.
 */
public class WrapperExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * Set once; every method dereferences it, so it must not be null.
     */
    private final BaseExpandableListAdapter mWrapped;

    public WrapperExpandableListAdapter(BaseExpandableListAdapter adapter) {
        mWrapped = adapter;
    }

    /**
     * Returns the same instance passed to the constructor.
     */
    public BaseExpandableListAdapter getWrappedAdapter() {
        return mWrapped;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Observers go to the wrapped adapter, so its notifyDataSetChanged reaches whatever list
        // uses this wrapper, and unregistering must pass the same observer.
        mWrapped.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mWrapped.unregisterDataSetObserver(observer);
    }

    @Override
    public int getGroupCount() {
        // Counts and items are read live from the wrapped adapter on every call; nothing is cached
        // here.
        return mWrapped.getGroupCount();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mWrapped.getChildrenCount(groupPosition);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mWrapped.getGroup(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mWrapped.getChild(groupPosition, childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return mWrapped.getGroupId(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return mWrapped.getChildId(groupPosition, childPosition);
    }

    @Override
    public boolean hasStableIds() {
        return mWrapped.hasStableIds();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The convertView is handed through unchanged, so the wrapped adapter gets back views it
        // created itself.
        return mWrapped.getGroupView(groupPosition, isExpanded, convertView, parent);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return mWrapped.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return mWrapped.isChildSelectable(groupPosition, childPosition);
    }
}
