/*
 * Holds one group member's id, nickname, pinyin, portrait, enterprise and role. Besides the id,
 * only nickNamePinyin has a setter, so the pinyin can be filled in after the member is loaded.
 */
package com.bc.shuifu.model;

import java.io.Serializable;

/**
 * 群成员 实体类
 */
@SuppressWarnings("serial")
public class GroupMember implements Serializable {

	protected int memberId;
	/**
	 * 昵称
	 */
	protected String nickName;
	/**
	 * 昵称拼音
	 */
	protected String nickNamePinyin;
	/**
	 * 头像
	 */
	protected String portrait;
	/**
	 * 企业ID
	 */
	protected Integer enterpriseId;
	/**
	 * 群角色，1-群主
	 */
	protected int groupRole;

	public int getMemberId() {
		return memberId;
	}

	public void setMemberId(int memberId) {
		this.memberId = memberId;
	}

	public String getNickName() {
		return nickName;
	}

	public String getNickNamePinyin() {
		return nickNamePinyin;
	}

	/**
	 * Sole setter for the pinyin; nothing in this class derives it from nickName.
	 */
	public void setNickNamePinyin(String nickNamePinyin) {
		this.nickNamePinyin = nickNamePinyin;
	}

	public String getPortrait() {
		return portrait;
	}

	public Integer getEnterpriseId() {
		return enterpriseId;
	}

	/**
	 * Compare with 1 to find the group owner; the field note defines no other values.
	 */
	public int getGroupRole() {
		return groupRole;
	}
}
