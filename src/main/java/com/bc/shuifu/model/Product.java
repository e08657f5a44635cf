/*
 * Adds only a product id to the fields inherited from Article.
 */
package com.bc.shuifu.model;

/**
 * 产品 实体类（评论和打赏的字段产品用不到）
 */
@SuppressWarnings("serial")
public class Product extends Article {

	protected int productId;

	public int getProductId() {
		return productId;
	}
}
