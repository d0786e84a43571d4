/*
 * Base list adapter that keeps rows in a list, changes it under one lock, calls
 * notifyDataSetChanged after each change and leaves row drawing to subclasses through render.
 * getView inflates itemLayoutId only when no recycled view is given, then calls render either way.
 */
package com.dornemex.eas.eclite.commons.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * 列表适配器
 * @param <T> List 元素类型定义
 */
public abstract class CommonListAdapter<T> extends BaseAdapter {
	/**
	 * setDataList stores the given list itself, so later add, remove and clear act on the caller's
	 * list; positional get on a LinkedList walks the list.
	 */
	protected List<T> dataList = new LinkedList<T>();
	protected int itemLayoutId;
	protected Context context;
	/**
	 * Guards only the mutations below; reads such as getCount and getItem take no lock.
	 */
	private final Object mLock = new Object();

	public CommonListAdapter(Context context) {
		this.context = context;
	}

	public CommonListAdapter(Context context, int itemLayoutId) {
		this.context = context;
		this.itemLayoutId = itemLayoutId;
	}

	public List<T> getDataList() {
		return dataList;
	}

	public void setDataList(List<T> dataList) {
		this.dataList = dataList;
	}

	public int getItemLayoutId() {
		return itemLayoutId;
	}

	public void setItemLayoutId(int itemLayoutId) {
		this.itemLayoutId = itemLayoutId;
	}

	public void setItemLayout(int layoutID) {
		this.itemLayoutId = layoutID;
	}

	public void reset() {
		synchronized (mLock) {
			this.dataList.clear();
		}
		this.notifyDataSetChanged();
	}

	public List<T> getCurrentList() {
		return dataList;
	}

	public void reload(List<T> mObjects) {
		synchronized (mLock) {
			this.dataList.clear();
			// A null or empty list just clears the rows.
			if (mObjects != null && mObjects.size() > 0) {
				this.dataList.addAll(mObjects);
			}
		}
		this.notifyDataSetChanged();
	}

	public void add(T item) {
		synchronized (mLock) {
			this.dataList.add(item);
		}
		this.notifyDataSetChanged();
	}

	public void addAll(List<T> items) {
		synchronized (mLock) {
			this.dataList.addAll(items);
		}
		this.notifyDataSetChanged();
	}

	public void remove(T item) {
		synchronized (mLock) {
			this.dataList.remove(item);
		}
		this.notifyDataSetChanged();
	}

	public void removeAll() {
		synchronized (mLock) {
			this.dataList.clear();
		}
		this.notifyDataSetChanged();
	}
	
	public void removeAll(List<T> all) {
		synchronized (mLock) {
			this.dataList.removeAll(all);
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public T getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change when rows are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final T obj = getItem(position);
		if (view != null) {
			render(obj, view, position);
		} else {
			LayoutInflater inflater = LayoutInflater.from(context);
			// Needs itemLayoutId set first when the one-argument constructor was used.
			view = inflater.inflate(itemLayoutId, parent, false);
			render(obj, view, position);
		}
		return view;
	}

	/**
	 * 渲染方法子类实现
	 * @param obj 每一条数据对象
	 * @param view 每一条的UI ID
	 * @param position 数据的position index.
	 */
	protected abstract void render(T obj, View view, int position);
}
