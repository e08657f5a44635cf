/*
 * Collects a new pay password, entered twice, together with a verification code sent to the
 * member's phone by SMS or voice call. A successful code request stores the reply's data in
 * checkCode and starts a countdown from 30. Its ticks arrive on MyHandler, which relabels or locks
 * the matching button. On submit, the MD5 digest of the typed code must equal checkCode and both
 * passwords must match; the password is then handed back to the caller in the pwd extra rather
 * than sent from here. isRunning, timer and task are shared by the request, tick and pause paths.
 */
package com.bc.shuifu.activity.personal.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.model.MemberAccount;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.member.MemberController;
import com.bc.shuifu.task_thread.CountDownThread;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.Md5Encrypt;
import com.bc.shuifu.utils.StringUtil;
import com.bc.shuifu.widget.sortListView.ClearEditText;

import java.util.Timer;

public class SetPayPasswordActivity extends BaseActivity implements View.OnClickListener {
	private static final int PWD = 1;
	public static final String ACTION_SET_PAY_PASSWORD = "com.bc.shuifu.action.SET_PAY_PASSWORD";
	private ClearEditText etPassword ,etPasswordAgain;
	private EditText etCheckCode;
	private TextView tvGotoNext, tvMobile, tvGetCode;
	private TextView tvRegisterVoice, tvNoMsg;
	private Timer timer;
	private CountDownThread task;
	/**
	 * True from startTimerTask until cancelTimer; checked so that a new request stops the old
	 * countdown first.
	 */
	private boolean isRunning = false;
	private MyHandler handler;
	private int memberId;
	/**
	 * Starts empty, so submitting before any successful code request fails the code check.
	 */
	private String checkCode = "";
	private MemberAccount mAccount;
	private Member member;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_pay_password);
		initIntent();
		initView();
		handler = new MyHandler();
	}

	private void initIntent() {
		member = getMemberObject();
		if (getIntent() == null) {
			finish();
		}
		memberId = member.getMemberId();
	}

	private void initView() {
		initTopBar(getString(R.string.personal_set_pay_password), null, true, false);
		tvGotoNext = (TextView) findViewById(R.id.tvGotoNext);
		tvRegisterVoice = (TextView) findViewById(R.id.tvRegisterVoice);
		tvNoMsg = (TextView) findViewById(R.id.tvNoMsg);
		etPasswordAgain=(ClearEditText)findViewById(R.id.etPasswordAgain);
		etPassword = (ClearEditText) findViewById(R.id.etPassword);
		tvGetCode = (TextView) findViewById(R.id.tvGetCode);
		etCheckCode = (EditText) findViewById(R.id.etCheckCode);
		tvMobile = (TextView) findViewById(R.id.tvMobile);
		tvMobile.setText(member.getMobilePhone());
		tvGotoNext.setOnClickListener(this);
		tvGetCode.setOnClickListener(this);
		tvRegisterVoice.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tvGetCode:
				checkSmsAndVoice("MEMBER_REGISTER_SMS");
				break;
			case R.id.tvRegisterVoice:
				checkSmsAndVoice("MEMBER_REGISTER_VOICE");
				break;
			case R.id.tvGotoNext:
				checkInput();
				break;
		}
	}

	/**
	 * Cancels any running countdown, then passes -1 to reset the other channel's button to
	 * clickable with its default label before requesting, so only one channel counts down at a
	 * time.
	 */
	private void checkSmsAndVoice(String codeType) {
		if (isRunning) {
			cancelTimer();
		}

		// check sms
		if (codeType.equals("MEMBER_REGISTER_SMS")) {
			changeTvVoiceState(-1);
			sendRegisterSms();
		}
		// check voice
		else if (codeType.equals("MEMBER_REGISTER_VOICE")) {
			changeTvSmsState(-1);
			sendRegisterVoice();
		}
	}

	private void sendRegisterVoice() {
		MemberController.getInstance().sendResetPwdVoiceCode(mContext, member.getMobilePhone(), new RequestResultListener() {
			@Override
			public void onSuccess(String json) {
				dialog.dismiss();
				if (JsonUtil.parseStateCode(json)) {
					// The reply's data string becomes the value the typed code is checked against;
					// type 2 routes ticks to the voice button.
					checkCode = JsonUtil.parseDataString(json);
					startTimerTask(2);
				} else {
					JsonUtil.ShowFieldMessage(json);

				}
			}

			@Override
			public void onFailed() {
				dialog.dismiss();
			}
		});
	}

	private void sendRegisterSms() {
		MemberController.getInstance().sendResetPwdSmsCode(mContext, member.getMobilePhone(), new RequestResultListener() {
			@Override
			public void onSuccess(String json) {
				dialog.dismiss();
				if (JsonUtil.parseStateCode(json)) {
					checkCode = JsonUtil.parseDataString(json);
					// Type 1 routes countdown ticks to the SMS button.
					startTimerTask(1);
				} else {
					JsonUtil.ShowFieldMessage(json);
				}
			}

			@Override
			public void onFailed() {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Checks run in order and stop at the first failure: both password fields filled, code filled,
	 * code matching checkCode by MD5, then the two passwords equal.
	 */
	private void checkInput() {
		String passWord = StringUtil.getTextViewString(etPassword);
		String passWordAgain = StringUtil.getTextViewString(etPasswordAgain);
		String code = StringUtil.getTextViewString(etCheckCode);
		if (StringUtil.isEmpty(passWord)) {
			BaseApplication.showPormpt(getString(R.string.toast_pwd));
		} else if (StringUtil.isEmpty(passWordAgain)) {
			BaseApplication.showPormpt(getString(R.string.toast_pwd_again));
		} else if (StringUtil.isEmpty(code)) {
			BaseApplication.showPormpt(getString(R.string.toast_check));
		} else if (StringUtil.isEmpty(checkCode) || (!checkCode.equals(Md5Encrypt.stringMD5(StringUtil.getTextViewString(etCheckCode))))) {
			BaseApplication.showPormpt(getString(R.string.toast_correct_check));
		} else if(!passWord.equals(passWordAgain)){
			BaseApplication.showPormpt(getString(R.string.personal_password_set_fail));
		}
		else{
			setCommit();
		}
	}

	private void setCommit() {
		Intent pwd = new Intent();
		// The plain password goes back to the caller in the pwd extra with RESULT_OK.
		pwd.putExtra("pwd", StringUtil.getTextViewString(etPassword));
		setResult(RESULT_OK, pwd);
		finish();
	}

	// 设置页面tvSms状态
	private void changeTvSmsState(int numberSms) {
		// 开始计数的时候
		if (numberSms == 30) {
			// At a count of 30 the button stops taking clicks; at 0 or below it gets its label and
			// listener back; values in between change nothing here.
			tvGetCode.setOnClickListener(null);
		}
		// 计数结束的时候
		else if (numberSms <= 0) {
			tvGetCode.setText(getString(R.string.register_get_check));
			tvGetCode.setOnClickListener(this);
		}
	}

	private void changeTvVoiceState(int numberVoice) {
		// 开始计数的时候
		if (numberVoice == 30) {
			tvRegisterVoice.setOnClickListener(null);
			// tvNoMsg is hidden while the voice countdown runs and shown again when it ends.
			tvNoMsg.setVisibility(View.GONE);
		}
		// 计数结束的时候
		else if (numberVoice <= 0) {
			tvRegisterVoice.setText(getString(R.string.register_voice));
			tvRegisterVoice.setOnClickListener(this);
			tvNoMsg.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The flag is read before cancelTimer clears it, so both buttons are restored only when a
		// countdown was actually stopped.
		boolean wasRunning = isRunning;
		cancelTimer();
		if (wasRunning) {
			changeTvSmsState(0);
			changeTvVoiceState(0);
		}
	}

	private void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			if (task != null) {
				// task is cancelled only when a timer exists; isRunning is cleared either way.
				task.cancel();
			}
		}
		isRunning = false;
	}

	private void startTimerTask(int type) {
		timer = new Timer();
		task = new CountDownThread(handler, 30, type);
		// The first tick runs immediately, then one per 1000 ms.
		timer.schedule(task, 0, 1000);
		isRunning = true;
	}

	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// msg.what is the type passed to startTimerTask and arg1 the remaining count. Above 0
			// the button shows the resend format with that number; at 0 the button has just been
			// restored and the timer is cancelled.
			switch (msg.what) {
				case 1:
					int numberSms = msg.arg1;
					changeTvSmsState(numberSms);
					if (numberSms > 0) {
						tvGetCode.setText(String.format(getString(R.string.format_resend), numberSms));
					} else {
						cancelTimer();
					}
					break;
				case 2:
					int numberVoice = msg.arg1;
					changeTvVoiceState(numberVoice);
					if (numberVoice > 0) {
						tvRegisterVoice.setText(String.format(getString(R.string.format_resend), numberVoice));
					} else {
						cancelTimer();
					}
					break;
			}
		}
	}

}
