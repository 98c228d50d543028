/*
 * Records one app event as Gson-mapped strings: what happened, where and when it happened, which
 * employee and device raised it, and the battery level. Each of the 10 fields has a plain getter
 * and setter. Every JSON key equals its field name except mobileDateTime, which is sent as
 * "mobiledatetime".
 */
package com.lannodor.infieldv5.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EventRecord {

    @SerializedName("locationId")
    @Expose
    private String locationId;
    /**
     * Stored as a String, not a number, so it is sent in whatever format the caller supplies.
     */
    @SerializedName("distance")
    @Expose
    private String distance;
    @SerializedName("menuId")
    @Expose
    private String menuId;
    /**
     * This class sends the employee under "empId", unlike ActivityRecord, which uses "Emp_id".
     */
    @SerializedName("empId")
    @Expose
    private String empId;
    @SerializedName("event")
    @Expose
    private String event;
    @SerializedName("mobiledatetime")
    @Expose
    private String mobileDateTime;
    @SerializedName("geolocation")
    @Expose
    private String geolocation;
    /**
     * Uses the "did" key, the same key ActivityRecord maps to its deviceId field.
     */
    @SerializedName("did")
    @Expose
    private String did;
    /**
     * A free-form string with no unit conversion or range check.
     */
    @SerializedName("battery")
    @Expose
    private String battery;
    @SerializedName("mappingId")
    @Expose
    private String mappingId;

    public String getMappingId() {
        return mappingId;
    }

    public void setMappingId(String mappingId) {
        this.mappingId = mappingId;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getMenuId() {
        return menuId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }



    public String getEmpId() {
        return empId;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getMobileDateTime() {
        return mobileDateTime;
    }

    public void setMobileDateTime(String mobileDateTime) {
        this.mobileDateTime = mobileDateTime;
    }

    public String getGeolocation() {
        return geolocation;
    }

    public void setGeolocation(String geolocation) {
        this.geolocation = geolocation;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getBattery() {
        return battery;
    }

    public void setBattery(String battery) {
        this.battery = battery;
    }

}
