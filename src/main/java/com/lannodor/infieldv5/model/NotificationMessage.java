/*
 * Holds a notification's body, subject and url, read from the keys "Body", "Subject" and "url".
 * Only getters exist, so the values are set by reflection, as Gson does.
 */
package com.lannodor.infieldv5.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NotificationMessage {

    public String getBody() {
        return body;
    }

    public String getSubject() {
        return subject;
    }

    public String getUrl() {
        return url;
    }

    @SerializedName("Body")
    @Expose
    private String body;
    @SerializedName("Subject")
    @Expose
    private String subject;
    @SerializedName("url")
    @Expose
    private String url;

}
