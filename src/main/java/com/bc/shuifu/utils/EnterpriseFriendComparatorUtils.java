/*
 * Sorts enterprise friends by the pinyin of their remark names, grouping them under an upper-case
 * letter or # and storing that group title on each friend for the list headers.
 */
package com.bc.shuifu.utils;

import android.content.Context;

import com.bc.shuifu.model.EnterpriseFriend;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 企业好友按备注名拼音首字母排序，# 在最后。排序时把 friendRemarkNamePinyin 设为分组标题（大写字母或 #）。
 */
public class EnterpriseFriendComparatorUtils {

	/**
	 * 排序（就地排序并返回同一个列表）
	 */
	public static List<EnterpriseFriend> comparator(Context context, List<EnterpriseFriend> list) {
		for (EnterpriseFriend friend : list) {
			// Titles are set before sorting so every comparison reads the stored value; passing
			// null as the star title below means no star group can come first.
			friend.setFriendRemarkNamePinyin(MemberComparatorUtils.section(friend.getFriendRemarkName()));
		}
		Collections.sort(list, new Comparator<EnterpriseFriend>() {
			@Override
			public int compare(EnterpriseFriend a, EnterpriseFriend b) {
				return MemberComparatorUtils.compare(null, a.getFriendRemarkNamePinyin(), a.getFriendRemarkName(),
						b.getFriendRemarkNamePinyin(), b.getFriendRemarkName());
			}
		});
		return list;
	}
}
