/*
 * Shows groups with SelectGroupAdapter's binding and only swaps in the item_add_group row layout.
 */
package com.bc.shuifu.adapter;

import android.content.Context;

import com.bc.shuifu.R;
import com.bc.shuifu.model.Group;

import java.util.List;

/**
 * 我的群列表：群头像、群名称和人数
 */
public class AddGroupAdapter extends SelectGroupAdapter {

	public AddGroupAdapter(Context context, List<Group> list) {
		super(context, list);
		itemLayout = R.layout.item_add_group;
	}
}
