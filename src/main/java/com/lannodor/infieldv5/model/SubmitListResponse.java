/*
 * Reply holding a status string and the "submitList" array, which is deserialized into Submission
 * objects. The list is null when the key is absent.
 */
package com.lannodor.infieldv5.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SubmitListResponse {
    public String getStatus() {
        return status;
    }

    public ArrayList<Submission> getSubmitList() {
        return submitList;
    }

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("submitList")
    @Expose
    private ArrayList<Submission> submitList;


}
