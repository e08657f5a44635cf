/*
 * Serializable, read-only view of a district's id and name; no method here assigns either field.
 */
package com.bc.shuifu.model;

import java.io.Serializable;

public class LocationDistrict implements Serializable {

    protected int locationDistrictId;
    protected String districtName;

    public int getLocationDistrictId() {
        return locationDistrictId;
    }

    public String getDistrictName() {
        return districtName;
    }
}
