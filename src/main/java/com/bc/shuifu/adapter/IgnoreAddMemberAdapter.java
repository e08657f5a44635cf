/*
 * Binds a pinyin-sorted list of Member rows to a list view, each row with a letter header, round
 * portrait, remark name and a checkbox. getView decides the header by comparing
 * getSectionForPosition with getPositionForSection, so only the first row of each leading letter
 * shows it. Ticked ids live in checkedIds and are reapplied on every bind so recycled rows stay
 * correct. Each tap also passes the id and its new state to
 * IgnoreAddMemberActivity.instance.saveMemberIds. Ids found in memberList are drawn ticked with an
 * unclickable checkbox.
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
import com.bc.shuifu.activity.personal.setting.IgnoreAddMemberActivity;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.utils.L;
import com.bc.shuifu.utils.PortraitLoad;
import com.bc.shuifu.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 忽略新成员适配器类
 */
public class IgnoreAddMemberAdapter extends BaseAdapter implements SectionIndexer {
	
	private Context context;
	
	private List<Member> list = new ArrayList<Member>();
	
	private LayoutInflater inflater;

	/**
	 * Member ids whose rows are drawn ticked and locked; getView looks each row's id up here with
	 * contains, a linear scan per bind.
	 */
	private List<Integer> memberList = new ArrayList<Integer>();

	/**
	 * Ids the user has ticked, kept apart from the views because rows are recycled; getView copies
	 * membership into Holder.showPwdSign on each bind.
	 */
	private Set<Integer> checkedIds = new HashSet<Integer>();

	public IgnoreAddMemberAdapter(Context context, List<Member> list, List<Integer> memberList) {
		this.context = context;
		this.list = list;
		this.memberList = memberList;
		// The inflater comes from the application; context is kept for string lookups and portrait
		// loading.
		inflater = BaseApplication.getLayoutInflater();
	}
	
	public List<Member> getList() {
		return list;
	}

	public void setList(List<Member> list) {
		this.list = list;
	}

	class Holder {
		TextView tvTitlePy;
		TextView tvContactName;
		ImageView ivIcon;
		ImageView ivPortrait;
		CheckBox checkBox;
		LinearLayout llGroup;
		/**
		 * Ticked state of whichever row is bound to this holder right now; getView overwrites it
		 * from checkedIds before the click listener can read it.
		 */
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
			// The holder is tagged once per new view, so reused views skip the findViewById calls
			// through getTag.
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
        
		final Member member = list.get(position);
		
		// Example: if rows 0 and 1 start with 'B' and row 2 with 'C', getPositionForSection
		// returns 0 for 'B' and 2 for 'C', so only rows 0 and 2 show a header.
		int section = getSectionForPosition(position);
		if (position == getPositionForSection(section)) {
			holder.tvTitlePy.setVisibility(View.VISIBLE);
			// A pinyin equal to the contact_star_only string gets the contact_star text as its
			// header instead.
			if(member.getNickNamePinyin().equals(context.getString(R.string.contact_star_only))){
				holder.tvTitlePy.setText(context.getString(R.string.contact_star));
			}else{
				holder.tvTitlePy.setText(member.getNickNamePinyin());
			}
		} else {
			holder.tvTitlePy.setVisibility(View.GONE);
		}
		
		if (!StringUtil.isEmpty(member.getPortrait())) {
			PortraitLoad.RoundImage(member.getPortrait(), holder.ivPortrait, context, 0);
		} else {
			// Clearing the image keeps a recycled view from showing the previous row's portrait;
			// the empty name below is cleared for the same reason.
			holder.ivPortrait.setImageDrawable(null);
		}
        
        if (!StringUtil.isEmpty(member.getRemarkName())) {
        	holder.tvContactName.setText(member.getRemarkName());
		} else {
			holder.tvContactName.setText("");
		}
        holder.llGroup.setTag(position);
        // Members already in memberList are locked ticked; all others are clickable and show
        // whether they are ticked.
        holder.showPwdSign = checkedIds.contains(member.getMemberId());
        // Locked rows ignore the user's tick state; all other rows show it from checkedIds.
        if(memberList.contains(member.getMemberId())){
        	holder.checkBox.setClickable(false);
        	holder.checkBox.setChecked(true);
        }else{
        	holder.checkBox.setClickable(true);
        	holder.checkBox.setChecked(holder.showPwdSign);
        }
        
        
    	final Holder finalHolder = holder;
        // The listener is replaced on every bind, so it captures this bind's position and member.
        holder.llGroup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag and checkbox flip together, then the set and the activity receive the
				// new state.
				if (!finalHolder.showPwdSign){
					finalHolder.showPwdSign = true;
					finalHolder.checkBox.setChecked(true);
				}else {
					finalHolder.showPwdSign = false;
					finalHolder.checkBox.setChecked(false);
				}
				if (finalHolder.showPwdSign) {
					checkedIds.add(list.get(position).getMemberId());
				} else {
					checkedIds.remove(list.get(position).getMemberId());
				}
				IgnoreAddMemberActivity.instance.saveMemberIds(list.get(position).getMemberId(), finalHolder.showPwdSign);
				// For a locked id the flag and the save still toggle, but the checkbox is put back
				// to ticked and unclickable.
				if(memberList.contains(member.getMemberId())){
					L.e(member.getMemberId());
					finalHolder.checkBox.setClickable(false);
		        	finalHolder.checkBox.setChecked(true);
				}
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
		// Returns the first row whose uppercased first pinyin character equals sectionIndex, or -1
		// when none does; every row's pinyin must be non-empty or charAt(0) throws.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getNickNamePinyin();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == sectionIndex) {
				return i;
			}
		}

		return -1;
	}

	/** 根据位置获取分类首字母的char值 */
	@Override
	public int getSectionForPosition(int position) {
		// Returns the raw first character, without the uppercasing that getPositionForSection
		// applies.
		return list.get(position).getNickNamePinyin().charAt(0);
	}
}
