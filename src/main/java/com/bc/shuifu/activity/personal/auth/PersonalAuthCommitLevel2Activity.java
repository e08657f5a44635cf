/*
 * Lets a member apply for second-level identity authentication with a job photo from the camera or
 * gallery, an ID card number and a real name. The starting state comes from the launching Intent.
 * In the applying and failed states the earlier application is fetched and shown, and
 * initVisibleState locks or unlocks the form to match the state. Photo choices come back through
 * onActivityResult, which fills imageFile and sets the TAG flag that onClick checks before it
 * calls upload. A successful upload switches the state to applying and locks the form.
 */
package com.bc.shuifu.activity.personal.auth;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.activity.discover.content.album.utils.ThumbnailCropUtil;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.model.MemberAuthDetail;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.member.MemberController;
import com.bc.shuifu.utils.GsonUtil;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.PhotoUtil;
import com.bc.shuifu.utils.PortraitLoad;
import com.bc.shuifu.utils.SharedUtils;
import com.bc.shuifu.utils.StringUtil;
import com.bc.shuifu.widget.popupWindow.TakePhotoPopupWindow;

import java.io.File;

public class PersonalAuthCommitLevel2Activity extends BaseActivity implements View.OnClickListener
{

	private LinearLayout llAuthFail;
	private TextView tvAuthState, tvCommit, tvUpload, tvFailReason, tvTip, tvTopTip1;
	private RelativeLayout rlUpload;
	private ImageView ivUpload;
	private EditText etCard, etRealName;
	
	/**
	 * Photo sent by upload: either the camera's fixed output file or the compressed gallery image
	 * chosen in onActivityResult.
	 */
	private File imageFile;
	/**
	 * Defaults used when the Intent carries no extras; initIntent overwrites them before any view
	 * is set up.
	 */
	private int authLevel = 1, authState = Member.AUTHSTATE_LV1_UNAUTH;
	private Member member;
	private MemberAuthDetail memberAuthDetail;
	
	/**
	 * Only filled from the saved instance state, and written back in onSaveInstanceState so it
	 * survives a further recreation.
	 */
	private String tempImagePath = "";
	/**
	 * True once a photo has been obtained; the commit click refuses to submit while it is false.
	 */
	private boolean TAG = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// On recreation, if the saved image file still exists, its path is handed back to the
		// caller with RESULT_OK and the activity is finished.
		if(savedInstanceState != null){
			tempImagePath = savedInstanceState.getString("ImageFilePath");
			File mFile = new File(tempImagePath);
			if(mFile.exists()){
				Intent rsl = new Intent();
				rsl.putExtra("image_path",tempImagePath);
				setResult(RESULT_OK,rsl);
				finish();
			}
		}
		setContentView(R.layout.activity_auth_commit_level2);
		
		initIntent();
		// Read from the JSON cached under TAG_MEMBER; getData and upload both need its member id.
		member = GsonUtil.getObject(SharedUtils.getInstance().getTagSp("TAG_MEMBER"), Member.class);
		initView();
		initVisibleState();
		// 22: 审核中, 299: 审核未通过
		if(authState == Member.AUTHSTATE_LV2_AUTHAPPLING || authState == Member.AUTHSTATE_LV2_AUTHFAILED){
			getData();
		}
	}

	private void initView()
	{
		initTopBar(getString(R.string.title_auth), null, true, false);
		tvTip = (TextView)findViewById(R.id.tvTip);
		tvAuthState = (TextView)findViewById(R.id.tvAuthState);
		tvCommit = (TextView)findViewById(R.id.tvCommit);
		etCard = (EditText)findViewById(R.id.etCard);
		etRealName = (EditText)findViewById(R.id.etRealName);
		rlUpload = (RelativeLayout)findViewById(R.id.rlUpload);
		tvUpload = (TextView)findViewById(R.id.tvUpload);
		ivUpload = (ImageView)findViewById(R.id.ivUpload);
		llAuthFail = (LinearLayout)findViewById(R.id.llAuthFail);
		tvFailReason = (TextView)findViewById(R.id.tvFailReason);
		tvTopTip1 = (TextView)findViewById(R.id.tvTopTip1);
		
		rlUpload.setOnClickListener(this);
		tvCommit.setOnClickListener(this);
	}
	
	//根据认证状态设置控件可见状态
	private void initVisibleState(){
		// Applying state: the form is read-only, the commit and upload controls are hidden, and
		// the photo area no longer opens the picker.
		if(authState == Member.AUTHSTATE_LV2_AUTHAPPLING){
			tvCommit.setVisibility(View.GONE);
			tvUpload.setVisibility(View.GONE);
			llAuthFail.setVisibility(View.GONE);
			rlUpload.setOnClickListener(null);
			tvAuthState.setVisibility(View.VISIBLE);
			etCard.setEnabled(false);
			etRealName.setEnabled(false);
			tvTip.setVisibility(View.VISIBLE);
		}else if(authState == Member.AUTHSTATE_LV2_AUTHFAILED){
			tvCommit.setVisibility(View.VISIBLE);
			rlUpload.setOnClickListener(this);
			tvUpload.setVisibility(View.VISIBLE);
			rlUpload.setVisibility(View.VISIBLE);
			tvAuthState.setVisibility(View.GONE);
			llAuthFail.setVisibility(View.VISIBLE);
			etCard.setEnabled(true);
			etRealName.setEnabled(true);
			tvTip.setVisibility(View.GONE);
		}else{
			llAuthFail.setVisibility(View.GONE);
			tvAuthState.setVisibility(View.GONE);
			etCard.setEnabled(true);
			etRealName.setEnabled(true);
			tvTip.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Loads the stored application for the current authState; the detail is applied only when the
	 * response's state code passes, and the dialog closes on both paths.
	 */
	private void getData(){
		dialog = BaseApplication.customDialog(mContext,getString(R.string.progress_loading));
        dialog.show();
        MemberController.getInstance().viewMemberAuthApply(mContext,member.getMemberId(),authState,
        		new RequestResultListener() {
					@Override
					public void onSuccess(String Json) {
						dialog.dismiss();
						if(JsonUtil.parseStateCode(Json)){
							memberAuthDetail = JsonUtil.parseDataObject(Json, MemberAuthDetail.class);
							setData();
						}
					}
					@Override
					public void onFailed() {
						dialog.dismiss();
					}
				});
	}
	
	private void setData(){
		// The earlier photo is shown only outside the failed state, so a rejected applicant sees
		// an empty picture area and must pick a new photo.
		if(!StringUtil.isEmpty(memberAuthDetail.getJobPic()) && authState != Member.AUTHSTATE_LV2_AUTHFAILED){
			PortraitLoad.RoundImage(memberAuthDetail.getJobPic(), ivUpload, mContext, 0);
		}
		// A missing reason falls back to the auth_null text inside the same reason format.
		if(!StringUtil.isEmpty(memberAuthDetail.getReason())){
			tvFailReason.setText(String.format(getString(R.string.auth_fail_reason), memberAuthDetail.getReason()));
		}else{
			tvFailReason.setText(String.format(getString(R.string.auth_fail_reason), getString(R.string.auth_null)));
		}
		if(!StringUtil.isEmpty(memberAuthDetail.getTrueName())){
			etRealName.setText(memberAuthDetail.getTrueName());
		}
		if(!StringUtil.isEmpty(memberAuthDetail.getCardNumber())){
			etCard.setText(memberAuthDetail.getCardNumber());
		}
	}
	
	//判断是否传递进来等级
	private void initIntent(){
		// Missing extras fall back to level 1 and AUTHSTATE_LV1_UNAUTH; any exception while
		// reading them finishes the activity.
		try {
			if(getIntent() != null){
				authLevel = getIntent().getIntExtra("authLevel", 1);
				authState = getIntent().getIntExtra("authState", Member.AUTHSTATE_LV1_UNAUTH);
			}else if(member != null){
				authLevel = member.getAuthLevel();
				authState = member.getAuthState();
			}
		} catch (Exception e) {
			finish();
		}
	}
	
	//监听类
	@Override
	public void onClick(View v){
		switch(v.getId()){
		case R.id.rlUpload://上传认证照片
			hideInput();
			// The popup's callback passes true for the camera and false for the gallery, and
			// either path does nothing unless PhotoUtil.sdCardState() reports the card ready.
			TakePhotoPopupWindow mPopUp = new TakePhotoPopupWindow(mContext, 
					new TakePhotoPopupWindow.ClickResultListener() {
						@Override
						public void ClickResult(boolean tag) {
							if(tag)//照相
							{
								if(PhotoUtil.sdCardState()){
									PhotoUtil.getPhoto(imageFile, PersonalAuthCommitLevel2Activity.this);
								}
							}
							else //图库
							{
								if(PhotoUtil.sdCardState()){
									PhotoUtil.getPicture(PersonalAuthCommitLevel2Activity.this);
								}
							}
						}
			});
			mPopUp.showAtLocation(tvTip, Gravity.NO_GRAVITY, 0, 0);
			break;
		case R.id.tvCommit:
			// Checks run in the order photo, card, name; the first one that fails shows its prompt
			// and returns without uploading.
			if(!TAG){
				BaseApplication.showPormpt(getString(R.string.toast_auth_pic));
				return;
			}
			String cardId = StringUtil.getTextViewString(etCard);
			String realName = StringUtil.getTextViewString(etRealName);
			// Only lengths 15 or 18 pass: a 17-character entry is rejected and an 18-character one
			// goes on, with no check of the characters themselves.
			if(StringUtil.isEmpty(cardId) || (cardId.length()!= 18 && cardId.length() != 15)){
				BaseApplication.showPormpt(getString(R.string.toast_auth_card1518));
				return;
			}
			if(StringUtil.isEmpty(realName)){
				BaseApplication.showPormpt(getString(R.string.toast_auth_name));
				return;
			}
			upload();
			break;
		}
	}
	
	private void upload(){
		dialog = BaseApplication.customDialog(mContext,getString(R.string.progress_uploading));
		dialog.show();
		// The photo, real name and card number go out in one request, and the text is read again
		// from the fields.
		MemberController.getInstance().addMemberAuthApply(mContext,member.getMemberId(),"original1",
				imageFile,2,StringUtil.getTextViewString(etRealName),
				StringUtil.getTextViewString(etCard),new RequestResultListener() {
			
			@Override
			public void onSuccess(String Json) {
				dialog.dismiss();
				if(JsonUtil.parseStateCode(Json)){
					BaseApplication.showPormpt(getString(R.string.toast_upload_success));
					// Switching to the applying state and rerunning initVisibleState hides the
					// commit button and makes the fields read-only.
					authState = Member.AUTHSTATE_LV2_AUTHAPPLING;
					initVisibleState();
				}else{
					JsonUtil.ShowFieldMessage(Json);
				}
			}
			
			@Override
			public void onFailed() {
				dialog.dismiss();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		switch (requestCode) {
		case 10000://拍照回来
			if(resultCode == RESULT_OK){
				// The photo is read from the fixed save directory and file name.
				imageFile = new File(BaseApplication.SD_SAVEDIR, BaseApplication.ImagePath);
				// A 100 by 100 crop is shown in ivUpload, and any successful camera return unlocks
				// commit.
				ThumbnailCropUtil.CropImage(mContext, imageFile.getAbsolutePath(), 100, 100, ivUpload);
				TAG = true;
			}
			break;
		case 20000: //相册回来
			String path;
			if (resultCode == RESULT_OK){
				// A missing result Intent ends handling without changing imageFile or TAG.
				if (data == null)
					return;
				
				path = PhotoUtil.CropAlbum(this, data, ivUpload, 100, 100);
				// TAG follows the result of compression, so a null file keeps commit blocked.
				imageFile = PhotoUtil.CompressPath(path, imageFile);
				
				TAG = imageFile != null;
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		outState.putString("ImageFilePath",""+tempImagePath);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState){
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
	}
}
