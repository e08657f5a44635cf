/*
 * Starts an activity by its class from any kind of context.
 */
package com.bc.shuifu.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 通用方法
 */
public class CommonMethod {

	/**
	 * 打开界面 cls
	 */
	public static void startCommonActivity(Context context, Class<?> cls) {
		Intent intent = new Intent(context, cls);
		if (!(context instanceof Activity)) {
			// A non-Activity context, such as the application, has no task to launch into, so it
			// needs this flag.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
