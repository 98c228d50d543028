/*
 * Read-only Gson model that pairs a location id and a mapping id with a "latlong" coordinate
 * string. There are no setters and no constructor that takes values, so only reflection, such as
 * Gson's, sets its fields.
 */
package com.lannodor.infieldv5.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LocationInfo {

    public String getLatlong() {
        return latlong;
    }

    @SerializedName("latlong")
    @Expose
    private String latlong;

    @SerializedName("mappingId")
    @Expose
    private String mappingId;


    public String getMappingId() {
        return mappingId;
    }


    public String getLocationId() {
        return locationId;
    }

    @SerializedName("locationId")
    @Expose
    private String locationId;

}
