/*
 * Sorts group members by the pinyin of their nicknames, A to Z then #, and stores each member's
 * group title in nickNamePinyin for the list headers.
 */
package com.bc.shuifu.utils;

import android.content.Context;

import com.bc.shuifu.model.GroupMember;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 群成员按昵称拼音首字母排序，# 在最后。排序时把 nickNamePinyin 设为分组标题（大写字母或 #）。
 */
public class GroupMemberComparatorUtils {

	/**
	 * 排序（就地排序并返回同一个列表）
	 */
	public static List<GroupMember> comparator(Context context, List<GroupMember> list) {
		for (GroupMember member : list) {
			// Titles are set before sorting so each comparison reads the stored value; null as
			// star means no star group.
			member.setNickNamePinyin(MemberComparatorUtils.section(member.getNickName()));
		}
		Collections.sort(list, new Comparator<GroupMember>() {
			@Override
			public int compare(GroupMember a, GroupMember b) {
				return MemberComparatorUtils.compare(null, a.getNickNamePinyin(), a.getNickName(),
						b.getNickNamePinyin(), b.getNickName());
			}
		});
		return list;
	}
}
