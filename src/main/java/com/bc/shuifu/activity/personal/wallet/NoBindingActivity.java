/*
 * Shown when no new mobile number is bound. Its one button opens BindingMobileActivity with
 * FORWARD_RESULT and then finishes, so a pay-password result set later in that flow goes back to
 * whoever opened this screen.
 */
package com.bc.shuifu.activity.personal.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;

/**
 * 未绑定新手机
 */
public class NoBindingActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvBindingFirst, tvToast;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_bingding);
        tvBindingFirst = (TextView) findViewById(R.id.tvBindingFirst);
        tvToast = (TextView) findViewById(R.id.tvToast);
        tvBindingFirst.setOnClickListener(this);
        initTopBar(getString(R.string.personal_set_pay_password), null, true, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBindingFirst:
                // 先绑定新手机，设置的支付密码转回支付设置
                startActivity(new Intent(mContext, BindingMobileActivity.class).addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
                finish();
                break;
        }
    }

}
