/*
 * A RelativeLayout that holds watermark settings (company and user text, a show flag, a start
 * offset and a chat flag), each stored by its setter with no redraw and no check. The constructor
 * builds the Paint through the utility and an empty Path. onMeasure records the measured size in
 * windowWidth and windowHeigh. dispatchDraw hands drawing straight to the superclass.
 */
package com.melvenix.android.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.melvenix.android.util.WaterMarkDrawCanvasUtils;

public class WaterMarkRelativeLayout extends RelativeLayout {

	Paint paint;

	Path path;

	int windowHeigh = 0;

	int windowWidth = 0;

	private String waterMarkCompanyName;

	private String waterMarkUserName;

	private boolean isShowWaterMark = false;

	private int startHeight = 0;

	private boolean isFromChatActivity = false;

	public void setIsFromChatActivity(boolean isFromChatActivity) {
		this.isFromChatActivity = isFromChatActivity;
	}

	/**
	 * Stores the given status-bar height as startHeight exactly as given, with no range check.
	 */
	public void setStartHeight(int statusBarHeight) {
		this.startHeight = statusBarHeight;
	}

	public void setIsShowWaterMark(boolean isShowWaterMark) {
		this.isShowWaterMark = isShowWaterMark;
	}

	public void setWaterMarkCompanyName(String waterMarkCompanyName) {
		this.waterMarkCompanyName = waterMarkCompanyName;
	}

	public void setWaterMarkUserName(String waterMarkUserName) {
		this.waterMarkUserName = waterMarkUserName;
	}

	public WaterMarkRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = WaterMarkDrawCanvasUtils.initWaterMarkPain(context);
		if (path == null) {
			path = new Path();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		windowHeigh = getMeasuredHeight();
		windowWidth = getMeasuredWidth();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}
}
