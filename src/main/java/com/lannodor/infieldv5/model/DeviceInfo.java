/*
 * Describes the phone and its user for the server as Gson-mapped strings: company, tenant,
 * employee name, IMEI, mobile number, make, model, OS and its version, app version and network
 * type. Every field has a setter, but only company and mobile have getters, so the object is
 * mainly built up and then serialized.
 */
package com.lannodor.infieldv5.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceInfo {

    @SerializedName("company")
    @Expose
    private String company;

    public String getCompany() {
        return company;
    }

    /**
     * The JSON key must stay exactly "tenentId" as written, because Gson emits this string as the
     * key.
     */
    @SerializedName("tenentId")
    @Expose
    private String tenentId;
    @SerializedName("empName")
    @Expose
    private String empName;
    @SerializedName("imei")
    @Expose
    private String imei;
    @SerializedName("mobile")
    @Expose
    private String mobile;
    /**
     * "Make", "Model" and "AppVer" use capitalized keys, while the other keys here start
     * lowercase.
     */
    @SerializedName("Make")
    @Expose
    private String make;
    @SerializedName("Model")
    @Expose
    private String model;
    @SerializedName("os")
    @Expose
    private String os;
    @SerializedName("osVer")
    @Expose
    private String osVer;
    @SerializedName("AppVer")
    @Expose
    private String appVer;
    @SerializedName("networkType")
    @Expose
    private String networkType;

    /**
     * Takes the version under the parameter name ver, as setAppVer does. Both simply store the
     * string.
     */
    public void setOsVer(String ver) {
        this.osVer = ver;
    }

    public String getMobile() {
        return this.mobile;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setTenentId(String tenentId) {
        this.tenentId = tenentId;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setAppVer(String ver) {
        this.appVer = ver;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }
}
