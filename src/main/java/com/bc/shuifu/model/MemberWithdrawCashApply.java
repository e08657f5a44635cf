/*
 * A withdrawal request for an amount of water, paid to an Alipay account under the owner's real
 * name, with a state and an application time; every field has a getter and a setter.
 */
package com.bc.shuifu.model;

import java.io.Serializable;

/**
 * 提现申请 实体类
 */
@SuppressWarnings("serial")
public class MemberWithdrawCashApply implements Serializable {

	/**
	 * 提现金额（水）
	 */
	protected int applyAmount;
	/**
	 * 支付宝账号
	 */
	protected String alipayAccount;
	/**
	 * 真实姓名
	 */
	protected String ownerName;
	/**
	 * 状态：1申请中，2已提现，9提现失败
	 */
	protected short state;
	/**
	 * 申请时间（秒）
	 */
	protected int createdTime;

	public int getApplyAmount() {
		return applyAmount;
	}

	public void setApplyAmount(int applyAmount) {
		this.applyAmount = applyAmount;
	}

	public String getAlipayAccount() {
		return alipayAccount;
	}

	public void setAlipayAccount(String alipayAccount) {
		this.alipayAccount = alipayAccount;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	/**
	 * 1, 2 and 9 mean pending, withdrawn and failed; this class gives no meaning to other values.
	 */
	public short getState() {
		return state;
	}

	public void setState(short state) {
		this.state = state;
	}

	/**
	 * Seconds held in an int, unlike the long timestamps used in Content.
	 */
	public int getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(int createdTime) {
		this.createdTime = createdTime;
	}
}
