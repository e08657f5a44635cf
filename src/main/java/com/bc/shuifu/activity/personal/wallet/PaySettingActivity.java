/*
 * Lets the member set or change a pay password and view or change the daily pay limit. Clicks open
 * child screens with startActivityForResult, and onActivityResult then sends a returned password
 * to the server through setAccountPwd or shows a returned limit directly. The password label and
 * the limit come from the account. showPwdState reads the local account at start, and
 * refreshAccount fetches the account, saves it under TAG_MEMBER_ACCOUNT and redraws both.
 */
package com.bc.shuifu.activity.personal.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.model.MemberAccount;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.Wallet.WalletController;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.SharedUtils;
import com.bc.shuifu.utils.StringUtil;
import com.google.gson.Gson;

/**
 * 支付设置：设置或修改支付密码（已绑定手机时经 SetPayPasswordActivity 验证手机，未绑定时先去绑定），
 * 以及每日付款限额（PayLimitActivity）。
 */
public class PaySettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These request codes keep the two results apart in onActivityResult.
     */
    private static final int REQUEST_PWD = 1;
    private static final int REQUEST_LIMIT = 2;
    private TextView tvPaySetPwd, tvPayLimit;
    private Member member;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_pay_setting);
        member = getMemberObject();
        initTopBar(getString(R.string.wlt_pay_setting), null, true, false);
        tvPaySetPwd = (TextView) findViewById(R.id.tvPaySetPwd);
        tvPayLimit = (TextView) findViewById(R.id.tvPayLimit);
        tvPaySetPwd.setOnClickListener(this);
        findViewById(R.id.llPayLimit).setOnClickListener(this);
        // The label is first drawn from local data; refreshAccount then updates it and the limit
        // once the server responds.
        showPwdState();
        refreshAccount();
    }

    /**
     * 本地账户已有支付密码时显示"修改支付密码"。
     */
    private void showPwdState() {
        MemberAccount account = getMemberAccountObject();
        // No account, or an empty stored password, counts as no password and gives the
        // set-password text.
        boolean hasPwd = account != null && !StringUtil.isEmpty(account.getAccountPwd());
        tvPaySetPwd.setText(getString(hasPwd ? R.string.wlt_change_pwd : R.string.wlt_set_pwd));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvPaySetPwd:
                // The choice is made on each click, from the member loaded in onCreate or reread
                // after a password result.
                if (StringUtil.isEmpty(member.getMobilePhone())) {
                    // 绑定手机后设置的支付密码经绑定界面转回这里
                    startActivityForResult(new Intent(mContext, NoBindingActivity.class), REQUEST_PWD);
                } else {
                    startActivityForResult(new Intent(mContext, SetPayPasswordActivity.class), REQUEST_PWD);
                }
                break;
            case R.id.llPayLimit:
                startActivityForResult(new Intent(mContext, PayLimitActivity.class), REQUEST_LIMIT);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child screen, or one that returns no data, changes nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_PWD) {
            // The member is reread here so the next click checks the current mobile phone,
            // including one bound along the way.
            member = getMemberObject();
            setAccountPwd(data.getStringExtra("pwd"));
        } else if (requestCode == REQUEST_LIMIT) {
            // The limit text is taken from the child screen as it is, without a server round trip.
            showLimit(data.getStringExtra("limit"));
        }
    }

    /**
     * 显示每日付款限额。
     */
    private void showLimit(String limit) {
        tvPayLimit.setText(String.format(getString(R.string.wlt_limit_value), limit));
    }

    private void setAccountPwd(final String pwd) {
        // The progress dialog is dismissed on both success and failure.
        dialog.show();
        WalletController.getInstance().setAccountPwd(mContext, member.getMemberId(), pwd, new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                dialog.dismiss();
                // On a success state the account is fetched again, so the label switches to
                // change-password; otherwise the server's message is shown.
                if (JsonUtil.parseStateCode(Json)) {
                    BaseApplication.showPormpt(getString(R.string.wlt_pwd_success));
                    refreshAccount();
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
     * 重新读取账户并保存到本地，使其他界面读到新的支付密码状态；并显示服务器上的每日限额。
     */
    private void refreshAccount() {
        WalletController.getInstance().getMemberAccount(mContext, member.getMemberId(), new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                if (JsonUtil.parseStateCode(Json)) {
                    MemberAccount account = JsonUtil.parseDataObject(Json, MemberAccount.class);
                    SharedUtils.getInstance().saveJsonByTag("TAG_MEMBER_ACCOUNT", new Gson().toJson(account));
                    showPwdState();
                    // The value -99 is shown as the no-limit text and any other value as its
                    // number; for example, 500 becomes "500" inside wlt_limit_value.
                    showLimit(account.getDailyPay() == -99 ? getString(R.string.common_no_limited) : "" + account.getDailyPay());
                }
            }

            // A network failure leaves the label and the limit as they are.
            @Override
            public void onFailed() {
            }
        });
    }
}
