/*
 * Sets a new password for the mobile number passed in the "mobilePhone" intent extra. After
 * checkInput accepts both password fields, resetPwd sends the number and the new password. On
 * success it opens LoginActivity and closes the activities registered on ActivityStack.
 */
package com.bc.shuifu.activity.login;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.member.MemberController;
import com.bc.shuifu.utils.ActivityStack;
import com.bc.shuifu.utils.CommonMethod;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.StringUtil;

/**重置密码
 */
public class ResetPwdActivity extends BaseActivity implements View.OnClickListener{
	/*控件区域*/
	private EditText etNewPwd,etReNewPwd;//密码和确认密码
	private TextView tvFinish;//修改完成
	
	/*变量*/
	private Context mContext;
	private String mobilePhone;//手机号
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	setContentView(R.layout.activity_reset_pwd);
    	mContext = this;
    	
    	ActivityStack.getInstance().addActivity(this);
    	
        // mobilePhone comes only from the launching intent. Without an intent the user is
        // prompted, sent to ForgetPwdActivity, and this screen finishes.
        if(getIntent()!=null){
        	mobilePhone = getIntent().getStringExtra("mobilePhone");
        }else{
        	BaseApplication.showPormpt(getString(R.string.toast_correct_mobile));
        	CommonMethod.startCommonActivity(this, ForgetPwdActivity.class);
        	finish();
        }
		
    	initView();
    	setEnableGesture(true);
    }
    
	/**
	 * 初始化
	 */
	private void initView() {
		initTopBar(getString(R.string.title_Reset), null, true, false);
		tvFinish = (TextView) findViewById(R.id.tvFinish);
		etReNewPwd = (EditText) findViewById(R.id.etReNewPwd);
		etNewPwd = (EditText) findViewById(R.id.etNewPwd);
		tvFinish.setOnClickListener(this);
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvFinish:
			checkInput();
			break;
		default:
			break;
		}
	}

	/**
	 * 判断输入是否正确
	 */
	private void checkInput(){
		String newPwd = StringUtil.getTextViewString(etNewPwd);
		String rePwd = StringUtil.getTextViewString(etReNewPwd);
		// Checks stop at the first failure: new password present, confirmation present, then both
		// equal. resetPwd runs only when all three pass.
		if(StringUtil.isEmpty(newPwd)){
			BaseApplication.showPormpt(getString(R.string.toast_inputPwd));
		}else if(StringUtil.isEmpty(rePwd)){
			BaseApplication.showPormpt(getString(R.string.toast_reInputPwd));
		}else if(!newPwd.equals(rePwd)){
			BaseApplication.showPormpt(getString(R.string.toast_correctPwd));
		}else{
			resetPwd();
		}		
	}
	
	/**
	 * 重置密码
	 */
	private void resetPwd(){
		dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_request));
		dialog.show();
		
		// Only the new password is sent, because checkInput has already required the confirmation
		// to equal it.
		MemberController.getInstance().resetMemberPwd(mContext,mobilePhone,
				StringUtil.getTextViewString(etNewPwd),
				new RequestResultListener() {
					public void onSuccess(String Json) {
						dialog.dismiss();	
						if(JsonUtil.parseStateCode(Json)){
							BaseApplication.showPormpt(getString(R.string.common_modifySuccess));
							CommonMethod.startCommonActivity(mContext, LoginActivity.class);
							// onCreate added this activity to ActivityStack, so finishActivities
							// also closes it once LoginActivity has been started.
							ActivityStack.getInstance().finishActivities();
						}else{
							JsonUtil.ShowFieldMessage(Json);
						}
					}
					public void onFailed() {
						dialog.dismiss();
					}
				});		
	}
	
}
