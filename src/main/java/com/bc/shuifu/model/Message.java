/*
 * Represents one notification or chat message addressed to a member or an enterprise. It carries a
 * business type, a state, a viewed flag, title and content, and a group of interaction fields that
 * record who commented or liked what and on which item. The content templates hold brace
 * placeholders such as {authName}, {reason} and {applyAmount/100}, which this class never fills
 * in; it only exposes the text. receverIds lets one message stand for several receivers when
 * notices are merged. Unlike the four bean classes beside it, it does not implement Serializable,
 * and its accessors read and write fields directly.
 */
package com.bc.shuifu.model;

import java.util.List;

public class Message {
	/**
	 * Codes for state. 9 marks a deleted message and leaves a gap after 2, so compare exact
	 * values.
	 */
	public static final short STATE_NEW = 1;
	public static final short STATE_SENT = 2;
	public static final short STATE_DELETED = 9;
	
	/**
	 * Codes for receiverType, which decide whether receiverId names a member or an enterprise.
	 */
	public static final short RECEIVERTYPE_MEMBER = 1;
	public static final short RECEIVERTYPE_ENTERPRISE = 2;
	
	/**
	 * Codes for businessType. The auth, withdrawal and chat types pair by name with the
	 * CONTENTTEMPLATE_* strings below. Comment and like (8 and 9) are the types that the interact*
	 * fields describe.
	 */
	public static final short BUSINESSTYPE_MEMBER_AUTH_SUCCESS = 1; //会员信息认证通过
	public static final short BUSINESSTYPE_MEMBER_AUTH_FAILED = 2; //会员信息认证不通过
	public static final short BUSINESSTYPE_ENTERPRISE_AUTHUN_SUCCESS = 3; //企业实名认证通过
	public static final short BUSINESSTYPE_ENTERPRISE_AUTH_FAILED = 4; //企业实名认证不通过
	/**
	 * Withdrawal result codes, matching by name the two WITHDRAWCASH templates.
	 */
	public static final short BUSINESSTYPE_MEMBER_WITHDRAWCASH_SUCCESS = 5;
	public static final short BUSINESSTYPE_MEMBER_WITHDRAWCASH_FAILED = 6;
	public static final short BUSINESSTYPE_MESSAGE_CHAT = 7;  // 聊天数据
	public static final short BUSINESSTYPE_MEMBER_COMMENT = 8; //评论
	public static final short BUSINESSTYPE_MEMBER_DIGG = 9; //点赞
	public static final short BUSINESSTYPE_SYSTEM_NOTICE = 10; //系统通知
	
	/**
	 * Values for isViewed. That field is a nullable Short, so a message whose flag was never set
	 * reads as null rather than ISVIEWED_NO.
	 */
	public static final short ISVIEWED_NO = 0;
	public static final short ISVIEWED_YES = 1;

	/**
	 * Concatenated into the enterprise-auth and withdrawal failure templates, so changing it
	 * changes both texts.
	 */
	public static final String CUSTOMER_SERVICE_TEL = "400-000-0000";
	/**
	 * {authName} is a literal placeholder that nothing in this class replaces, so the text must be
	 * filled in before it is shown.
	 */
	public static final String CONTENTTEMPLATE_AUTH_SUCCESS = "恭喜您，您的{authName}审核已通过。";
	public static final String CONTENTTEMPLATE_AUTH_FAILED = "您的{authName}审核未通过，请按照要求修改后重新提交。";
	public static final String CONTENTTEMPLATE_ENTERPRISE_AUTH_SUCCESS = "您申请的实名认证已通过审核。";
	/**
	 * The literal is split across two lines and joined with the support number. Its {reason}
	 * placeholder still needs to be replaced.
	 */
	public static final String CONTENTTEMPLATE_ENTERPRISE_AUTH_FAILED = "您申请的实名认证被驳回。驳回原因："
			+ "{reason}。如有疑问，请咨询客服："+CUSTOMER_SERVICE_TEL+"。";
	/**
	 * The {applyAmount/100} placeholder shows the amount is kept in hundredths: an applyAmount of
	 * 2500 would display as 25. The division is done by whatever fills the placeholder, not here.
	 */
	public static final String CONTENTTEMPLATE_WITHDRAWCASH_SUCCESS = "您本次申请提现{applyAmount/100}元已转入您的支付宝账户，请注意查收";
	public static final String CONTENTTEMPLATE_WITHDRAWCASH_FAILED = "你提交的{applyAmount/100}元提现申请失败，如有疑问，请咨询客服："+
			CUSTOMER_SERVICE_TEL+"。";
	public static final String CONTENTTEMPLATE_MESSAGE_CHAT = "你收到了一条水夫消息。";
	
	/**
	 * A template for linkParams on comment messages that holds only an {articleId} placeholder.
	 */
	public static final String LINKPARAMS_MEMBER_COMMENT="{articleId}";

	/**
	 * Codes for interactMemberType.
	 */
	public static final short INTERACTMEMBERTYPE_MEMBER = 1;
	public static final short INTERACTMEMBERTYPE_ENTERPRISE_MEMBER = 2;
	
	/**
	 * A long, while every other id here is an int or an Integer.
	 */
	protected long messageId; //消息主键Id
	protected short receiverType; //接收人类型：1会员，2企业
	protected Integer receiverId; //接收人Id
	/**
	 * Boxed, so a message can lack a business type. Comparing it with a BUSINESSTYPE_* constant
	 * using == unboxes it and throws NullPointerException when it is null.
	 */
	protected Short businessType; //业务类型（消息类型）
	protected short state; //消息状态：1：新创建，2：已发送，9：已删除
	protected Short isViewed; //是否已查看：0：未查看，1：已查看
	protected String messageTitle; //消息标题
	protected String messageContent; //消息内容
	protected int createdTimestamp; //创建时间
	protected Integer rewardAmount;//奖励水分
	protected Integer creatorId; //创建人Id
	protected String creatorName; //创建人名称
	/**
	 * setState leaves sentTimestamp, viewTimestamp and deletedTime untouched. A caller moving a
	 * message to STATE_SENT or STATE_DELETED, or marking it viewed, must set the matching time
	 * itself.
	 */
	protected Integer sentTimestamp; //发送时间
	protected Integer viewTimestamp; //查看时间
	protected Integer deletedTime; //删除时间
	protected Integer lastModifierId; //最后修改人Id
	protected String lastModifierName; //最后修改人名称
	protected Integer lastModified; //最后修改时间
	/**
	 * The interaction fields are all nullable. The interact* fields describe the other member's
	 * action (who, when, what text), and the beInteract* fields describe the item acted on, so a
	 * comment on an article fills both groups.
	 */
	protected Short interactMemberType; //互动的会员类型：1：会员，2：企业会员
	protected Integer interactId; //互动的Id：评论Id，点赞Id, 可以为空
	protected Short interactEntityType; //互动的实体类型（对那个实体进行的评论和点赞）,可以为空
	protected Integer interactMemberId; //与自己产生互动的会员Id
	protected String interactRemarkName; //对方的名字
	protected String interactPortrait; //互动人的头像
	protected String interactContent; //互动的内容
	protected Integer interactTimestamp;//互动时间
	protected Integer beInteractId; //被互动的Id(评论针对文章评论，回复原评论)
	protected String beInteractedContent; //被评论或被点赞的内容（例如文章被评论），可以为空
	protected String linkParams; //链接参数
	protected Short beInteractedContentType; //被回复的文章类型 1：文章，2：活动 动态
	/**
	 * The reply target's id and name are held apart from interactMemberId, so a reply records both
	 * the member acting and the member being replied to.
	 */
	protected Integer beRepliederId; //被回复人Id
	protected String beRepliederRemarkName; //被回复人名字
	//合并通知的成员Id字段
	protected List<Integer> receverIds;
	public long getMessageId() {
		return messageId;
	}
	public void setMessageId(long messageId) {
		this.messageId = messageId;
	}
	public short getReceiverType() {
		return receiverType;
	}
	public void setReceiverType(short receiverType) {
		this.receiverType = receiverType;
	}
	public Integer getReceiverId() {
		return receiverId;
	}
	public void setReceiverId(Integer receiverId) {
		this.receiverId = receiverId;
	}
	public Short getBusinessType() {
		return businessType;
	}
	public void setBusinessType(Short businessType) {
		this.businessType = businessType;
	}
	public short getState() {
		return state;
	}
	public void setState(short state) {
		this.state = state;
	}
	public Short getIsViewed() {
		return isViewed;
	}
	public void setIsViewed(Short isViewed) {
		this.isViewed = isViewed;
	}
	public String getMessageTitle() {
		return messageTitle;
	}
	public void setMessageTitle(String messageTitle) {
		this.messageTitle = messageTitle;
	}
	public String getMessageContent() {
		return messageContent;
	}
	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}
	public String getLinkParams() {
		return linkParams;
	}
	public void setLinkParams(String linkParams) {
		this.linkParams = linkParams;
	}
	public int getCreatedTimestamp() {
		return createdTimestamp;
	}
	public void setCreatedTimestamp(int createdTimestamp) {
		this.createdTimestamp = createdTimestamp;
	}
	public Integer getCreatorId() {
		return creatorId;
	}
	public void setCreatorId(Integer creatorId) {
		this.creatorId = creatorId;
	}
	public String getCreatorName() {
		return creatorName;
	}
	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}
	public Integer getSentTimestamp() {
		return sentTimestamp;
	}
	public void setSentTimestamp(Integer sentTimestamp) {
		this.sentTimestamp = sentTimestamp;
	}
	public Integer getViewTimestamp() {
		return viewTimestamp;
	}
	public void setViewTimestamp(Integer viewTimestamp) {
		this.viewTimestamp = viewTimestamp;
	}
	public Integer getDeletedTime() {
		return deletedTime;
	}
	public void setDeletedTime(Integer deletedTime) {
		this.deletedTime = deletedTime;
	}
	public Integer getLastModifierId() {
		return lastModifierId;
	}
	public void setLastModifierId(Integer lastModifierId) {
		this.lastModifierId = lastModifierId;
	}
	public String getLastModifierName() {
		return lastModifierName;
	}
	public void setLastModifierName(String lastModifierName) {
		this.lastModifierName = lastModifierName;
	}
	public Integer getLastModified() {
		return lastModified;
	}
	public void setLastModified(Integer lastModified) {
		this.lastModified = lastModified;
	}
	public Short getInteractMemberType() {
		return interactMemberType;
	}
	public void setInteractMemberType(Short interactMemberType) {
		this.interactMemberType = interactMemberType;
	}
	public Integer getInteractId() {
		return interactId;
	}
	public void setInteractId(Integer interactId) {
		this.interactId = interactId;
	}
	public Short getInteractEntityType() {
		return interactEntityType;
	}
	public void setInteractEntityType(Short interactEntityType) {
		this.interactEntityType = interactEntityType;
	}
	public Integer getInteractMemberId() {
		return interactMemberId;
	}
	public void setInteractMemberId(Integer interactMemberId) {
		this.interactMemberId = interactMemberId;
	}
	public String getInteractRemarkName() {
		return interactRemarkName;
	}
	public void setInteractRemarkName(String interactRemarkName) {
		this.interactRemarkName = interactRemarkName;
	}
	public String getInteractPortrait() {
		return interactPortrait;
	}
	public void setInteractPortrait(String interactPortrait) {
		this.interactPortrait = interactPortrait;
	}
	public String getInteractContent() {
		return interactContent;
	}
	public void setInteractContent(String interactContent) {
		this.interactContent = interactContent;
	}
	public Integer getInteractTimestamp() {
		return interactTimestamp;
	}
	public void setInteractTimestamp(Integer interactTimestamp) {
		this.interactTimestamp = interactTimestamp;
	}
	public Integer getBeInteractId() {
		return beInteractId;
	}
	public void setBeInteractId(Integer beInteractId) {
		this.beInteractId = beInteractId;
	}
	public String getBeInteractedContent() {
		return beInteractedContent;
	}
	public void setBeInteractedContent(String beInteractedContent) {
		this.beInteractedContent = beInteractedContent;
	}
	public List<Integer> getReceverIds() {
		return receverIds;
	}
	public void setReceverIds(List<Integer> receverIds) {
		this.receverIds = receverIds;
	}
	public Integer getRewardAmount() {
		return rewardAmount;
	}
	public void setRewardAmount(Integer rewardAmount) {
		this.rewardAmount = rewardAmount;
	}
	public Short getBeInteractedContentType() {
		return beInteractedContentType;
	}
	public void setBeInteractedContentType(Short beInteractedContentType) {
		this.beInteractedContentType = beInteractedContentType;
	}
	public Integer getBeRepliederId() {
		return beRepliederId;
	}
	public void setBeRepliederId(Integer beRepliederId) {
		this.beRepliederId = beRepliederId;
	}
	public String getBeRepliederRemarkName() {
		return beRepliederRemarkName;
	}
	public void setBeRepliederRemarkName(String beRepliederRemarkName) {
		this.beRepliederRemarkName = beRepliederRemarkName;
	}

	
}
