/*
 * Holds one submission as Gson reads it from JSON under the serialized names caption, locationName
 * and submitDateTime; it has getters but no setters, so its values arrive through Gson's field
 * reflection.
 */
package com.lannodor.infieldv5.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Submission {

    @Expose
    @SerializedName("caption")
    private String caption;
    @Expose
    @SerializedName("locationName")
    private String locationName;
    @Expose
    @SerializedName("submitDateTime")
    private String submitDateTime;

    public String getCaption() {
        return caption;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getSubmitDateTime() {
        return submitDateTime;
    }
}
