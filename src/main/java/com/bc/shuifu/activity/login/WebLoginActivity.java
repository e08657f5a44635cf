/*
 * Asks the signed-in member to confirm a web login identified by QR code data. iniIntent reads the
 * QR payload and member id from the intent extras, and confirmLogin sends both through
 * MemberController. The screen closes on a success state code, on close or cancel, or when reading
 * the extras throws.
 */
package com.bc.shuifu.activity.login;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.member.MemberController;
import com.bc.shuifu.utils.JsonUtil;

public class WebLoginActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvWebLogin,tvClose,tvCancelLogin;
    private int memberId;
    private String qrcodeInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_web);
        iniIntent();
        initView();
    }
    private void iniIntent(){
        try {
            if (getIntent() != null){
                // getExtras() returns null when the intent has no extras, so the resulting
                // NullPointerException reaches the catch and closes the screen. A missing
                // "loginMemberId" gives 0.
                qrcodeInfo = getIntent().getExtras().getString("qrcodeInfo");
                memberId = getIntent().getExtras().getInt("loginMemberId");
            }
        } catch (Exception e) {
           // finish() does not end onCreate, so initView still runs afterwards.
           finish();
        }
    }
    private void initView() {

        tvCancelLogin = (TextView) findViewById(R.id.tvCancelLogin);
        tvWebLogin = (TextView) findViewById(R.id.tvWebLogin);
        tvClose = (TextView) findViewById(R.id.tvClose);
        tvCancelLogin.setOnClickListener(this);
        tvWebLogin.setOnClickListener(this);
        tvClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Close and cancel both just finish, without telling the server.
            case R.id.tvClose:   //关闭本界面
                finish();
                break;
            case R.id.tvWebLogin:    //确定登录
                confirmLogin();
                break;
            case R.id.tvCancelLogin:
                finish();
                break;

        }
    }

    /**
     * 确认网页登录
     */
    private void confirmLogin() {

        dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_loading));
        dialog.show();
        MemberController.getInstance().confirmLogin(mContext,qrcodeInfo,memberId, new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                dialog.dismiss();
                // Only a success state code closes the screen; otherwise the server's message is
                // shown and the user can retry. onFailed only dismisses the dialog.
                if (JsonUtil.parseStateCode(Json)) {

                    finish();
                } else {
                    dialog.dismiss();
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
