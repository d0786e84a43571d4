/*
 * Draws a looping pulse of three concentric stroked rings in a light blue, centred in the view. A
 * Handler on the constructing thread's looper invalidates the view every 40 ms. Each onDraw
 * advances a frame counter that runs from 1 to 48 and then wraps. Two shared interpolator objects
 * turn the frame into each ring's alpha and radius scale, with the base radius a sixth of the
 * measured width. Attaching starts the loop and detaching stops it.
 */
package com.melvenix.android.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

public class FreeCallView extends View{

	private static final int INVALITE = 0;
	private static final int STROKEWIDTH = 3;
	/**
	 * One cycle is 48 draws; at one draw per 40 ms tick that is about 1.9 s.
	 */
	private final static int TOTALFRAME = 48;
	
	private float width;
	private float height;
	private float radious;
	private int frame = 0;
	
	/**
	 * Each INVALITE message asks for a redraw and queues the next one 40 ms later. The loop
	 * therefore keeps going until stop() removes the pending message.
	 */
	private Handler mHandler = new Handler() {
		
		public void handleMessage(Message msg) {
			if (msg.what == INVALITE) {
				postInvalidate();
				sendEmptyMessageDelayed(INVALITE, 40);
			}
		};
	};
	
	private Paint paint = new Paint();
	private MyRadiusInterpolator radiusInterpolator;
	private MyAlphaInterpolator alphaInterpolator;
	
	public FreeCallView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(STROKEWIDTH);
		paint.setColor(0xff0000ff);
		
		radiusInterpolator = new MyRadiusInterpolator();
		alphaInterpolator = new MyAlphaInterpolator();
		// The animation starts at construction and again each time the view is attached.
		start();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		width = getMeasuredWidth();
		height = getMeasuredHeight();
		// The largest scale used is 1.6, so the outer ring reaches 1.6/6, about 0.27 of the width,
		// which stays inside the half-width.
		radious = width/6f;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// The counter goes up before drawing, so the interpolators see frames 1 to 48, and it
		// resets after frame 48 is drawn.
		frame ++;
		
		// The interpolators are shared and hold state: setIndex picks the ring and has to come
		// right before each getInterpolation.
		paint.setColor(Color.argb((int)alphaInterpolator.setIndex(0).getInterpolation(frame), 60, 186, 255));
		canvas.drawCircle(width/2f, height/2f, radious*radiusInterpolator.setIndex(0).getInterpolation(frame), paint);
		
		paint.setColor(Color.argb((int)alphaInterpolator.setIndex(1).getInterpolation(frame), 60, 186, 255));
		canvas.drawCircle(width/2f, height/2f, radious*radiusInterpolator.setIndex(1).getInterpolation(frame), paint);
		
		paint.setColor(Color.argb((int)alphaInterpolator.setIndex(2).getInterpolation(frame), 60, 186, 255));
		canvas.drawCircle(width/2f, height/2f, radious*radiusInterpolator.setIndex(2).getInterpolation(frame), paint);
			
		if (frame>=TOTALFRAME) {
			frame = 0;
		}	
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		start();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		stop();
		super.onDetachedFromWindow();
	}
	
	/**
	 * Pending messages are cleared first, so repeated start() calls never run two loops at once.
	 */
	public void start(){
		invalidate();
		mHandler.removeMessages(INVALITE);
        mHandler.sendEmptyMessage(INVALITE);
	}
	
	public void stop(){
		if (mHandler != null) {
			mHandler.removeMessages(INVALITE);
		}		
	}
	
	public class MyAlphaInterpolator implements Interpolator {
		
		private int index;

		@Override
		public float getInterpolation(float input) {

			if (index==0) {
				if (input >= 5 && input <=14) {
					return (input-5)*28;
				}else if (input>14 && input<40) {
					return 255;		
				}else if (input>=40 && input<=44) {
					return 255-(input-40)*63;		
				}else {
					return 0;
				}
			}else if (index==1) {
				if (input >= 14 && input <=24) {
					return (input-14)*15.3f;
				}else if (input>=24 && input<=32) {
					return 153-(input-24)*19.125f;		
				}else {
					return 0;
				}
			}else if (index==2) {
				if (input >= 24 && input <=32) {
					return (input-24)*19.125f;
				}else if (input>=32 && input<=40) {
					return 153-(input-32)*19.125f;		
				}else {
					return 0;
				}
			}
			return 0;
		}
		
		public MyAlphaInterpolator setIndex(int index){
			this.index = index;
			return this;
		}
		
	}

	public class MyRadiusInterpolator implements Interpolator {
		
		private int index;

		@Override
		public float getInterpolation(float input) {
			if (index==0) {
				if (input >= 5 && input <=14) {
					return 1+(input-5)*0.022222228f;
				}else if (input>=14 && input<=24) {
					return 1.2f-(input-14)*0.020000005f;		
				}else if (input>=24 && input<=40) {
					return 1-(input-24)*0.0025000013f;		
				}else if (input>=40 && input<=44) {
					return 0.96f+(input-40)*0.010000005f;		
				}else {
					return 1;
				}
			}else if (index == 1) {
				if (input >= 14 && input <=32) {
					return 1.2f+(input-14)*0.02222222f;
				}else {
					return 1;
				}
			}else if (index == 2) {
				if (input >= 24 && input <=40) {
					return 1.2f+(input-24)*0.024999999f;
				}else {
					return 1;
				}
			}
			
			return 1;
		}
		
		public MyRadiusInterpolator setIndex(int index){
			this.index = index;
			return this;
		}
		
	}
	
}
