/*
 * Describes one share of a red envelope as seen by its receiver: the parent envelope id, the
 * share's own id and amount, sender and receiver names and portraits, send, expire and receive
 * times, years, enterprises and a state code. MemberRedEnvelope holds a list of these and a single
 * one for one member, so both classes are filled together by whatever loads envelopes.
 * Receiver-side fields such as receiverId, receiveTime and receiveYear are boxed so they can be
 * null, while the sender-side ids and times are primitives that default to 0.
 */
package com.bc.shuifu.model;

import java.io.Serializable;

public class MemberReceiveRedEnvelope implements Serializable {
	/**
	 * Codes for state. The values are not consecutive (1, 2, then 9), so compare for equality
	 * rather than by range.
	 */
	public static final short STATE_UNRECEIVE = 1; //未领取
	public static final short STATE_RECEIVED = 2; //已领取
	public static final short STATE_EXPIRE = 9; //已过期
	
	
	/**
	 * smallRedEnvelopeId identifies this share itself. redEnvelopeId ties it to the parent
	 * envelope, which has a field of the same name in MemberRedEnvelope.
	 */
	protected int redEnvelopeId; //红包Id
	protected short state; //状态：1：未领取，2：已领取，9：已过期
	protected String remark; //备注
	protected Integer receiverId; //接收人Id
	protected String receiverName; //接收人名称
	protected int senderId; //发送人Id
	protected String senderName; //发送人名称
	protected int sendTime; //发送时间
	protected int expireTime; //过期时间
	protected Integer receiveTime; //接收时间
	protected Integer lastModified;
	protected int smallRedEnvelopeId;
	/**
	 * singleAmount is this share's own amount, while hasGotTotalAmount is a separate nullable
	 * total. This class keeps no link between the two, so updating one leaves the other as it was.
	 */
	protected int singleAmount;
	protected String note; //小红包留言
	protected String senderPortrait; //小红包发送人大头像
	/**
	 * isBest is a short flag, not a boolean, and its values are set outside this class. bestCount,
	 * by contrast, is a nullable rank.
	 */
	protected short isBest; //是否手气最佳
	protected String receiverPortrait;//小红包接收人大头像
	/**
	 * Uses the same codes as MemberRedEnvelope.REDTYPE_NORMAL (1) and REDTYPE_RANDOM (2).
	 */
	protected short redType; //红包类型 1：普通红包，2随机红包
	protected Integer hasGotTotalAmount;//已领取总金额
	protected Integer bestCount; //手气排名（-1不是，）
	/**
	 * The years are stored apart from sendTime and receiveTime, so nothing here keeps them
	 * consistent. For example, after setSendTime a caller still has to call setSendYear itself.
	 */
	protected int sendYear; //发红包时的年份
	protected Integer receiveYear; //收红包时的年份
	/**
	 * Both enterprise ids are nullable Integers. Comparing or unboxing them without a null check
	 * throws NullPointerException.
	 */
	protected Integer senderEnterpriseId; //发送人所在企业ID
	protected Integer receiveEnterpriseId; //接收人所在企业ID

	public int getRedEnvelopeId() {
		return redEnvelopeId;
	}
	public void setRedEnvelopeId(int redEnvelopeId) {
		this.redEnvelopeId = redEnvelopeId;
	}
	public short getState() {
		return state;
	}
	public void setState(short state) {
		this.state = state;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public Integer getReceiverId() {
		return receiverId;
	}
	public void setReceiverId(Integer receiverId) {
		this.receiverId = receiverId;
	}
	public String getReceiverName() {
		return receiverName;
	}
	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}
	public int getSenderId() {
		return senderId;
	}
	public void setSenderId(int senderId) {
		this.senderId = senderId;
	}
	public String getSenderName() {
		return senderName;
	}
	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}
	public int getSendTime() {
		return sendTime;
	}
	public void setSendTime(int sendTime) {
		this.sendTime = sendTime;
	}
	public int getExpireTime() {
		return expireTime;
	}
	public void setExpireTime(int expireTime) {
		this.expireTime = expireTime;
	}
	public Integer getReceiveTime() {
		return receiveTime;
	}
	public void setReceiveTime(Integer receiveTime) {
		this.receiveTime = receiveTime;
	}
	public Integer getLastModified() {
		return lastModified;
	}
	public void setLastModified(Integer lastModified) {
		this.lastModified = lastModified;
	}
	public int getSmallRedEnvelopeId() {
		return smallRedEnvelopeId;
	}
	public void setSmallRedEnvelopeId(int smallRedEnvelopeId) {
		this.smallRedEnvelopeId = smallRedEnvelopeId;
	}
	public int getSingleAmount() {
		return singleAmount;
	}
	public void setSingleAmount(int singleAmount) {
		this.singleAmount = singleAmount;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public String getSenderPortrait() {
		return senderPortrait;
	}
	public void setSenderPortrait(String senderPortrait) {
		this.senderPortrait = senderPortrait;
	}
	public short getIsBest() {
		return isBest;
	}
	public void setIsBest(short isBest) {
		this.isBest = isBest;
	}
	public String getReceiverPortrait() {
		return receiverPortrait;
	}
	public void setReceiverPortrait(String receiverPortrait) {
		this.receiverPortrait = receiverPortrait;
	}
	public short getRedType() {
		return redType;
	}
	public void setRedType(short redType) {
		this.redType = redType;
	}
	public Integer getHasGotTotalAmount() {
		return hasGotTotalAmount;
	}
	public void setHasGotTotalAmount(Integer hasGotTotalAmount) {
		this.hasGotTotalAmount = hasGotTotalAmount;
	}
	public Integer getBestCount() {
		return bestCount;
	}
	public void setBestCount(Integer bestCount) {
		this.bestCount = bestCount;
	}
	public int getSendYear() {
		return sendYear;
	}
	public void setSendYear(int sendYear) {
		this.sendYear = sendYear;
	}
	public Integer getReceiveYear() {
		return receiveYear;
	}
	public void setReceiveYear(Integer receiveYear) {
		this.receiveYear = receiveYear;
	}
	public Integer getSenderEnterpriseId() {
		return senderEnterpriseId;
	}
	public void setSenderEnterpriseId(Integer senderEnterpriseId) {
		this.senderEnterpriseId = senderEnterpriseId;
	}
	public Integer getReceiveEnterpriseId() {
		return receiveEnterpriseId;
	}
	public void setReceiveEnterpriseId(Integer receiveEnterpriseId) {
		this.receiveEnterpriseId = receiveEnterpriseId;
	}
	
	
}
