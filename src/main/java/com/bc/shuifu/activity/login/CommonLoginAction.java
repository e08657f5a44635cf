/*
 * Holds the login steps shared across screens through one lazily created instance. Login sends the
 * mobile and password through MemberController and, on success, calls saveLoginState.
 * saveLoginState stores the member as JSON, starts the chat login, loads chat groups and
 * conversations, opens MainActivity and then finishes the stacked activities.
 */
package com.bc.shuifu.activity.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.maintabs.MainActivity;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.member.MemberController;
import com.bc.shuifu.utils.ActivityStack;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.SharedUtils;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.google.gson.Gson;

/**
 * 全局统一登录操作
 */
public class CommonLoginAction {

	/**
	 * Holds the shared instance created on first use by getInstance.
	 */
	public static CommonLoginAction instance = null;

	/**
	 * 单例获取对象
	 * 
	 * @return
	 */
	public static CommonLoginAction getInstance() {
		if (instance == null) {
			synchronized (CommonLoginAction.class) {
				// The second null check inside the lock stops two threads that both saw null from
				// each creating an instance.
				if (instance == null) {
					instance = new CommonLoginAction();
				}
			}
		}
		return instance;
	}

	/**
	 * 登录动作
	 * 
	 * @param mobile
	 * @param passWord
	 */
	public void Login(final Context mContext, String mobile, String passWord) {
		// The dialog is local and final so the anonymous callbacks can dismiss it on either
		// outcome.
		final Dialog dialog = BaseApplication.customDialog(mContext,
				mContext.getString(R.string.progress_login));
		dialog.show();

		MemberController.getInstance().login(mContext, mobile, passWord,
				new RequestResultListener() {

					@Override
					public void onSuccess(String Json) {
						dialog.dismiss();
						if (JsonUtil.parseStateCode(Json)) {
							BaseApplication
									.showPormpt(mContext
											.getString(R.string.toast_login_success));
							Member member = JsonUtil.parseDataObject(Json,
									Member.class);
							// Login state is saved only when the state code reports success;
							// otherwise the server's message is shown.
							saveLoginState(mContext, member);
						} else {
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
	 * 保存登录状态
	 * 
	 * @param mContext
	 * @param member
	 */
	public void saveLoginState(Context mContext, Member member) {
		SharedUtils.getInstance().saveJsonByTag("TAG_MEMBER",
				new Gson().toJson(member));
		// The chat login runs with empty callbacks, so groups and conversations are loaded right
		// after it is started, without waiting for its result.
		EMChatLoginAction(member.getImUserName(), member.getImPasswd());
		EMGroupManager.getInstance().loadAllGroups();
		EMChatManager.getInstance().loadAllConversations();
		
		Intent intent = new Intent(mContext, MainActivity.class);
		mContext.startActivity(intent);
		ActivityStack.getInstance().finishActivities();
	}

	/**
	 * 环信登录操作
	 * 
	 * @param username
	 * @param password
	 */
	public void EMChatLoginAction(String username, String password) {
		// 登陆方法
		EMChatManager.getInstance().login(username, password, new EMCallBack() {

			@Override
			public void onSuccess() {
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, String message) {
			}
		});
	}
}
