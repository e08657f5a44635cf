/*
 * Binds Group objects to rows through a view holder, taking the row layout from itemLayout.
 * Subclasses such as AddGroupAdapter change only the layout and keep this binding. The member
 * count is optional: it is shown only when the chosen layout has a tvGroupNum view.
 */
package com.bc.shuifu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.model.Group;
import com.bc.shuifu.utils.PortraitLoad;
import com.bc.shuifu.utils.StringUtil;

import java.util.List;

/**
 * 选择群的列表：群头像和群名称（布局里有人数时也显示人数）
 */
public class SelectGroupAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	private List<Group> list;
	/** 每一行的布局 */
	protected int itemLayout = R.layout.item_select_group;

	public SelectGroupAdapter(Context context, List<Group> list) {
		this.context = context;
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			// Inflated with a null parent, so the layout params of the row's XML root are not
			// applied.
			convertView = layoutInflater.inflate(itemLayout, null);
			holder = new Holder();
			holder.ivGroupPortrait = (ImageView) convertView.findViewById(R.id.ivGroupPortrait);
			holder.tvGroupName = (TextView) convertView.findViewById(R.id.tvGroupName);
			// Stays null when the layout has no tvGroupNum view; getView checks for that before
			// setting the count.
			holder.tvGroupNum = (TextView) convertView.findViewById(R.id.tvGroupNum);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Group group = list.get(position);
		// Cleared first so a recycled row does not keep the previous group's portrait when this
		// group has none or while its portrait loads.
		holder.ivGroupPortrait.setImageDrawable(null);
		if (!StringUtil.isEmpty(group.getPortrait()))
			PortraitLoad.RoundImage(group.getPortrait(), holder.ivGroupPortrait, context, 0);
		// A null name is shown as an empty string.
		holder.tvGroupName.setText(group.getGroupName() == null ? "" : group.getGroupName());
		if (holder.tvGroupNum != null)
			holder.tvGroupNum.setText(context.getString(R.string.format_group_member_num, group.getGroupMemberNum()));
		return convertView;
	}

	class Holder {
		ImageView ivGroupPortrait;
		TextView tvGroupName;
		TextView tvGroupNum;
	}
}
