/*
 * Shows a screen from the about layout and sets its top bar title from a string resource; it holds
 * no state and makes no requests.
 */
package com.bc.shuifu.activity.personal.setting;

import android.os.Bundle;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;

public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_shuifu);
		initView();
	}
	
	private void initView() {
		initTopBar(getString(R.string.personal_about_shuifu), null, true, false);
	}

}
