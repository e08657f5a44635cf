/*
 * One read-only account flow record: its type, water amount, creation time in seconds and a note
 * in attr2.
 */
package com.bc.shuifu.model;

import java.io.Serializable;

/**
 * 账户流水 实体类
 */
@SuppressWarnings("serial")
public class MemberAccountFlow implements Serializable {

	/**
	 * 流水类型
	 */
	protected int flowType;
	/**
	 * 金额（水）
	 */
	protected int flowAmount;
	/**
	 * 时间（时间戳，秒）
	 */
	protected long createdTime;
	/**
	 * 附加说明
	 */
	protected String attr2;

	public int getFlowType() {
		return flowType;
	}

	public int getFlowAmount() {
		return flowAmount;
	}

	/**
	 * Seconds, so multiply by 1000 before passing it to APIs that expect milliseconds.
	 */
	public long getCreatedTime() {
		return createdTime;
	}

	public String getAttr2() {
		return attr2;
	}
}
