/*
 * Copies a list of checkpoint items into the local database on a background thread and logs a
 * status string afterwards. The constructor stores the items and the helper returned by
 * DatabaseHelper.getInstance. The task must be executed with "insert" as its first argument, so
 * that doInBackground passes control to insertRows, which writes one row per item. The result then
 * reaches onPostExecute on the main thread, which hands it to logResult.
 */
package com.lannodor.infieldv5.database;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.lannodor.infieldv5.model.CheckpointItem;

import java.util.ArrayList;

public class InsertTask extends AsyncTask<String, String, String> {

    DatabaseHelper database;
    Context context;
    ArrayList<CheckpointItem> items;

    public InsertTask(Context context, ArrayList<CheckpointItem> items) {
        this.context = context;
        database = DatabaseHelper.getInstance(context);
        this.items = items;
    }

    @Override
    protected String doInBackground(String... params) {
        String resp = null;
        // The match is exact and case-sensitive. Any other first argument skips the insert and
        // returns null, which logResult prints as "null". Calling execute with no arguments throws
        // here.
        if (params[0].equals("insert")) {
            resp = "data inserted";
            insertRows(params);
        }

        return resp;
    }

    @Override
    protected void onPostExecute(String result) {
        logResult(result);
    }

    protected String insertRows(String... params) {
        // A null or empty list inserts nothing, yet doInBackground still reports "data inserted".
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                // The fresh item gets 14 copied fields. dependent, dependentList and skipped are
                // not copied, so each stored row has skipped false and no dependents.
                CheckpointItem newItem = new CheckpointItem();

                newItem.setIsDept(items.get(i).getIsDept());
                newItem.setScore(items.get(i).getScore());
                newItem.setLogic(items.get(i).getLogic());
                newItem.setCorrect(items.get(i).getCorrect());
                newItem.setActive(items.get(i).getActive());
                newItem.setChkpId(items.get(i).getChkpId());
                newItem.setDescription(items.get(i).getDescription());
                newItem.setLanguage(items.get(i).getLanguage());
                newItem.setMandatory(items.get(i).getMandatory());
                newItem.setSize(items.get(i).getSize());
                newItem.setTypeId(items.get(i).getTypeId());
                newItem.setValue(items.get(i).getValue());
                newItem.setAnswer(items.get(i).getAnswer());
                newItem.setEditable(items.get(i).getEditable());

                database.insertCheckListItem(newItem, database);
                Log.d("", "one row inserted");
            }
        }

        return "data inserted";
    }

    protected void logResult(String result) {
        Log.d("onPostExecute", String.valueOf(result));
    }
}
