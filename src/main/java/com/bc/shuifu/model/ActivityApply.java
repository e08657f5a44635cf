/*
 * Serializable record of one application to an activity. It links an activity id to the applier's
 * id, name, mobile number and portrait, and adds an apply time and an optional enterprise id. Each
 * value has a plain getter and setter with no checks.
 */
package com.bc.shuifu.model;

import java.io.Serializable;

/**
 * ActivityApply 实体类
 * 
 */
@SuppressWarnings("serial")
public class ActivityApply implements Serializable {

	/**
	 * The primitive int fields default to 0 when they are never set, so an unset id reads as 0 and
	 * not as null.
	 */
	protected int activityApplyId;
	protected int activityId;
	protected int applierId;
	protected String applierName;
	protected int applyTime;
	protected String applierMobile;
	protected String applierPortrait;
	/**
	 * Unlike the protected fields, this one is private and boxed. Subclasses must go through the
	 * accessors, and the value stays null until it is set.
	 */
	private Integer enterpriseId;
	
	public int getActivityApplyId() {
		return activityApplyId;
	}
	public void setActivityApplyId(int activityApplyId) {
		this.activityApplyId = activityApplyId;
	}
	public int getActivityId() {
		return activityId;
	}
	public void setActivityId(int activityId) {
		this.activityId = activityId;
	}
	public int getApplierId() {
		return applierId;
	}
	public void setApplierId(int applierId) {
		this.applierId = applierId;
	}
	public String getApplierName() {
		return applierName;
	}
	public void setApplierName(String applierName) {
		this.applierName = applierName;
	}
	public int getApplyTime() {
		return applyTime;
	}
	public void setApplyTime(int applyTime) {
		this.applyTime = applyTime;
	}
	public String getApplierMobile() {
		return applierMobile;
	}
	public void setApplierMobile(String applierMobile) {
		this.applierMobile = applierMobile;
	}
	public String getApplierPortrait() {
		return applierPortrait;
	}
	public void setApplierPortrait(String applierPortrait) {
		this.applierPortrait = applierPortrait;
	}
	public Integer getEnterpriseId() {
		return enterpriseId;
	}
	public void setEnterpriseId(Integer enterpriseId) {
		this.enterpriseId = enterpriseId;
	}


}
