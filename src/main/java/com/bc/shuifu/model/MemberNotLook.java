/*
 * Records that the member in memberId has placed the member in taMemberId into a MemberNotLook
 * pairing. It also carries a creation time and the other member's remark name, portrait and
 * enterprise. It is a serializable bean of direct getters and setters.
 */
package com.bc.shuifu.model;

import java.io.Serializable;

public class MemberNotLook implements Serializable {
	protected int id; //主键
	protected int memberId; //会员Id
	protected int taMemberId; //对方会员Id
	protected int createdTimestamp; //创建时间
	protected String taRemarkName;
	protected String taPortrait;
	/**
	 * A boxed Integer, so it can be null, unlike the primitive ids, which default to 0. Unboxing
	 * it without a null check throws NullPointerException.
	 */
	protected Integer enterpriseId;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getMemberId() {
		return memberId;
	}
	public void setMemberId(int memberId) {
		this.memberId = memberId;
	}
	public int getTaMemberId() {
		return taMemberId;
	}
	public void setTaMemberId(int taMemberId) {
		this.taMemberId = taMemberId;
	}
	public int getCreatedTimestamp() {
		return createdTimestamp;
	}
	public void setCreatedTimestamp(int createdTimestamp) {
		this.createdTimestamp = createdTimestamp;
	}
	public String getTaPortrait() {
		return taPortrait;
	}
	public void setTaPortrait(String taPortrait) {
		this.taPortrait = taPortrait;
	}
	public String getTaRemarkName() {
		return taRemarkName;
	}
	public void setTaRemarkName(String taRemarkName) {
		this.taRemarkName = taRemarkName;
	}
	public Integer getEnterpriseId() {
		return enterpriseId;
	}
	public void setEnterpriseId(Integer enterpriseId) {
		this.enterpriseId = enterpriseId;
	}
}
