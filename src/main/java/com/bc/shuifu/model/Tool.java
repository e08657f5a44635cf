/*
 * Adds a tool id and a download link to the fields inherited from Article.
 */
package com.bc.shuifu.model;

/**
 * 工具（技术）文章 实体类
 */
@SuppressWarnings("serial")
public class Tool extends Article {

	protected int toolId;
	/**
	 * 下载链接
	 */
	protected String downloadLink;

	public int getToolId() {
		return toolId;
	}

	public String getDownloadLink() {
		return downloadLink;
	}
}
