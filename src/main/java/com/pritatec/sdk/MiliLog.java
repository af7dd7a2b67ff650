/*
 * Wraps android.util.Log so all output goes under one tag, and formats printf-style only when
 * arguments are given.
 */
package com.pritatec.sdk;

import android.util.Log;

/**
 * 日志输出, 所有日志使用同一个tag.
 */
public class MiliLog {
	private static final String TAG = "mili";

	/**
	 * A message without arguments is logged as it is, so a '%' in it is kept.
	 */
	private static String format(String format, Object... args) {
		return args.length == 0 ? format : String.format(format, args);
	}

	public static void d(String format, Object... args) {
		Log.d(TAG, format(format, args));
	}

	public static void i(String format, Object... args) {
		Log.i(TAG, format(format, args));
	}

	public static void e(String format, Object... args) {
		Log.e(TAG, format(format, args));
	}

	/**
	 * Java picks this overload over the varargs ones for a single Throwable argument, so its stack
	 * trace is logged instead of being formatted into the text.
	 */
	public static void e(String message, Throwable throwable) {
		Log.e(TAG, message, throwable);
	}
}
