/*
 * Shows the withdrawal form: the member's balance on screen, then inputs for real name, account
 * and amount. Member and account objects are loaded in initIntent before initView reads them.
 * Tapping commit opens a pay-password popup, and only its callback sends the withdrawal request
 * with the typed fields and password. A successful state code opens the withdrawal record list;
 * otherwise the server's message is shown. The top bar's right button also opens that record list.
 */
package com.bc.shuifu.activity.personal.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.model.MemberAccount;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.Wallet.WalletController;
import com.bc.shuifu.utils.CommonMethod;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.StringUtil;
import com.bc.shuifu.widget.popupWindow.PayPasswordInputPopUpWindow;

public class WalletDepositActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvUseBalance, tvDepositBalance, tvDepositCommit;
    private EditText etDRealName, etZhiFuBaoAccount, etDepositMoney;

    /**提现用户*/
    private Member member;
    private MemberAccount memberAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_deposit);
        // initView reads memberAccount to fill the balance labels, so initIntent must run first.
        initIntent();
        initView();
    }

    private void initIntent() {
        member = getMemberObject();
        memberAccount = getMemberAccountObject();
        if (getIntent() == null) {
            finish();
        }
    }

    private void initView() {
        initTopBar(getString(R.string.personal_deposit), getString(R.string.personal_deposit_record), true, true);
        tvDepositCommit = (TextView) findViewById(R.id.tvDepositCommit);
        etDRealName = (EditText) findViewById(R.id.etDRealName);
        etZhiFuBaoAccount = (EditText) findViewById(R.id.etZhiFuBaoAccount);
        etDepositMoney = (EditText) findViewById(R.id.etDepositMoney);
        tvDepositBalance = (TextView) findViewById(R.id.tvDepositBalance);
        tvUseBalance = (TextView) findViewById(R.id.tvUseBalance);
        tvDepositCommit.setOnClickListener(this);
        // tvRight is the top bar's right button; initTopBar gave it the record label, and onClick
        // sends it to the record list.
        tvRight.setOnClickListener(this);
        tvUseBalance.setText(String.valueOf(memberAccount.getAccountBalance()));
        // The result of the division follows the type getAccountBalance returns; with an integer
        // type, a balance of 125 would show "￥12".
        tvDepositBalance.setText("￥" + memberAccount.getAccountBalance() / 10);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvRight:
                CommonMethod.startCommonActivity(mContext, WalletDepositRecordActivity.class);
                break;
            case R.id.tvDepositCommit:
                // Nothing is sent on commit itself; the request starts only when the popup returns
                // the entered password.
                PayPasswordInputPopUpWindow payPasswordInputPopUpWindow = new PayPasswordInputPopUpWindow(mContext, new PayPasswordInputPopUpWindow.ClickResultListener() {
                    @Override
                    public void ClickResult(String accountPwd) {
                        addMemberWithdrawCashApply(accountPwd);
                    }
                });
                // Anchored at the title view with no gravity and zero offsets.
                payPasswordInputPopUpWindow.showAtLocation(tvTitle, Gravity.NO_GRAVITY, 0,0);
                break;
        }
    }

    /**
     * Sends one withdrawal request built from the three inputs and the given password, with a
     * progress dialog that closes in both callbacks.
     */
    private void addMemberWithdrawCashApply(String accountPwd) {
        // The amount must be whole-number text: Integer.parseInt throws on empty input or on
        // decimals such as "12.5", and such input is not submitted.
        int amount;
        try {
            amount = Integer.parseInt(StringUtil.getTextViewString(etDepositMoney));
        } catch (NumberFormatException e) {
            etDepositMoney.requestFocus();
            return;
        }
        // dialog is the shared field from BaseActivity, so onSuccess and onFailed below close this
        // same instance.
        dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_loading));
        dialog.show();
        // Argument order is member id, amount, account text, real-name text, then password; the
        // text fields are passed as typed.
        WalletController.getInstance().addMemberWithdrawCashApply(mContext, member.getMemberId(), amount, StringUtil.getTextViewString(etZhiFuBaoAccount), StringUtil.getTextViewString(etDRealName), accountPwd, new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                dialog.dismiss();
                // This screen is not finished, so Back from the record list returns to the filled
                // form.
                if (JsonUtil.parseStateCode(Json)) {
                    Intent deposit = new Intent(mContext, WalletDepositRecordActivity.class);
                    startActivity(deposit);
                } else {
                    JsonUtil.ShowFieldMessage(Json);
                }
            }

            @Override
            public void onFailed() {
                // On failure only the dialog closes; no message is shown.
                dialog.dismiss();
            }
        });
    }
}
