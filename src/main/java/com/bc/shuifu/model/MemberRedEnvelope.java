/*
 * Describes one red envelope from the sender's side: its total amount and count, how much and how
 * many have been taken, send, expire and finish times, state, and the list of
 * MemberReceiveRedEnvelope shares. smallRedEnvelopeMember and memberReceiveState carry the view
 * for one receiving member alongside the whole envelope. Every accessor stores or returns its
 * field as is, including the list reference, so changes made to the list returned by
 * getSmallRedEnvelopes show up in this object.
 */
package com.bc.shuifu.model;

import java.io.Serializable;
import java.util.List;

public class MemberRedEnvelope implements Serializable {
	/**
	 * Codes for redType. MemberReceiveRedEnvelope.redType uses the same values.
	 */
	public static final short REDTYPE_NORMAL = 1; //普通红包
	public static final short REDTYPE_RANDOM = 2; //随机红包
	/**
	 * Envelope codes (STATE_*) go in state, and member codes (STATE_MEMBER_*) go in
	 * memberReceiveState. Their values overlap: both unreceived codes are 1, and STATE_OVER equals
	 * STATE_MEMBER_UNRECEIVE_EXPIRE at 2. A bare number therefore does not say which set it
	 * belongs to.
	 */
	public static final short STATE_OVER = 2; // 已发完
	public static final short STATE_UNRECEIVE = 1; // 未发完
	public static final short STATE_EXPIRE = 9; //未发完，已过期
	public static final short STATE_MEMBER_UNRECEIVE = 1; //未领取
	public static final short STATE_MEMBER_UNRECEIVE_EXPIRE = 2;//未领取，已过期
	public static final short STATE_MEMBER_RECEIVED = 3; //已领取
	
	
	protected int redEnvelopeId; //红包Id
	protected short state; //状态：1未发完，2已发完，9未发完已过期
	/**
	 * The totals and the received counters are separate plain ints that no setter here links. A
	 * caller recording a claim must update receivedAmount and receivedNum itself.
	 */
	protected int totalAmount; //总金额
	protected Integer hasGotTotalAmount; //已领取金额
	protected short redType; //红包类型 1：普通红包，2随机红包
	protected int totalNum; //总个数
	protected int receivedAmount; //领取金额
	protected int receivedNum; //领取个数
	protected String remark; //备注
	/**
	 * Nullable, like lastModified. Compare it with sendTime or expireTime only after a null check.
	 */
	protected Integer overTime; //小红包领完的时间
	/**
	 * Holds the list reference given to setSmallRedEnvelopes, with no copy, so the caller and this
	 * object share one list.
	 */
	protected List<MemberReceiveRedEnvelope> smallRedEnvelopes; //小红包列表
	protected int senderId; //发送人Id
	protected int sendTime; //发送时间
	protected int expireTime; //过期时间
	protected Integer lastModified;
	/**
	 * A boxed Short so it can be null when no member's status is attached. Comparing it to a
	 * STATE_MEMBER_* constant with == unboxes it and throws NullPointerException when it is null.
	 */
	protected Short memberReceiveState; //领取人领取状态 1：未领取，3：已领取
	protected String senderName; //发送人名称
	protected String senderPortrait; //发送人大头像
	/**
	 * A single share for one receiver, held apart from smallRedEnvelopes. The class does not check
	 * that it also appears in that list.
	 */
	protected MemberReceiveRedEnvelope smallRedEnvelopeMember;
	/**
	 * Kept apart from sendTime, so the two must be set together to stay consistent.
	 */
	protected int sendYear; //发送年份
	protected Integer senderEnterpriseId; //发送人所在企业Id
	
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
	public int getTotalAmount() {
		return totalAmount;
	}
	public void setTotalAmount(int totalAmount) {
		this.totalAmount = totalAmount;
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
	public Integer getLastModified() {
		return lastModified;
	}
	public void setLastModified(Integer lastModified) {
		this.lastModified = lastModified;
	}
	public Integer getHasGotTotalAmount() {
		return hasGotTotalAmount;
	}
	public void setHasGotTotalAmount(Integer hasGotTotalAmount) {
		this.hasGotTotalAmount = hasGotTotalAmount;
	}
	public short getRedType() {
		return redType;
	}
	public void setRedType(short redType) {
		this.redType = redType;
	}
	public int getTotalNum() {
		return totalNum;
	}
	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}
	public int getReceivedAmount() {
		return receivedAmount;
	}
	public void setReceivedAmount(int receivedAmount) {
		this.receivedAmount = receivedAmount;
	}
	public int getReceivedNum() {
		return receivedNum;
	}
	public void setReceivedNum(int receivedNum) {
		this.receivedNum = receivedNum;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public Integer getOverTime() {
		return overTime;
	}
	public void setOverTime(Integer overTime) {
		this.overTime = overTime;
	}
	public List<MemberReceiveRedEnvelope> getSmallRedEnvelopes() {
		return smallRedEnvelopes;
	}
	public void setSmallRedEnvelopes(List<MemberReceiveRedEnvelope> smallRedEnvelopes) {
		this.smallRedEnvelopes = smallRedEnvelopes;
	}
	public Short getMemberReceiveState() {
		return memberReceiveState;
	}
	public void setMemberReceiveState(Short memberReceiveState) {
		this.memberReceiveState = memberReceiveState;
	}
	public String getSenderPortrait() {
		return senderPortrait;
	}
	public void setSenderPortrait(String senderPortrait) {
		this.senderPortrait = senderPortrait;
	}
	public MemberReceiveRedEnvelope getSmallRedEnvelopeMember() {
		return smallRedEnvelopeMember;
	}
	public void setSmallRedEnvelopeMember(MemberReceiveRedEnvelope smallRedEnvelopeMember) {
		this.smallRedEnvelopeMember = smallRedEnvelopeMember;
	}
	public int getSendYear() {
		return sendYear;
	}
	public void setSendYear(int sendYear) {
		this.sendYear = sendYear;
	}
	public Integer getSenderEnterpriseId() {
		return senderEnterpriseId;
	}
	public void setSenderEnterpriseId(Integer senderEnterpriseId) {
		this.senderEnterpriseId = senderEnterpriseId;
	}
	 
}
