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
import com.lannodor.infieldv5.model.Details;
import com.lannodor.infieldv5.model.EventRecord;
import com.lannodor.infieldv5.model.NotificationMessage;
import com.lannodor.infieldv5.model.UploadResult;
import com.lannodor.infieldv5.util.AppPreferences;
import com.lannodor.infieldv5.util.PrefKeys;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Response;

/**
 * Runs one sync per start, chosen by WebService_Request_Type: 3 uploads the queued answers and
 * their pictures, 5 resends the queued activity events, 7 refreshes the notifications. Then it
 * sends result 1 with the caller's "activity" to the "receiver".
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
                // One record per answer group; a group stays queued until the server has taken it,
                // and its photo answers are then queued under the TransID the server gave it
                for (String timestamp : db.loadSaveDataTimestamps()) {
                    ArrayList<ActivityRecord> rows = db.loadSaveData(timestamp);
                    UploadResult result = api.saveCheckpoints(group(rows, prefs)).execute().body();
                    if (result != null) {
                        queuePhotos(db, rows, result.getTransId(), false);
                        db.deleteSaveData(timestamp);
                    }
                }
                for (String timestamp : db.loadNCTimestamps()) {
                    ArrayList<ActivityRecord> rows = db.loadNCData(timestamp);
                    ArrayList<UploadResult> results = api.saveNonConformances(group(rows, prefs)).execute().body();
                    if (results != null) {
                        queuePhotos(db, rows, results.get(0).getTransId(), true);
                        db.deleteNCData(timestamp);
                    }
                }
                sendImages(db, api, prefs.getString(PrefKeys.COMPANY), false);
                sendImages(db, api, prefs.getString(PrefKeys.COMPANY), true);
            } else if (type == 5) {
                boolean allSent = true;
                for (EventRecord event : db.loadActivityData()) {
                    allSent &= api.postActivity(event).execute().isSuccessful();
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
     * Queues each answer that is a picture the form took, in SaveImage (SaveNCImage for nc). The
     * chk_id column holds the checkpoint id, then the answer's Dependent and the picture's path,
     * comma-separated, so that a later upload still finds them.
     */
    private void queuePhotos(DatabaseHelper db, ArrayList<ActivityRecord> rows, String transId, boolean nc) {
        for (ActivityRecord row : rows) {
            String answer = row.getReference();
            if (answer != null && answer.endsWith(".jpg") && new File(answer).isFile()) {
                Details image = new Details();
                image.setTimeStamp(row.getTimeStamp());
                image.setCaption(row.getCaption());
                image.setTransId(transId);
                image.setChkId(row.getLabel() + "," + row.getDependent() + "," + answer);
                if (nc) {
                    db.insertSaveNCImage(image, db);
                } else {
                    db.insertSaveImage(image, db);
                }
            }
        }
    }

    /**
     * Sends the queued images of each TimeStamp (SaveNCImage for nc) and removes them once the
     * server has taken every one; otherwise they stay queued for the next upload.
     */
    private void sendImages(DatabaseHelper db, ApiService api, String company, boolean nc) throws IOException {
        for (String timestamp : nc ? db.loadSaveNCImageTimestamps() : db.loadSaveImageTimestamps()) {
            boolean allTaken = true;
            for (Details image : nc ? db.loadSaveNCImages(timestamp) : db.loadSaveImages(timestamp)) {
                String[] checkpoint = image.getChkId().split(",", 3);
                File picture = new File(checkpoint[2]);
                MultipartBody.Part file = MultipartBody.Part.createFormData("file", picture.getName(),
                        RequestBody.create(MediaType.parse("image/jpeg"), picture));
                RequestBody transId = text(image.getTransId()), companyPart = text(company), chkId = text(checkpoint[0]),
                        timestampPart = text(timestamp), dependUpon = text(checkpoint[1]), caption = text(image.getCaption());
                UploadResult result = (nc ? api.saveNcImage(file, transId, companyPart, chkId, timestampPart, dependUpon, caption)
                        : api.saveImage(file, transId, companyPart, chkId, timestampPart, dependUpon, caption)).execute().body();
                allTaken &= result != null && result.getError() == null;
            }
            if (allTaken) {
                if (nc) {
                    db.deleteSaveNCImages(timestamp);
                } else {
                    db.deleteSaveImages(timestamp);
                }
            }
        }
    }

    private static RequestBody text(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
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
