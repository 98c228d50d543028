/*
 * Minimal reply holding a "status" string and a "message" string, both read-only and filled from
 * JSON by Gson.
 */
package com.lannodor.infieldv5.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StatusResponse {
    public String getStatus() {
        return status;
    }

    @SerializedName("status")
    @Expose
    private String status;

    public String getMessage() {
        return message;
    }

    @SerializedName("message")
    @Expose
    private String message;
}
