/*
 * Collects a mobile number, password and verification code, requests the code by SMS or voice,
 * registers the account, then logs in and moves on to SetInformationActivity. A successful code
 * request stores the server's returned value in checkCode and starts a Timer countdown from 30.
 * MyHandler receives its ticks, updates the matching button's text, and lets changeTvSmsState or
 * changeTvVoiceState disable the button and later restore it. Registration runs only after
 * checkInput passes, and login runs only after the register call reports success, so the network
 * calls happen strictly one after another.
 */
package com.bc.shuifu.activity.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.member.MemberController;
import com.bc.shuifu.task_thread.CountDownThread;
import com.bc.shuifu.utils.ActivityStack;
import com.bc.shuifu.utils.CommonMethod;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.Md5Encrypt;
import com.bc.shuifu.utils.SharedUtils;
import com.bc.shuifu.utils.StringUtil;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.google.gson.Gson;

import java.util.Timer;

/**个人注册
 */
public class RegisterPersonalActivity extends BaseActivity implements View.OnClickListener{
	/*活动标记*/
	private boolean isRunning = false;//发送短信倒计时标记
	
	/*控件区域*/
	private EditText etMobile,etPassword,etCheckCode;//手机号、密码、验证码
	private TextView tvGetCode,tvRegisterNow;//获取验证码、立即注册
	private CheckBox cbAgreement;//同意协议
	private TextView tvRegisterAgreement,tvRegisterVoice,tvNoMsg;//服务条款、语音倒计时、没有收到短信
	
	private Context mContext;
	/**
	 * Holds the value returned by the last successful code request. checkInput compares it with
	 * the MD5 digest of the typed code, so it stays empty, and registration is refused, until a
	 * request succeeds.
	 */
	private String checkCode = "";//短信验证码
	
	/*列表计时器*/
	private MyHandler handler;
	private Timer timer;
	/**
	 * timer, task and isRunning describe a single countdown: startTimerTask sets all three, and
	 * cancelTimer stops the timer and task and clears the flag.
	 */
	private CountDownThread task;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_register_personal);
		mContext = this;
		handler = new MyHandler();

		
		initView();
		setEnableGesture(false);
	}

	/**
	 * 初始化
	 */
	private void initView() {
		tvRegisterAgreement = (TextView) findViewById(R.id.tvRegisterAgreement);
		cbAgreement = (CheckBox) findViewById(R.id.cbAgreement);
		tvRegisterVoice = (TextView) findViewById(R.id.tvRegisterVoice);
		tvNoMsg = (TextView) findViewById(R.id.tvNoMsg);
		tvRegisterNow = (TextView) findViewById(R.id.tvRegisterNow);
		etPassword = (EditText) findViewById(R.id.etPassword);
		tvGetCode = (TextView) findViewById(R.id.tvGetCode);
		etCheckCode = (EditText) findViewById(R.id.etCheckCode);
		etMobile = (EditText) findViewById(R.id.etMobile);
		
		tvRegisterAgreement.setOnClickListener(this);
		tvGetCode.setOnClickListener(this);
		tvRegisterVoice.setOnClickListener(this);
		tvRegisterNow.setOnClickListener(this);
		cbAgreement.setButtonDrawable(R.drawable.btn_checkbox_style);//修改CheckBox样式	
	}
	
	public void onClick(View v) {//点击事件
		switch (v.getId()) {
		case R.id.tvRegisterNow://立即注册
			checkInput();	
			break;
		case R.id.tvRegisterAgreement://服务协议
			CommonMethod.startCommonActivity(mContext, RegisterAgreementActivity.class);
			break;	
		case R.id.tvGetCode://获取验证码
			// The literal selects the branch in checkSmsAndVoice, so it must match the strings
			// compared there exactly.
			checkSmsAndVoice("MEMBER_REGISTER_SMS");
			break;
		case R.id.tvRegisterVoice://语音获取验证码
			checkSmsAndVoice("MEMBER_REGISTER_VOICE");
			break;
		default:
			break;
		}
	}

	/** 判断手机号是否为空格式是否正确
	 * @param requestCode
	 */
	private void checkSmsAndVoice(String requestCode){
		String mobilePhone = StringUtil.getTextViewString(etMobile);
		if(StringUtil.isEmpty(mobilePhone)||!StringUtil.isMobile(mobilePhone)){
			BaseApplication.showPormpt("请输入正确的手机号");
		}else{
			// Only one countdown runs at a time, so a new request stops the old one before another
			// starts.
			if(isRunning){cancelTimer();}//取消上一次倒计时	
			dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_request));
			dialog.show();
			
			if(requestCode.equals("MEMBER_REGISTER_SMS")){
				// Passing -1 reaches the <= 0 branch, which restores the voice button's text and
				// listener in case a voice countdown was just cancelled.
				changeTvVoiceState(-1);//恢复语音按钮可点击
				sendRegisterSms();
			}else if(requestCode.equals("MEMBER_REGISTER_VOICE")){
				changeTvSmsState(-1);//恢复短信按钮可点击
				sendRegisterVoice();
			}
		}
	}
	
	/**
	 * 获取语音验证码接口
	 */
	private void sendRegisterVoice() {
		MemberController.getInstance().sendRegisterVoiceCode(mContext,
				StringUtil.getTextViewString(etMobile), new RequestResultListener() {
					public void onSuccess(String Json) {
						dialog.dismiss();	
						if(JsonUtil.parseStateCode(Json)){
							// On success checkCode is replaced and a countdown of type 2 starts,
							// which MyHandler applies to the voice button.
							checkCode = JsonUtil.parseDataString(Json);//服务器返回的验证码	
							startTimerTask(2);//语音验证码倒计时
						}else{
							JsonUtil.ShowFieldMessage(Json);
						}
					}
					public void onFailed() {
						dialog.dismiss();
					}
				});		
	}
	
	/**
	 * 获取短信验证码接口
	 */
	private void sendRegisterSms() {
		MemberController.getInstance().sendRegisterSmsCode(mContext,
				StringUtil.getTextViewString(etMobile), new RequestResultListener() {
					public void onSuccess(String Json) {
						dialog.dismiss();	
						if(JsonUtil.parseStateCode(Json)){
							checkCode = JsonUtil.parseDataString(Json);//服务器返回的验证码	
							startTimerTask(1);//短信倒计时
						}else{
							JsonUtil.ShowFieldMessage(Json);
						}
					}
					public void onFailed() {
						dialog.dismiss();
					}
				});		
	}	
	
	/** 检测用户输入是否正确
	 */
	private void checkInput(){
		String mobile = StringUtil.getTextViewString(etMobile);
		String passWord = StringUtil.getTextViewString(etPassword);
		String code = StringUtil.getTextViewString(etCheckCode);
		// Checks run in a fixed order and stop at the first failure, so one prompt is shown:
		// agreement, mobile present, mobile format, password, code present, then code matching.
		// The last check also fails when no code has been requested yet, because checkCode is
		// still empty.
		if(cbAgreement.isChecked()==false){//判断是否同意协议
			BaseApplication.showPormpt(getString(R.string.toast_agreement));
		}else if(StringUtil.isEmpty(mobile)){//判断手机号是否输入
			BaseApplication.showPormpt(getString(R.string.toast_mobile));
		}else if(!StringUtil.isMobile(mobile)){//判断手机号是否为正确的格式
			BaseApplication.showPormpt(getString(R.string.toast_correct_mobile));
		}else if(StringUtil.isEmpty(passWord)){//判断密码是否输入
			BaseApplication.showPormpt(getString(R.string.toast_pwd));
		}else if(StringUtil.isEmpty(code)){//判断验证码是否输入
			BaseApplication.showPormpt(getString(R.string.toast_check));
		}else if(StringUtil.isEmpty(checkCode)||!checkCode.equals(Md5Encrypt.stringMD5(
				StringUtil.getTextViewString(etCheckCode)))){//验证码是否正确
			BaseApplication.showPormpt(getString(R.string.toast_correct_check));
		}else{
			tvRegisterNow();
		}
	}
	
	/**
	 * 执行注册请求
	 */
	private void tvRegisterNow() {
		dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_register));
		dialog.show();
		
		MemberController.getInstance().register(mContext, StringUtil.getTextViewString(etMobile),
				StringUtil.getTextViewString(etPassword),new RequestResultListener() {
					public void onSuccess(String Json) {
						dialog.dismiss();	
						// A successful registration triggers an automatic login with the same
						// mobile and password. On failure the form stays as it is and the server's
						// message is shown.
						if(JsonUtil.parseStateCode(Json)){
							login();//登录
						}else{
							JsonUtil.ShowFieldMessage(Json);
						}
					}
					public void onFailed() {
						dialog.dismiss();
					}
				});		
	}
	
	private void login() {
		String mobile = StringUtil.getTextViewString(etMobile);
		String passWord = StringUtil.getTextViewString(etPassword);
		LoginRequest(mContext, mobile, passWord);
	}
	
	/**
	 * 执行登录操作
	 */
	private void LoginRequest(final Context mContext, String mobile, String passWord) {
		// A local dialog is used here, separate from the inherited dialog field that the other
		// requests share.
		final Dialog dialog = BaseApplication.customDialog(mContext, mContext.getString(R.string.progress_login));
		dialog.show();
		MemberController.getInstance().login(mContext, mobile, passWord, new RequestResultListener() {
					public void onSuccess(String Json) {
						dialog.dismiss();	
						if(JsonUtil.parseStateCode(Json)){
							BaseApplication.showPormpt(mContext.getString(R.string.toast_login_success));							
							Member member = JsonUtil.parseDataObject(Json, Member.class);
							saveLoginState(mContext, member);
						}else{
							JsonUtil.ShowFieldMessage(Json);
						}
					}
					public void onFailed() {
						dialog.dismiss();
					}
				});		
	}
	
	/**
	 * 保存登录状态
	 */
	private void saveLoginState(Context mContext, Member member) {
		// Saves the member as JSON under "TAG_MEMBER" and then logs in to the chat service with
		// the member's IM credentials. That login reports only through its callbacks, which do
		// nothing, so the group and conversation loads below do not wait for its result.
		SharedUtils.getInstance().saveJsonByTag("TAG_MEMBER", new Gson().toJson(member));
		//环信登录
		EMChatLoginAction(member.getImUserName(),member.getImPasswd());
		EMGroupManager.getInstance().loadAllGroups();		
		EMChatManager.getInstance().loadAllConversations();
		Intent intent = new Intent(mContext, SetInformationActivity.class);
		intent.putExtra("memberId", member.getMemberId());
		mContext.startActivity(intent);
		// The profile setup screen is started with the member id before the activities registered
		// on the shared ActivityStack, including the hosting RegisterManagerActivity, are closed.
		ActivityStack.getInstance().finishActivities();
	}
	
	/**
	 * 环信登录
	 */
	private void EMChatLoginAction(String username,String password) {
		EMChatManager.getInstance().login(username, password, new EMCallBack() {
					public void onSuccess() {
					}
					public void onProgress(int progress, String status) {
					}
					public void onError(int code, String message) {
					}
				});
	}
	
	/** 取消计时器
	 */
	private void cancelTimer() {
		// task is cancelled only when timer is non-null, and isRunning is cleared either way, so a
		// call with no countdown only resets the flag.
		if (timer != null) {
			timer.cancel();
			if (task != null) {
				task.cancel();
			}
		}
		isRunning = false;
	}
	
    /** 启动计时器
     */
    private void startTimerTask(int type) {
		timer = new Timer();
		task = new CountDownThread(handler, 30, type);
		// The task starts at once and then repeats every 1000 ms on the timer's thread. It
		// receives handler, the start count of 30 and type, and MyHandler reads them back as
		// msg.what = type and arg1 = remaining count.
		timer.schedule(task, 0, 1000);
		isRunning = true;
	}
	
    /**自定义handler，处理多线程任务与UI界面
     */
    class MyHandler extends Handler{
    	
		@Override
		public void handleMessage(Message msg) {
			// what 1 is the SMS countdown and 2 the voice countdown. A positive count shows the
			// resend text, and 0 or below restores the button and stops the timer.
			switch (msg.what) {
			case 1://短信验证码
				int numberSms = msg.arg1;
				changeTvSmsState(numberSms);
				if(numberSms > 0){//倒计时没有结束
					tvGetCode.setText(String.format(
							getString(R.string.format_resend), numberSms));
				}else{//倒计时结束
					cancelTimer();
				}				
				break;
				
			case 2://语音验证码
				int numberVoice = msg.arg1;
				changeTvVoiceState(numberVoice);
				if(numberVoice > 0){//倒计时没有结束
					tvRegisterVoice.setText(String.format(
							getString(R.string.format_resend), numberVoice));
				}else{//倒计时结束
					cancelTimer();
				}				
				break;
				
			default:break;
			}
		}  	
    }
    
    /**
     * 根据倒计时状态设置短信按钮
     * @param numberSms 倒计时时间
     */
	private void changeTvSmsState(int numberSms) {
		// 30 is the start count given to CountDownThread, so the first tick removes the listener.
		// Counts in between change nothing here, and any value <= 0, including the -1 that callers
		// pass, restores the label and listener.
		if(numberSms == 30){//禁用按钮
			tvGetCode.setOnClickListener(null);
		}else if(numberSms <= 0){//恢复按钮
			tvGetCode.setText(getString(R.string.register_get_check));
			tvGetCode.setOnClickListener(this);
		}
	}

    /**
     * 根据倒计时状态设置语音按钮
     * @param numberVoice 倒计时时间
     */
	private void changeTvVoiceState(int numberVoice) {
		// Same rule as the SMS button, but the voice countdown also hides tvNoMsg and shows it
		// again when the button is restored.
		if(numberVoice == 30){//禁用按钮
			tvRegisterVoice.setOnClickListener(null);
			tvNoMsg.setVisibility(View.GONE);
		}else if(numberVoice <= 0){//恢复按钮
			tvRegisterVoice.setText(getString(R.string.register_voice));
			tvRegisterVoice.setOnClickListener(this);
			tvNoMsg.setVisibility(View.VISIBLE);
		}
	}
    
    @Override
    protected void onPause() {
    	super.onPause();
    	// A running countdown is dropped when the screen pauses and both buttons are restored, so
    	// both are clickable on return.
    	if (isRunning) {
    		cancelTimer();
    		changeTvSmsState(-1);
    		changeTvVoiceState(-1);
    	}
    }
}
