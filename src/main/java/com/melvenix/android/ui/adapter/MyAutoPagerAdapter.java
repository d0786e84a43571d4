/*
 * Shows a list of items as ViewPager pages: each page is inflated from the layout id given to the
 * constructor, and its image can be resized to a fixed height. Subclasses fill each page and
 * handle taps through the three abstract hooks. getItemPosition returns POSITION_NONE, so after
 * notifyDataSetChanged the pager discards and re-instantiates every page. That is how remove makes
 * the remaining pages re-bind to the shortened list.
 */
package com.melvenix.android.ui.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

public abstract class MyAutoPagerAdapter<T> extends PagerAdapter {

    private List<T> appList = new ArrayList<T>();
	private int mLayoutResourceId;
	
	public MyAutoPagerAdapter(int resId) {
		this.mLayoutResourceId = resId;
	}

	private int imageHeight;
	public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}

	public void setData(List<T> datas) {
		// The caller's list is kept as is, not copied, so later changes to it show up here once
		// notifyDataSetChanged is called.
		this.appList = datas;
	}

	public List<T> getData() {
		return this.appList;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public int getCount() {
		return appList.size();
	}

	@Override
	public Object instantiateItem(final ViewGroup container, final int position) {

		// The layout is inflated without a parent and attached by addView below.
		View view = LayoutInflater.from(MelvenixApplication.getContext()).inflate(mLayoutResourceId, null);
        final ImageView image = (ImageView) view.findViewById(R.id.iv_pager_item);
		final View closeView = view.findViewById(R.id.iv_ad_close);
		closeView.setVisibility(View.GONE);
		image.setVisibility(View.VISIBLE);
		// A height of zero or less keeps the height given in the layout.
		if (imageHeight > 0) {
			AndroidUtils.setLayoutParamOfView(image, 0, imageHeight);
		}
		initImageView(appList.get(position), image, closeView);
		
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The position is captured when the page is built, and the item is read from the
				// list only when the page is tapped.
				onItemClicked(appList.get(position), position);
			}
		});

		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onCloseClicked(appList.get(position), position);
			}
		});

		// The same view is added and returned, because isViewFromObject matches pages by identity.
		container.addView(view);

        return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {

	}

	@Override
	public Parcelable saveState() {
		return null;
	}
	
	public void remove(int position){
		// Positions at or beyond the current count are ignored.
		if (position<getCount()) {
			this.appList.remove(position);
			this.notifyDataSetChanged();
		}
	}

	public abstract void initImageView(T item, ImageView image, View closeView);
	public abstract void onItemClicked(T item, int position);
	public abstract void onCloseClicked(T item, int position);
}
