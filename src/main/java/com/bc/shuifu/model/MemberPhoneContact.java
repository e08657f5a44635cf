/*
 * Links one phone-book contact to an app member. It combines the contact's name, phone and pinyin
 * with the member's id, nickname, portrait, state and friend-request settings. Only contactPinyin
 * has a setter, so it is the one value filled in locally.
 */
package com.bc.shuifu.model;

import java.io.Serializable;

/**
 * 手机通讯录联系人 实体类
 */
@SuppressWarnings("serial")
public class MemberPhoneContact implements Serializable {

	/**
	 * 联系人姓名
	 */
	protected String contactName;
	/**
	 * 联系人手机号
	 */
	protected String contactPhone;
	/**
	 * 姓名拼音
	 */
	protected String contactPinyin;
	/**
	 * 对应的本应用成员ID
	 */
	protected int sfMemberId;
	/**
	 * 成员昵称
	 */
	protected String nickName;
	/**
	 * 成员头像
	 */
	protected String portrait;
	/**
	 * 状态（1-4），null表示未知
	 */
	protected Short state;
	/**
	 * 加好友是否需验证，1-是
	 */
	protected short isFriendVerify;
	/**
	 * 最低门槛（水）
	 */
	protected int minDoorsill;

	public String getContactName() {
		return contactName;
	}

	public String getContactPhone() {
		return contactPhone;
	}

	public String getContactPinyin() {
		return contactPinyin;
	}

	public void setContactPinyin(String contactPinyin) {
		this.contactPinyin = contactPinyin;
	}

	/**
	 * Plain int, so 0 is what you get when no member id was filled in.
	 */
	public int getSfMemberId() {
		return sfMemberId;
	}

	public String getNickName() {
		return nickName;
	}

	public String getPortrait() {
		return portrait;
	}

	/**
	 * Boxed Short: null means unknown, so check before unboxing; other values fall in 1 to 4.
	 */
	public Short getState() {
		return state;
	}

	public short getIsFriendVerify() {
		return isFriendVerify;
	}

	/**
	 * Amount in water, defaulting to 0 when not filled in.
	 */
	public int getMinDoorsill() {
		return minDoorsill;
	}
}
