/*
 * String checks that accept null, and trimmed text reads from text views.
 */
package com.bc.shuifu.utils;

import android.widget.EditText;
import android.widget.TextView;

/**
 * 字符串工具
 */
public class StringUtil {

	/**
	 * null、空串、全是空白或文字 "null"（"" + null 拼出的值）时为 true
	 */
	public static boolean isEmpty(String str) {
		// Example: " null " trims to "null" and counts as empty, while "nul" does not.
		return str == null || str.trim().length() == 0 || "null".equals(str.trim());
	}

	/**
	 * 是否为 11 位、以 1 开头的手机号
	 */
	public static boolean isMobile(String mobile) {
		// The pattern must match the whole trimmed string: "13800000000" passes, while a 10-digit
		// string or one with a +86 prefix fails.
		return mobile != null && mobile.trim().matches("1\\d{10}");
	}

	/**
	 * 文本框内容（去掉首尾空白）
	 */
	public static String getTextViewString(TextView textView) {
		return textView.getText().toString().trim();
	}

	/**
	 * 输入框内容（去掉首尾空白）
	 */
	public static String getEditTextString(EditText editText) {
		return editText.getText().toString().trim();
	}
}
