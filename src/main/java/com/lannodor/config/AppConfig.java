/*
 * Holds one configuration reply that Gson decodes: each field is filled from the JSON key named in
 * its SerializedName annotation, and only getters expose it, so the values are read-only once
 * parsed.
 */
package com.lannodor.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppConfig {
    /**
     * The success flag arrives as a string, but AppConfigLoader never reads it; it judges success
     * by whether a body was decoded at all.
     */
    @SerializedName("success")
    @Expose
    private String success;
    /**
     * The JSON key is spelled "tenentId"; the field reads only that key, so a reply that uses any
     * other spelling leaves tenantId null.
     */
    @SerializedName("tenentId")
    @Expose
    private String tenantId;
    @SerializedName("appUrl")
    @Expose
    private String appUrl;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("logoUrl")
    @Expose
    private String logoUrl;
    @SerializedName("color1")
    @Expose
    private String color1;
    @SerializedName("color2")
    @Expose
    private String color2;

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getColor1() {
        return color1;
    }

    public String getColor2() {
        return color2;
    }

    public String getSuccess() {
        return success;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getMessage() {
        return message;
    }
}
