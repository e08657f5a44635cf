/*
 * Adds an essay id and a reading price in water to the fields inherited from Article.
 */
package com.bc.shuifu.model;

/**
 * 观点/学术文章 实体类
 */
@SuppressWarnings("serial")
public class Essay extends Article {

	protected int essayId;
	/**
	 * 阅读价格（水），0为免费
	 */
	protected int price;

	public int getEssayId() {
		return essayId;
	}

	public int getPrice() {
		return price;
	}
}
