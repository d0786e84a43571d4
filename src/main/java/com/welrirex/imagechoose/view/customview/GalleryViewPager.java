/*
 * A ViewPager that decides, event by event, whether its own paging logic may see a touch, based on
 * the zoomable image on the current page. The adapter sets mCurrentImageView from setPrimaryItem.
 * handleMotionEvent stores the ACTION_DOWN point in last and turns later move and up events into
 * an offset from it. onTouchEvent and onInterceptTouchEvent apply the same gate. Events reach
 * ViewPager freely when no image is set or the image allows pager scrolling; otherwise a drag
 * passes only when the image sits at an edge and the finger pushes further past that edge.
 */
package com.welrirex.imagechoose.view.customview;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class GalleryViewPager extends ViewPager {
	
	/**
	 * Assigned by KDUrlPagerAdapter.setPrimaryItem; while it is null every event goes straight to
	 * ViewPager.
	 */
	public TouchImageView mCurrentImageView;
	public GalleryViewPager(Context context) {
        super(context);
    }
	public GalleryViewPager (Context context, AttributeSet attrs) {
        super(context, attrs);
    }
	
	// Returns the offset from the last ACTION_DOWN point for move/up events, otherwise null.
	private float[] handleMotionEvent(MotionEvent event) {
        float[] diff = null;
        PointF curr = null;

        // Masking strips the pointer-index bits, so each action is compared by its kind; pointer
        // down/up and other kinds leave diff null.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

        case MotionEvent.ACTION_DOWN:
            last = new PointF(event.getX(0), event.getY(0));
            break;

        case MotionEvent.ACTION_MOVE:
        case MotionEvent.ACTION_UP:
            curr = new PointF(event.getX(0), event.getY(0));
            // Example: a down at x=300 followed by a move to x=250 gives diff[0] = -50, a leftward
            // drag.
            diff = new float[] { curr.x - last.x,
                    curr.y - last.y };
            break;
        }

        return diff;
    }

    /**
     * Shared by both touch methods and written only on ACTION_DOWN; every move or up offset is
     * measured from this point.
     */
    PointF last;
	
	public boolean onTouchEvent(MotionEvent event)
    {
		// A release is handed to ViewPager before any gating, so the pager sees the finger lift
		// even when the branches below withhold the event.
		if((event.getAction()& MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
			try {
				super.onTouchEvent(event);
			} catch (IllegalArgumentException ex) {
				ex.printStackTrace();
			}
		}
		
		float[] diff = handleMotionEvent(event);
		boolean result = false;
		
		if(mCurrentImageView != null) {
            if (mCurrentImageView.pagerCanScroll()) {
                try {
                    result = super.onTouchEvent(event);
                } catch (IllegalArgumentException ex) {
                    ex.printStackTrace();
                }
            } else {
            	// At the right edge, a leftward drag (negative dx, such as the -50 above) goes to
            	// the pager so it can turn to the next page; the early return skips the left-side
            	// test.
            	if(diff != null && (mCurrentImageView.onRightSide == true) && diff[0] < 0) {
            		try {
            			result = super.onTouchEvent(event);
            		} catch (IllegalArgumentException ex) {
            			ex.printStackTrace();
            		}
            		return result;
            	}
            	// Mirror case: at the left edge, a rightward drag (positive dx) is paged toward
            	// the previous page.
            	if(diff != null && (mCurrentImageView.onLeftSide == true) && diff[0] > 0) {
            		try {
            			result = super.onTouchEvent(event);
            		} catch (IllegalArgumentException ex) {
            			ex.printStackTrace();
            		}
            		return result;
            	}
            	// A null diff means a down or some other non-move action; it is forwarded only
            	// when the image touches an edge, so the pager can start tracking a drag that may
            	// then leave that edge.
            	if(diff == null) {
                    if(mCurrentImageView.onLeftSide || mCurrentImageView.onRightSide) {
                        try {
                            result = super.onTouchEvent(event);
                        } catch (IllegalArgumentException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        } else if(mCurrentImageView == null) {
			try {
				result = super.onTouchEvent(event);
			} catch (IllegalArgumentException ex) {
				ex.printStackTrace();
			}
		}
        
        return result;
    }
	
	/**
	 * Uses the same gate as onTouchEvent; a true result from super lets ViewPager take the gesture
	 * from the child, and exceptions here are dropped without a trace.
	 */
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if((event.getAction()& MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
			try {
				super.onInterceptTouchEvent(event);
			} catch (IllegalArgumentException ex) {
			}
		}
		
		float[] diff = handleMotionEvent(event);
		boolean result = false;
		
		if(mCurrentImageView != null) {
            if (mCurrentImageView.pagerCanScroll()) {
                try {
                    result = super.onInterceptTouchEvent(event);
                } catch (IllegalArgumentException ex) {
                }
            } else {
            	if(diff != null && (mCurrentImageView.onRightSide == true) && diff[0] < 0) {
            		try {
            			result = super.onInterceptTouchEvent(event);
            		} catch (IllegalArgumentException ex) {
            		}
            		return result;
            	}
            	if(diff != null && (mCurrentImageView.onLeftSide == true) && diff[0] > 0) {
            		try {
            			result = super.onInterceptTouchEvent(event);
            		} catch (IllegalArgumentException ex) {
            		}
            		return result;
            	}
            	if(diff == null) {
	                if(mCurrentImageView.onLeftSide || mCurrentImageView.onRightSide) {
	                    try {
	                        result = super.onInterceptTouchEvent(event);
	                    } catch (IllegalArgumentException ex) {
	                    }
	            	}
            	}
	        }
		} else if(mCurrentImageView == null) {
			try {
				result = super.onInterceptTouchEvent(event);
			} catch (IllegalArgumentException ex) {
			}
		}
		
		return result;
	}
	
}
