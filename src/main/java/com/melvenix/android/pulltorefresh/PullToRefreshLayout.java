/*
 * Applies one colour scheme and spinner offset to SwipeRefreshLayout, and gives callers a named
 * way to end a refresh.
 */
package com.melvenix.android.pulltorefresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.melvenix.lib.R;

public class PullToRefreshLayout extends SwipeRefreshLayout {

	public PullToRefreshLayout(Context context) {
		super(context);
		initPullLayout();
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPullLayout();
	}

	private void initPullLayout() {
		setColorSchemeResources(R.color.guide_fc5);
		setProgressBackgroundColorSchemeResource(R.color.backgroud_1);
		// With scale false, the spinner starts 30 pixels above the top and is pulled down to 100
		// pixels.
		setProgressViewOffset(false, -30, 100);
	}

	/**
	 * Hides the spinner once a refresh has finished.
	 */
	public void setRefreshComplete() {
		setRefreshing(false);
	}

}
