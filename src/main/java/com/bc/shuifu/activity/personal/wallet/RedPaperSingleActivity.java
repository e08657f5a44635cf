/*
 * Sends a single red envelope from the member's balance. The balance is fetched on creation and
 * again on each resume and shown in tvBalanceNum, while the typed amount is mirrored into a large
 * display. The give button parses the amount and opens a payment-password popup, and the entered
 * password is sent to sendRedEnvelope with a count of 1. On success a confirmation popup parses
 * the created envelope and returns it to the caller with its id and remark as RESULT_OK before
 * finishing.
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
import android.widget.LinearLayout;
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
import com.bc.shuifu.widget.popupWindow.RedPaperOkPopUpWindow;

public class RedPaperSingleActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvGiveMoney;
    private TextView tvWaterBigNum;
    private EditText etSendMesG;
    private EditText etTotalAmount;
    private TextView tvBalanceNum;
    private LinearLayout llMoneySum;
    /**
     * Read from the launching intent's "redType" extra (0 when absent) and passed unchanged to the
     * send request.
     */
    private short redType;
    private MemberAccount mAccount;
    private int memberId;
    private Member member;
    /**
     * Set to the latest created screen in onCreate; nothing in this class clears it.
     */
    public static  RedPaperSingleActivity instance=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_single_money);
        instance=this;
        initIntent();
        // onResume repeats this request, so opening the screen asks for the balance twice.
        getMemberAccount();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getMemberAccount();
    }

    /**意图数据初始化**/
    private void initIntent() {
        if(getIntent()!=null){
            member=getMemberObject();
            memberId=member.getMemberId();
            redType=getIntent().getExtras().getShort("redType");
        }

    }
    private void getMemberAccount(){
        // The dialog is dismissed right after it is created, so the balance request shows no
        // progress indicator.
        dialog=BaseApplication.customDialog(mContext, getString(R.string.progress_request));
        dialog.dismiss();
        WalletController.getInstance().getMemberAccount(mContext, memberId, new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                dialog.dismiss();
                if(JsonUtil.parseStateCode(Json)){
                    mAccount = JsonUtil.parseDataObject(Json, MemberAccount.class);
                    setData();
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
     * Must run only after mAccount has been parsed from a successful response.
     */
    private void setData(){
        tvBalanceNum.setText(String.valueOf(mAccount.getAccountBalance()));
    }
    /**initializing views**/
    private void initView() {
        initTopBar(getString(R.string.personal_give_money), null, true,false);
        tvGiveMoney = (TextView) findViewById(R.id.tvGiveMoney);
        tvWaterBigNum = (TextView) findViewById(R.id.tvWaterBigNum);
        etSendMesG = (EditText) findViewById(R.id.etSendMesG);
        tvBalanceNum = (TextView) findViewById(R.id.tvBalanceNum);
        llMoneySum = (LinearLayout) findViewById(R.id.llMoneySum);
        etTotalAmount = (EditText) findViewById(R.id.etTotalAmount);
        tvGiveMoney.setOnClickListener(this);
        etTotalAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Copies the raw text on every keystroke, including empty or non-numeric input.
                tvWaterBigNum.setText(StringUtil.getTextViewString(etTotalAmount));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        }
        @Override
        public void onClick(View v) {
         // Any text that is not a whole number, such as "12.5", becomes 0 and is the amount shown
         // in the password popup.
         int waterNum=0;
        switch (v.getId()){
            case R.id.tvGiveMoney:
                try{
                    waterNum=Integer.parseInt(StringUtil.getTextViewString(etTotalAmount));
                }catch(Exception e){
                    waterNum=0;
                }

                check(waterNum);
                break;
        }
    }

    private void check(final int waterNum) {
        String totalAmount= StringUtil.getTextViewString(etTotalAmount);
        // Only emptiness is checked here; text such as "abc" still opens the popup and is rejected
        // later when sendRedEnvelope parses it.
        if(StringUtil.isEmpty(totalAmount)){
            BaseApplication.showPormpt(getString(R.string.wallet_totalAmount));
        }
        else{
            // The amount comes from onClick's parse, while sendRedEnvelope reads the field again
            // when the password is entered.
            PayPasswordPopUpWindow payPasswordPopUpWindow=new PayPasswordPopUpWindow(mContext, waterNum, new PayPasswordPopUpWindow.ClickResultListener() {
                @Override
                public void ClickResult(String accountPwd) {
                    hideInput();
                    sendRedEnvelope(accountPwd);

                }
            });
            payPasswordPopUpWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            payPasswordPopUpWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // tvTitle comes from BaseActivity and serves as the anchor for the bottom-aligned
            // popup.
            payPasswordPopUpWindow.showAtLocation(tvTitle, Gravity.BOTTOM, 0, 0);
        }
    }

    /**发送红包接口**/
    public void sendRedEnvelope(String accountPwd) {
        int amount;
        try{
            // A failed parse shows the same prompt as an empty amount and sends nothing.
            amount=Integer.parseInt(StringUtil.getTextViewString(etTotalAmount));
        }catch(NumberFormatException e){
            BaseApplication.showPormpt(getString(R.string.wallet_totalAmount));
            return;
        }
        dialog = BaseApplication.customDialog(mContext,getString(R.string.progress_loading));
        dialog.show();
        // The fourth argument fixes the envelope count at 1, and the remark is read from
        // etSendMesG at send time.
        WalletController.getInstance().sendRedEnvelope(mContext, memberId, amount, 1, accountPwd, StringUtil.getTextViewString(etSendMesG), redType, new RequestResultListener() {
            @Override
            public void onSuccess(final String Json) {
                dialog.dismiss();
                if(JsonUtil.parseStateCode(Json)){
                    RedPaperOkPopUpWindow paperOkPopUpWindow=new RedPaperOkPopUpWindow(mContext,getString(R.string.wallet_has_bag) , getString(R.string.personal_give_money), new RedPaperOkPopUpWindow.ClickResultListener() {
                        @Override
                        public void ClickResult(boolean tag) {
                            MemberRedEnvelope envelope;
                            // The envelope is parsed only after the user confirms the popup; Json
                            // is final so the inner listener can read it.
                            envelope = JsonUtil.parseDataObject(Json, MemberRedEnvelope.class);
                            Intent intent=new Intent();
                            intent.putExtra("remark",StringUtil.getTextViewString(etSendMesG));
                            intent.putExtra("redEnvelopeId",envelope.getRedEnvelopeId());
                            intent.putExtra("envelope", envelope);
                            // The caller receives the remark, the id and the whole envelope
                            // through onActivityResult before this screen closes.
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    });
                    paperOkPopUpWindow.showAtLocation(tvTitle, Gravity.NO_GRAVITY, 0, 0);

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



}
