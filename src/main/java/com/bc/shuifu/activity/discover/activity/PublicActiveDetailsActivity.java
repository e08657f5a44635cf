/*
 * Editor for an activity's description text. It prefills the "content" extra it was started with,
 * and on save it returns the edited text under the same key with RESULT_OK. Empty text only shows
 * a prompt, and the screen stays open.
 */
package com.bc.shuifu.activity.discover.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.utils.StringUtil;

/**
 * 活动--详情
 */
public class PublicActiveDetailsActivity extends BaseActivity implements View.OnClickListener {

	private String content;
	private EditText etActiveDetails;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_public_active_details);
		initIntent();

		//给顶部导航栏设置效果方法
		initTopBar(getString(R.string.title_active2), getString(R.string.common_save), true, false);

		tvRight.setOnClickListener(this);

        etActiveDetails = (EditText) findViewById(R.id.etActiveDetails);
        if(!StringUtil.isEmpty(content)) {
			etActiveDetails.setText(content);
		}

	}

	private void initIntent() {
		// getExtras() must be non-null, so the screen needs to be started with an extra; the
		// publish screen always sends "content".
		content  = getIntent().getExtras().getString("content",null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tvRight:
				hideInput();
				content = StringUtil.getTextViewString(etActiveDetails);
				// Saving empty text is refused, so a caller receiving RESULT_OK always gets a
				// non-empty description.
				if(StringUtil.isEmpty(content)) {
					BaseApplication.showPormpt(getString(R.string.active_8));
				} else {
					Intent intent = new Intent();
					intent.putExtra("content",content);
					setResult(RESULT_OK,intent);
					finish();
				}
				break;
		}
	}
}
