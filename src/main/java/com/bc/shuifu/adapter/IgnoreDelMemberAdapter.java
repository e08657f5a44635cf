/*
 * Binds MemberNotLook rows to a list view with a letter header, round portrait, remark name and a
 * toggleable checkbox. Headers and sections come from CharacterParser.getSelling applied to each
 * row's taRemarkName, so the first row of each leading letter shows the header. Ticked taMemberIds
 * are held in selectedIds and restored onto the recycled row on each bind. Each tap updates the
 * set and passes the id and its new state to IgnoreDelMemberActivity.instance.saveMemberIds.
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
import com.bc.shuifu.activity.personal.setting.IgnoreDelMemberActivity;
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

/**
 * 忽略移除成员适配器类
 */
public class IgnoreDelMemberAdapter extends BaseAdapter implements SectionIndexer {
	
	private List<MemberNotLook> list = new ArrayList<MemberNotLook>();

	private Context context;
	
	private LayoutInflater inflater;
	
	/**
	 * Shared CharacterParser instance that turns remark names into the pinyin used for headers and
	 * sections.
	 */
	private CharacterParser characterParser;


	private Member member;

	/**
	 * taMemberIds of the members currently ticked.
	 */
	private Set<Integer> selectedIds = new HashSet<Integer>();

	public IgnoreDelMemberAdapter(Context context, List<MemberNotLook> list) {
		this.context = context;
		this.list = list;
		inflater = BaseApplication.getLayoutInflater();
		characterParser = CharacterParser.getInstance();
		// Parsed once per adapter with Gson from the JSON that SharedUtils holds under the
		// TAG_MEMBER key.
		member = GsonUtil.getObject(SharedUtils.getInstance().getTagSp("TAG_MEMBER"), Member.class);

	}

	public List<MemberNotLook> getList() {
		return list;
	}

	public void setList(List<MemberNotLook> list) {
		this.list = list;
	}

	class Holder {
		TextView tvTitlePy;
		TextView tvContactName;
		ImageView ivIcon;
		ImageView ivPortrait;
		CheckBox checkBox;
		LinearLayout llGroup;
		private boolean showPwdSign;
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
			holder.tvTitlePy = (TextView) convertView.findViewById(R.id.tvTitlePy);
			holder.tvContactName = (TextView) convertView.findViewById(R.id.tvContactName);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
			holder.ivPortrait = (ImageView) convertView.findViewById(R.id.ivPortrait);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.cbGroup);
			holder.llGroup = (LinearLayout) convertView.findViewById(R.id.llGroup);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
        for (MemberNotLook memberNotLook : list) {
			if(!memberNotLook.equals(member.getMemberId())){
				
			}
		}
		final MemberNotLook memberNotLook = list.get(position);
		// The tick state is restored from selectedIds before anything else, overwriting the flag
		// the recycled holder carried from its last row.
		holder.showPwdSign = selectedIds.contains(memberNotLook.getTaMemberId());
		holder.checkBox.setChecked(holder.showPwdSign);
		
		int section = getSectionForPosition(position);
		// The header shows only when this row is the first whose pinyin begins with the same
		// letter; getPositionForSection returns -1 when nothing matches, which hides it.
		if (position == getPositionForSection(section)) {
			holder.tvTitlePy.setVisibility(View.VISIBLE);
			// The header text is the whole getSelling result for the remark name, not only its
			// first letter.
			holder.tvTitlePy.setText(characterParser.getSelling(memberNotLook.getTaRemarkName()));
		} else {
			holder.tvTitlePy.setVisibility(View.GONE);
		}
		if (!StringUtil.isEmpty(memberNotLook.getTaPortrait())) {
			PortraitLoad.RoundImage(memberNotLook.getTaPortrait(), holder.ivPortrait, context, 0);
		}
        if (!StringUtil.isEmpty(memberNotLook.getTaRemarkName())) {
        	holder.tvContactName.setText(memberNotLook.getTaRemarkName());
		}
        holder.llGroup.setTag(position);
        final Holder finalHolder = holder;
        // Rebound on every bind, so the listener captures this row's memberNotLook and position.
        holder.llGroup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!finalHolder.showPwdSign){
					finalHolder.showPwdSign = true;
					finalHolder.checkBox.setChecked(true);
				}else {
					finalHolder.showPwdSign = false;
					finalHolder.checkBox.setChecked(false);
				}
				if (finalHolder.showPwdSign) {
					selectedIds.add(memberNotLook.getTaMemberId());
				} else {
					selectedIds.remove(memberNotLook.getTaMemberId());
				}
				// list.get(position) names the same row as memberNotLook as long as the list is
				// not replaced between bind and tap.
				IgnoreDelMemberActivity.instance.saveMemberIds(list.get(position).getTaMemberId(), finalHolder.showPwdSign);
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
		// getSelling runs again for every row on each lookup, so finding a header costs one
		// conversion per row scanned; the result must be non-empty for charAt(0).
		for (int i = 0; i < getCount(); i++) {
			String sortStr = characterParser.getSelling(list.get(i).getTaRemarkName());
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == sectionIndex) {
				return i;
			}
		}

		return -1;
	}

	/** 根据位置获取备注名拼音首字母的char值 */
	@Override
	public int getSectionForPosition(int position) {
		// Requires a non-empty getSelling result; charAt(0) throws on an empty string.
		return characterParser.getSelling(list.get(position).getTaRemarkName()).charAt(0);
	}
}
