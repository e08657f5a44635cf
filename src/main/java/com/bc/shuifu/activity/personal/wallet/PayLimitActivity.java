/*
 * Lets the member pick either no daily payment limit or a typed amount and sends the choice to the
 * server. On a success state code it returns the choice to the caller under the limit extra and
 * finishes.
 */
package com.bc.shuifu.activity.personal.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.Wallet.WalletController;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.StringUtil;

/**
 * 付款限制界面
 */
public class PayLimitActivity extends BaseActivity implements View.OnClickListener {

    private RadioGroup radioGroup;
    private RadioButton rbNoLimit, rbLimitSum;
    private EditText etInPutMoney;
    private TextView tvSure;
    private Member member;
    /**
     * Value sent to the server: -99 for no limit, otherwise the parsed amount.
     */
    private Integer dailyPay;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_limit);

        initIntent();
        initView();
    }

    private void initIntent() {
        member = getMemberObject();
    }

    private void initView() {
        initTopBar(getString(R.string.personal_pay_limit), null, true, false);
        rbNoLimit = (RadioButton) findViewById(R.id.rbNoLimit);
        rbLimitSum = (RadioButton) findViewById(R.id.rbLimitSum);
        etInPutMoney = (EditText) findViewById(R.id.etInPutMoney);
        tvSure = (TextView) findViewById(R.id.tvSure);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);

        tvSure.setOnClickListener(this);

        // Checked once at startup: the amount box is made focusable only if the limit option is
        // already checked in the layout.
        if (rbLimitSum.isChecked()) {
            etInPutMoney.setFocusable(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSure:
                // 提交
                RadioButton radioButton = (RadioButton) findViewById(radioGroup.getCheckedRadioButtonId());
                // The branch is chosen by the checked button's label, so that label must be
                // exactly 不限 for the no-limit path.
                if (radioButton.getText().toString().equals("不限")) {
                    // 调用修改接口，修改为默认
                    dailyPay = -99;
                    String limt = "不限";
                    Intent limit = new Intent();
                    limit.putExtra("limit", limt);
                    modifyDailyPay(dailyPay, limit);
                } else {
                    // 调用修改接口，修改为输入框里的
                    try {
                        // Empty or non-numeric input such as 12a makes valueOf throw, and the
                        // method returns with nothing sent or shown.
                        dailyPay = Integer.valueOf(StringUtil.getTextViewString(etInPutMoney));
                    } catch (NumberFormatException e) {
                        return;
                    }
                    // The caller gets the raw text, e.g. 500, not the parsed Integer.
                    String limt = StringUtil.getTextViewString(etInPutMoney);
                    Intent limit = new Intent();
                    limit.putExtra("limit", limt);
                    modifyDailyPay(dailyPay, limit);
                }
                break;
        }

    }

    private void modifyDailyPay(Integer dailyPay, final Intent limit) {
        WalletController.getInstance().modifyDailyPay(mContext, member.getMemberId(), dailyPay,
                new RequestResultListener() {
                    @Override
                    public void onSuccess(String Json) {
                        // The result is set only on a success state code; any other code shows the
                        // server message and keeps the screen open.
                        if (JsonUtil.parseStateCode(Json)) {
                            BaseApplication.showPormpt(getString(R.string.personal_setting_success));
                            setResult(RESULT_OK, limit);
                            finish();
                        } else {
                            JsonUtil.ShowMessage(Json);
                        }
                    }

                    // A request failure leaves the screen open with no result set and no message.
                    @Override
                    public void onFailed() {

                    }
                });

    }
}
