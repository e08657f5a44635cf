/*
 * A singleton, created on first use, that stores and reads strings under a tag key in the
 * SharedPreferences from BaseApplication, which it fetches again on every call.
 */
package com.bc.shuifu.utils;

import android.content.SharedPreferences;

import com.bc.shuifu.base.BaseApplication;

/**
 * 按标签在应用的偏好文件中保存、读取 JSON 文本
 */
public class SharedUtils {

	private static SharedUtils instance;

	public static SharedUtils getInstance() {
		if (instance == null) {
			synchronized (SharedUtils.class) {
				if (instance == null) {
					instance = new SharedUtils();
				}
			}
		}
		return instance;
	}

	private SharedPreferences sp() {
		return BaseApplication.getSharedPreferences();
	}

	/**
	 * 以 tag 为键保存 JSON 文本
	 */
	public void saveJsonByTag(String tag, String json) {
		// commit writes synchronously, so the value is saved when this call returns.
		sp().edit().putString(tag, json).commit();
	}

	/**
	 * 读取 tag 下保存的文本，没有时为空字符串
	 */
	public String getTagSp(String tag) {
		return sp().getString(tag, "");
	}
}
