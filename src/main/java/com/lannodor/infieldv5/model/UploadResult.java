/*
 * Describes the reply to a file upload: the file name, its caption, an id under the key "TransID",
 * an error string and a timestamp. All are read-only strings that Gson fills.
 */
package com.lannodor.infieldv5.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UploadResult {

    @SerializedName("fileName")
    @Expose
    private String fileName;
    @SerializedName("caption")
    @Expose
    private String caption;
    @SerializedName("TransID")
    @Expose
    private String transId;
    /**
     * Holds text rather than a flag. The value is null when the reply has no "error" key.
     */
    @SerializedName("error")
    @Expose
    private String error;
    @SerializedName("timestamp")
    @Expose
    private String timestamp;

    public String getFileName() {
        return fileName;
    }

    public String getCaption() {
        return caption;
    }

    public String getTransId() {
        return transId;
    }

    public String getError() {
        return error;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
