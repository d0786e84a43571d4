/*
 * Generic ListView adapter that keeps its rows in dataSet; subclasses implement getView. Rows are
 * replaced with update, appended with addData or cleared with removeAll. Only update calls
 * notifyDataSetChanged, so after the other helpers the caller must notify the list. Item ids are
 * the positions.
 */
package cn.org.renreto.lib.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over dataSet with add / remove helpers; subclasses bind rows in getView.
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {

    protected Context mContext;
    protected Activity mActivity;
    protected LayoutInflater mInflater;
    protected List<T> dataSet = new ArrayList<>();

    public BaseAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        // mActivity stays null when the context is not an Activity, for example an application
        // context.
        if (context instanceof Activity) mActivity = (Activity) context;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getViewById(View parent, int id) {
        return (V) parent.findViewById(id);
    }

    public List<T> getDataSet() {
        return dataSet;
    }

    public void setDataSet(List<T> data) {
        // The caller's list is kept by reference, not copied, so later changes to it show here.
        // Null becomes a new empty list, so getCount never meets null.
        dataSet = data == null ? new ArrayList<T>() : data;
    }

    public void addData(List<T> data) {
        if (data != null) dataSet.addAll(data);
    }

    public void addData(int index, List<T> data) {
        // index must lie between 0 and the current size, or addAll throws
        // IndexOutOfBoundsException.
        if (data != null) dataSet.addAll(index, data);
    }

    /** Replaces the rows and redraws. */
    public void update(List<T> data) {
        setDataSet(data);
        notifyDataSetChanged();
    }

    public Context getContext() {
        return mContext;
    }

    public void removeAll() {
        // Clears the held list in place, so a list a caller passed to setDataSet is emptied as
        // well.
        dataSet.clear();
    }

    @Override
    public int getCount() {
        return dataSet.size();
    }

    @Override
    public T getItem(int position) {
        return dataSet.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
