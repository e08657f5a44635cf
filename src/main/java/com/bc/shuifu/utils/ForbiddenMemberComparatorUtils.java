/*
 * Sorts blocked members by the pinyin of their remark names, letter groups A to Z first and #
 * last.
 */
package com.bc.shuifu.utils;

import android.content.Context;

import com.bc.shuifu.model.MemberNotLook;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 已屏蔽 / 不让看的成员按备注名拼音首字母排序，# 在最后
 */
public class ForbiddenMemberComparatorUtils {

	/**
	 * 排序（就地排序并返回同一个列表）
	 */
	public static List<MemberNotLook> comparator(Context context, List<MemberNotLook> list) {
		Collections.sort(list, new Comparator<MemberNotLook>() {
			@Override
			public int compare(MemberNotLook a, MemberNotLook b) {
				// The group title is recomputed from the remark name on every comparison and,
				// unlike the other sorters, is never stored on the item.
				return MemberComparatorUtils.compare(null, MemberComparatorUtils.section(a.getTaRemarkName()),
						a.getTaRemarkName(), MemberComparatorUtils.section(b.getTaRemarkName()), b.getTaRemarkName());
			}
		});
		return list;
	}
}
