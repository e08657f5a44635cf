/*
 * Serializable city with an id, a name and a district list. It has getters but no setters, so the
 * fields can only be assigned from the same package, from a subclass or by reflection, and the
 * list may be null.
 */
package com.bc.shuifu.model;

import java.io.Serializable;
import java.util.List;

/**
 * City 实体类
 * 
 */
@SuppressWarnings("serial")
public class City implements Serializable {

	protected int cityId;
	protected String cityName;
	protected List<LocationDistrict> locationDistricts;
	
	public int getCityId() {
		return cityId;
	}
	public String getCityName() {
		return cityName;
	}
	public List<LocationDistrict> getLocationDistricts() {
		return locationDistricts;
	}

}
