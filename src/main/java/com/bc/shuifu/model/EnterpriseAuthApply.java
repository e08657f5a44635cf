/*
 * Read-only view of an enterprise authentication application: the business license image and, when
 * rejected, the reason.
 */
package com.bc.shuifu.model;

import java.io.Serializable;

/**
 * 企业认证申请 实体类
 */
@SuppressWarnings("serial")
public class EnterpriseAuthApply implements Serializable {

	/**
	 * 营业执照图片
	 */
	protected String original1;
	/**
	 * 审核未通过原因
	 */
	protected String reason;

	public String getOriginal1() {
		return original1;
	}

	public String getReason() {
		return reason;
	}
}
