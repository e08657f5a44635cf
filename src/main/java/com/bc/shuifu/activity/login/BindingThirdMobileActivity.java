/*
 * Binds a third-party sign-in to a phone number by registering a new account. The user asks for an
 * SMS or voice code, and the value the server returns is kept in checkCode. A 30-step countdown,
 * run by a Timer task that posts to MyHandler, then locks the button that was pressed. On submit
 * the fields are checked locally, including the MD5 digest of the typed code against checkCode.
 * The third-party avatar is then downloaded on a background thread and passed to the register
 * request, whose response flag decides between completing a profile and logging in with the
 * existing third-party identity.
 */
package com.bc.shuifu.activity.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.Enterprise;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.member.MemberController;
import com.bc.shuifu.task_thread.CountDownThread;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.Md5Encrypt;
import com.bc.shuifu.utils.SharedUtils;
import com.bc.shuifu.utils.StringUtil;
import com.bc.shuifu.widget.sortListView.ClearEditText;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Timer;

/**
 * 绑定手机号
 */
public class BindingThirdMobileActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tvRegisterNow;// 注册按钮
	private TextView tvRegisterVoice;// 重获语音验证码
	private TextView tvNoMsg;// 收不到验证码显示
	private ClearEditText etMobile;// 手机号
	private ClearEditText etPassword;// 注册密码
	private EditText etCheckCode;// 输入验证码
	private TextView tvGetCode;// 获取验证码

	/**
	 * These four values come from the launching Intent's extras, read in initIntent, and are sent
	 * unchanged with the register and third-party login requests.
	 */
	private short registerMode;// 注册方法
	private String userId; // 第三方用户ID
	private String userName;// 第三方用户名
	private String userIcon;// 第三方头像URL

	/**
	 * True while a countdown Timer is scheduled, so that a new code request or onPause cancels the
	 * running one first.
	 */
	private boolean isRunning = false;
	private Timer timer;
	private CountDownThread task;
	private MyHandler handler;

	/**
	 * Holds the value returned by the last successful SMS or voice request; while it is still
	 * empty, checkInput rejects any typed code.
	 */
	private String checkCode = "";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binding_wechat);

		mContext = this;
		// The handler is created on the main thread in onCreate, so countdown messages posted from
		// the Timer thread update views on the UI thread.
		handler = new MyHandler();

		initView();
		initIntent();
	}
	
	/**
	 * 下载第三方头像保存到本地后注册
	 */
	private void loadIcon() {
		// This dialog stays up through the download and is dismissed in registerByThird's
		// callbacks.
		dialog = BaseApplication.customDialog(mContext,
				getString(R.string.progress_login));
		dialog.show();

		// The avatar download runs off the UI thread because it opens a network stream.
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					URL picUrl = new URL(userIcon);
					Bitmap bitmap = BitmapFactory.decodeStream(picUrl
							.openStream());
					FileOutputStream out = null;
					try {
						out = new FileOutputStream(BaseApplication.SD_SAVEDIR
								+ "/thirdIcon.png");
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} finally {
						try {
							out.flush();
							out.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						
						// Registration starts from the finally block, so it follows the write
						// attempt once the image has been fetched and decoded.
						File file = new File(BaseApplication.SD_SAVEDIR
								+ "/thirdIcon.png");
						
						registerByThird(file);

					}
				} catch (Exception e) {
					e.printStackTrace();
					// Without an icon (none given, download or save failed) the account is registered without a portrait.
					registerByThird(null);
				}
			}
		}).start();
		
	}

	/**
	 * 初始化数据
	 */
	private void initIntent() {
		// The int extra is narrowed to short; the launcher must supply all four keys.
		registerMode = (short) getIntent().getExtras().getInt("registerMode");
		userId = getIntent().getExtras().getString("userId");
		userName = getIntent().getExtras().getString("userName");
		userIcon = getIntent().getExtras().getString("userIcon");
	}

	/**
	 * 初始化控件
	 */
	private void initView() {

		initTopBar(getString(R.string.title_account), null, true, false);

		tvRegisterNow = (TextView) findViewById(R.id.tvRegisterNow);
		tvRegisterVoice = (TextView) findViewById(R.id.tvRegisterVoice);
		tvNoMsg = (TextView) findViewById(R.id.tvNoMsg);
		etPassword = (ClearEditText) findViewById(R.id.etPassword);
		tvGetCode = (TextView) findViewById(R.id.tvGetCode);
		etCheckCode = (EditText) findViewById(R.id.etCheckCode);
		etMobile = (ClearEditText) findViewById(R.id.etMobile);

		tvRegisterNow.setOnClickListener(this);
		tvRegisterVoice.setOnClickListener(this);
		tvGetCode.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The SMS and voice buttons both go through checkSmsAndVoice, which matches on the type
		// string passed here.
		switch (v.getId()) {
		case R.id.tvRegisterNow:
			checkInput();
			break;
		case R.id.tvGetCode:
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
	 * 检测输入
	 * 
	 */
	private void checkInput() {
		// The checks run in order and stop at the first failure with its own prompt: empty mobile,
		// bad format, empty password, empty code, then code mismatch.
		String mobile = StringUtil.getTextViewString(etMobile);
		String passWord = StringUtil.getTextViewString(etPassword);
		String code = StringUtil.getTextViewString(etCheckCode);

		if (StringUtil.isEmpty(mobile)) {
			BaseApplication.showPormpt(getString(R.string.toast_mobile));
			return;
		}
		if (!StringUtil.isMobile(mobile)) {
			BaseApplication.showPormpt(getString(R.string.toast_correct_mobile));
			return;
		}
		if (StringUtil.isEmpty(passWord)) {
			BaseApplication.showPormpt(getString(R.string.toast_pwd));
			return;
		}
		if (StringUtil.isEmpty(code)) {
			BaseApplication.showPormpt(getString(R.string.toast_check));
			return;
		}
		// The typed code is hashed with MD5 before comparing, so an unrequested code (empty
		// checkCode) and a wrong code both show the same prompt.
		if (StringUtil.isEmpty(checkCode)
				|| !checkCode.equals(Md5Encrypt
						.stringMD5(StringUtil.getTextViewString(etCheckCode)))) {
			BaseApplication.showPormpt(getString(R.string.toast_correct_check));
			return;
		}
		
		// Only input that passes every check reaches the avatar download and registration.
		loadIcon();
		
	}

	/**
	 * 绑定第三方手机号(注册)
	 */
	private void registerByThird(File userIcon) {

		// The mobile and password are read from the fields again at send time, so edits made after
		// validation are what get sent.
		MemberController.getInstance().registerByThird(mContext, registerMode,
				userId, userName, userIcon,
				StringUtil.getTextViewString(etMobile), StringUtil.getTextViewString(etPassword),
				new RequestResultListener() {

					@Override
					public void onSuccess(String Json) {
						dialog.dismiss();
						if (JsonUtil.parseStateCode(Json)) {
							Member member = JsonUtil.parseDataObject(Json,
									Member.class);
							// With flag 1 the member is stored, chat login starts and
							// SetInformationActivity opens with memberId. With flag 2
							// getMemberInfo logs in through loginByThird. Any other value only
							// dismisses the dialog.
							int flag = (Integer) JsonUtil
									.parseDataOne(Json, "flag", 2);
							if (flag == 1) {
								// 新账号：先保存并登录环信，再去完善资料
								SharedUtils.getInstance().saveJsonByTag("TAG_MEMBER", new Gson().toJson(member));
								CommonLoginAction.getInstance().EMChatLoginAction(member.getImUserName(), member.getImPasswd());
								Intent intent = new Intent(mContext,
										SetInformationActivity.class);
								intent.putExtra("memberId",
										member.getMemberId());
								mContext.startActivity(intent);
							} else if (flag == 2) {
								// The third-party userId field is passed, and registerMode is
								// widened to int.
								getMemberInfo(userId, registerMode);
							}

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

	/**
	 * 获取用户信息
	 * 
	 * @param mode
	 */
	private void getMemberInfo(String userId, int mode) {
		// A new dialog is needed because registerByThird's success callback already dismissed the
		// previous one.
		dialog = BaseApplication.customDialog(mContext,
				getString(R.string.progress_login));
		dialog.show();

		MemberController.getInstance().loginByThird(mContext, mode, userId,
				new RequestResultListener() {

					@Override
					public void onSuccess(String Json) {
						dialog.dismiss();
						if (JsonUtil.parseStateCode(Json)) {
							BaseApplication
									.showPormpt(getString(R.string.toast_login_success));
							Member member = JsonUtil.parseDataObject(Json,
									Member.class);
							// saveLoginState stores the member, logs into chat, opens MainActivity
							// and finishes the stacked activities. The enterprise is then parsed
							// from the same response and saved under its own tag.
							CommonLoginAction.getInstance().saveLoginState(mContext, member);
							Enterprise enterprise = JsonUtil.parseDataObject(
									Json, Enterprise.class);
							SharedUtils.getInstance().saveJsonByTag(
									"TAG_ENTERPRISE_ACCOUNT",
									new Gson().toJson(enterprise));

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

	/**
	 * 发送注册短信
	 */
	private void sendRegisterSms() {
		MemberController.getInstance().sendThirdSmsCode(mContext,
				StringUtil.getTextViewString(etMobile), new RequestResultListener() {
					@Override
					public void onSuccess(String Json) {
						// This dismisses the dialog shown in checkSmsAndVoice.
						dialog.dismiss();

						if (JsonUtil.parseStateCode(Json)) {
							// The code is stored before the countdown starts; type 1 makes
							// MyHandler drive the SMS button.
							checkCode = JsonUtil.parseDataString(Json);
							startTimerTask(1);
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

	/**
	 * 发送注册语音
	 */
	private void sendRegisterVoice() {
		MemberController.getInstance().sendThirdVoiceCode(mContext,
				StringUtil.getTextViewString(etMobile), new RequestResultListener() {
					@Override
					public void onSuccess(String Json) {
						dialog.dismiss();
						if (JsonUtil.parseStateCode(Json)) {
							checkCode = JsonUtil.parseDataString(Json);
							// Type 2 makes MyHandler drive the voice button and tvNoMsg.
							startTimerTask(2);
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

	/**
	 * 检测手机号后发送验证码
	 * 
	 * @param type
	 */
	private void checkSmsAndVoice(String type) {
		String mobilePhone = StringUtil.getTextViewString(etMobile);
		// The number is validated before any dialog or request, so an invalid number costs no
		// network call.
		if (StringUtil.isEmpty(mobilePhone) || !StringUtil.isMobile(mobilePhone)) {
			BaseApplication.showPormpt("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7");
			return;
		}

		// Any running countdown is cancelled so that only one Timer posts to the handler at a
		// time.
		if (isRunning) {
			cancelTimer();
		}
		
		dialog = BaseApplication.customDialog(mContext,
				getString(R.string.progress_request));
		dialog.show();

		if (type.equals("MEMBER_REGISTER_SMS")) {// 短信
			// Passing -1 takes the "<= 0" branch, which restores the other button's label and
			// listener. Sending by SMS resets the voice button, and sending by voice resets the
			// SMS button.
			changeTvVoiceState(-1);
			sendRegisterSms();
		} else if (type.equals("MEMBER_REGISTER_VOICE")) {// 语音
			changeTvSmsState(-1);
			sendRegisterVoice();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// When the screen pauses, the countdown stops and both buttons are reset, so they are
		// clickable again on return.
		if (isRunning) {
			cancelTimer();
			changeTvSmsState(-1);
			changeTvVoiceState(-1);
		}
	}

	/**
	 * 取消定时器
	 */
	private void cancelTimer() {
		// The task is cancelled only when a timer exists, but isRunning is cleared in every case.
		if (timer != null) {
			timer.cancel();

			if (task != null) {
				task.cancel();
			}
		}
		isRunning = false;
	}

	/**
	 * 开始定时器
	 * 
	 * @param type
	 */
	private void startTimerTask(int type) {
		timer = new Timer();
		// The task is scheduled at once and then every 1000 ms. MyHandler reads msg.what as this
		// type and arg1 as the remaining count.
		task = new CountDownThread(handler, 30, type);
		timer.schedule(task, 0, 1000);
		isRunning = true;
	}

	/**
	 * 更改短信显示状态
	 */
	private void changeTvSmsState(int numberSms) {
		// For example, a count of 30 removes the click listener, counts 29 to 1 leave it
		// unchanged, and 0 or -1 restore the label and listener.
		if (numberSms == 30) {
			tvGetCode.setOnClickListener(null);
		} else if (numberSms <= 0) {
			tvGetCode.setText(getString(R.string.register_get_check));
			tvGetCode.setOnClickListener(this);
		}
	}

	/**
	 * 更改语音显示状态
	 */
	private void changeTvVoiceState(int numberVoice) {
		if (numberVoice == 30) {
			tvRegisterVoice.setOnClickListener(null);
			// The "no message" hint is hidden while the voice countdown runs and shown again once
			// it ends.
			tvNoMsg.setVisibility(View.GONE);
		} else if (numberVoice <= 0) {
			tvRegisterVoice.setText(getString(R.string.register_voice));
			tvRegisterVoice.setOnClickListener(this);
			tvNoMsg.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Handler
	 * 
	 * 更改状态
	 * 
	 */
	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// msg.what picks the button: 1 for SMS, 2 for voice; other values are ignored.
			switch (msg.what) {
			case 1:
				int numberSms = msg.arg1;
				changeTvSmsState(numberSms);
				// For example, arg1 12 shows the resend text formatted with 12, while arg1 0 has
				// already restored the button above and now stops the timer.
				if (numberSms > 0) {
					tvGetCode.setText(String.format(
							getString(R.string.format_resend), numberSms));
				} else {
					cancelTimer();
				}
				break;
			case 2:
				int numberVoice = msg.arg1;
				changeTvVoiceState(numberVoice);
				if (numberVoice > 0) {
					tvRegisterVoice.setText(String.format(
							getString(R.string.format_resend), numberVoice));
				} else {
					cancelTimer();
				}
				break;
			default:
				break;
			}
		}

	}
}
