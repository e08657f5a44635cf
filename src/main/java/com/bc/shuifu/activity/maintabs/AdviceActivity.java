/*
 * Collects a feedback text and sends it to the server on behalf of the member stored in shared
 * preferences. onCreate loads that member and builds the progress dialog. A click on the commit
 * view checks the input, then addFeedback shows the dialog and posts the member id, nickname and
 * text through MemberController. On a success state code it prompts and closes the screen.
 */
package com.bc.shuifu.activity.maintabs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.member.MemberController;
import com.bc.shuifu.utils.GsonUtil;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.L;
import com.bc.shuifu.utils.SharedUtils;
import com.bc.shuifu.utils.StringUtil;

public class AdviceActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView tvAdviceCommit;
	private EditText etAdviceModify;
	private Context mContext;
	private Dialog dialog;
	private Member member;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_advice);
		tvAdviceCommit=(TextView)findViewById(R.id.tvAdviceCommit);
		etAdviceModify=(EditText)findViewById(R.id.etAdviceModify);
		mContext=this;
		// The member is parsed from the JSON saved under "TAG_MEMBER"; its id and nickname are
		// what addFeedback sends with the text.
		member=GsonUtil.getObject(SharedUtils.getInstance().getTagSp("TAG_MEMBER"),Member.class);
		initView();
		initViewEvent();
	}
	
	private void initViewEvent() {
		tvAdviceCommit.setOnClickListener(this);
	}

	private void initView() {
		// The dialog is created here and shown by addFeedback, so initView has to run before any
		// click is handled.
		dialog=BaseApplication.customDialog(mContext, getString(R.string.progress_request));
		initTopBar(getString(R.string.main_advice_title), null, true, false);
	}
	
	@Override
	public void onClick(View v) {
		// Empty input only shows a prompt and sends nothing.
		if (StringUtil.isEmpty(StringUtil.getTextViewString(etAdviceModify))) {
			BaseApplication.showPormpt(getString(R.string.toast_input));
		}else {
			String feedBackQuestion=StringUtil.getTextViewString(etAdviceModify);
			addFeedback(feedBackQuestion);
			L.e(member.getNickName());
		}
	}
	
	private void addFeedback(String feedBackQuestion) {
		dialog.show();
		MemberController.getInstance().addFeedback(mContext, member.getMemberId(), member.getNickName(), feedBackQuestion, new RequestResultListener() {
			@Override
			public void onSuccess(String Json) {
				dialog.dismiss();
				// Only a good state code in the reply closes the screen; otherwise a failure
				// prompt is shown and the typed text stays for another try.
				if (JsonUtil.parseStateCode(Json)) {
					BaseApplication.showPormpt(getString(R.string.report_commit_success));
					finish();
				}else {
					BaseApplication.showPormpt(getString(R.string.report_commit_failed));
				}
			}
			@Override
			public void onFailed() {
				dialog.dismiss();
			}
		});
	}
}
