/*
 * Holds one certificate attached to a member: the certificate type's id and name, a photo
 * reference, a state code, two int timestamps and a sort position. It is a serializable bean whose
 * getters and setters read and write the protected fields directly, with no checks.
 */
package com.bc.shuifu.model;

import java.io.Serializable;

public class MemberCertificate implements Serializable {
	/**
	 * State codes for the state field. Nothing in the class checks that state holds one of them,
	 * and a new instance starts at 0, which matches neither until setState is called.
	 */
	public static final short STATE_DELETED = 9; //已删除
	public static final short STATE_NORMAL = 1; //正常
	
	protected int memberCertificateId; //成员证书Id
	protected int memberId; //会员Id
	protected int certificateTypeId; //证书类型Id
	protected String certificateTypeName; //证书类型名称
	protected String certificatePhoto; //证书照片
	protected short state; //状态
	/**
	 * Both timestamps are plain ints that this class never sets or converts, so the caller decides
	 * what they count.
	 */
	protected int createdTimestamp; //创建时间
	protected int lastModified; //最后修改时间
	/**
	 * Smaller values come first, so an orderNo of 1 lists before an orderNo of 3.
	 */
	protected int orderNo; //排序：数字越小位置越前
	
	public int getMemberCertificateId() {
		return memberCertificateId;
	}
	public void setMemberCertificateId(int memberCertificateId) {
		this.memberCertificateId = memberCertificateId;
	}
	public int getMemberId() {
		return memberId;
	}
	public void setMemberId(int memberId) {
		this.memberId = memberId;
	}
	public int getCertificateTypeId() {
		return certificateTypeId;
	}
	public void setCertificateTypeId(int certificateTypeId) {
		this.certificateTypeId = certificateTypeId;
	}
	public String getCertificateTypeName() {
		return certificateTypeName;
	}
	public void setCertificateTypeName(String certificateTypeName) {
		this.certificateTypeName = certificateTypeName;
	}
	public String getCertificatePhoto() {
		return certificatePhoto;
	}
	public void setCertificatePhoto(String certificatePhoto) {
		this.certificatePhoto = certificatePhoto;
	}
	public short getState() {
		return state;
	}
	public void setState(short state) {
		this.state = state;
	}
	public int getCreatedTimestamp() {
		return createdTimestamp;
	}
	public void setCreatedTimestamp(int createdTimestamp) {
		this.createdTimestamp = createdTimestamp;
	}
	public int getLastModified() {
		return lastModified;
	}
	public void setLastModified(int lastModified) {
		this.lastModified = lastModified;
	}
	public int getOrderNo() {
		return orderNo;
	}
	public void setOrderNo(int orderNo) {
		this.orderNo = orderNo;
	} 
}
