/*
 * Displays the introduction text passed in the "firmInfo" extra under a titled top bar; initIntent
 * runs first because initView sets the text.
 */
package com.bc.shuifu.activity.contact.firm;

import android.os.Bundle;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;

public class FirmIntroduceActivity extends BaseActivity {

    private TextView tvFirmInfo;
    private String firmInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firm_introduce);
        initIntent();
        initView();
    }

    private void initView() {
        initTopBar(getString(R.string.firm_introduction),null, true, false);
        tvFirmInfo = (TextView)findViewById(R.id.tvFirmInfo);
        tvFirmInfo.setText(firmInfo);

    }

    private void initIntent() {
        if(getIntent() != null ){
            // Null when the extra is missing, which leaves the text view empty.
            firmInfo = getIntent().getStringExtra("firmInfo");
        }
    }
}
