/*
 * Holds the fields shared by Need, Essay, Tool and Product: title, HTML body, cover image, creator
 * and optional enterprise, engagement counters, the current viewer's digg and collect flags, and
 * comments. Only getters are declared, so the protected fields are filled by subclasses,
 * same-package code or reflection-based mapping. Being Serializable, a whole article, comment list
 * included, can be passed between components.
 */
package com.bc.shuifu.model;

import java.io.Serializable;
import java.util.List;

/**
 * 需求、观点、工具、产品这类文章内容共有的字段
 */
@SuppressWarnings("serial")
public abstract class Article implements Serializable {


	/**
	 * 标题
	 */
	protected String articleTitle;
	/**
	 * 正文（HTML）
	 */
	protected String articleContent;
	/**
	 * 封面图
	 */
	protected String articleImg;
	/**
	 * 创建时间（时间戳，秒）
	 */
	protected int createdTimestamp;
	/**
	 * 发布者ID
	 */
	protected Integer creatorId;
	/**
	 * 发布者名称
	 */
	protected String creatorName;
	/**
	 * 发布者头像
	 */
	protected String creatorPortrait;
	/**
	 * 所属企业ID，null表示非企业发布
	 */
	protected Integer enterpriseId;
	/**
	 * 企业简称
	 */
	protected String enterpriseShortName;
	/**
	 * 浏览数
	 */
	protected int browseNum;
	/**
	 * 评论数
	 */
	protected int commentNum;
	/**
	 * 点赞数
	 */
	protected int diggNum;
	/**
	 * 打赏次数
	 */
	protected int rewardNum;
	/**
	 * 打赏总额（水）
	 */
	protected Integer rewardAmount;
	/**
	 * 当前查看者是否已点赞，1-是
	 */
	protected short isDigged;
	/**
	 * 当前查看者是否已收藏，1-是
	 */
	protected short isCollected;
	/**
	 * 评论列表
	 */
	protected List<Comment> comments;

	public String getArticleTitle() {
		return articleTitle;
	}

	public String getArticleContent() {
		return articleContent;
	}

	public String getArticleImg() {
		return articleImg;
	}

	/**
	 * Held in an int, while Content keeps its creation timestamp in a long.
	 */
	public int getCreatedTimestamp() {
		return createdTimestamp;
	}

	/**
	 * Boxed, so it can be null when no creator id was filled in.
	 */
	public Integer getCreatorId() {
		return creatorId;
	}

	public String getCreatorName() {
		return creatorName;
	}

	public String getCreatorPortrait() {
		return creatorPortrait;
	}

	/**
	 * Boxed Integer, so callers must test for null before unboxing it.
	 */
	public Integer getEnterpriseId() {
		return enterpriseId;
	}

	public String getEnterpriseShortName() {
		return enterpriseShortName;
	}

	public int getBrowseNum() {
		return browseNum;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public int getDiggNum() {
		return diggNum;
	}

	public int getRewardNum() {
		return rewardNum;
	}

	/**
	 * Boxed, unlike rewardNum, so it may be null; unboxing null throws NullPointerException.
	 */
	public Integer getRewardAmount() {
		return rewardAmount;
	}

	/**
	 * Any value other than 1, including the default 0, reads as not digged.
	 */
	public short getIsDigged() {
		return isDigged;
	}

	public short getIsCollected() {
		return isCollected;
	}

	/**
	 * Returns the stored list reference, so changes made by the caller show up in this article; it
	 * may be null when not filled.
	 */
	public List<Comment> getComments() {
		return comments;
	}
}
