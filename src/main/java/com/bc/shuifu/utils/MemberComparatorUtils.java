/*
 * Sorts friends for the contact list and provides the shared helpers used by the other sorters:
 * selling builds an upper-case pinyin, section reduces it to a group title, and compare orders
 * items by group rank, then title, then full pinyin.
 */
package com.bc.shuifu.utils;

import android.content.Context;

import com.bc.shuifu.R;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.widget.sortListView.CharacterParser;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 好友按拼音首字母排序：星标好友在最前，其后 A-Z，非字母开头的归入 # 排在最后。
 * 排序时把 remarkNamePinyin 设为分组标题（星标标记、大写字母或 #），列表据此显示分组。
 */
public class MemberComparatorUtils {

	/**
	 * 排序（就地排序并返回同一个列表）
	 */
	public static List<Member> comparator(Context context, List<Member> list) {
		// The star title marks starred friends, and compare uses this same string to rank them
		// first.
		final String star = context.getString(R.string.contact_star_only);
		for (Member member : list) {
			member.setRemarkNamePinyin(member.getIsStarFriend() == Member.COMMON_YES
					? star : section(nameOf(member)));
		}
		Collections.sort(list, new Comparator<Member>() {
			@Override
			public int compare(Member a, Member b) {
				return MemberComparatorUtils.compare(star, a.getRemarkNamePinyin(), nameOf(a), b.getRemarkNamePinyin(), nameOf(b));
			}
		});
		return list;
	}

	private static String nameOf(Member member) {
		// The remark name is used when set, otherwise the nickname.
		return StringUtil.isEmpty(member.getRemarkName()) ? member.getNickName() : member.getRemarkName();
	}

	/**
	 * 名字的全拼（大写）；名字为空时为空串
	 */
	static String selling(String name) {
		// An empty name becomes "", which section puts into #.
		if (StringUtil.isEmpty(name)) {
			return "";
		}
		// If getSelling returns "zhangsan" for a name, this gives "ZHANGSAN".
		String selling = CharacterParser.getInstance().getSelling(name);
		return selling == null ? "" : selling.toUpperCase();
	}

	/**
	 * 名字的分组：拼音首字母 A-Z，其他为 #
	 */
	static String section(String name) {
		String selling = selling(name);
		// Only A to Z count as letters, so a name whose pinyin starts with a digit or symbol goes
		// to #.
		if (selling.length() > 0 && selling.charAt(0) >= 'A' && selling.charAt(0) <= 'Z') {
			return selling.substring(0, 1);
		}
		return "#";
	}

	/**
	 * Ranks the star group 0, letter groups 1 and # 2; with star null no title ranks 0.
	 */
	private static int rank(String star, String section) {
		if (star != null && star.equals(section)) {
			return 0;
		}
		return "#".equals(section) ? 2 : 1;
	}

	/**
	 * 先按分组（星标、A-Z、#），同组内按全拼比较
	 */
	static int compare(String star, String sectionA, String nameA, String sectionB, String nameB) {
		// Ranks are 0 to 2, so subtracting them cannot overflow.
		int r = rank(star, sectionA) - rank(star, sectionB);
		if (r != 0) {
			return r;
		}
		// Inside rank 1 the letters order the groups, e.g. "B" before "Z"; both section arguments
		// must be non-null.
		r = sectionA.compareTo(sectionB);
		if (r != 0) {
			return r;
		}
		// Pinyin is rebuilt on every comparison, so a sort of n items computes it about n log n
		// times.
		return selling(nameA).compareTo(selling(nameB));
	}
}
