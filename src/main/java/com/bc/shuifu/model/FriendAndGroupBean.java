/*
 * Caches display data for either a friend or a group in a single shape. imId holds the IM user
 * name or IM group id, and gfid holds the matching member or group id, so the caller must know
 * which kind an entry is. Every field has a setter except contentBackImg, which can only be read.
 */
package com.bc.shuifu.model;

import java.io.Serializable;

/**
 * 好友/群的IM信息，按IM用户名（或IM群ID）缓存
 */
@SuppressWarnings("serial")
public class FriendAndGroupBean implements Serializable {

	/**
	 * IM用户名或IM群ID
	 */
	protected String imId;
	/**
	 * 成员ID或群ID
	 */
	protected int gfid;
	/**
	 * 显示名称
	 */
	protected String name;
	/**
	 * 头像
	 */
	protected String portrait;
	/**
	 * 企业ID
	 */
	protected Integer enterpriseId;
	/**
	 * 群内是否有我，1-是
	 */
	protected short isHaveMe;
	/**
	 * 水墙背景图
	 */
	protected String contentBackImg;

	public String getImId() {
		return imId;
	}

	public void setImId(String imId) {
		this.imId = imId;
	}

	public int getGfid() {
		return gfid;
	}

	public void setGfid(int gfid) {
		this.gfid = gfid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPortrait() {
		return portrait;
	}

	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}

	/**
	 * Boxed, so it may be null when no enterprise applies.
	 */
	public Integer getEnterpriseId() {
		return enterpriseId;
	}

	public void setEnterpriseId(Integer enterpriseId) {
		this.enterpriseId = enterpriseId;
	}

	/**
	 * Meaningful only for group entries; any value other than 1 reads as not a member.
	 */
	public short getIsHaveMe() {
		return isHaveMe;
	}

	public void setIsHaveMe(short isHaveMe) {
		this.isHaveMe = isHaveMe;
	}

	public String getContentBackImg() {
		return contentBackImg;
	}
}
