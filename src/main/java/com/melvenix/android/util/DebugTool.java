/*
 * Writes tagged log messages only while the static IS_DEBUG_ENABLE flag is on, which setDebug
 * switches. Each logging method first passes a tag to YZJLog.t, then logs at its level.
 */
package com.melvenix.android.util;

import com.galvonex.utils.YZJLog;

/**
 * debug工具
 */
@Deprecated
public class DebugTool {
	
	public static final String DEBUG_TAG = "Kingdee";
	
	public static boolean IS_DEBUG_ENABLE = false;
	
	public static void setDebug(boolean debug){
		IS_DEBUG_ENABLE = debug;
	}
	
	public static void debug(String msg) {
		if (IS_DEBUG_ENABLE) {
			YZJLog.t(DEBUG_TAG, 2);
			YZJLog.i(msg);
			
		}

	}

	public static void warn(String msg) {
		if (IS_DEBUG_ENABLE) {
			YZJLog.t(DEBUG_TAG, 2);
			YZJLog.w(msg);
		}

	}

	public static void info(String msg) {
		if (IS_DEBUG_ENABLE) {
			YZJLog.t(DEBUG_TAG, 2);
			YZJLog.i(msg);
			
			
		}

	}

	public static void error(String msg, Exception ex) {
		if (IS_DEBUG_ENABLE) {
			YZJLog.t(DEBUG_TAG, 2);
			// The exception is not passed on; only the message is logged.
			YZJLog.e(msg);
		}

	}

	public static void info(String tag,String msg) {
		if (IS_DEBUG_ENABLE) {
			// Uses the caller's tag instead of DEBUG_TAG.
			YZJLog.t(tag, 2);
			YZJLog.i(msg);
		}

	}

}
