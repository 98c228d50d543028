package com.lannodor.config;

/**
 * Every value arrives as a string, including success and both colours. The key for tenantId is
 * spelled "tenentId", unlike the field, and that spelling must stay as it is.
 */
public class AppConfig {
    @com.google.a.a.c(a = "success")
    @com.google.a.a.a_2
    private String success;
    @com.google.a.a.c(a = "tenentId")
    @com.google.a.a.a_2
    private String tenantId;
    @com.google.a.a.c(a = "appUrl")
    @com.google.a.a.a_2
    private String appUrl;
    @com.google.a.a.c(a = "message")
    @com.google.a.a.a_2
    private String message;
    @com.google.a.a.c(a = "logoUrl")
    @com.google.a.a.a_2
    private String logoUrl;
    @com.google.a.a.c(a = "color1")
    @com.google.a.a.a_2
    private String color1;
    @com.google.a.a.c(a = "color2")
    @com.google.a.a.a_2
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
