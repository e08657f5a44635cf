/*
 * Downloads an image from a URL into the app save directory, asks the media scanner to index it
 * and shows a prompt with the outcome.
 */
package com.bc.shuifu.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bc.shuifu.R;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.request.OKHttpRequest;
import com.bc.shuifu.request.RequestResultListener;

import java.io.File;

/**
 * 保存网络图片到手机
 */
public class IconUtils {

	/**
	 * 把 url 的图片下载到 BaseApplication.SD_SAVEDIR，通知图库并提示结果
	 */
	public static void loadIcon(final Context context, String url) {
		// The file name is taken after the last '/', and a suffix from '@' is cut:
		// ".../b.jpg@200w" gives "b.jpg".
		String name = url.substring(url.lastIndexOf('/') + 1);
		int cut = name.indexOf('@');
		// cut must be above 0, so a name that starts with '@' is kept whole.
		if (cut > 0) {
			name = name.substring(0, cut);
		}
		if (StringUtil.isEmpty(name) || !name.contains(".")) {
			// A name with no extension is replaced by a time-based jpg name.
			name = PhotoUtil.setFileName();
		}
		OKHttpRequest.downloadFile(url, BaseApplication.SD_SAVEDIR, name, new RequestResultListener() {
			@Override
			public void onSuccess(String path) {
				// The string passed to onSuccess is used as the saved file's path for the scan and
				// the prompt.
				context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
				BaseApplication.showPormpt(context.getString(R.string.toast_save_pic_success, path));
			}

			@Override
			public void onFailed() {
				BaseApplication.showPormpt(context.getString(R.string.toast_save_pic_fail));
			}
		});
	}
}
