/*
 * Holds a province's id and name with its list of cities.
 */
package com.bc.shuifu.model;

import java.io.Serializable;
import java.util.List;

/**
 * Province 实体类
 */
@SuppressWarnings("serial")
public class Province implements Serializable {

	protected int provinceId;
	protected String provinceName;
	protected List<City> cities;

	public int getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(int provinceId) {
		this.provinceId = provinceId;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	/**
	 * No setter exists, so the list is filled from outside and may be null.
	 */
	public List<City> getCities() {
		return cities;
	}
}
