/*
 * Opens the system SMS composer addressed to one number, with the message body filled in.
 */
package com.bc.shuifu.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 打开系统短信
 */
public class CallAndSmsUtil {

	/**
	 * 打开给 mobile 发短信的界面，正文预填 content（如邀请语）
	 */
	public static void Sms(Context context, String mobile, String content) {
		// A null mobile gives "smsto:" with no recipient, so the user picks one in the composer.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (mobile == null ? "" : mobile)));
		intent.putExtra("sms_body", content);
		if (!(context instanceof android.app.Activity)) {
			// A non-Activity context has no task to start the composer in, so it needs the
			// new-task flag.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
