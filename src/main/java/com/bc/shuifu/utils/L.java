/*
 * Writes error-level log lines under one fixed tag.
 */
package com.bc.shuifu.utils;

import android.util.Log;

/**
 * 日志
 */
public class L {

	private static final String TAG = "shuifu";

	/**
	 * 以 error 级别记录任意对象；异常连同堆栈一起记录
	 */
	public static void e(Object msg) {
		if (msg instanceof Throwable) {
			// String.valueOf turns a null exception message into "null", and the throwable is
			// passed so its stack trace is logged.
			Log.e(TAG, String.valueOf(((Throwable) msg).getMessage()), (Throwable) msg);
		} else {
			Log.e(TAG, String.valueOf(msg));
		}
	}
}
