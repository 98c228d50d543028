/*
 * Wraps a reply holding the "menu" array of MenuItem trees and a "conf" SessionInfo. Both start
 * null and stay null when their key is missing from the JSON.
 */
package com.lannodor.infieldv5.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MenuResponse {

    @SerializedName("menu")
    @Expose
    private ArrayList<MenuItem> menu = null;

    @SerializedName("conf")
    @Expose
    private SessionInfo conf = null;

    public ArrayList<MenuItem> getMenu() {
        return menu;
    }

    public SessionInfo getConf() {
        return conf;
    }


}
