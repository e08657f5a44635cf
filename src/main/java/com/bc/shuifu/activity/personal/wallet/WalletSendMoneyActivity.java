/*
 * Builds a red envelope from the wallet. The amount, count and remark are read from the form, the
 * total is shown live, and a valid form opens the pay-password popup. The popup's callback calls
 * sendRedEnvelope, which pays on the server, hands the new envelope id and remark to
 * RedCreateNewActivity and then closes this screen. The account balance is fetched once in
 * onCreate and is used only to show the balance and to reject totals larger than it.
 */
package com.bc.shuifu.activity.personal.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.model.MemberAccount;
import com.bc.shuifu.model.MemberRedEnvelope;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.Wallet.WalletController;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.StringUtil;
import com.bc.shuifu.widget.popupWindow.PayPasswordPopUpWindow;

/**
 * 从钱包发红包：填写金额、个数和留言，用支付密码付款后到 RedCreateNewActivity 选择发给哪些朋友。
 * extra "redType"（short）：1 普通红包（填单个金额，总额 = 单个金额 × 个数），2 拼手气红包（填总金额）。
 */
public class WalletSendMoneyActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvSendMoneyType, tvSendMoneyTotal, tvSendMoneyBalance;
    private EditText etSendMoneyAmount, etSendMoneyCount, etSendMoneyRemark;
    private short redType;
    private Member member;
    private MemberAccount mAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_send_money);
        member = getMemberObject();
        // A missing extra defaults to the normal type.
        redType = getIntent().getShortExtra("redType", MemberRedEnvelope.REDTYPE_NORMAL);
        initTopBar(getString(R.string.wlt_send_title), null, true, false);
        tvSendMoneyType = (TextView) findViewById(R.id.tvSendMoneyType);
        tvSendMoneyTotal = (TextView) findViewById(R.id.tvSendMoneyTotal);
        tvSendMoneyBalance = (TextView) findViewById(R.id.tvSendMoneyBalance);
        etSendMoneyAmount = (EditText) findViewById(R.id.etSendMoneyAmount);
        etSendMoneyCount = (EditText) findViewById(R.id.etSendMoneyCount);
        etSendMoneyRemark = (EditText) findViewById(R.id.etSendMoneyRemark);
        // The label tells whether the amount field is a total (lucky draw) or a per-envelope
        // amount.
        tvSendMoneyType.setText(getString(redType == MemberRedEnvelope.REDTYPE_RANDOM
                ? R.string.wlt_random_amount : R.string.wlt_normal_amount));
        findViewById(R.id.tvSendMoneyCommit).setOnClickListener(this);
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // One watcher serves both fields, so a change to either one recomputes the total.
                tvSendMoneyTotal.setText(String.valueOf(total()));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        etSendMoneyAmount.addTextChangedListener(watcher);
        etSendMoneyCount.addTextChangedListener(watcher);
        getMemberAccount();
    }

    private void getMemberAccount() {
        WalletController.getInstance().getMemberAccount(mContext, member.getMemberId(), new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                if (JsonUtil.parseStateCode(Json)) {
                    // Until this arrives, mAccount stays null and onClick skips the balance check.
                    mAccount = JsonUtil.parseDataObject(Json, MemberAccount.class);
                    tvSendMoneyBalance.setText(String.format(getString(R.string.wlt_balance), mAccount.getAccountBalance()));
                } else {
                    JsonUtil.ShowFieldMessage(Json);
                }
            }

            @Override
            public void onFailed() {
            }
        });
    }

    /**
     * Empty, non-numeric or out-of-int-range text all count as 0 after trimming, so callers never
     * see an exception.
     */
    private static int number(EditText editText) {
        try {
            return Integer.parseInt(StringUtil.getTextViewString(editText).trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * @return 红包总额（水）
     */
    private int total() {
        int amount = number(etSendMoneyAmount);
        // For example, an amount of 5 and a count of 3 give 15 for a normal envelope and 5 for a
        // lucky-draw one, where the count only splits the total.
        return redType == MemberRedEnvelope.REDTYPE_RANDOM ? amount : amount * number(etSendMoneyCount);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.tvSendMoneyCommit) {
            return;
        }
        // The values are read once here and captured by the popup callback, so edits made while
        // the popup is open do not change the payment.
        final int count = number(etSendMoneyCount);
        final int total = total();
        // The checks run in order and stop at the first failure: empty count text, a count outside
        // 1 to 100 (for example 0 or 101), an amount not above 0, then a total above the known
        // balance.
        if (StringUtil.isEmpty(StringUtil.getTextViewString(etSendMoneyCount))) {
            BaseApplication.showPormpt(getString(R.string.wallet_totalNum));
        } else if (count < 1 || count > 100) {
            BaseApplication.showPormpt(getString(R.string.wallet_totalNum_range));
        } else if (number(etSendMoneyAmount) <= 0) {
            BaseApplication.showPormpt(getString(R.string.wallet_totalAmount));
        } else if (mAccount != null && total > mAccount.getAccountBalance()) {
            BaseApplication.showPormpt(getString(R.string.wlt_not_enough));
        } else {
            // The keyboard is hidden before the popup is shown at the bottom, anchored on the
            // title view.
            hideInput();
            PayPasswordPopUpWindow popUpWindow = new PayPasswordPopUpWindow(mContext, total,
                    new PayPasswordPopUpWindow.ClickResultListener() {
                        @Override
                        public void ClickResult(String accountPwd) {
                            hideInput();
                            // The password entered in the popup is sent with the captured total
                            // and count.
                            sendRedEnvelope(total, count, accountPwd);
                        }
                    });
            // The popup needs the soft keyboard for password entry, and its window resizes around
            // the keyboard.
            popUpWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            popUpWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            popUpWindow.showAtLocation(tvTitle, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * 付款生成红包，成功后去选择接收的朋友。
     */
    private void sendRedEnvelope(int total, int count, String accountPwd) {
        // The remark is read at send time; the same string goes to the server and to the next
        // screen.
        final String remark = StringUtil.getTextViewString(etSendMoneyRemark);
        dialog.show();
        WalletController.getInstance().sendRedEnvelope(mContext, member.getMemberId(), total, count, accountPwd,
                remark, redType, new RequestResultListener() {
                    @Override
                    public void onSuccess(String Json) {
                        dialog.dismiss();
                        if (JsonUtil.parseStateCode(Json)) {
                            MemberRedEnvelope envelope = JsonUtil.parseDataObject(Json, MemberRedEnvelope.class);
                            Intent intent = new Intent(mContext, RedCreateNewActivity.class);
                            intent.putExtra("redEnvelopeId", envelope.getRedEnvelopeId());
                            intent.putExtra("remark", remark);
                            startActivity(intent);
                            // Finishing here means Back from friend selection does not return to
                            // the form that has already been paid.
                            finish();
                        } else {
                            // On an error state the server's message is shown and the form stays
                            // open for another try.
                            JsonUtil.ShowFieldMessage(Json);
                        }
                    }

                    @Override
                    public void onFailed() {
                        dialog.dismiss();
                    }
                });
    }
}
