/*
 * Lets the signed-in member replace the background image of their content page, either by taking a
 * photo or by picking one from the album. Each row click hands off to PhotoUtil. The result comes
 * back through onActivityResult under request codes 10000 (camera), 20000 (album) and 30000
 * (crop). A camera shot is sent on to crop, and a cropped image is uploaded by uploadBg, which
 * closes the screen when the server returns a success state code.
 */
package com.bc.shuifu.activity.discover.content;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.content.ContentController;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.PhotoUtil;

import java.io.File;

public class ChangeBgActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout llAlbum;
	private LinearLayout llPhoto;
	private String tempImagePath = "";
	private File imageFile;
	private Member member;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation with a saved path that names an existing file, the path is returned as
		// "image_path" with RESULT_OK and the activity finishes.
		if (savedInstanceState != null) {
			tempImagePath = savedInstanceState.getString("ImageFilePath");
			File file = new File(tempImagePath);
			if (file.exists()) {
				Intent rsl = new Intent();
				rsl.putExtra("image_path", tempImagePath);
				setResult(RESULT_OK, rsl);
				finish();
			}
		}
		setContentView(R.layout.activity_change_bg);

		// The member supplies the id sent with the upload in uploadBg.
		member = getMemberObject();
		initTopBar(getString(R.string.title_change_bg), null, true, false);

		llPhoto = (LinearLayout) findViewById(R.id.llPhoto);
		llPhoto.setOnClickListener(this);
		llAlbum = (LinearLayout) findViewById(R.id.llAlbum);
		llAlbum.setOnClickListener(this);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("ImageFilePath", "" + tempImagePath);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llPhoto:
			// Camera capture; its result arrives here as request code 10000.
			PhotoUtil.getPhoto(imageFile, this);
			break;
		case R.id.llAlbum:
			// Album pick; its result arrives here as request code 20000.
			PhotoUtil.getPicture(this);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 10000:// 相片选择
			if (resultCode == RESULT_OK) {
				// The image is read from the fixed save location on BaseApplication.
				imageFile = new File(BaseApplication.SD_SAVEDIR, BaseApplication.ImagePath);
				PhotoUtil.goToCrop(imageFile.getAbsolutePath(), this);
			}
			break;
		case 20000:// 相册选择
			if (resultCode == RESULT_OK) {
				// A null result intent is ignored, so the screen stays open for another try.
				if (data != null) {
					PhotoUtil.fromAlbum(this, data);
				}
			}
			break;
		case 30000:// 裁剪
			if (resultCode == RESULT_OK) {
				if (data != null) {
					// fromCrop returns the file that uploadBg sends next, so imageFile must be
					// assigned before the upload starts.
					imageFile = PhotoUtil.fromCrop(data, imageFile, null, false);
					uploadBg();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shows a progress dialog, then sends imageFile with the member id; both callbacks dismiss the
	 * dialog. On a success state code a toast is shown and the screen finishes; otherwise the
	 * server message is shown and the user stays here.
	 */
	private void uploadBg() {
		dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_uploading));
		dialog.show();
		ContentController.getInstance().modifyContentBackImg(mContext, member.getMemberId(), imageFile,
				new RequestResultListener() {

					@Override
					public void onSuccess(String Json) {
						dialog.dismiss();
						if (JsonUtil.parseStateCode(Json)) {
							BaseApplication.showPormpt(getString(R.string.toast_upload_success));
							finish();
						} else {
							JsonUtil.ShowFieldMessage(Json);
						}
					}

					@Override
					public void onFailed() {
						dialog.dismiss();
					}
				});
	}

}
