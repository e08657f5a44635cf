/*
 * Read-only details of a member's authentication application: the work photo for level one, the
 * real name and ID card number for level two, and any rejection reason.
 */
package com.bc.shuifu.model;

import java.io.Serializable;

/**
 * 成员认证申请详情 实体类
 */
@SuppressWarnings("serial")
public class MemberAuthDetail implements Serializable {

	/**
	 * 工作照（一级认证）
	 */
	protected String jobPic;
	/**
	 * 真实姓名（二级认证）
	 */
	protected String trueName;
	/**
	 * 身份证号（二级认证）
	 */
	protected String cardNumber;
	/**
	 * 审核未通过原因
	 */
	protected String reason;

	public String getJobPic() {
		return jobPic;
	}

	public String getTrueName() {
		return trueName;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public String getReason() {
		return reason;
	}
}
