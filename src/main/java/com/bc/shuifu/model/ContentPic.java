/*
 * Holds one post picture as an id and a path string, both readable and writable through plain
 * accessors.
 */
package com.bc.shuifu.model;

import java.io.Serializable;

/**
 * 动态图片 实体类
 */
@SuppressWarnings("serial")
public class ContentPic implements Serializable {

	protected int picId;
	/**
	 * 图片路径
	 */
	protected String picture;

	public int getPicId() {
		return picId;
	}

	public void setPicId(int picId) {
		this.picId = picId;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}
}
