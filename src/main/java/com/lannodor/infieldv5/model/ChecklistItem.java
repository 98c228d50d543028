/*
 * Represents one checkpoint answer for Gson, keyed by "Chkp_Id", with child answers nested under
 * "Dependents". It is Serializable so it can be passed as a whole through Java serialization.
 */
package com.lannodor.infieldv5.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ChecklistItem implements Serializable {

    @SerializedName("Chkp_Id")
    @Expose
    private String chkpId;

    @SerializedName("value")
    @Expose
    private String value;

    /**
     * Recursive list of child items. The class has no setter for it, so its own methods never
     * assign it, and it stays null unless reflection such as Gson's fills it.
     */
    @SerializedName("Dependents")
    @Expose
    private ArrayList<ChecklistItem> dependents;

    @SerializedName("editable")
    @Expose
    private String editable;

    public ArrayList<ChecklistItem> getDependents() {
        return dependents;
    }

    /**
     * A single-valued "Dependent" key, separate from the "Dependents" list above.
     */
    @SerializedName("Dependent")
    @Expose
    private String dependent;



    public ChecklistItem(){}

    /**
     * Sets only these three fields and leaves dependents and editable null.
     */
    public ChecklistItem(String chkpId, String value, String dependent) {
        this.chkpId = chkpId;
        this.value = value;
        this.dependent = dependent;
    }

    public String getEditable() {
        return editable;
    }

    public void setDependent(String dependent) {
        this.dependent = dependent;
    }

    public String getDependent() {
        return dependent;
    }

    public void setChkpId(String chkpId) {
        this.chkpId = chkpId;
    }

    public String getChkpId() {
        return chkpId;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

}
