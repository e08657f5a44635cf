/*
 * Feeds a grid of MemberNotLook entries in which each cell is a square portrait with a name below
 * it. Entries whose taMemberId is -200 or -100 are drawn as fixed local images with no name; all
 * others show the member's portrait and remark name. The cell size is computed once in the
 * constructor from the screen width and applied to each newly inflated cell.
 */
package com.bc.shuifu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.bc.shuifu.R;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.holder.GroupMemberHolder;
import com.bc.shuifu.model.MemberNotLook;
import com.bc.shuifu.utils.PortraitLoad;
import com.bc.shuifu.utils.ScreenUtil;
import com.bc.shuifu.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 忽略移除成员Grid适配器类
 */
public class MemberNotLookAdapter extends BaseAdapter {

	private Context context;

	private LayoutInflater layoutInflater;

	private int width;

	private List<MemberNotLook> list = new ArrayList<MemberNotLook>();

	public MemberNotLookAdapter(Context context, List<MemberNotLook> list) {
		this.list = list;
		this.context = context;
		layoutInflater = BaseApplication.getLayoutInflater();
		width = ScreenUtil.ScreenWidth(context);
		// Four cells share the width left after 122dp; example: a 1080px screen at density 3 gives
		// (1080 - 366) / 4 = 178px after integer division.
		width = (width - ScreenUtil.dip2px(context, 122F)) / 4;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// The grid recycles views per type, so getItemViewType must return only 0 or 1.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		long id = list.get(position).getTaMemberId();
		// Ids -200 and -100 form type 1 and every other id type 0, so their cells never reuse each
		// other's views.
		return (id == -200 || id == -100) ? 1 : 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		GroupMemberHolder holder;
		if (view == null) {
			view = layoutInflater.inflate(R.layout.item_add_groupmember, null);
			holder = new GroupMemberHolder(view);
			// The cast requires the portrait container's parent to be a LinearLayout; width is
			// used for both sides to keep the cell square.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.getLlPortrait().getLayoutParams();
			params.width = width;
			params.height = width;
			holder.getLlPortrait().setLayoutParams(params);
			view.setTag(holder);
		} else {
			holder = (GroupMemberHolder) view.getTag();
		}

		MemberNotLook member = list.get(position);
		
		// The position tag is refreshed on every bind because the view may have held another row
		// before.
		holder.getIvGroupMember().setTag(position);

		if (member.getTaMemberId() == -200) {
			holder.getTvGroupMemberName().setText("");
			// The -200 and -100 cells get a fixed background and a local image in place of a
			// portrait, and an empty name.
			holder.getLlPortrait().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_gray_solid_white));
			PortraitLoad.RoundLocalImage("drawable://2130837786", holder.getIvGroupMember(), context, 0);	
		} else if (member.getTaMemberId() == -100) {
			holder.getTvGroupMemberName().setText("");
			holder.getLlPortrait().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_gray_solid_white));
			PortraitLoad.RoundLocalImage("drawable://2130837785", holder.getIvGroupMember(), context, 0);	
		}else {

			// Member rows clear the portrait and name when the values are empty.
			if (!StringUtil.isEmpty(member.getTaPortrait())) {
				PortraitLoad.RoundImage(member.getTaPortrait(), holder.getIvGroupMember(), context, 0);
			} else {
				holder.getIvGroupMember().setImageDrawable(null);
			}
			if (!StringUtil.isEmpty(member.getTaRemarkName())) {
				holder.getTvGroupMemberName().setText(member.getTaRemarkName());
			} else {
				holder.getTvGroupMemberName().setText("");
			}
		}

		return view;
	}

}
