/*
 * Describes one checkpoint of a checklist: its prompt, expected value and type, scoring flags and
 * the user's answer. It is mapped to JSON by Gson and is Serializable for Java serialization.
 * Items can nest, because dependentList holds child CheckpointItems. The full constructor sets
 * every field in one call. The no-argument constructor leaves the strings and the list null and
 * skipped false, ready for Gson or for setters, as used by InsertTask when it copies items.
 */
package com.lannodor.infieldv5.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CheckpointItem implements Serializable {

    @SerializedName("chkpId")
    @Expose
    private String chkpId;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("value")
    @Expose
    private String value;
    @SerializedName("typeId")
    @Expose
    private String typeId;
    @SerializedName("mandatory")
    @Expose
    private String mandatory;
    @SerializedName("correct")
    @Expose
    private String correct;
    /**
     * size, score and mandatory are Strings too, so any arithmetic or test on them requires the
     * caller to parse them first.
     */
    @SerializedName("size")
    @Expose
    private String size;
    /**
     * "Score", "Active", "Is_Dept" and "Logic" use capitalized keys, unlike the lowercase keys
     * above them.
     */
    @SerializedName("Score")
    @Expose
    private String score;
    @SerializedName("language")
    @Expose
    private String language;
    @SerializedName("Active")
    @Expose
    private String active;
    @SerializedName("Is_Dept")
    @Expose
    private String isDept;
    @SerializedName("Logic")
    @Expose
    private String logic;
    /**
     * This key and the list key below differ only in case: "Dependent" fills this string and
     * "dependent" fills dependentList. Gson matches names exactly, so changing the case of either
     * key changes which field receives the data.
     */
    @SerializedName("Dependent")
    @Expose
    private String dependent;



    @SerializedName("dependent")
    @Expose
    private List<CheckpointItem> dependentList;

    @SerializedName("answer")
    @Expose
    private String answer;

    /**
     * Because the class has a no-argument constructor, Gson runs this initializer and keeps false
     * when the JSON has no "skipped" key.
     */
    @SerializedName("skipped")
    @Expose
    private boolean skipped = false;

    @SerializedName("editable")
    @Expose
    private String editable;



    public CheckpointItem() {
    }

    /**
     * The last two parameters are not in field order: editable comes before skipped. dependentList
     * is stored as the reference passed in, so later changes to the caller's list show through
     * this item.
     */
    public CheckpointItem(String chkpId, String description, String value, String typeId, String mandatory, String correct, String size,
                          String score, String language, String active, String isDept, String logic, String dependent,
                          List<CheckpointItem> dependentList, String answer, String editable, boolean skipped ) {

        this.chkpId = chkpId;
        this.description = description;
        this.value = value;
        this.typeId = typeId;
        this.mandatory = mandatory;
        this.correct = correct;
        this.size = size;
        this.score = score;
        this.language = language;
        this.active = active;
        this.isDept = isDept;
        this.logic = logic;
        this.dependent = dependent;
        this.dependentList = dependentList;
        this.answer = answer;
        this.editable = editable;
        this.skipped = skipped;


    }

    public String getEditable() {
        return editable;
    }

    public void setEditable(String editable) {
        this.editable = editable;
    }

    public void setDependentList(List<CheckpointItem> dependentList) {
        this.dependentList = dependentList;
    }

    public void setSkipped(boolean skipped) {
        this.skipped = skipped;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public boolean isSkipped() {
        return skipped;
    }

    public String getAnswer() {
        return answer;
    }

    public void setDependent(String dependent) {
        this.dependent = dependent;
    }

    public List<CheckpointItem> getDependentList() {
        return dependentList;
    }

    public void setChkpId(String chkpId) {
        this.chkpId = chkpId;
    }

    public String getDependent() {
        return dependent;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getChkpId() {
        return chkpId;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDescription() {
        return description;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getValue() {
        return value;
    }

    public void setMandatory(String mandatory) {
        this.mandatory = mandatory;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setCorrect(String correct) {
        this.correct = correct;
    }

    public String getCorrect() {
        return correct;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getSize() {
        return size;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getLanguage() {
        return language;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public String getActive() {
        return active;
    }

    public void setIsDept(String isDept) {
        this.isDept = isDept;
    }

    public String getIsDept() {
        return isDept;
    }

    public String getLogic() {
        return logic;
    }

    public void setLogic(String logic) {
        this.logic = logic;
    }

    public String getScore() {
        return score;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getMandatory() {
        return mandatory;
    }
}
