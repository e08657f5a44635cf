package com.bc.shuifu.utils;

import android.content.Context;

/**
 * 屏幕尺寸与单位换算，既可静态调用，也可按某个 Context 创建实例使用
 */
public class ScreenUtil {

	private final Context context;

	public ScreenUtil(Context context) {
		this.context = context;
	}

	/**
	 * 屏幕宽度（像素）
	 */
	public int width() {
		return ScreenWidth(context);
	}

	/**
	 * 一行放 num 个条目、左右及条目间共留出 (num + 1) 个 margin dp 时每个条目的宽度（像素）
	 */
	public int ItemWidth(float margin, int num) {
		return ItemWidth(context, margin, num);
	}

	/**
	 * 屏幕宽度（像素）
	 */
	public static int ScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 一行放 num 个条目、左右及条目间共留出 (num + 1) 个 margin dp 时每个条目的宽度（像素）
	 */
	public static int ItemWidth(Context context, float margin, int num) {
		return (ScreenWidth(context) - dip2px(context, margin) * (num + 1)) / num;
	}

	/**
	 * dp 转为像素
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
