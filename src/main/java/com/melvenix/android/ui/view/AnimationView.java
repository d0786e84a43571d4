/*
 * Draws an animated transition between consecutive images, driven by scroll progress. onScroll
 * stores the current index and a fractional offset, then requests a redraw. onDraw fades the
 * current item's bitmap out inside the rectangle from hideThisRect and fades the next item's
 * bitmap in inside the rectangle from showNextRect. Both rectangle methods write into the one
 * shared rectF through computeRect or computeZoomRect, which inset it by the margins that onLayout
 * derives from the first item's bitmap. Items must be registered with addItem before the other
 * calls; their bitmaps are loaded and freed per index with initItemBitmap and destroyItemBitmap,
 * or all at once with recycle.
 */
package com.melvenix.android.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.galvonex.utils.YZJLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 通用动画view
 * 
 */
public class AnimationView extends View {
	/**
	 * Ordered entries, indexed by the position passed to onScroll; stays null until the first
	 * addItem, and onDraw draws nothing while it is null.
	 */
	private List<ItemInfo> items;

	/**
	 * Kept so initItemBitmap can reach the resources when decoding drawables.
	 */
	private Context context;

	/**
	 * Index of the item being hidden; the item at position + 1 is the one being shown.
	 */
	private int position;

	/**
	 * Transition progress that drives both the alphas and every rectangle coordinate.
	 */
	private float positionOffset;

	public static final int UP = 0;

	public static final int DOWN = 1;

	public static final int RIGHT = 3;

	public static final int LEFT = 4;

	/**
	 * paint draws the outgoing bitmap and showPaint the incoming one; each gets its own alpha on
	 * every frame.
	 */
	private Paint paint, showPaint;

	/**
	 * View size cached in onLayout; the rectangle math reads these fields, not getWidth/getHeight.
	 */
	private int width, height;

	/**
	 * Horizontal and vertical insets that fit the bitmap's aspect ratio inside the view; set by
	 * onStokenChange.
	 */
	private float stokenWidth, stokenHeight;

	/**
	 * One reusable rectangle returned by both rect methods, so each result must be used before the
	 * next call overwrites it.
	 */
	private RectF rectF;

	public AnimationView(Context context, int flag) {
		super(context);
		this.context = context;
	}

	public AnimationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (items == null) {
			return;
		}
		if (paint == null) {
			paint = new Paint();
			paint.setAntiAlias(true);
		}
		if (showPaint == null) {
			showPaint = new Paint();
			showPaint.setAntiAlias(true);
		}
		// The two alphas always sum to about 255. With offset 0.25, the current image gets 255 -
		// 63 = 192 (63.75 truncated) and the next image gets 63.
		paint.setAlpha(255 - (int) (positionOffset * 255));
		showPaint.setAlpha((int) (positionOffset * 255));
		// An index past the end draws nothing at all, not even a fade.
		if (position >= items.size())// 不绘制
			return;
		AnimationItem item1 = items.get(position).hideAnimation;

		if (items.get(position).bitmap != null) {
			// drawBitmap consumes rectF before showNextRect overwrites the same object, so the
			// order of these two draws matters.
			canvas.drawBitmap(items.get(position).bitmap, null, hideThisRect(item1.direction,
					item1.site, item1.isZoom, item1.isZip), paint); // 隐藏当前图片
		}

		// The last item has no successor, so only its fade-out is drawn.
		if (position != items.size() - 1) {
			AnimationItem item = items.get(position + 1).showAnimation;
			if (items.get(position + 1).bitmap != null) {
				canvas.drawBitmap(items.get(position + 1).bitmap, null, showNextRect(item.direction,
						item.site, item.isZoom, item.isZip), showPaint); // 显示下一张图片
			}
		}
	}

	/**
	 * Narrows the given bounds by the fit insets on each side, e.g. with stokenWidth 60, bounds
	 * 0..1080 become 60..1020.
	 */
	private RectF computeRect(float _left, float _top, float _right, float _bottom) {
		if (rectF == null) {
			rectF = new RectF();
		}
		rectF.left = stokenWidth + _left;
		rectF.right = _right - stokenWidth;
		rectF.top = stokenHeight + _top;
		rectF.bottom = _bottom - stokenHeight;
		return rectF;
	}

	private RectF computeZoomRect(float _left, float _top, float _right, float _bottom) {
		if (rectF == null) {
			rectF = new RectF();
		}
		// width / 4 is integer division. At offset 0 each side is pulled in by a quarter of the
		// view, giving a half-size image; at offset 1 there is no extra inset. For width 1080 and
		// offset 0.5 the extra inset is 270 * 0.5 = 135.
		rectF.left = width / 4 * (1 - positionOffset) + _left + stokenWidth;
		rectF.right = _right - width / 4 * (1 - positionOffset) - stokenWidth;
		rectF.top = height / 4 * (1 - positionOffset) + _top + stokenHeight;
		rectF.bottom = _bottom - height / 4 * (1 - positionOffset) - stokenHeight;
		return rectF;
	}

	private RectF showNextRect(int direction, float afterSite, boolean zoom, boolean zip) {
		// For UP and DOWN, left = width - offsetLength, so the incoming image slides in from one
		// full width to the right and reaches 0 at offset 1.
		float offsetLength = getWidth() * positionOffset;
		if (direction == UP) {
			if (zoom) {
				// Vertically the image starts at height * site and moves toward 0. For height
				// 1920, site 0.5 and offset 0.5, the top is 960 - 480 = 480.
				computeZoomRect(width - offsetLength, height * afterSite - height * afterSite * positionOffset, width * 2 - offsetLength, height * afterSite + height - height * afterSite * positionOffset);
			} else {
				if (zip) {
					// Zip keeps the bottom pinned at the view height, so the image is squeezed
					// instead of moved as a whole.
					computeRect(width - offsetLength, height * afterSite - height * afterSite * positionOffset, width * 2 - offsetLength, height );
				} else {
					computeRect(width - offsetLength, height * afterSite - height * afterSite * positionOffset, width * 2 - offsetLength, height * afterSite + height - height * afterSite * positionOffset);
				}
			}
		} else if (direction == DOWN) {
				if (zoom) {
					computeZoomRect(width - offsetLength, (height - height * afterSite) * positionOffset - height * afterSite, width * 2 - offsetLength, height * afterSite + (height - height * afterSite) * positionOffset);
				} else {
					if (zip) {
						computeRect(width - offsetLength, height * afterSite - height * afterSite * positionOffset, width * 2 - offsetLength, height * afterSite + (height - height * afterSite) * positionOffset);
					} else {
						computeRect(width - offsetLength, (height - height * afterSite) * positionOffset - height * afterSite, width * 2 - offsetLength, height * afterSite + (height - height * afterSite) * positionOffset);
					}
				}
		} else if (direction == RIGHT) {
			if (zoom) {
				// For RIGHT and LEFT the horizontal start is width * site * (1 - offset), and
				// vertically the image spans the full view height.
				computeZoomRect(width * afterSite - width * afterSite * positionOffset, 0, width * (1 + afterSite) - width * afterSite * positionOffset, height);
			} else {
				if (zip) {
					computeRect(width * afterSite - width * afterSite * positionOffset, 0, width * afterSite + (width- width * afterSite ) * positionOffset, height);
				} else {
					computeRect(width * afterSite - width * afterSite * positionOffset, 0, width * (1 + afterSite) - width * afterSite * positionOffset, height);
				}
			}
		} else if (direction == LEFT) {
				if (zoom) {
					computeZoomRect(width * afterSite - width * afterSite * positionOffset, 0, width * (1 + afterSite) - width * afterSite * positionOffset, height);
				} else {
					if (zip) {
						computeRect(width * afterSite - width * afterSite * positionOffset, 0, width, height);
					} else {
						computeRect(width * afterSite - width * afterSite * positionOffset, 0, width * (1 + afterSite) - width * afterSite * positionOffset, height);
					}
				}
		}
		return rectF;
	}

	private RectF hideThisRect(int direction, float afterSite, boolean zoom, boolean zip) {
		// Mirrors showNextRect: the outgoing image moves by the same offsetLength or site-based
		// amount as the offset grows.
		float offsetLength = getWidth() * positionOffset;
		if (direction == UP) {
			if (zoom) {
				// Zoom here shrinks the image by a quarter of the view per side as the offset
				// grows, using computeRect rather than computeZoomRect.
				computeRect(-offsetLength + width / 4 * positionOffset, height * afterSite * positionOffset + height / 4 * positionOffset, width - offsetLength - width / 4 * positionOffset, height + height * afterSite * positionOffset - height / 4 * positionOffset);
			} else {
				if (zip) {
					computeRect(-offsetLength, 0, width - offsetLength, height + height * afterSite * positionOffset);
				} else {
					computeRect(-offsetLength, height * afterSite * positionOffset, width - offsetLength, height + height * afterSite * positionOffset);
				}
			}
		} else if (direction == DOWN) {
			if (zoom) {
				computeRect(-offsetLength + width / 4 * positionOffset, height * afterSite * positionOffset + height / 4 * positionOffset, width - offsetLength - width / 4 * positionOffset, height + height * afterSite * positionOffset - height / 4 * positionOffset);
			} else {
				if (zip) {
					computeRect(-offsetLength, height * afterSite * positionOffset, width - offsetLength, height);
				} else {
					computeRect(-offsetLength, height * afterSite * positionOffset, width - offsetLength, height + height * afterSite * positionOffset);
				}
			}
		} else if (direction == RIGHT) {
			if (zoom) {
				// For RIGHT and LEFT the outgoing image shifts right by width * site * offset; at
				// offset 0 it sits exactly at the view bounds.
				computeRect(width * afterSite * positionOffset + width / 4 * positionOffset, height / 4 * positionOffset, width + width * afterSite * positionOffset - width / 4 * positionOffset, height - height / 4 * positionOffset);
			} else {
				if (zip) {
					computeRect(width * afterSite * positionOffset, 0, width, height);
				} else {
					computeRect(width * afterSite * positionOffset, 0, width + width * afterSite * positionOffset, height);
				}
			}
		} else if (direction == LEFT) {
			if (zoom) {
				computeRect(width * afterSite * positionOffset + width / 4 * positionOffset, height / 4 * positionOffset, width + width * afterSite * positionOffset - width / 4 * positionOffset, height - height / 4 * positionOffset);
			} else {
				if (zip) {
					computeRect(0, 0, width + width * afterSite * positionOffset, height);
				} else {
					computeRect(width * afterSite * positionOffset, 0, width + width * afterSite * positionOffset, height);
				}
			}
		}
		return rectF;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Caches the view size before the insets are computed, because onStokenChange divides by
		// these values.
		width = getWidth();
		height = getHeight();
		if (items != null) {
			// Only the first item's bitmap sets the insets, and only once it has been decoded;
			// until then the insets keep their previous values.
			onStokenChange(items.get(0).bitmap);
		}
	}

	/**
	 * 图片适配方式需改变时调用
	 * */
	private void onStokenChange(Bitmap bitmap) {
		// A bitmap that is not yet loaded leaves the current insets unchanged.
		if (bitmap == null) {
			return;
		}
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		float viewRatio = (float) width / height;
		float bitmapRatio = (float) bitmapWidth / bitmapHeight;
		// Only one inset is non-zero per call, and the other is reset to 0. For a 1080x1920 view
		// and a 720x1440 bitmap, 0.5625 > 0.5, so stokenWidth = (1080 - 960) / 2 = 60.
		if (viewRatio > bitmapRatio) {
			stokenWidth = (width - height * bitmapRatio) / 2;
			stokenHeight = 0;
		} else {
			stokenHeight = (height - width / bitmapRatio) / 2;
			stokenWidth = 0;
		}
	}

	public void onScroll(int position, float positionOffset) {
		this.position = position;
		this.positionOffset = positionOffset;
		// postInvalidate, unlike invalidate, may be called from a non-UI thread; the redraw
		// happens later on the UI thread.
		postInvalidate();
	}

	/**
	 * Registers only the resource id; the bitmap stays null until initItemBitmap decodes it, so
	 * onDraw skips the item until then.
	 */
	public void addItem(int drawableId, AnimationItem show, AnimationItem hide) {
		ItemInfo item = new ItemInfo();
		item.drawableId = drawableId;
		item.showAnimation = show;
		item.hideAnimation = hide;
		if (items == null) {
			items = new ArrayList<ItemInfo>();
		}
		items.add(item);
	}

	public static class AnimationItem {
		/**
		 * Compared against UP, DOWN, RIGHT and LEFT; any other value leaves rectF as it was last
		 * computed.
		 */
		int direction;
		/**
		 * Used as a fraction of the view width or height in the rectangle formulas.
		 */
		float site;
		boolean isZoom;
		boolean isZip;

		/**
		 * 
		 * @param direction 动画进行的方向
		 * @param site 图片动画开始的位置
		 * @param isZoom  图片是否大小渐变
		 * @param isZip 图片是否压缩
		 */
		public AnimationItem(int direction, float site, boolean isZoom,boolean isZip) {
			this.direction = direction;
			this.site = site;
			this.isZoom = isZoom;
			this.isZip = isZip;
		}
	}

	public static class ItemInfo {
		public int drawableId;
		public Bitmap bitmap;
		public AnimationItem showAnimation;
		public AnimationItem hideAnimation;
	}

	/** 回收所有bitmap */
	public void recycle() {
		// Entries stay in the list with a null bitmap, so initItemBitmap can decode them again
		// later.
		if (items != null) {
			Iterator<ItemInfo> iter = items.iterator();

			while (iter.hasNext()) {
				ItemInfo item = iter.next();
				if (item.bitmap != null && !item.bitmap.isRecycled()) {
					item.bitmap.recycle();
					YZJLog.d("AnimationView", "recycle bitmap ...");
					item.bitmap = null;
				}
			}
		}
	}

	/** 初始化某位置，某方向的bitmap图片 */
	public void initItemBitmap(int position) {
		// Needs a prior addItem and a valid index, otherwise the list access throws. A bitmap that
		// is already present is kept, and only a missing or recycled one is decoded.
		if (items.get(position).bitmap == null
				|| items.get(position).bitmap.isRecycled()) {
			items.get(position).bitmap = BitmapFactory.decodeResource(
					context.getResources(),
					items.get(position).drawableId);
		}
	}

	/** 销毁某位置，某方向的bitmap图片 */
	public void destroyItemBitmap(int position) {
		// Setting the field to null afterwards stops onDraw from drawing a recycled bitmap and
		// lets initItemBitmap reload it.
		if (items.get(position).bitmap != null
				&& !items.get(position).bitmap.isRecycled()) {
			items.get(position).bitmap.recycle();
			YZJLog.d("AnimationView", "recycle items.get(pos).bitmap ...");
			items.get(position).bitmap = null;
		}
	}
}
