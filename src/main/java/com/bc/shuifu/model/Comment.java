/*
 * Holds one comment on an entity, which is identified by entityMode together with beCommentedId.
 * It records the author, the text and the time. When the comment replies to another comment, it
 * also records that comment's id and text and the replied-to user. Comment types separate normal
 * comments from reward comments, and state marks a comment as new or deleted. Unlike several
 * sibling models it is not Serializable, and every accessor is a plain getter or setter.
 */
package com.bc.shuifu.model;

/**
 * 评论
 */
public class Comment {
	/**
	 * State codes are 1 and 9. The field defaults to 0 until it is set, and 0 is neither code.
	 */
	public static final short STATE_NEW = 1;
	public static final short STATE_DELETED = 9;
	
	/**
	 * Comment type codes. COMMENTTYPE_REWARD (2) marks a reward comment, and rewardAmount is the
	 * boxed field that holds an amount.
	 */
	public static final short COMMENTTYPE_NORMAL = 1;
	public static final short COMMENTTYPE_REWARD = 2;//悬赏
	
	protected int commentId;
	protected short state;
	protected short entityMode;
	/**
	 * Id of the entity being commented on. What it refers to depends on entityMode, so read the
	 * two values together.
	 */
	protected int beCommentedId;
	protected String beCommentedTitle;
	/**
	 * The reply fields are boxed and stay null unless they are set, so a comment with no reply
	 * target can leave them empty.
	 */
	protected Integer beRepliederId;
	protected String commentContent;//评论内容
	protected int commentTimestamp;
	protected int commenterId;
	protected String commenterPortrait;
	protected String beRepliedCommentContent; 
	protected Integer beRepliedCommentId;
	protected short commentType;
	/**
	 * Unlike commentType, beCommentedTitleType has no constants defined in this class.
	 */
	protected short beCommentedTitleType;
	/**
	 * Boxed, so a normal comment can carry no amount. This class does not fix the unit of the int
	 * value.
	 */
	protected Integer rewardAmount;
	/**
	 * Primitive, so it is 0 when unset rather than null.
	 */
	protected int beCommentedOwnerId; //被评论主题的创建者ID
	protected String beRepliederImUserName;//被回复人IM名	
	protected String commenterImUserName;//评论人IM名
	protected String commenterName;
	/**
	 * Boxed enterprise id, null when unset.
	 */
	protected Integer enterpriseId;
	protected String beRepliederName;
	
	public int getCommentId() {
		return commentId;
	}
	public void setCommentId(int commentId) {
		this.commentId = commentId;
	}
	public short getState() {
		return state;
	}
	public void setState(short state) {
		this.state = state;
	}
	public short getEntityMode() {
		return entityMode;
	}
	public void setEntityMode(short entityMode) {
		this.entityMode = entityMode;
	}
	public int getBeCommentedId() {
		return beCommentedId;
	}
	/**
	 * The parameter is named commentId, but the setter assigns beCommentedId, which is the
	 * target's id and not this comment's own id.
	 */
	public void setBeCommentedId(int commentId) {
		this.beCommentedId = commentId;
	}
	public String getBeCommentedTitle() {
		return beCommentedTitle;
	}
	public void setBeCommentedTitle(String beCommentedTitle) {
		this.beCommentedTitle = beCommentedTitle;
	}
	public Integer getBeRepliederId() {
		return beRepliederId;
	}
	public void setBeRepliederId(Integer beRepliederId) {
		this.beRepliederId = beRepliederId;
	}
	public String getCommentContent() {
		return commentContent;
	}
	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}
	public int getCommentTimestamp() {
		return commentTimestamp;
	}
	public void setCommentTimestamp(int commentTimestamp) {
		this.commentTimestamp = commentTimestamp;
	}
	public int getCommenterId() {
		return commenterId;
	}
	public void setCommenterId(int commenterId) {
		this.commenterId = commenterId;
	}
	public String getCommenterPortrait() {
		return commenterPortrait;
	}
	public void setCommenterPortrait(String commenterPortrait) {
		this.commenterPortrait = commenterPortrait;
	}
	public String getBeRepliedCommentContent() {
		return beRepliedCommentContent;
	}
	public void setBeRepliedCommentContent(String beRepliedCommentContent) {
		this.beRepliedCommentContent = beRepliedCommentContent;
	}
	public Integer getBeRepliedCommentId() {
		return beRepliedCommentId;
	}
	public void setBeRepliedCommentId(Integer beRepliedCommentId) {
		this.beRepliedCommentId = beRepliedCommentId;
	}
	public short getCommentType() {
		return commentType;
	}
	public void setCommentType(short commentType) {
		this.commentType = commentType;
	}
	public Integer getRewardAmount() {
		return rewardAmount;
	}
	public void setRewardAmount(Integer rewardAmount) {
		this.rewardAmount = rewardAmount;
	}
	public int getBeCommentedOwnerId() {
		return beCommentedOwnerId;
	}
	public void setBeCommentedOwnerId(int beCommentedOwnerId) {
		this.beCommentedOwnerId = beCommentedOwnerId;
	}
	public String getBeRepliederImUserName() {
		return beRepliederImUserName;
	}
	public void setBeRepliederImUserName(String beRepliederImUserName) {
		this.beRepliederImUserName = beRepliederImUserName;
	}
	public String getCommenterImUserName() {
		return commenterImUserName;
	}
	public void setCommenterImUserName(String commenterImUserName) {
		this.commenterImUserName = commenterImUserName;
	}
	public short getBeCommentedTitleType() {
		return beCommentedTitleType;
	}
	public void setBeCommentedTitleType(short beCommentedTitleType) {
		this.beCommentedTitleType = beCommentedTitleType;
	}
	public String getCommenterName() {
		return commenterName;
	}
	public void setCommenterName(String commenterName) {
		this.commenterName = commenterName;
	}
	public Integer getEnterpriseId() {
		return enterpriseId;
	}
	public void setEnterpriseId(Integer enterpriseId) {
		this.enterpriseId = enterpriseId;
	}
	public String getBeRepliederName() {
		return beRepliederName;
	}
	public void setBeRepliederName(String beRepliederName) {
		this.beRepliederName = beRepliederName;
	}
}
