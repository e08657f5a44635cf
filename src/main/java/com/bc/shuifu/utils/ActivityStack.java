/*
 * Keeps one shared list of activities so a multi-step flow can close all its screens together:
 * each screen is added as it opens, and finishActivities later finishes those still open and
 * empties the list.
 */
package com.bc.shuifu.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录一组界面（如注册、找回密码的各步），以便一起关闭
 */
public class ActivityStack {

	private static ActivityStack instance;

	private final List<Activity> activities = new ArrayList<Activity>();

	public static ActivityStack getInstance() {
		if (instance == null) {
			instance = new ActivityStack();
		}
		return instance;
	}

	/**
	 * 记录一个界面
	 */
	public void addActivity(Activity activity) {
		// Adding the same activity twice has no effect, so it is finished at most once per call.
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	/**
	 * 关闭记录的所有界面并清空记录
	 */
	public void finishActivities() {
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// Clearing the list drops the references, so the static instance does not keep finished
		// screens alive.
		activities.clear();
	}
}
