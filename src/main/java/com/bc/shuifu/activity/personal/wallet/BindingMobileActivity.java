/*
 * Binds a new mobile number. The user asks for an SMS or voice code for the typed number, and the
 * data in the successful response is kept as the expected code; on submit, the MD5 of the typed
 * code is compared with it. Each code request starts a Timer countdown whose ticks reach
 * MyHandler, which disables the matching button while it runs and restores it at zero. A new
 * request or leaving the screen cancels a running countdown. After a match the number is saved on
 * the server and in the locally stored member JSON, and the flow moves on to setting the pay
 * password.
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
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.enterprise.EnterpriseController;
import com.bc.shuifu.request.member.MemberController;
import com.bc.shuifu.task_thread.CountDownThread;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.Md5Encrypt;
import com.bc.shuifu.utils.SharedUtils;
import com.bc.shuifu.utils.StringUtil;
import com.bc.shuifu.widget.sortListView.ClearEditText;
import com.google.gson.Gson;

import java.util.Timer;

public class BindingMobileActivity extends BaseActivity implements View.OnClickListener {

    private EditText etCheckCode;
    private ClearEditText etMobile;
    private TextView tvGetCode, tvRegisterVoice, tvNoMsg, tvCommitBinding;
    private MyHandler handler;
    private Timer timer;
    private CountDownThread task;
    /**
     * Data from the last successful code request; while it is empty, checkInput rejects every
     * code.
     */
    private String checkCode = "";
    /**
     * Picks where commitBinding goes; it is assigned only here, so its value must equal the case
     * label in commitBinding for the flow to continue.
     */
    private String flag = SetPayPasswordActivity.ACTION_SET_PAY_PASSWORD;
    /**
     * True while a countdown Timer is scheduled; checked before cancelTimer is called.
     */
    private boolean isRunning = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding_mobile);
        initView();
        handler = new MyHandler();
    }

    private void initView() {
        initTopBar(getString(R.string.title_new_mobile), null, true, false);
        tvCommitBinding = (TextView) findViewById(R.id.tvCommitBinding);
        tvRegisterVoice = (TextView) findViewById(R.id.tvRegisterVoice);
        tvNoMsg = (TextView) findViewById(R.id.tvNoMsg);
        tvGetCode = (TextView) findViewById(R.id.tvGetCode);
        etCheckCode = (EditText) findViewById(R.id.etCheckCode);
        etMobile = (ClearEditText) findViewById(R.id.etMobile);

        tvCommitBinding.setOnClickListener(this);
        tvRegisterVoice.setOnClickListener(this);
        tvGetCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvGetCode:
                // 发送短信
                checkSmsAndVoice("MEMBER_REGISTER_SMS");
                break;
            case R.id.tvRegisterVoice:
                // 获取语音
                checkSmsAndVoice("MEMBER_REGISTER_VOICE");
                break;
            case R.id.tvCommitBinding:
                // 提交绑定
                checkInput();
                break;
        }
    }

    private void checkSmsAndVoice(String s) {
        // A running countdown is stopped first so a new countdown does not overlap the old one.
        if (isRunning) {
            cancelTimer();
        }
        if (s.equals("MEMBER_REGISTER_SMS")) {
            // Passing -1 takes the <=0 branch, which restores the other button's label and
            // listener, since its countdown may just have been cancelled.
            changeTvVoiceState(-1);
            sendRegisterSms();
        } else if (s.equals("MEMBER_REGISTER_VOICE")) {
            changeTvSmsState(-1);
            sendRegisterVoice();
        }

    }

    // 给主手机发送语音验证码
    private void sendRegisterVoice() {
        EnterpriseController.getInstance().sendMainPhoneVoiceCode(mContext,
                StringUtil.getTextViewString(etMobile), new RequestResultListener() {

                    @Override
                    public void onSuccess(String Json) {
                        dialog.dismiss();
                        if (JsonUtil.parseStateCode(Json)) {
                            // checkInput later compares this stored data with the MD5 of the typed
                            // code.
                            checkCode = JsonUtil.parseDataString(Json);
                            // Type 2 sends the countdown ticks to the voice button; type 1 in
                            // sendRegisterSms does the same for the SMS button.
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

    // 给主手机发短信验证码
    private void sendRegisterSms() {
        EnterpriseController.getInstance().sendMainPhonePwdSmsCode(mContext,
                StringUtil.getTextViewString(etMobile), new RequestResultListener() {

                    @Override
                    public void onSuccess(String Json) {
                        dialog.dismiss();
                        if (JsonUtil.parseStateCode(Json)) {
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

    private void cancelTimer() {
        // Cancels both the Timer and its task; isRunning is cleared even when no timer exists.
        if (timer != null) {
            timer.cancel();
            if (task != null) {
                task.cancel();
            }
        }
        isRunning = false;
    }

    private void startTimerTask(final int type) {
        // A new Timer is made each time because a cancelled java.util.Timer cannot schedule again.
        // The task starts at once and repeats every 1000 ms from a count of 30.
        timer = new Timer();
        task = new CountDownThread(handler, 30, type);
        timer.schedule(task, 0, 1000);
        isRunning = true;
    }

    private void checkInput() {
        String mobile = StringUtil.getTextViewString(etMobile);
        String code = StringUtil.getTextViewString(etCheckCode);
        // Checks run in order and stop at the first failure: empty number, invalid number, empty
        // code, then code mismatch.
        if (StringUtil.isEmpty(mobile)) {
            BaseApplication.showPormpt(getString(R.string.toast_mobile));
        } else if (!StringUtil.isMobile(mobile)) {
            BaseApplication.showPormpt(getString(R.string.toast_correct_mobile));
        } else if (StringUtil.isEmpty(code)) {
            BaseApplication.showPormpt(getString(R.string.toast_check));
        } else if (StringUtil.isEmpty(checkCode)
                || !checkCode.equals(Md5Encrypt.stringMD5(StringUtil.getTextViewString(etCheckCode)))) {
            BaseApplication.showPormpt(getString(R.string.toast_correct_check));
        } else {
            bindMobile();
        }
    }

    /**
     * 以修改手机号的接口绑定验证过的手机，保存到本地后再进入下一步。
     */
    private void bindMobile() {
        final Member member = getMemberObject();
        final String mobile = StringUtil.getTextViewString(etMobile);
        dialog.show();
        MemberController.getInstance().modifyMobilePhone(mContext, member.getMemberId(), mobile, new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                dialog.dismiss();
                if (JsonUtil.parseStateCode(Json)) {
                    member.setMobilePhone(mobile);
                    // The member JSON saved under TAG_MEMBER is overwritten so the locally stored
                    // member carries the new number.
                    SharedUtils.getInstance().saveJsonByTag("TAG_MEMBER", new Gson().toJson(member));
                    // Reached only when the server accepted the number.
                    commitBinding();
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

    private void commitBinding() {
        // 根据入口，回到相对应的页面
        switch (flag) {
            case "com.bc.shuifu.action.SET_PAY_PASSWORD":
                // 设置交易密码
                Intent intent = new Intent(mContext, SetPayPasswordActivity.class);
                // FORWARD_RESULT hands the result that SetPayPasswordActivity sets back to this
                // activity's caller, since this activity finishes right away.
                intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                startActivity(intent);
                finish();
                break;
        }
    }

    private void changeTvSmsState(int numberSms) {
        // 30 is the start count given to CountDownThread, so that tick takes the listener off the
        // button. Counts from 1 to 29 change nothing here, and 0 or less restores the label and
        // the listener.
        if (numberSms == 30) {
            // 30的时候不可以点击
            tvGetCode.setOnClickListener(null);
        } else if (numberSms <= 0) {
            tvGetCode.setText(getString(R.string.register_get_check));
            tvGetCode.setOnClickListener(this);
        }
    }

    private void changeTvVoiceState(int numberVoice) {
        // Works like the SMS button state, except the tvNoMsg hint is hidden while the countdown
        // runs and shown again when it ends.
        if (numberVoice == 30) {
            // 30的时候不可以点击
            tvRegisterVoice.setOnClickListener(null);
            tvNoMsg.setVisibility(View.GONE);
        } else if (numberVoice <= 0) {
            tvRegisterVoice.setText(getString(R.string.register_voice));
            tvRegisterVoice.setOnClickListener(this);
            tvNoMsg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the countdown when the screen leaves the foreground and resets both buttons, so
        // they are clickable when the user comes back.
        if (isRunning) {
            cancelTimer();
            changeTvSmsState(-1);
            changeTvVoiceState(-1);
        }
    }

    /**
     * Created in onCreate on the main thread, so it is bound to the main looper and lets ticks
     * from the Timer thread update views. what picks the button (1 SMS, 2 voice) and arg1 is the
     * remaining count.
     */
    class MyHandler extends Handler {

        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 1:
                    // 发送短信
                    int numberSms = msg.arg1;
                    changeTvSmsState(numberSms);
                    // e.g. arg1 of 12 fills the resend format with 12; at 0 the button has already
                    // been restored and the timer is cancelled.
                    if (numberSms > 0) {
                        tvGetCode.setText(String.format(getString(R.string.format_resend), numberSms));
                    } else {
                        cancelTimer();
                    }
                    break;
                case 2:
                    // 发送语音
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
