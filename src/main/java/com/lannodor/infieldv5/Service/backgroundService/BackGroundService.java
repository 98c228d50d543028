package com.lannodor.infieldv5.Service.backgroundService;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.lannodor.infieldv5.Service.ApiService;
import com.lannodor.infieldv5.Service.RetrofitClient;
import com.lannodor.infieldv5.database.DatabaseHelper;
import com.lannodor.infieldv5.model.ActivityRecord;
import com.lannodor.infieldv5.model.ChecklistItem;
import com.lannodor.infieldv5.model.EventRecord;
import com.lannodor.infieldv5.model.NotificationMessage;
import com.lannodor.infieldv5.util.AppPreferences;
import com.lannodor.infieldv5.util.PrefKeys;

import java.util.ArrayList;

import retrofit2.Response;

/**
 * Runs one sync per start, chosen by WebService_Request_Type: 3 uploads the queued answers, 5
 * resends the queued activity events, 7 refreshes the notifications. Then it sends result 1 with
 * the caller's "activity" to the "receiver".
 */
public class BackGroundService extends IntentService {

    public BackGroundService() {
        super("BackGroundService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        DatabaseHelper db = DatabaseHelper.getInstance(this);
        AppPreferences prefs = AppPreferences.getInstance(this);
        ApiService api = RetrofitClient.getRetrofit().create(ApiService.class);
        int type = intent.getIntExtra("WebService_Request_Type", 0);
        try {
            if (type == 3) {
                // One record per answer group; a group stays queued until the server has taken it
                for (String timestamp : db.loadSaveDataTimestamps()) {
                    if (api.saveCheckpoints(group(db.loadSaveData(timestamp), prefs)).execute().body() != null) {
                        db.deleteSaveData(timestamp);
                    }
                }
                for (String timestamp : db.loadNCTimestamps()) {
                    if (api.saveNonConformances(group(db.loadNCData(timestamp), prefs)).execute().body() != null) {
                        db.deleteNCData(timestamp);
                    }
                }
            } else if (type == 5) {
                boolean allSent = true;
                for (EventRecord event : db.loadActivityData()) {
                    allSent &= api.postActivityLog(event).execute().isSuccessful();
                }
                if (allSent) {
                    db.clearActivityData();
                }
            } else if (type == 7) {
                Response<ArrayList<NotificationMessage>> response =
                        api.fetchNotifications(prefs.getString(PrefKeys.MOBILE)).execute();
                if (response.body() != null) {
                    prefs.putItemSummaryList("todo", response.body());
                }
            }
        } catch (Exception e) {
            Log.d("BackGroundService", "sync failed: " + e);
        }
        ResultReceiver receiver = intent.getParcelableExtra("receiver");
        if (receiver != null) {
            Bundle bundle = new Bundle();
            bundle.putString("activity", intent.getStringExtra("activity"));
            receiver.send(1, bundle);
        }
    }

    /**
     * The group's first row, carrying every answer of the group and the device id.
     */
    private ArrayList<ActivityRecord> group(ArrayList<ActivityRecord> rows, AppPreferences prefs) {
        ArrayList<ChecklistItem> answers = new ArrayList<>();
        for (ActivityRecord row : rows) {
            answers.add(new ChecklistItem(row.getLabel(), row.getReference(), row.getDependent()));
        }
        ActivityRecord record = rows.get(0);
        record.setChecklist(answers);
        record.setDeviceId(prefs.getString(PrefKeys.DEVICE_ID));
        ArrayList<ActivityRecord> records = new ArrayList<>();
        records.add(record);
        return records;
    }
}
