/*
 * Holds one friend link of an enterprise: the enterprise id and the friend's member id. It also
 * keeps the friend's portrait, remark name with its pinyin, region, introduction and enterprise.
 * On the enterprise side it records a member id, a main-account member id and a remark name for
 * that member, plus a creation time. It is not Serializable, and every accessor is a plain getter
 * or setter.
 */
package com.bc.shuifu.model;

/*
 * 企业好友
 */
public class EnterpriseFriend {
	protected int enterpriseFriendId;
	protected int enterpriseId;
	/**
	 * Primitive ids default to 0 when unset, so 0 stands for a missing id.
	 */
	protected int friendId;
	protected String friendPortrait;
	protected String friendRemarkName;
	/**
	 * The pinyin form of the remark name is kept as its own field. Nothing in this class keeps it
	 * in step with friendRemarkName.
	 */
	protected String friendRemarkNamePinyin;
	protected String friendDistrictFullName;
	protected String friendIntroduce;
	/**
	 * memberId and mainMemberId are separate fields, and neither is set from the other here, so
	 * each must be filled on its own.
	 */
	protected int memberId;
	protected int mainMemberId; //主账户用户Id
	protected String memberRemarkName;
	protected int createdTimestamp;
	/**
	 * Boxed, so it is null when it has not been set.
	 */
	protected Integer friendEnterpriseId;
	/**
	 * The friend's region ids are boxed and stay null until set. friendDistrictFullName is a
	 * separate text field.
	 */
	protected Integer friendProvinceId;
	protected Integer friendCityId;
	protected Integer friendDistrictId;
	
	public int getEnterpriseFriendId() {
		return enterpriseFriendId;
	}
	public void setEnterpriseFriendId(int enterpriseFriendId) {
		this.enterpriseFriendId = enterpriseFriendId;
	}
	public int getEnterpriseId() {
		return enterpriseId;
	}
	public void setEnterpriseId(int enterpriseId) {
		this.enterpriseId = enterpriseId;
	}
	public int getFriendId() {
		return friendId;
	}
	public void setFriendId(int friendId) {
		this.friendId = friendId;
	}
	public String getFriendPortrait() {
		return friendPortrait;
	}
	public void setFriendPortrait(String friendPortrait) {
		this.friendPortrait = friendPortrait;
	}
	public String getFriendRemarkName() {
		return friendRemarkName;
	}
	public void setFriendRemarkName(String friendRemarkName) {
		this.friendRemarkName = friendRemarkName;
	}
	public String getFriendRemarkNamePinyin() {
		return friendRemarkNamePinyin;
	}
	public void setFriendRemarkNamePinyin(String friendRemarkNamePinyin) {
		this.friendRemarkNamePinyin = friendRemarkNamePinyin;
	}
	public String getFriendDistrictFullName() {
		return friendDistrictFullName;
	}
	public void setFriendDistrictFullName(String friendDistrictFullName) {
		this.friendDistrictFullName = friendDistrictFullName;
	}
	public String getFriendIntroduce() {
		return friendIntroduce;
	}
	public void setFriendIntroduce(String friendIntroduce) {
		this.friendIntroduce = friendIntroduce;
	}
	public int getMemberId() {
		return memberId;
	}
	public void setMemberId(int memberId) {
		this.memberId = memberId;
	}
	public String getMemberRemarkName() {
		return memberRemarkName;
	}
	public void setMemberRemarkName(String memberRemarkName) {
		this.memberRemarkName = memberRemarkName;
	}
	public int getCreatedTimestamp() {
		return createdTimestamp;
	}
	public void setCreatedTimestamp(int createdTimestamp) {
		this.createdTimestamp = createdTimestamp;
	}
	public Integer getFriendEnterpriseId() {
		return friendEnterpriseId;
	}
	public void setFriendEnterpriseId(Integer friendEnterpriseId) {
		this.friendEnterpriseId = friendEnterpriseId;
	}
	public int getMainMemberId() {
		return mainMemberId;
	}
	public void setMainMemberId(int mainMemberId) {
		this.mainMemberId = mainMemberId;
	}
	public Integer getFriendProvinceId() {
		return friendProvinceId;
	}
	public void setFriendProvinceId(Integer friendProvinceId) {
		this.friendProvinceId = friendProvinceId;
	}
	public Integer getFriendCityId() {
		return friendCityId;
	}
	public void setFriendCityId(Integer friendCityId) {
		this.friendCityId = friendCityId;
	}
	public Integer getFriendDistrictId() {
		return friendDistrictId;
	}
	public void setFriendDistrictId(Integer friendDistrictId) {
		this.friendDistrictId = friendDistrictId;
	}
}
