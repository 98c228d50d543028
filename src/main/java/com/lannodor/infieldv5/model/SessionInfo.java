/*
 * Holds the configuration that MenuResponse carries under "conf": the status, code, otp, inf and
 * conn strings, the field user and the employee, role and device ids, a start and end value, a
 * battery value and the menu styling values. Every field is a String with a getter only, so Gson
 * fills the object from JSON keys and callers just read it.
 */
package com.lannodor.infieldv5.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SessionInfo {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("otp")
    @Expose
    private String otp;
    @SerializedName("inf")
    @Expose
    private String inf;
    @SerializedName("conn")
    @Expose
    private String conn;
    /**
     * "Start", "End" and "Battery" use capitalized keys, unlike most keys here. Their values are
     * strings, so any time or number parsing is left to callers.
     */
    @SerializedName("Start")
    @Expose
    private String start;
    @SerializedName("End")
    @Expose
    private String end;
    @SerializedName("Battery")
    @Expose
    private String battery;

    /**
     * Uses the "did" key, the same key that ActivityRecord and EventRecord send for the device.
     */
    @SerializedName("did")
    @Expose
    private String deviceId;

    @SerializedName("fieldUser")
    @Expose
    private String fieldUser;

    @SerializedName("empId")
    @Expose
    private String empId;

    @SerializedName("roleId")
    @Expose
    private String roleId;

    public String getFieldUser() {
        return fieldUser;
    }

    public String getEmpId() {
        return empId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getStatus() {
        return status;
    }

    public String getCode() {
        return code;
    }

    public String getOtp() {
        return otp;
    }

    public String getInf() {
        return inf;
    }

    public String getConn() {
        return conn;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public String getBattery() {
        return battery;
    }

    /**
     * The menu's styling values, read from the "conf" of the menu reply.
     */
    @SerializedName("menuColor")
    @Expose
    private String menuColor;
    @SerializedName("menuLogo")
    @Expose
    private String menuLogo;
    @SerializedName("menuIcon")
    @Expose
    private String menuIcon;
    @SerializedName("menuBackground")
    @Expose
    private String menuBackground;
    @SerializedName("menuFooter")
    @Expose
    private String menuFooter;

    /**
     * Each styling getter returns the raw string, or null when that key was missing from conf.
     */
    public String getMenuColor() {
        return menuColor;
    }

    public String getMenuLogo() {
        return menuLogo;
    }

    public String getMenuIcon() {
        return menuIcon;
    }

    public String getMenuBackground() {
        return menuBackground;
    }

    public String getMenuFooter() {
        return menuFooter;
    }
}
