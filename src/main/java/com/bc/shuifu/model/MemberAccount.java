/*
 * Holds a member's water balance, payment password and daily payment limit.
 */
package com.bc.shuifu.model;

import java.io.Serializable;

/**
 * 成员账户 实体类
 */
@SuppressWarnings("serial")
public class MemberAccount implements Serializable {

	/**
	 * 账户余额（水）
	 */
	protected int accountBalance;
	/**
	 * 支付密码
	 */
	protected String accountPwd;
	/**
	 * 每日付款限额（水），-99 为不限
	 */
	protected int dailyPay = -99;

	/**
	 * Whole units of water, held as an int.
	 */
	public int getAccountBalance() {
		return accountBalance;
	}

	/** @return 每日付款限额（水），-99 为不限 */
	public int getDailyPay() {
		return dailyPay;
	}

	public String getAccountPwd() {
		return accountPwd;
	}

	/**
	 * Only setter in the class, so the password is the one field client code can replace.
	 */
	public void setAccountPwd(String accountPwd) {
		this.accountPwd = accountPwd;
	}
}
