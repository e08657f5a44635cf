/*
 * A generic result page: T is the item type, and totalCount lets callers derive the page count,
 * e.g. 45 items at 10 per page gives 5 pages.
 */
package com.bc.shuifu.model;

import java.io.Serializable;
import java.util.List;

/**
 * 分页结果：当前页的数据及全部页的总条数。
 */
@SuppressWarnings("serial")
public class DataPage<T> implements Serializable {

	/**
	 * 当前页的数据
	 */
	protected List<T> data;
	/**
	 * 全部页的总条数
	 */
	protected int totalCount;

	public List<T> getData() {
		return data;
	}

	public int getTotalCount() {
		return totalCount;
	}
}
