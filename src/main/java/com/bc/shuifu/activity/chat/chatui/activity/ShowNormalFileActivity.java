/*
 * Downloads the file attachment passed in the "msgbody" extra to its local path while showing
 * progress, then opens it and closes. EMChatManager.downloadFile reports progress, success and
 * error. Each callback moves its work to the UI thread through runOnUiThread before touching
 * views. On error the partly written file is removed and a toast shows the reason before the
 * screen closes.
 */
package com.bc.shuifu.activity.chat.chatui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.FileMessageBody;
import com.easemob.util.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ShowNormalFileActivity extends BaseActivity {
	private ProgressBar progressBar;
	private File file;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_file);

		progressBar = (ProgressBar)findViewById(R.id.progressBar);

		FileMessageBody messageBody = (FileMessageBody) getIntent()
				.getParcelableExtra("msgbody");
		file = new File(messageBody.getLocalUrl());

		Map<String, String> maps = new HashMap<String, String>();
		// The message's secret, when present, goes with the download request as the "share-secret"
		// entry.
		if(!TextUtils.isEmpty(messageBody.getSecret())){
			maps.put("share-secret", messageBody.getSecret());
		}
		EMChatManager.getInstance().downloadFile(messageBody.getRemoteUrl(),
				messageBody.getLocalUrl(), maps, new EMCallBack() {
					@Override
					public void onSuccess() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// open the downloaded file
								FileUtils.openFile(file, ShowNormalFileActivity.this);
								finish();
							}
						});
					}

					@Override
					public void onProgress(final int i, String s) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								progressBar.setProgress(i);
							}
						});
					}

					@Override
					public void onError(int i, final String s) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Deletes an existing regular file so a failed download leaves no
								// partial copy at the local path.
								if (file != null && file.exists()
										&& file.isFile())
									file.delete();
								String failedText = getResources()
										.getString(R.string.Failed_to_download_file);
								Toast.makeText(ShowNormalFileActivity.this,
										failedText + s, Toast.LENGTH_SHORT)
										.show();
								finish();
							}
						});
					}
				});
	}
}
