/*
 * A TextView that shows a running count of seconds, driven by a java.util.Timer that ticks once a
 * second on its own thread and posts the formatted text to a Handler made on the constructing
 * thread. startRecordTime counts up or down from a given value, and a start while running is
 * ignored. stopRecordTime cancels the timer. Counts under an hour use one format and longer counts
 * another, with an optional suffix.
 */
package com.melvenix.android.ui.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class TimerTextView extends TextView {

	private Handler mHandler;
	private Timer mTimer;
	private long mDuration;
	private Calendar mCalendar;
	private SimpleDateFormat mDateFormat1, mDateFormat2;
	public static final String HM_FORMAT = "HH:mm";
	public static final String MS_FORMAT = "mm:ss";
	public static final String SS_FORMAT = "ss";
	public static final String HMS_FORMAT = "HH:mm:ss";
	private boolean mStarted, mRevert;
	private String mDurationStr,mApendString;

	public TimerTextView(Context context) {
		super(context);
		init();
	}

	public TimerTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TimerTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	protected void init() {
		mHandler = new Handler();
		mTimer = new Timer();
		mDuration = 0;
		mCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		mStarted = false;
		mDurationStr = "";
		mApendString = "";
		setFormatStr(MS_FORMAT, HMS_FORMAT);
	}

	/**
	 * format1 is used for counts under an hour and format2 for counts of an hour or more, even
	 * though the field names run the other way.
	 */
	public void setFormatStr(String format1, String format2) {
		mDateFormat1 = new SimpleDateFormat(format2);
		mDateFormat2 = new SimpleDateFormat(format1);
		mDateFormat1.setTimeZone(TimeZone.getTimeZone("UTC"));
		mDateFormat2.setTimeZone(TimeZone.getTimeZone("UTC"));
	}
	
	public void setApendString(String stringValue){
		this.mApendString = stringValue;
	}
	
	public void startRecordTime(long startTime) {
	    startRecordTime(startTime, false);
	}
	
	/**
	 * The first tick fires at once, so the first value shown is startTime plus or minus one.
	 */
	public synchronized void startRecordTime(long startTime, boolean revert) {
		if (!mStarted) {
		    mStarted = true;
		    mRevert = revert;
			mDuration = startTime;
			if (mTimer == null)
				mTimer = new Timer();

			mTimer.schedule(new TimerTask() {

				@Override
				public void run() {
				    if (mRevert)
				        mDuration--;
				    else
				        mDuration++;
					// Counting down below zero stops the timer and leaves the last shown text.
					if(mDuration < 0){
						stopRecordTime();
					}else{
						// For example, 3725 seconds sets hour 1 and formats as 01:02:05 with
						// HH:mm:ss, while 125 seconds formats as 02:05 with mm:ss.
						mCalendar.setTimeInMillis(mDuration * 1000);
						mCalendar.set(Calendar.HOUR_OF_DAY,
								(int) mDuration / 3600);
						if (mDuration / 3600 > 0) {
							mDurationStr = mDateFormat1.format(mCalendar
									.getTime());
						} else {
							mDurationStr = mDateFormat2.format(mCalendar
									.getTime());
						}

						mHandler.post(new Runnable() {

							@Override
							public void run() {
							    // The text is updated only while visible, but mDurationStr keeps
							    // advancing.
							    if (getVisibility() == View.VISIBLE)
							        setText(mDurationStr + mApendString);
							}
						});
					}
				}
			}, 0, 1000);
		}
	}

	public synchronized void stopRecordTime() {
		if (mTimer != null) {
			mTimer.cancel();
		}

		// A cancelled Timer can't schedule again, so nulling it makes the next start create a new
		// one.
		mTimer = null;
		mStarted = false;
	}

	public long getDurationLong() {
		return mDuration;
	}
	
	public String getDurationStr() {
		return mDurationStr;
	}
}
