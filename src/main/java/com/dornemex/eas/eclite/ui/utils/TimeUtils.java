package com.dornemex.eas.eclite.ui.utils;

import java.util.Calendar;
import java.util.Date;

public class TimeUtils {

	/**
	 * The same moment with minutes, seconds and milliseconds set to zero.
	 */
	public static Date ignoreMin(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}
}
