/*
 * Verifies a phone number before a password reset. The user requests a code by SMS or by voice. On
 * a success reply, the returned data is kept in checkCode and a countdown starting at 30 begins: a
 * Timer runs CountDownThread every second, and MyHandler receives the ticks, relabelling the
 * button that made the request and turning it off or back on. On submit, checkInput validates the
 * fields and requires the MD5 of the typed code to equal checkCode before it opens
 * ResetPwdActivity. The isRunning flag is set by startTimerTask and cleared by cancelTimer, so a
 * new request or leaving the screen first stops any running countdown.
 */
package com.bc.shuifu.activity.login;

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
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.member.MemberController;
import com.bc.shuifu.task_thread.CountDownThread;
import com.bc.shuifu.utils.ActivityStack;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.Md5Encrypt;
import com.bc.shuifu.utils.StringUtil;

import java.util.Timer;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private EditText etCheckCode;
    private EditText etMobile;
    private TextView tvGetCode;
    private TextView tvRegisterNow;
    private TextView tvRegisterVoice;
    private TextView tvNoMsg;
    /**
     * Holds the data from the last successful code request and stays empty until then; checkInput
     * refuses to continue while it is empty, and compares it with the MD5 of the typed code, not
     * the raw code.
     */
    private String checkCode = "";
    /**
     * True from startTimerTask until cancelTimer; checkSmsAndVoice and onPause read it to decide
     * whether a countdown must be stopped first.
     */
    private boolean isRunning = false;
    private Timer timer;
    private CountDownThread task;
    private MyHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        ActivityStack.getInstance().addActivity(this);
        mContext = this;
        // The handler is created here on the main thread, so it is bound to the main looper and
        // handleMessage may update views even though the ticks come from the Timer's own thread.
        handler = new MyHandler();
        initView();
    }

    private void initView() {
        initTopBar(getString(R.string.title_Forget),null,true,false);

        tvRegisterVoice = (TextView) findViewById(R.id.tvRegisterVoice);
        tvNoMsg    =(TextView) findViewById(R.id.tvNoMsg);
        tvRegisterNow      = (TextView) findViewById(R.id.tvRegisterNow);
        tvGetCode          = (TextView) findViewById(R.id.tvGetCode);
        etCheckCode        = (EditText) findViewById(R.id.etCheckCode);
        etMobile           = (EditText) findViewById(R.id.etMobile);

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
                checkSmsAndVoice("MEMBER_REGISTER_SMS");
                break;
            case R.id.tvRegisterVoice:
                checkSmsAndVoice("MEMBER_REGISTER_VOICE");
                break;
        }
    }

    private void checkInput() {
        String mobile = StringUtil.getTextViewString(etMobile);
        String code = StringUtil.getTextViewString(etCheckCode);
        if (StringUtil.isEmpty(mobile)) {
            BaseApplication.showPormpt(getString(R.string.toast_mobile));
        } else if (!StringUtil.isMobile(mobile)) {
            BaseApplication.showPormpt(getString(R.string.toast_correct_mobile));
        } else if (StringUtil.isEmpty(code)) {
            BaseApplication.showPormpt(getString(R.string.toast_check));
        } else if (StringUtil.isEmpty(checkCode) || !checkCode.equals(Md5Encrypt.stringMD5(StringUtil.getTextViewString(etCheckCode)))) {
            BaseApplication.showPormpt(getString(R.string.toast_correct_check));
        } else {
            Intent intent = new Intent(this, ResetPwdActivity.class);
            // ResetPwdActivity receives the verified number under the key mobilePhone.
            intent.putExtra("mobilePhone", mobile);
            startActivity(intent);
        }
    }

    /**
     * 点击获取短信和语音验证码
     */
    private void checkSmsAndVoice(String smsType) {
        String mobilePhone = StringUtil.getTextViewString(etMobile);
        if (!StringUtil.isEmpty(mobilePhone) && StringUtil.isMobile(mobilePhone)) {
            // Only one countdown may run at a time, so the previous Timer is cancelled before a
            // new request; otherwise it would keep posting ticks for the old button.
            if (isRunning)
                cancelTimer();
            dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_request));
            dialog.show();
            if (smsType.equals("MEMBER_REGISTER_SMS")) {
                // Passing -1 takes the voice button's branch for zero or below, which restores its
                // text, its listener and tvNoMsg, in case cancelTimer has just stopped a voice
                // countdown partway.
                changeTvVoiceState(-1);
                sendRegisterSms();
            } else if (smsType.equals("MEMBER_REGISTER_VOICE")) {
                // Likewise restores the SMS button when a voice code is requested.
                changeTvSmsState(-1);
                sendRegisterVoice();
            }
        } else {
            // An empty or malformed number only shows a prompt; no dialog is opened and no request
            // is sent.
            BaseApplication.showPormpt("请输入正确的手机号");
        }
    }

    private void sendRegisterVoice() {
        MemberController.getInstance().sendResetPwdVoiceCode(mContext, StringUtil.getTextViewString(etMobile), new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                dialog.dismiss();
                // Only a success state stores the returned data as checkCode and starts countdown
                // type 2, which MyHandler applies to the voice button; any other state shows the
                // server's message and leaves the button clickable.
                if (JsonUtil.parseStateCode(Json)) {
                    checkCode = JsonUtil.parseDataString(Json);
                    startTimerTask(2);
                }else {
                    JsonUtil.ShowFieldMessage(Json);
                }
            }
            @Override
            public void onFailed() {
                // On request failure only the dialog is closed; checkCode keeps any earlier value.
                dialog.dismiss();
            }
        });

    }

    private void sendRegisterSms() {
        MemberController.getInstance().sendResetPwdSmsCode(mContext,StringUtil.getTextViewString(etMobile),new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                dialog.dismiss();
                // Same as the voice path, but countdown type 1 drives tvGetCode.
                if (JsonUtil.parseStateCode(Json)) {
                    checkCode = JsonUtil.parseDataString(Json);
                    startTimerTask(1);
                }else {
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
     * 取消计时器
     */
    private void cancelTimer() {
        // Timer.cancel stops further scheduled runs, and the task is cancelled as well; isRunning
        // is cleared even when no timer exists, so calling this before any countdown only resets
        // the flag.
        if (timer != null) {
            timer.cancel();
            if (task != null) {
                task.cancel();
            }
        }
        isRunning = false;
    }

    /**
     * 开始循环
     */
    private void startTimerTask(int type) {
        // A new Timer is made for each countdown because a cancelled Timer cannot schedule again.
        // The task gets the handler, a start count of 30 and the type, which MyHandler expects
        // back as msg.what (1 SMS, 2 voice). It runs at once and then every 1000 ms.
        timer = new Timer();
        task = new CountDownThread(handler, 30, type);
        timer.schedule(task, 0, 1000);
        isRunning = true;
    }

    private void changeTvSmsState(int numberSms) {
        // A count of 30 marks the start of a countdown and detaches the listener so taps are
        // ignored. Counts from 1 to 29 change nothing here. A count of 0 or below restores the
        // label and the listener.
        if (numberSms == 30) {
            tvGetCode.setOnClickListener(null);
        } else if (numberSms <= 0) {
            tvGetCode.setText(getString(R.string.register_get_check));
            tvGetCode.setOnClickListener(this);
        }
    }

    private void changeTvVoiceState(int numberVoice) {
        // Uses the same thresholds as changeTvSmsState, and also hides tvNoMsg during the
        // countdown and shows it again when the countdown ends.
        if (numberVoice == 30) {
            tvRegisterVoice.setOnClickListener(null);
            tvNoMsg.setVisibility(View.GONE);
        } else if (numberVoice <= 0) {
            tvRegisterVoice.setText(getString(R.string.register_voice));
            tvRegisterVoice.setOnClickListener(this);
            tvNoMsg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applies countdown ticks: what picks the button (1 SMS, 2 voice) and arg1 is the remaining
     * count. For example, what 1 with arg1 12 leaves the listener as it is and sets tvGetCode to
     * format_resend filled with 12. An arg1 of 0 restores the button and stops the timer.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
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

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops any countdown and resets both buttons, so on return they can be
        // tapped again instead of staying frozen partway through the count.
        if (isRunning) {
            cancelTimer();
            changeTvSmsState(-1);
            changeTvVoiceState(-1);
        }
    }
}
