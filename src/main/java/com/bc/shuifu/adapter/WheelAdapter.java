/*
 * Supplies text items to a wheel from a list of strings; setData swaps the list, and a null list
 * becomes empty.
 */
package com.bc.shuifu.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * 滚轮的文字条目
 */
public class WheelAdapter extends AbstractWheelTextAdapter {

	private List<String> data = new ArrayList<String>();

	public WheelAdapter(Context context) {
		super(context);
	}

	/**
	 * 设置条目文字
	 */
	public void setData(List<String> data) {
		this.data = data == null ? new ArrayList<String>() : data;
	}

	@Override
	protected CharSequence getItemText(int index) {
		// An index outside the list gives an empty string instead of throwing.
		return index >= 0 && index < data.size() ? data.get(index) : "";
	}

	@Override
	public int getItemsCount() {
		return data.size();
	}
}
