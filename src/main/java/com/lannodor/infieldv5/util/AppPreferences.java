/*
 * Wraps one SharedPreferences file, named by PrefKeys.PREF_NAME, behind a lazily created singleton
 * that stores strings, booleans and lists. Lists of MenuItem, NotificationMessage, Submission and
 * LocationInfo are saved as Gson JSON strings under a caller's key and read back through a
 * TypeToken for the same list type. Each read and write catches its exceptions and prints them. A
 * failed write is dropped, and a failed read falls back to an empty string, false or null, so no
 * error is thrown to callers from these methods.
 */
package com.lannodor.infieldv5.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannodor.infieldv5.model.LocationInfo;
import com.lannodor.infieldv5.model.MenuItem;
import com.lannodor.infieldv5.model.NotificationMessage;
import com.lannodor.infieldv5.model.Submission;

import java.util.ArrayList;

public class AppPreferences {
    private static AppPreferences appPreferences;
    /**
     * Static and assigned only on the first getInstance call; every instance method reads it, so
     * getInstance must have run before any of them, including on an object made with the public
     * constructor.
     */
    public static SharedPreferences prefs;
    /**
     * Replaced by a fresh editor on every write, and each put commits its own single change.
     */
    private SharedPreferences.Editor editor;

    public AppPreferences() {
    }

    /**
     * The first call binds the preferences to the application context of the Context it is given;
     * later calls ignore their argument and return the same object.
     */
    public static AppPreferences getInstance(Context context) {

        if (appPreferences == null) {
            appPreferences = new AppPreferences();
            prefs = context.getApplicationContext().getSharedPreferences(PrefKeys.PREF_NAME, Context.MODE_PRIVATE);
        }

        return appPreferences;
    }


    public String getString(String key) {
        String data;
        try {
            // A missing key yields the empty string rather than null.
            data = prefs.getString(key, "");

        } catch (Exception ec) {
            data = "";
            ec.printStackTrace();

        }
        return data;
    }

    public void putBoolean(String key, Boolean value) {
        try {
            editor = prefs.edit();
            editor.putBoolean(key, value);
            // commit writes synchronously, and its boolean success result is ignored.
            editor.commit();
        } catch (Exception ec) {

            ec.printStackTrace();

        }

    }
    public void putString(String key, String value) {
        try {
            editor = prefs.edit();
            editor.putString(key, value);
            editor.commit();
        } catch (Exception ec) {

            ec.printStackTrace();

        }

    }

    public void putItemRecordList(String key, ArrayList<MenuItem> itemList) {
        try {
            editor = prefs.edit();
            String json = new Gson().toJson(itemList);
            editor.putString(key, json);
            editor.commit();
        } catch (Exception ec) {

            ec.printStackTrace();

        }

    }

    public ArrayList<MenuItem> getItemRecordList(String key) {
        ArrayList<MenuItem> foundRecordsList=null;
        try {
            String json = prefs.getString(key, "");
            // A missing key gives an empty string, which Gson turns into null, so null means
            // either nothing stored or a parse failure; a stored empty list comes back as an empty
            // list.
            foundRecordsList = new Gson().fromJson(json,
                    new TypeToken<ArrayList<MenuItem>>() {
                    }.getType());
        } catch (Exception ec) {

            ec.printStackTrace();

        }
        return foundRecordsList;

    }

    public void putItemSummaryList(String key, ArrayList<NotificationMessage> itemList) {
        try {
            editor = prefs.edit();
            String json = new Gson().toJson(itemList);
            editor.putString(key, json);
            editor.commit();
        } catch (Exception ec) {

            ec.printStackTrace();

        }

    }
    public ArrayList<NotificationMessage> getItemSummaryList(String key) {
        ArrayList<NotificationMessage> foundRecordsList = null;
        try {
            // Same null results as getItemRecordList: no stored value or a parse failure both give
            // null.
            String json = prefs.getString(key, "");
            foundRecordsList = new Gson().fromJson(json,
                    new TypeToken<ArrayList<NotificationMessage>>() {
                    }.getType());
        } catch (Exception ec) {

            ec.printStackTrace();

        }
        return foundRecordsList;

    }

    public void putSubmissionList(String key, ArrayList<Submission> itemList) {
        try {
            editor = prefs.edit();
            String json = new Gson().toJson(itemList);
            editor.putString(key, json);
            editor.commit();
        } catch (Exception ec) {

            ec.printStackTrace();

        }

    }
    public ArrayList<Submission> getSubmissionList(String key) {
        ArrayList<Submission> foundRecordsList = null;
        try {
            String json = prefs.getString(key, "");
            foundRecordsList = new Gson().fromJson(json,
                    new TypeToken<ArrayList<Submission>>() {
                    }.getType());
        } catch (Exception ec) {

            ec.printStackTrace();

        }
        return foundRecordsList;

    }

    public void putItemDetailList(String key, ArrayList<LocationInfo> itemList) {
        try {
            editor = prefs.edit();
            String json = new Gson().toJson(itemList);
            editor.putString(key, json);
            editor.commit();
        } catch (Exception ec) {

            ec.printStackTrace();

        }

    }

    public ArrayList<LocationInfo> getItemDetailList(String key) {
        ArrayList<LocationInfo> foundRecordsList = null;
        try {
            String json = prefs.getString(key, "");
            foundRecordsList = new Gson().fromJson(json,
                    new TypeToken<ArrayList<LocationInfo>>() {
                    }.getType());
        } catch (Exception ec) {

            ec.printStackTrace();

        }
        return foundRecordsList;

    }

    public Boolean getBoolean(String key) {
        Boolean data;
        try {
            // An unset key reads as false, so a stored false and an absent key look alike.
            data = prefs.getBoolean(key, false);

        } catch (Exception ec) {
            data = false;
            ec.printStackTrace();

        }
        return data;
    }


}
