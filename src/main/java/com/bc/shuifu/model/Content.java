/*
 * Models one feed post, either text and pictures or a shared article. Each post carries its
 * creator, position, reward totals and the current viewer's digg state, plus digg and comment
 * lists. The article fields describe the shared article used with content type 2. Setters exist
 * only for contentType, mainImg, createdDay, isDigged, diggs and comments; these are the values
 * client code can change after loading.
 */
package com.bc.shuifu.model;

import java.io.Serializable;
import java.util.List;

/**
 * 水墙动态 实体类
 */
@SuppressWarnings("serial")
public class Content implements Serializable {

	/**
	 * Primary key of the post; stays 0 until filled in.
	 */
	protected int contentId;
	/**
	 * 内容类型，1-文字/图片，2-分享文章
	 */
	protected short contentType;
	/**
	 * 文字内容
	 */
	protected String textContent;
	/**
	 * 图片
	 */
	protected List<String> contentPics;
	/**
	 * 主图
	 */
	protected String mainImg;
	/**
	 * 创建日期，yyyyMMdd
	 */
	protected int createdDay;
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
	 * 发布者IM用户名
	 */
	protected String imUserName;
	/**
	 * 创建时间（时间戳，秒）
	 */
	protected long createdTimestamp;
	/**
	 * 发布位置
	 */
	protected String publishPosition;
	/**
	 * 纬度
	 */
	protected Double latitude;
	/**
	 * 经度
	 */
	protected Double longitude;
	/**
	 * 分享文章的类型
	 */
	protected int articleMode;
	/**
	 * 分享文章ID
	 */
	protected int articleId;
	/**
	 * 分享文章标题
	 */
	protected String articleTitle;
	/**
	 * 分享文章图片
	 */
	protected String articlePic;
	/**
	 * 打赏总额（水）
	 */
	protected Integer rewardAmount;
	/**
	 * 打赏次数
	 */
	protected int rewardNum;
	/**
	 * 当前查看者是否已点赞，1-是
	 */
	protected short isDigged;
	/**
	 * 点赞列表
	 */
	protected List<Digg> diggs;
	/**
	 * 评论列表
	 */
	protected List<Comment> comments;

	public int getContentId() {
		return contentId;
	}

	public short getContentType() {
		return contentType;
	}

	public void setContentType(short contentType) {
		this.contentType = contentType;
	}

	public String getTextContent() {
		return textContent;
	}

	/**
	 * Picture paths as plain strings, not ContentPic objects.
	 */
	public List<String> getContentPics() {
		return contentPics;
	}

	public String getMainImg() {
		return mainImg;
	}

	public void setMainImg(String mainImg) {
		this.mainImg = mainImg;
	}

	/**
	 * An int in yyyyMMdd form, so comparing two values numerically orders them by day.
	 */
	public int getCreatedDay() {
		return createdDay;
	}

	public void setCreatedDay(int createdDay) {
		this.createdDay = createdDay;
	}

	public Integer getCreatorId() {
		return creatorId;
	}

	public String getCreatorName() {
		return creatorName;
	}

	public String getCreatorPortrait() {
		return creatorPortrait;
	}

	public String getImUserName() {
		return imUserName;
	}

	/**
	 * A long here, while Article holds its creation timestamp in an int.
	 */
	public long getCreatedTimestamp() {
		return createdTimestamp;
	}

	public String getPublishPosition() {
		return publishPosition;
	}

	/**
	 * Boxed Double, so it may be null; check before unboxing.
	 */
	public Double getLatitude() {
		return latitude;
	}

	/**
	 * Boxed like latitude, so null must be handled before doing arithmetic.
	 */
	public Double getLongitude() {
		return longitude;
	}

	public int getArticleMode() {
		return articleMode;
	}

	public int getArticleId() {
		return articleId;
	}

	public String getArticleTitle() {
		return articleTitle;
	}

	public String getArticlePic() {
		return articlePic;
	}

	public Integer getRewardAmount() {
		return rewardAmount;
	}

	public int getRewardNum() {
		return rewardNum;
	}

	/**
	 * Only 1 means digged; the default 0 reads as not digged.
	 */
	public short getIsDigged() {
		return isDigged;
	}

	public void setIsDigged(short isDigged) {
		this.isDigged = isDigged;
	}

	public List<Digg> getDiggs() {
		return diggs;
	}

	/**
	 * Stores the given reference without copying, so later changes to that list are visible
	 * through getDiggs.
	 */
	public void setDiggs(List<Digg> diggs) {
		this.diggs = diggs;
	}

	public List<Comment> getComments() {
		return comments;
	}

	/**
	 * Stores the reference as given; passing null makes getComments return null.
	 */
	public void setComments(List<Comment> comments) {
		this.comments = comments;
	}
}
