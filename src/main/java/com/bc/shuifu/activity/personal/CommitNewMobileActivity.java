/*
 * Lets a logged-in member change their mobile number. A code is requested by SMS or voice call for
 * the typed number, and the server's reply is kept as the expected code. Submitting compares the
 * MD5 of the typed code with that value before asking the server to change the number. A single
 * Timer and CountDownThread run a 30-second countdown that posts to MyHandler, which updates
 * whichever button asked for the code and re-enables it at zero. On success the new number goes
 * back to the caller as the "newTel" extra with RESULT_OK.
 */
package com.bc.shuifu.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.activity.login.LoginActivity;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.member.MemberController;
import com.bc.shuifu.task_thread.CountDownThread;
import com.bc.shuifu.utils.CommonMethod;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.Md5Encrypt;
import com.bc.shuifu.utils.SharedUtils;
import com.bc.shuifu.utils.StringUtil;
import com.google.gson.Gson;

import java.util.Timer;

public class CommitNewMobileActivity extends BaseActivity implements View.OnClickListener {
	
	private Context mContext;
	private Member member;
	private TextView tvNoMsg,tvRegisterNow,tvGetCode;
	private EditText etCheckCode,etMobile;
	/**
	 * Taken from the data of a successful code-request reply; checkInput compares it with the MD5
	 * of the typed code, so while it is empty submitting always fails.
	 */
	private String checkCode = "";
	private TextView tvRegisterVoice;
	private int memberId;
	/**
	 * Only one Timer and task are held, so only one countdown runs at a time; startTimerTask sets
	 * isRunning and cancelTimer clears it.
	 */
	private Timer timer;
	private CountDownThread task;
    private boolean isRunning = false;//是否定时器有运行
	private MyHandler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commit_new_tel);
		mContext = this;
		handler = new MyHandler();
		initMember();
		initView();
	}
	/**
	 * Reads the stored member JSON. A missing member, an id of 0 or any exception while parsing
	 * sends the user to LoginActivity and finishes. finish() does not end onCreate, so initView
	 * still runs afterwards.
	 */
	private void initMember() {
		try {
			member = new Gson().fromJson(SharedUtils.getInstance().getTagSp("TAG_MEMBER"),Member.class);
			if(member == null){
				CommonMethod.startCommonActivity(mContext, LoginActivity.class);
				finish();
			}else{
				memberId = member.getMemberId();
				if(memberId == 0){
					CommonMethod.startCommonActivity(mContext, LoginActivity.class);
					finish();
				}
			}
		} catch (Exception e) {
			CommonMethod.startCommonActivity(mContext, LoginActivity.class);
			finish();
		}
	}
	/**
	 * 初始化界面
	 */
	private void initView() {
		initTopBar(getString(R.string.title_new_mobile), null, true,false);
		
		tvRegisterVoice = (TextView) findViewById(R.id.tvRegisterVoice);
		tvNoMsg = (TextView) findViewById(R.id.tvNoMsg);
		tvRegisterNow = (TextView) findViewById(R.id.tvRegisterNow);
		tvGetCode = (TextView) findViewById(R.id.tvGetCode);
		etCheckCode = (EditText) findViewById(R.id.etCheckCode);
		etMobile = (EditText) findViewById(R.id.etMobile);
		
		tvRegisterNow.setOnClickListener(this);
		tvGetCode.setOnClickListener(this);
		tvRegisterVoice.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvRegisterNow:
			checkInput();
			break;
		case R.id.tvGetCode:
			// Both code buttons share checkSmsAndVoice; the type string decides which request is
			// sent and which button counts down.
			checkSmsAndVoice("MEMBER_REGISTER_SMS");
			break;
		case R.id.tvRegisterVoice:
			checkSmsAndVoice("MEMBER_REGISTER_VOICE");
			break;
		default:
			break;
		}
	}
	/**
	 * 提交信息
	 */
	private void checkInput() {
		String mobile = StringUtil.getTextViewString(etMobile);
		String code = StringUtil.getTextViewString(etCheckCode);
		if(StringUtil.isEmpty(mobile)){
			BaseApplication.showPormpt(getString(R.string.toast_mobile));
		}else if(!StringUtil.isMobile(mobile)){
			BaseApplication.showPormpt(getString(R.string.toast_correct_mobile));
		}else if(StringUtil.isEmpty(code)){
			BaseApplication.showPormpt(getString(R.string.toast_check));
		}else if(StringUtil.isEmpty(checkCode) || !checkCode.equals(Md5Encrypt.stringMD5(StringUtil.getTextViewString(etCheckCode)))){
			BaseApplication.showPormpt(getString(R.string.toast_correct_check));
		}else{ 
			modifyMobile();
		}
	}
	/**
	 * 修改手机号
	 */
	private void modifyMobile() {
		dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_request));
		dialog.show();
		MemberController.getInstance().modifyMobilePhone(mContext, memberId, StringUtil.getTextViewString(etMobile), new RequestResultListener() {
			
			@Override
			public void onSuccess(String Json) {
				dialog.dismiss();
				// parseStateCode decides success; otherwise the server's field message is shown
				// and the screen stays open.
				if(JsonUtil.parseStateCode(Json)){
					BaseApplication.showPormpt(getString(R.string.toast_modify_success));
					Intent intent = new Intent();
					intent.putExtra("newTel",StringUtil.getTextViewString(etMobile));
					setResult(RESULT_OK, intent);
					finish();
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
	/**
	 * 判断可获取验证码，绑定
	 * @param type 获取验证码类型
	 */
	private void checkSmsAndVoice(String type) {
		String mobilePhone = StringUtil.getTextViewString(etMobile);
		if(!StringUtil.isEmpty(mobilePhone) && StringUtil.isMobile(mobilePhone)){
			// Any running countdown, for either button, is cancelled before the new request
			// because both share the one Timer.
			if(isRunning){
				//有定时器运行
				cancelTimer();
			}
			dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_request));
			dialog.show();
			if(type.equals("MEMBER_REGISTER_SMS")){
				//注册短信验证
				changeTvVoiceState(-1);
				sendRegisterSms();
			}else{
				if(type.equals("MEMBER_REGISTER_VOICE")){
					// -1 restores the SMS button's default text and click listener for the same
					// reason.
					changeTvSmsState(-1);
					//发送语音验证码
					sendRegisterVoice();
				}
			}
		}else{
			// Reached for an empty number or one that StringUtil.isMobile rejects.
			BaseApplication.showPormpt("请输入正确的手机号");
		}
	}
	/**
	 * 发送语音验证码
	 */
	private void sendRegisterVoice() {
		MemberController.getInstance().sendModifyMobileVoiceCode(mContext, memberId, StringUtil.getTextViewString(etMobile), new RequestResultListener() {
			
			@Override
			public void onSuccess(String Json) {
				dialog.dismiss();
				if(JsonUtil.parseStateCode(Json)){
					checkCode = JsonUtil.parseDataString(Json);
					// The countdown starts only after a successful reply; type 2 makes MyHandler
					// drive the voice button.
					startTimerTask(2);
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
	/**
	 * 发送注册短信验证码
	 */
	private void sendRegisterSms() {
		MemberController.getInstance().sendModifyMobileSmsCode(mContext, memberId, StringUtil.getTextViewString(etMobile), new RequestResultListener() {
			
			@Override
			public void onSuccess(String Json) {
				dialog.dismiss();
				if(JsonUtil.parseStateCode(Json)){
					checkCode = JsonUtil.parseDataString(Json);
					// Type 1 makes MyHandler drive the SMS button.
					startTimerTask(1);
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
	/**
	 * 注销定时器
	 */
    private void cancelTimer() {
        // timer and task are null until the first startTimerTask, so a call before any request
        // only clears isRunning.
        if (timer != null) {
            timer.cancel();
            if (task != null)
                task.cancel();
        }
        isRunning = false;
    }
    /**
     * 开启30秒倒计时任务
     * @param type 1短信验证码，2语音验证码
     */
	private void startTimerTask(int type) {
        timer = new Timer();
        task = new CountDownThread(handler, 30, type);
        // Runs the task at once and then every 1000 ms. CountDownThread gets the handler, the
        // start value 30 and the type, which matches the what values 1 and 2 that MyHandler
        // handles.
        timer.schedule(task, 0, 1000);
        isRunning = true;
	}
	
	/**
	 * Created in onCreate, so it handles messages on the main thread and can change the views.
	 * arg1 holds the remaining count: above 0 it shows the resend text, and at 0 or below it
	 * cancels the timer.
	 */
	class MyHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1://短信验证码
                int numberSms = msg.arg1;
                // Runs before the text update: at 30 it removes the click listener, and at 0 or
                // below it restores the default text and listener.
                changeTvSmsState(numberSms);
                if (numberSms > 0) {
                	tvGetCode.setText(String.format(getString(R.string.format_resend), numberSms));
                } else {//重发时关闭定时器
                	cancelTimer();
                }
                break;
            case 2:
                int numberVoice = msg.arg1;
                changeTvVoiceState(numberVoice);
            	if (numberVoice > 0) {
                	tvRegisterVoice.setText(String.format(getString(R.string.format_resend), numberVoice));
                } else {//重发时关闭定时器
                	cancelTimer();
                }
                break;
            default:
                break;
            }
        }
    }
    /**
     * 改变短信倒计时框状态
     * @param numberSms
     */
	private void changeTvSmsState(int numberSms) {
		// 30 is the start value given in startTimerTask, so the button is disabled on the first
		// tick; values 1 to 29 leave the listener unchanged.
		if(numberSms==30){
			tvGetCode.setOnClickListener(null);
		}else if(numberSms <= 0){
            tvGetCode.setText(getString(R.string.register_get_check));
			tvGetCode.setOnClickListener(this);
		}		
	}
	 /**
     * 改变语音倒计时框状态
     * @param numberVoice
     */
	private void changeTvVoiceState(int numberVoice) {
		// Works like the SMS case, but also hides tvNoMsg while counting and shows it again when
		// idle.
		if(numberVoice==30){
			tvRegisterVoice.setOnClickListener(null);
			tvNoMsg.setVisibility(View.GONE);
		}else if(numberVoice <= 0){
            tvRegisterVoice.setText(getString(R.string.register_voice));
            tvRegisterVoice.setOnClickListener(this);
			tvNoMsg.setVisibility(View.VISIBLE);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the timer so no more ticks are posted once the screen is gone.
		cancelTimer();
	}

}
