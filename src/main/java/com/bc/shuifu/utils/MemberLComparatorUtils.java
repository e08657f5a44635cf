/*
 * Sorts members for selection lists with starred friends first, then A to Z, then #, storing each
 * member's group title in nickNamePinyin instead of remarkNamePinyin.
 */
package com.bc.shuifu.utils;

import android.content.Context;

import com.bc.shuifu.R;
import com.bc.shuifu.model.Member;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 可选成员（屏蔽、不让看等列表）按拼音首字母排序：星标好友在最前，# 在最后。
 * 排序时把 nickNamePinyin 设为分组标题，列表据此显示分组。
 */
public class MemberLComparatorUtils {

	/**
	 * 排序（就地排序并返回同一个列表）
	 */
	public static List<Member> comparator(Context context, List<Member> list) {
		final String star = context.getString(R.string.contact_star_only);
		for (Member member : list) {
			// A starred member takes the star title whatever its name, so its name only orders it
			// inside the star group.
			member.setNickNamePinyin(member.getIsStarFriend() == Member.COMMON_YES
					? star : MemberComparatorUtils.section(nameOf(member)));
		}
		Collections.sort(list, new Comparator<Member>() {
			@Override
			public int compare(Member a, Member b) {
				// The same star string is passed so that rank() can recognise the titles set
				// above.
				return MemberComparatorUtils.compare(star, a.getNickNamePinyin(), nameOf(a),
						b.getNickNamePinyin(), nameOf(b));
			}
		});
		return list;
	}

	private static String nameOf(Member member) {
		// The remark name is used when set, otherwise the nickname, for both the title and the
		// ordering.
		return StringUtil.isEmpty(member.getRemarkName()) ? member.getNickName() : member.getRemarkName();
	}
}
