/*
 * Shows the business registration screen, whose only action, the tvRegisterGoLogin link, opens the
 * login screen.
 */
package com.bc.shuifu.activity.login;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.utils.CommonMethod;

public class RegisterBusinessActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private TextView tvRegisterGoLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_business);
        mContext = this;
        tvRegisterGoLogin = (TextView) findViewById(R.id.tvRegisterGoLogin);
        tvRegisterGoLogin.setOnClickListener(this);
        setEnableGesture(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvRegisterGoLogin:
                CommonMethod.startCommonActivity(mContext, LoginActivity.class);
                // Finishing after starting LoginActivity removes this screen from the back stack,
                // so pressing back on the login screen does not return here.
                finish();
                break;
        }
    }
}
