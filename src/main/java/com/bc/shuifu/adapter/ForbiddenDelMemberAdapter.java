/*
 * Lists MemberNotLook entries by remark name, with a checkbox per row and pinyin letter headers.
 * Each tick or untick is reported with the entry's id to ForbiddenDelMemberActivity through its
 * static instance. CharacterParser turns each remark name into pinyin, and the uppercased first
 * character is its section. A row shows a header only when it is the first row in that section, so
 * the list should be sorted by the same key. Ticks live in checkedIds, keyed by id, and every bind
 * reloads the checkbox from that set, so the state follows the entry rather than the recycled
 * view.
 */
package com.bc.shuifu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.personal.setting.ForbiddenDelMemberActivity;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.model.MemberNotLook;
import com.bc.shuifu.utils.GsonUtil;
import com.bc.shuifu.utils.PortraitLoad;
import com.bc.shuifu.utils.SharedUtils;
import com.bc.shuifu.utils.StringUtil;
import com.bc.shuifu.widget.sortListView.CharacterParser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ForbiddenDelMemberAdapter extends BaseAdapter implements
        SectionIndexer {

	/**
	 * Held by reference from the caller; null is treated as an empty list by getCount.
	 */
	private List<MemberNotLook> list = new ArrayList<MemberNotLook>();
	private Context context;
	private LayoutInflater inflater;
	private Member member;
	private CharacterParser characterParser;// 汉字转换成拼音的类
	/**
	 * Ids ticked in this adapter; it is the only record of checkbox state, since holders are
	 * reused across rows.
	 */
	private Set<Integer> checkedIds = new HashSet<Integer>();


	public ForbiddenDelMemberAdapter(Context context, List<MemberNotLook> list) {
		this.context = context;
		this.list = list;
		inflater = BaseApplication.getLayoutInflater();
		// One shared parser serves both the header text and the section lookups.
		characterParser = CharacterParser.getInstance();
		member = GsonUtil.getObject(
				SharedUtils.getInstance().getTagSp("TAG_MEMBER"), Member.class);
	}

	public List<MemberNotLook> getList() {
		return list;
	}

	/**
	 * Replaces the list without notifying, so the caller must call notifyDataSetChanged; existing
	 * ticks stay keyed by id.
	 */
	public void setList(List<MemberNotLook> list) {
		this.list = list;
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
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;
		if (convertView == null) {
			holder = new Holder();
			holder.showPwdSign = false;
			convertView = inflater.inflate(R.layout.item_new_group, null);
			holder.tvTitlePy = (TextView) convertView
					.findViewById(R.id.tvTitlePy);
			holder.tvContactName = (TextView) convertView
					.findViewById(R.id.tvContactName);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
			holder.ivPortrait = (ImageView) convertView
					.findViewById(R.id.ivPortrait);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.cbGroup);
			holder.llGroup = (LinearLayout) convertView
					.findViewById(R.id.llGroup);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		MemberNotLook member = list.get(position);
		int section = getSectionForPosition(position);
		if (position == getPositionForSection(section)) {
			holder.tvTitlePy.setVisibility(View.VISIBLE);
			// The header shows the full string getSelling returns, not only the single character
			// used as the section.
			holder.tvTitlePy.setText(characterParser.getSelling(member
					.getTaRemarkName()));
		} else {
			holder.tvTitlePy.setVisibility(View.GONE);
		}

		// Every field is set or cleared on each bind, so a recycled row keeps nothing from its
		// earlier entry.
		if (!StringUtil.isEmpty(member.getTaPortrait()))
			PortraitLoad.RoundImage(member.getTaPortrait(), holder.ivPortrait,
					context, 0);
		else
			holder.ivPortrait.setImageDrawable(null);
		if (!StringUtil.isEmpty(member.getTaRemarkName())) {
			holder.tvContactName.setText(member.getTaRemarkName());
		} else {
			holder.tvContactName.setText("");
		}
		// The click handler toggles from this flag, so it has to match checkedIds each time the
		// row is bound.
		holder.showPwdSign = checkedIds.contains(member.getTaMemberId());
		holder.checkBox.setChecked(holder.showPwdSign);
		holder.llGroup.setTag(position);
		final Holder finalHolder = holder;
		// A new listener is attached on each bind, capturing this position and replacing the
		// previous row's handler.
		holder.llGroup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!finalHolder.showPwdSign) {
					finalHolder.showPwdSign = true;
					finalHolder.checkBox.setChecked(true);
				} else {
					finalHolder.showPwdSign = false;
					finalHolder.checkBox.setChecked(false);
				}
				// The set is updated by the entry's id before the activity is told, so a rebind of
				// this view reads the new state.
				if (finalHolder.showPwdSign) {
					checkedIds.add(list.get(position).getTaMemberId());
				} else {
					checkedIds.remove(list.get(position).getTaMemberId());
				}
				ForbiddenDelMemberActivity.instance.saveMemberIds(
						list.get(position).getTaMemberId(),
						finalHolder.showPwdSign);
			}
		});
		return convertView;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		for (int i = 0; i < getCount(); i++) {
			// Pinyin is recomputed for each row on every call until a match is found, so every
			// bind scans the list. An empty result is grouped under '#'.
			String sortStr = characterParser.getSelling(list.get(i)
					.getTaRemarkName());
			char firstChar = StringUtil.isEmpty(sortStr) ? '#' : sortStr
					.toUpperCase().charAt(0);
			if (firstChar == sectionIndex) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Char code of the first pinyin character, uppercased.
		String sortStr = characterParser.getSelling(list.get(position)
				.getTaRemarkName());
		// Example: a pinyin of "li" gives 76 ('L'), and an empty one gives 35 ('#'), the same
		// fallback getPositionForSection uses.
		return StringUtil.isEmpty(sortStr) ? '#' : sortStr.toUpperCase()
				.charAt(0);
	}

	/**
	 * Child views and toggle flag for one row view, found once when the row is inflated.
	 */
	class Holder {
		TextView tvTitlePy;// title
		TextView tvContactName;// 联系人名称
		ImageView ivIcon;// 图标
		ImageView ivPortrait;// 联系人头像
		CheckBox checkBox;
		private boolean showPwdSign;
		LinearLayout llGroup;
	}
}
