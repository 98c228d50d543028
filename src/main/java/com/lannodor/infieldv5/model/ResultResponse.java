/*
 * Carries a server result made of a success value, a message and a demoUrl. success is a String
 * rather than a boolean, so callers must compare its text instead of testing it.
 */
package com.lannodor.infieldv5.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResultResponse {

    @SerializedName("success")
    @Expose
    private String success;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("demoUrl")
    @Expose
    private String demoUrl;

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public String getDemoUrl() {
        return demoUrl;
    }

}
