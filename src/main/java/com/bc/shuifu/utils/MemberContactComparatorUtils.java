/*
 * Sorts phone contacts by the pinyin of their names, A to Z then #, and stores each contact's
 * group title in contactPinyin for the list headers.
 */
package com.bc.shuifu.utils;

import android.content.Context;

import com.bc.shuifu.model.MemberPhoneContact;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 手机联系人按姓名拼音首字母排序，# 在最后。排序时把 contactPinyin 设为分组标题（大写字母或 #）。
 */
public class MemberContactComparatorUtils {

	/**
	 * 排序（就地排序并返回同一个列表）
	 */
	public static List<MemberPhoneContact> comparator(Context context, List<MemberPhoneContact> list) {
		for (MemberPhoneContact contact : list) {
			// Titles are set before sorting so comparisons read the stored values; null as star
			// means no star group.
			contact.setContactPinyin(MemberComparatorUtils.section(contact.getContactName()));
		}
		Collections.sort(list, new Comparator<MemberPhoneContact>() {
			@Override
			public int compare(MemberPhoneContact a, MemberPhoneContact b) {
				// Within one letter, contacts are ordered by the full pinyin of their names.
				return MemberComparatorUtils.compare(null, a.getContactPinyin(), a.getContactName(),
						b.getContactPinyin(), b.getContactName());
			}
		});
		return list;
	}
}
