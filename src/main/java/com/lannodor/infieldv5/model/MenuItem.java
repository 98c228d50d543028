/*
 * Describes one node of the app's menu: its ids, start and end dates, location and geofence data,
 * caption, icon, flags, and lists of child entries. Nodes form a tree through subCategoryList,
 * which holds child MenuItems, while value carries ChecklistItem entries. setMenuId is the only
 * setter. All other fields are filled by reflection, as Gson does, and then read through getters.
 */
package com.lannodor.infieldv5.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MenuItem implements Serializable {

    /**
     * The key is "Id" with a capital I, separate from "menuId" below.
     */
    @SerializedName("Id")
    @Expose
    private String id;

    @SerializedName("menuId")
    @Expose
    private String menuId;

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    @SerializedName("assignId")
    @Expose
    private String assignId;

    /**
     * Kept as a String rather than a boolean, so callers compare its text.
     */
    @SerializedName("isDataSend")
    @Expose
    private String isDataSend;

    @SerializedName("activityId")
    @Expose
    private String activityId;

    public String getAssignId() {
        return assignId;
    }

    public String getIsDataSend() {
        return isDataSend;
    }

    public String getActivityId() {
        return activityId;
    }

    public String getMenuId() {
        return menuId;
    }

    public String getLocationId() {
        return locationId;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getName() {
        return name;
    }

    public String getLatlong() {
        return latlong;
    }

    @SerializedName("locationId")
    @Expose
    private String locationId;

    /**
     * The dates are raw strings. Neither is parsed or compared here.
     */
    @SerializedName("startDate")
    @Expose
    private String startDate;

    @SerializedName("endDate")
    @Expose
    private String endDate;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("latlong")
    @Expose
    private String latlong;

    /**
     * The children of this node. The field has no initializer, so it is null whenever the JSON
     * omits the key, and code that walks the tree must check for that.
     */
    @SerializedName("subCategoryList")
    @Expose
    private ArrayList<MenuItem> subCategoryList;


    public ArrayList<MenuItem> getSubCategoryList() {
        return subCategoryList;
    }


    /**
     * "Caption", "Icon", "GeoCoordinate", "GeoFence" and "Editable" use capitalized keys, unlike
     * ChecklistItem, whose matching key is lowercase "editable".
     */
    @SerializedName("Caption")
    @Expose
    private String caption;

    @SerializedName("checkpointId")
    @Expose
    private String checkpointId;

    @SerializedName("Icon")
    @Expose
    private String icon;

    @SerializedName("active")
    @Expose
    private String active;

    @SerializedName("GeoCoordinate")
    @Expose
    private String geoCoordinate;

    @SerializedName("GeoFence")
    @Expose
    private String geoFence;

    public String getEditable() {
        return editable;
    }

    @SerializedName("Editable")
    @Expose
    private String editable;

    public String getCaption() {
        return caption;
    }

    public String getCheckpointId() {
        return checkpointId;
    }

    public String getIcon() {
        return icon;
    }

    public String getActive() {
        return active;
    }

    public String getGeoCoordinate() {
        return geoCoordinate;
    }

    public String getGeoFence() {
        return geoFence;
    }

    public ArrayList<ChecklistItem> getValue() {
        return value;
    }

    /**
     * Despite the field name, this is a list of ChecklistItem read from the "value" key, not a
     * single value.
     */
    @SerializedName("value")
    @Expose
    private ArrayList<ChecklistItem> value;

    @SerializedName("CheckList")
    @Expose
    private List<Object> checkList = null;

    public String getId() {
        return id;
    }
}
