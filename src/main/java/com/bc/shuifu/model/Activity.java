/*
 * Serializable data holder for an activity, its creator, enterprise and sign-ups. It has only
 * getters over protected fields, so values are set by code in this package, by subclasses or by
 * reflection. Primitive fields read 0 when never set, while the Integer and Double fields stay
 * null.
 */
package com.bc.shuifu.model;

import java.io.Serializable;
import java.util.List;

/**
 * 活动 实体类
 */
@SuppressWarnings("serial")
public class Activity implements Serializable {

	/**
	 * A primitive, so an unset id reads 0, whereas creatorId and enterpriseId stay null when
	 * absent.
	 */
	protected int activityId;
	/**
	 * 活动标题
	 */
	protected String activityTitle;
	/**
	 * 活动详情（HTML）
	 */
	protected String articleContent;
	/**
	 * 主图
	 */
	protected String mainPic;
	/**
	 * 活动图片
	 */
	protected List<String> pictures;
	/**
	 * 活动地点
	 */
	protected String location;
	/**
	 * 纬度
	 */
	protected Double latitude;
	/**
	 * 经度
	 */
	protected Double longitude;
	/**
	 * 开始时间（时间戳，秒）
	 */
	protected long beginTime;
	/**
	 * 结束时间（时间戳，秒）
	 */
	protected long endTime;
	/**
	 * 状态
	 */
	protected short state;
	/**
	 * 发起者ID
	 */
	protected Integer creatorId;
	/**
	 * 发起者名称
	 */
	protected String creatorName;
	/**
	 * 发起者头像
	 */
	protected String creatorPortrait;
	/**
	 * 所属企业ID
	 */
	protected Integer enterpriseId;
	/**
	 * 企业简称
	 */
	protected String enterpriseShortName;
	/**
	 * 企业Logo
	 */
	protected String logoPic;
	/**
	 * 当前查看者是否已收藏，1-是
	 */
	protected short isCollected;
	/**
	 * 报名列表
	 */
	protected List<ActivityApply> activityApplies;

	public int getActivityId() {
		return activityId;
	}

	public String getActivityTitle() {
		return activityTitle;
	}

	public String getArticleContent() {
		return articleContent;
	}

	public String getMainPic() {
		return mainPic;
	}

	public List<String> getPictures() {
		return pictures;
	}

	public String getLocation() {
		return location;
	}

	public Double getLatitude() {
		return latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public long getBeginTime() {
		return beginTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public short getState() {
		return state;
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

	public Integer getEnterpriseId() {
		return enterpriseId;
	}

	public String getEnterpriseShortName() {
		return enterpriseShortName;
	}

	public String getLogoPic() {
		return logoPic;
	}

	public short getIsCollected() {
		return isCollected;
	}

	public List<ActivityApply> getActivityApplies() {
		return activityApplies;
	}
}
