/*
 * Lets the logged-in member change their password. Tapping the finish text reads three fields and
 * checks them locally in a fixed order, and a modify request is sent only when every check passes.
 * On a success state code, the cached member's password is replaced with the MD5 of the new one.
 * The member is then saved back as JSON under TAG_MEMBER, and the screen closes.
 */
package com.bc.shuifu.activity.personal.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.member.MemberController;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.Md5Encrypt;
import com.bc.shuifu.utils.SharedUtils;
import com.bc.shuifu.utils.StringUtil;
import com.bc.shuifu.widget.sortListView.ClearEditText;
import com.google.gson.Gson;

public class ChangePwdActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView tvFinish;
	private ClearEditText etNewPwd,etReNewPwd,etOldPwd;
	private Context mContext;
	private Member member;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pwd);
		mContext = this;
		// member is read once here; checkInput compares against its stored hash and resetPwd
		// updates it, so it must be set before any click can arrive.
		member = getMemberObject();
		initView();
		setEnableGesture(true);
	}
	
	private void initView() {
		initTopBar(getString(R.string.setting_changePwd), null, true, false);
		tvFinish = (TextView) findViewById(R.id.tvFinish);
		etReNewPwd = (ClearEditText) findViewById(R.id.etReNewPwd);
		etNewPwd = (ClearEditText) findViewById(R.id.etNewPwd);
		etOldPwd = (ClearEditText) findViewById(R.id.etOldPwd);
		tvFinish.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvFinish:
			checkInput();
			break;
		default:
			break;
		}
	}
	/**
	 * 检查输入
	 */
	private void checkInput() {
		// Only the first failing check shows a prompt; e.g. old "a", new "b", repeat "c" stops at
		// the mismatch check and never reaches the MD5 comparison.
		String oldPwd = StringUtil.getTextViewString(etOldPwd);
		String newPwd = StringUtil.getTextViewString(etNewPwd);
		String rePwd = StringUtil.getTextViewString(etReNewPwd);
		if (StringUtil.isEmpty(oldPwd)) {
			BaseApplication.showPormpt(getString(R.string.setting_input_oldPwd));
		} else if (StringUtil.isEmpty(newPwd)) {
			BaseApplication.showPormpt(getString(R.string.toast_inputPwd));
		} else if (StringUtil.isEmpty(rePwd)) {
			BaseApplication.showPormpt(getString(R.string.toast_reInputPwd));
		} else if (!newPwd.equals(rePwd)) {
			BaseApplication.showPormpt(getString(R.string.toast_correctPwd));
		}else if (newPwd.equals(oldPwd)) {
			BaseApplication.showPormpt(getString(R.string.toast_same_pwd));
		} else if(!Md5Encrypt.stringMD5(oldPwd).equals(member.getPassword())) {
			BaseApplication.showPormpt(getString(R.string.setting_oldPwd_wrong));
		} else {
			resetPwd(oldPwd, newPwd);
		}
	}
	/**
	 * 修改密码
	 * @param oldPwd
	 * @param newPwd
	 */
	private void resetPwd(String oldPwd, String newPwd) {
		// dialog is an inherited field; each of the two callbacks dismisses it.
		dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_request));
		dialog.show();
		MemberController.getInstance().modifyMemberPwd(mContext, member.getMemberId(), oldPwd, newPwd, new RequestResultListener() {
			
			@Override
			public void onSuccess(String Json) {
				dialog.dismiss();
				if (JsonUtil.parseStateCode(Json)) {
					BaseApplication.showPormpt(getString(R.string.common_modifySuccess));
					// Keeps the cached member in step with the server, so a later change checks
					// against the new hash; saving it to shared storage makes it persist.
					member.setPassword(Md5Encrypt.stringMD5(newPwd));
					SharedUtils.getInstance().saveJsonByTag("TAG_MEMBER", new Gson().toJson(member));
					finish();
				} else {
					// On a failure state code the server's message is shown and the screen stays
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
