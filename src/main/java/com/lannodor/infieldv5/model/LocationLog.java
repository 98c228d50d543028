/*
 * Stores one location sample: a time, the IMEI, two latitude and longitude pairs, a status,
 * battery level, speed and accuracy, all as strings. Each Gson key equals its field name except
 * "Id". Every field except id has both a getter and a setter, so id cannot be assigned through
 * this class's methods.
 */
package com.lannodor.infieldv5.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LocationLog {

    public String getId() {
        return id;
    }

    /**
     * The key is "Id" with a capital I, matching the key ActivityRecord uses for its id.
     */
    @SerializedName("Id")
    @Expose
    private String id;

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getDatetime() {
        return datetime;
    }

    @SerializedName("datetime")
    @Expose
    private String datetime;

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getImei() {
        return imei;
    }

    @SerializedName("imei")
    @Expose
    private String imei;

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLatitude() {
        return latitude;
    }

    @SerializedName("latitude")
    @Expose
    private String latitude;

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLongitude() {
        return longitude;
    }

    @SerializedName("longitude")
    @Expose
    private String longitude;

    /**
     * A second latitude and longitude pair kept beside latitude and longitude. The class treats
     * both pairs the same way and does not relate or check them.
     */
    @SerializedName("glatitude")
    @Expose
    private String glatitude;

    public void setGlatitude(String glatitude) {
        this.glatitude = glatitude;
    }

    public String getGlatitude() {
        return glatitude;
    }

    public void setGlongitude(String glongitude) {
        this.glongitude = glongitude;
    }

    public String getGlongitude() {
        return glongitude;
    }

    @SerializedName("glongitude")
    @Expose
    private String glongitude;

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    /**
     * A free-form string. The class holds no list of allowed values.
     */
    @SerializedName("status")
    @Expose
    private String status;

    public String getBattery() {
        return battery;
    }

    public void setBattery(String battery) {
        this.battery = battery;
    }

    @SerializedName("battery")
    @Expose
    private String battery;

    /**
     * speed and accuracy are stored as given, with no units or parsing applied.
     */
    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    @SerializedName("speed")
    @Expose
    private String speed;

    public String getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    @SerializedName("accuracy")
    @Expose
    private String accuracy;


}
