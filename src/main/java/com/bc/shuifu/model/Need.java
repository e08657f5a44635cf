/*
 * Adds only a need id to the fields inherited from Article.
 */
package com.bc.shuifu.model;

/**
 * 需求 实体类
 */
@SuppressWarnings("serial")
public class Need extends Article {

	protected int needId;

	public int getNeedId() {
		return needId;
	}
}
