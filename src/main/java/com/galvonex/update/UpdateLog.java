/*
 * Prints update-check messages to standard output with a fixed prefix; LogEnd also prints a
 * closing separator.
 */
package com.galvonex.update;

/**
 * 用于检测更新的时候输出日志
 * 
 */
public class UpdateLog {

	public static void Log(String log) {
		System.out.println("xxxx: " + log);
	}

	public static void LogEnd(String log) {
		System.out.println("xxxx: " + log);
		System.out.println("xxxx: " + "=============end==========");
	}
}
