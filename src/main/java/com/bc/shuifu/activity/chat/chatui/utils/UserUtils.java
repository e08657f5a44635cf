/*
 * Supplies chat user data and fills views. getUserInfo resolves a name from the SDK helper's
 * contact list, and saveUserInfo writes contacts back to it. The avatar and nick setters draw
 * either the given values or the logged-in member parsed from the "TAG_MEMBER" preference.
 */
package com.bc.shuifu.activity.chat.chatui.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bc.shuifu.activity.chat.applib.controller.HXSDKHelper;
import com.bc.shuifu.activity.chat.chatui.DemoHXSDKHelper;
import com.bc.shuifu.activity.chat.chatui.domain.User;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.utils.GsonUtil;
import com.bc.shuifu.utils.PortraitLoad;
import com.bc.shuifu.utils.SharedUtils;
import com.bc.shuifu.utils.StringUtil;

public class UserUtils {

	/**
	 * 根据用户名获取用户
	 *
	 * @param username
	 * @return
	 */
	public static User getUserInfo(String username) {
		User user;
		try {
			// Any exception here, including a failed cast of the helper, yields a bare User built
			// from the name, so callers never get null. Only the lookup path fills an empty nick
			// with the username.
			user = ((DemoHXSDKHelper) HXSDKHelper.getInstance())
					.getContactList().get(username);
			if (user == null) {
				user = new User(username);
			}
			if (user != null) {
				// 对昵称设置
				if (TextUtils.isEmpty(user.getNick()))
					user.setNick(username);
			}
		} catch (Exception e) {
			user = new User(username);
		}
		return user;
	}

	/**
	 * 设置用户头像
	 * 
	 * @param context
	 * @param portrait
	 * @param imageView
	 */
	public static void setUserAvatar(Context context, String portrait,
			ImageView imageView) {
		// An empty portrait string draws the bundled default image instead of loading a remote
		// one.
		if (!StringUtil.isEmpty(portrait)) {
			PortraitLoad.RoundImage(portrait, imageView, context, 0);
		} else {
			// 设置默认头像
			PortraitLoad.RoundLocalImage("drawable://2130837751", imageView,
					context, 0);
		}
	}

	/**
	 * 设置当前用户头像
	 *
	 * @param context
	 */
	public static void setCurrentUserAvatar(Context context,
			ImageView imageView) {
		Member mem = GsonUtil.getObject(SharedUtils.getInstance()
				.getTagSp("TAG_MEMBER"), Member.class);
		// Only null is tested here, unlike the emptiness test in setUserAvatar, so an empty stored
		// portrait still goes to the remote loader.
		if (mem != null && mem.getPortrait() != null) {
			PortraitLoad.RoundImage(mem.getPortrait(), imageView,
					context, 0);
		} else {
			// 设置默认头像
			PortraitLoad.RoundLocalImage("drawable://2130837751", imageView,
					context, 0);
		}

	}

	/**
	 * 设置用户昵称
	 *
	 * @param username
	 */
	public static void setUserNick(String username, TextView textView) {
		if (textView != null) {
			// Shows the given string as it is; no contact lookup or nick resolution takes place.
			textView.setText(username);
		}
	}

	/**
	 * 设置当前用户昵称
	 *
	 */
	public static void setCurrentUserNick(TextView textView) {
		Member mem = GsonUtil.getObject(SharedUtils.getInstance()
				.getTagSp("TAG_MEMBER"), Member.class);
		if (textView != null) {
			textView.setText(mem.getRemarkName());
		}

	}

	public static void saveUserInfo(User newUser) {
		// A null user or username returns early and never reaches the helper.
		if (newUser == null || newUser.getUsername() == null) {
			return;
		}
		((DemoHXSDKHelper) HXSDKHelper.getInstance()).saveContact(newUser);
	}

}
