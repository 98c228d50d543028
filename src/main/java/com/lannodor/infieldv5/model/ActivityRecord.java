/*
 * Holds one activity submission as a Gson-mapped object, with no logic beyond storing values. Each
 * annotated field is read and written under the JSON key in its @SerializedName, and that key
 * differs from the Java name for several fields, such as "Id", "Emp_id", "M_Id", "did" and
 * "mobiledatetime". Callers fill the record through setters and attach checklist answers with
 * setChecklist. Every scalar value, including distance and the timestamps, is a String, so any
 * parsing is up to the caller.
 */
package com.lannodor.infieldv5.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ActivityRecord {

    public String getActivityId() {
        return activityId;
    }

    public void setChecklist(List<ChecklistItem> checklist) {

        this.checklist = checklist;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    /**
     * The JSON key is "Id" with a capital I, while the Java field is lowercase.
     */
    @SerializedName("Id")
    @Expose
    private String id;

    public void setId(String id) {
        this.id = id;
    }

    public String getAssignId() {
        return assignId;
    }

    public void setAssignId(String assignId) {
        this.assignId = assignId;
    }

    @SerializedName("assignId")
    @Expose
    private String assignId;


    @SerializedName("activityId")
    @Expose
    private String activityId;

    @SerializedName("caption")
    @Expose
    String caption;

    @SerializedName("event")
    @Expose
    private String event;


    /**
     * The key is all lowercase, "mobiledatetime", even though the field is camel-cased.
     */
    @SerializedName("mobiledatetime")
    @Expose
    private String mobileDateTime;


    @SerializedName("geolocation")
    @Expose
    private String geolocation;

    @SerializedName("locationId")
    @Expose
    private String locationId;

    @SerializedName("distance")
    @Expose
    private String distance;

    @SerializedName("mappingId")
    @Expose
    private String mappingId;

    /**
     * The key is "Emp_id", not the camel-case field name, so JSON from other models that use
     * "empId" will not fill this field.
     */
    @SerializedName("Emp_id")
    @Expose
    private String empId;

    /**
     * The key is "M_Id", and the accessors for it are getMId and setMId.
     */
    @SerializedName("M_Id")
    @Expose
    private String mId;

    /**
     * The key is "did". This class offers a setter but no getter for the value.
     */
    @SerializedName("did")
    @Expose
    private String deviceId;

    public void setMappingId(String mappingId) {
        this.mappingId = mappingId;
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

    public String getMappingId() {
        return mappingId;
    }

    @SerializedName("Dependent")
    @Expose
    private String dependent;

    public String getDependent() {
        return dependent;
    }

    public void setDependent(String dependent) {
        this.dependent = dependent;
    }

    /**
     * Starts null, so a record that never had setChecklist called carries no list rather than an
     * empty one. Gson by default leaves null fields out when serializing.
     */
    @SerializedName("checklist")
    @Expose
    private List<ChecklistItem> checklist = null;

    String label;
    String reference;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }


    public String getId() {
        return id;
    }

    public String getEmpId() {
        return empId;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public String getMId() {
        return mId;
    }

    public void setMId(String mId) {
        this.mId = mId;
    }

    /**
     * Package-private like caption, so other classes in the model package can reach it directly as
     * well as through its accessors.
     */
    @SerializedName("timeStamp")
    @Expose
    String timeStamp;

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
