/*
 * Main screen of the app. It shows a header logo and title from stored preferences, starts
 * background syncs through ServiceController, and sends menu taps to a subcategory list or to the
 * form pager. An In/Out button records shift start and stop events with the current GPS position
 * and posts them to the server. Live events whose call fails are stored in DatabaseHelper, and
 * resendStartStops replays them each time loadData runs. State is shared through AppPreferences
 * (shift flag, APP_URL, ids, menu settings) and through the database, which holds pending uploads
 * and queued events.
 */
package com.lannodor.infieldv5.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.JsonObject;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.lannodor.Toms.R;
import com.lannodor.infieldv5.database.DatabaseHelper;
import com.lannodor.infieldv5.model.EventRecord;
import com.lannodor.infieldv5.model.MenuItem;
import com.lannodor.infieldv5.model.MenuResponse;
import com.lannodor.infieldv5.model.NotificationMessage;
import com.lannodor.infieldv5.model.StatusResponse;
import com.lannodor.infieldv5.util.AppPreferences;
import com.lannodor.infieldv5.util.AppUtils;
import com.lannodor.infieldv5.util.DialogHelper;
import com.lannodor.infieldv5.util.PrefKeys;
import com.lannodor.infieldv5.adapters.DashboardAdapter;
import com.lannodor.infieldv5.Service.ApiService;
import com.lannodor.infieldv5.Service.RetrofitClient;
import com.lannodor.infieldv5.Service.ServiceController;

import java.util.ArrayList;

/**
 * Registered as DashboardAdapter's OnTaskSelectedListener, so taps on menu entries arrive in
 * onTaskSelected.
 */
public class DashBoardActivity extends AppCompatActivity implements DashboardAdapter.OnTaskSelectedListener {
    private Button submitButton;
    DatabaseHelper dataStore;
    Boolean serviceStarted;
    ImageButton uploadButton, refreshButton, notificationButton, submittedButton, tasksButton;
    /**
     * All three handlers are cleared in onPause. uploadHandler holds the one-minute re-enable of
     * the upload button, and locationHandler is handed to the GPS request.
     */
    Handler handler, uploadHandler, locationHandler;
    Boolean forceRefresh;
    /**
     * Set to this activity at the start of onCreate. Every later step and callback that needs a
     * Context uses this field.
     */
    Context context;

    TextView notificationCount;

    /**
     * Both screens are started with request code 1, which is the only code that onActivityResult
     * acts on.
     */
    @Override
    public void onTaskSelected(MenuItem item, String locationId, String mappingId, String distance, String latLong) {
        // Only a non-empty subcategory list opens SubCategoryActivity. A null list and an empty
        // list both open ViewPagerForms with the same extras.
        if (item.getSubCategoryList() != null) {
            if (!item.getSubCategoryList().isEmpty()) {
                Intent i = new Intent(context, SubCategoryActivity.class);
                i.putExtra(PrefKeys.subCategoryTitle, item.getCaption());
                i.putExtra(PrefKeys.subCategoryItem, item);
                startActivityForResult(i, 1);
            } else {
                Intent i = new Intent(context, ViewPagerForms.class);
                i.putExtra("title", item.getCaption());
                // These extras use literal lowercase keys such as "mappingid" and "latlong", so
                // the receiving screen must read exactly these strings.
                i.putExtra("locationId", locationId);
                i.putExtra("mappingid", mappingId);
                i.putExtra("distance", distance);
                i.putExtra("latlong", latLong);
                i.putExtra(PrefKeys.MENU_ITEM, item);
                startActivityForResult(i, 1);
            }
        } else {
            Intent i = new Intent(context, ViewPagerForms.class);
            i.putExtra("title", item.getCaption());
            i.putExtra("locationId", locationId);
            i.putExtra("mappingid", mappingId);
            i.putExtra("distance", distance);
            i.putExtra("latlong", latLong);
            i.putExtra(PrefKeys.MENU_ITEM, item);
            startActivityForResult(i, 1);
        }
    }

    /**
     * Runs when the screen is created, on each upload tap and after a form is submitted. Each
     * ServiceController is a new instance bound to this activity. Queued start/stop events are
     * replayed last.
     */
    public void loadData() {
        new ServiceController(this).startDashboardSync();
        new ServiceController(this).startDashboardRefresh();

        new ServiceController(this).startNotificationSync();
        resendStartStops();

    }

    /**
     * Starts the menu download and then, without waiting for its reply, asks for mappings and
     * checklist data.
     */
    public void refresh() {
        Log.d("Refresh", "Refresh");
        syncMenu();
        new ServiceController(this).loadMappings();
        new ServiceController(this).syncChecklistData();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK result for request code 1 that carries a "submitted" extra equal to
        // "submitted" triggers refresh and then loadData.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                String s = data.getStringExtra("submitted");
                if (s.equals("submitted")) {
                    refresh();

                    loadData();
                }
            }
        }
    }

    ImageView iconView;
    TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash_board);
        context = this;
        submitButton = findViewById(R.id.submit);
        // A stored value of "0" hides the In/Out button. Any other value leaves it visible.
        String submitvisible = AppPreferences.getInstance(context).getString(PrefKeys.submitVisible);
        if (submitvisible.equals("0")) {
            submitButton.setVisibility(View.GONE);
        }
        new ServiceController(this).checkCompanyUrl();
        iconView = findViewById(R.id.iconTitle);
        titleView = findViewById(R.id.title);
        // iconView and titleView are looked up just above because loadHeader writes into them.
        loadHeader();
        // Runs the version check against the stored APP_URL, so an update dialog can appear over
        // the dashboard.
        checkForUpdate();
        dataStore = DatabaseHelper.getInstance(context);
        // The flag is reset to false on every creation and then read straight back, so
        // serviceStarted is always false after this line.
        AppPreferences.getInstance(DashBoardActivity.this).putBoolean("serviceStarted", false);
        serviceStarted = AppPreferences.getInstance(DashBoardActivity.this).getBoolean("serviceStarted");
        uploadButton = findViewById(R.id.upload_button);
        refreshButton = findViewById(R.id.refresh_button);
        notificationButton = findViewById(R.id.notification_button);
        submittedButton = findViewById(R.id.submitted_button);
        tasksButton = findViewById(R.id.tasks_button);

        notificationCount = findViewById(R.id.notification_no);
        loadData();

        uploadHandler = new Handler();
        locationHandler = new Handler();
        handler = new Handler();

        uploadButton.setEnabled(true);
        NotificationActivity notificationActivity = new NotificationActivity();
        notificationActivity.fetchNotifications(AppPreferences.getInstance(context).getString(PrefKeys.MOBILE), new NotificationActivity.NotificationsCallback() {
            @Override
            public void onNotificationsLoaded(ArrayList<NotificationMessage> notifications) {
                ArrayList<NotificationMessage> list = AppPreferences.getInstance(DashBoardActivity.this).getItemSummaryList("todo");
                if (list != null) {
                    notificationCount.setText(String.valueOf(list.size()));
                }
            }
        });

        uploadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ArrayList<String> data = dataStore.loadSaveDataTimestamps();
                ArrayList<String> nc_data = dataStore.loadNCTimestamps();
                ArrayList<EventRecord> startstop_data = dataStore.loadStartStops();
                ArrayList<String> pendingUploads = dataStore.loadSaveImageTimestamps();
                // The counts only choose the toast: all four lists empty means "Upload completed".
                // The actual upload is started by loadData below in both cases.
                if (data.size() == 0 && nc_data.size() == 0 && startstop_data.size() == 0 && pendingUploads.size() == 0) {
                    Toast.makeText(context, "Upload completed", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, "Upload in progress", Toast.LENGTH_LONG).show();
                }
                // The button stays disabled for 60000 ms (one minute), until enableUploadRunnable
                // runs, unless onPause re-enables it sooner.
                uploadButton.setEnabled(false);
                uploadHandler.postDelayed(enableUploadRunnable, 60000);
                loadData();
            }
        });
        refreshButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Cleared before each manual refresh.
                forceRefresh = false;
                refresh();
            }
        });
        submittedButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, SubmittedActivity.class);
                context.startActivity(i);

            }
        });
        tasksButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, TasksActivity.class);
                startActivity(i);

            }
        });
        notificationButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, NotificationActivity.class);
                startActivity(i);
            }
        });

        // Captured by the click handler below, which reads and writes shiftStarted through it.
        AppPreferences prefs = AppPreferences.getInstance(context);

        // The label "In"/"Out" doubles as the shift state. Both the click handler and sendStartStop
        // compare against "Out", so changing the label text breaks the toggle.
        if (prefs.getBoolean(PrefKeys.shiftStarted)) {
            submitButton.setText("Out");
            submitButton.setBackground(context.getResources().getDrawable(R.drawable.custom_button_stop));
        } else {
            submitButton.setText("In");
            submitButton.setBackground(context.getResources().getDrawable(R.drawable.custom_button_start));
        }
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent until the location callback reports a fix.
                AppUtils.requestGpsLocationExtended(locationHandler, 0, context, new AppUtils.LocationCallback() {
                    @Override
                    public void onLocation(Location location, boolean found) {
                        if (found) {
                            // The button stays disabled until sendStartStop gets a reply or a
                            // transport failure, so a second tap cannot send another event
                            // meanwhile.
                            submitButton.setEnabled(false);
                            if (submitButton.getText().equals("Out")) {
                                submitButton.setText("In");
                                submitButton.setBackground(context.getResources().getDrawable(R.drawable.custom_button_start));
                                // Label and shiftStarted flip before the event is sent. If the
                                // server rejects it, sendStartStop flips them back. Geolocation is
                                // sent as "latitude,longitude".
                                prefs.putBoolean(PrefKeys.shiftStarted, false);
                                // Battery level, employee id, device id and the phone's time go
                                // with every event. Only the event name differs between the two
                                // branches.
                                EventRecord ev = new EventRecord();
                                ev.setBattery(String.valueOf(AppUtils.getBatteryLevel(context)));
                                ev.setEmpId(prefs.getString(PrefKeys.EMP_ID));
                                ev.setDid(prefs.getString(PrefKeys.DEVICE_ID));
                                ev.setEvent("stop");
                                ev.setMobileDateTime(AppUtils.getCurrentDateTime());
                                ev.setGeolocation(String.valueOf(location.getLatitude()) + "," + String.valueOf(location.getLongitude()));
                                sendStartStop(ev, false);
                            } else {
                                // Start branch: mirrors the stop branch, using the opposite label,
                                // background and flag and the event "start".
                                submitButton.setText("Out");
                                submitButton.setBackground(context.getResources().getDrawable(R.drawable.custom_button_stop));
                                prefs.putBoolean(PrefKeys.shiftStarted, true);
                                EventRecord ev = new EventRecord();
                                ev.setBattery(String.valueOf(AppUtils.getBatteryLevel(context)));
                                ev.setEmpId(prefs.getString(PrefKeys.EMP_ID));
                                ev.setDid(prefs.getString(PrefKeys.DEVICE_ID));
                                ev.setEvent("start");
                                ev.setGeolocation(String.valueOf(location.getLatitude()) + "," + String.valueOf(location.getLongitude()));
                                ev.setMobileDateTime(AppUtils.getCurrentDateTime());
                                sendStartStop(ev, false);
                            }
                        } else {
                            // With no fix and GPS switched on, nothing happens. The button was
                            // never disabled on this path, so it stays usable.
                            if (!AppUtils.isGpsEnabled(DashBoardActivity.this)) {
                                DialogHelper.showAlertDialog(context, "Alert!!", "Your gps is Off, Please switch on Gps");
                            }
                        }
                    }
                });
            }
        });
        // Stores the Firebase instance token under fcmToken. A failed request is only logged and
        // leaves any previously stored token as it was.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(Task<InstanceIdResult> task) {
                if (!task.isSuccessful()) {
                    Log.w("", "getInstanceId failed", task.getException());
                    return;
                }

                // Get new Instance ID token
                String token = task.getResult().getToken();
                Log.d("token:", token);
                AppPreferences.getInstance(context).putString(PrefKeys.fcmToken, token);
            }
        });
        // Loads the logo a second time, center-cropped, into the same iconView that loadHeader
        // fills. Whichever load finishes last decides the image shown.
        if (AppPreferences.getInstance(context).getString(PrefKeys.LOGO_URL) != null) {
            Glide
                    .with(context)
                    .asBitmap()
                    .load(AppPreferences.getInstance(context).getString(PrefKeys.LOGO_URL))
                    .centerCrop()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(final Bitmap bitmap, Transition<? super Bitmap> transition) {
                            iconView.setImageBitmap(bitmap);
                        }
                    });
        }
    }
    /**
     * Posted by the upload click handler to end its one-minute lockout.
     */
    Runnable enableUploadRunnable = new Runnable() {
        public void run() {
            uploadButton.setEnabled(true);
        }
    };

    /**
     * queued=false is a live In/Out tap and queued=true is a replay of a queued event. A live event
     * whose call fails is queued; a replayed one that fails stays where it was.
     */
    private void sendStartStop(EventRecord event, boolean queued) {
        // Each call points RetrofitClient at the stored APP_URL before creating the service, as
        // syncMenu and checkForUpdate also do.
        RetrofitClient.setBaseUrl(AppPreferences.getInstance(context).getString(PrefKeys.APP_URL));
        ApiService apiService = RetrofitClient.getRetrofit().create(ApiService.class);
        // Each call opens its own dialog, so replaying N queued events shows N dialogs, each
        // dismissed by its own reply.
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait..");
        progressDialog.show();
        AppPreferences prefs = AppPreferences.getInstance(context);
        apiService.postActivity(event).enqueue(new Callback<StatusResponse>() {
            @Override
            public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
                progressDialog.dismiss();
                // Re-enabled on every reply, including replays, which never disabled the button.
                submitButton.setEnabled(true);

                StatusResponse status = response.body();
                // An HTTP error status has no body and is refused like any status other than
                // "success".
                String result = status == null ? "Please Try Again" : status.getStatus();
                // Only a "success" status on a replayed event shows the toast and removes that
                // event from the stored start/stop events.
                if (result.equals("success")) {
                    if (queued) {
                        Toast.makeText(context, "Data uploaded successfully", Toast.LENGTH_LONG).show();
                        dataStore.deleteStartStop(event);
                    }
                } else {
                    // A live refusal shows the server's status text, or "Please Try Again" when
                    // there was no body, and undoes the flip made in the click handler. A replayed
                    // refusal changes nothing, so the event stays stored.
                    if (!queued) {
                        Toast.makeText(context, result, Toast.LENGTH_LONG).show();
                        // Reads the label as it is now. After a refused stop the label already
                        // reads "In", so this sets it back to "Out" and shiftStarted back to true.
                        if (submitButton.getText().equals("Out")) {
                            submitButton.setText("In");
                            submitButton.setBackground(context.getResources().getDrawable(R.drawable.custom_button_start));
                            prefs.putBoolean(PrefKeys.shiftStarted, false);
                        } else {
                            submitButton.setText("Out");
                            submitButton.setBackground(context.getResources().getDrawable(R.drawable.custom_button_stop));
                            prefs.putBoolean(PrefKeys.shiftStarted, true);
                        }
                    }
                }

            }

            @Override
            public void onFailure(Call<StatusResponse> call, Throwable t) {
                Log.d("error", t.getLocalizedMessage());
                progressDialog.dismiss();
                if (!queued) {
                    // A live event that could not be sent is stored so resendStartStops can
                    // resend it on the next loadData.
                    dataStore.insertStartStop(event, dataStore);
                    // Only live events disabled the button, so only they re-enable it here.
                    submitButton.setEnabled(true);
                } else {
                    // The event stays in the store for the next replay. With several queued
                    // events, each failed replay shows its own toast.
                    Toast.makeText(context, "Network is not available, please try after sometime.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Sends every stored event as a replay in list order without waiting between calls. Each
     * successful reply deletes only its own record, so the store shrinks as replies arrive. An
     * empty store sends nothing.
     */
    private void resendStartStops() {

        ArrayList<EventRecord> queuedEvents = dataStore.loadStartStops();

        for (int i = 0; i < queuedEvents.size(); i++) {
            sendStartStop(queuedEvents.get(i), true);
        }
    }


    /**
     * Drops everything posted to the three handlers, including enableUploadRunnable. The upload
     * button is therefore re-enabled here directly instead of after the minute.
     */
    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacksAndMessages(null);
        uploadHandler.removeCallbacksAndMessages(null);
        locationHandler.removeCallbacksAndMessages(null);
        uploadButton.setEnabled(true);
    }

    /**
     * Fetches the menu for the stored employee and role ids. The reply's menu and its conf values
     * (colour, logo, icon, background, footer) are written to preferences.
     * ServiceController.loadMenu runs both before the request and after the store.
     */
    public void syncMenu() {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.show();
        new ServiceController(this).loadMenu();
        RetrofitClient.setBaseUrl(AppPreferences.getInstance(context).getString(PrefKeys.APP_URL));
        ApiService apiService = RetrofitClient.getRetrofit().create(ApiService.class);
        apiService.fetchChecklist(AppPreferences.getInstance(this).getString(PrefKeys.EMP_ID), AppPreferences.getInstance(this).getString(PrefKeys.ROLE_ID)).enqueue(new Callback<MenuResponse>() {
            @Override
            public void onResponse(Call<MenuResponse> call, Response<MenuResponse> response) {

                MenuResponse menuresponse = response.body();
                // An HTTP error status has no body: the call has failed
                if (menuresponse == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                AppPreferences.getInstance(context).putItemRecordList("menu", menuresponse.getMenu());
                AppPreferences.getInstance(context).putString(PrefKeys.menuColor, menuresponse.getConf().getMenuColor());
                AppPreferences.getInstance(context).putString(PrefKeys.menuLogo, menuresponse.getConf().getMenuLogo());
                AppPreferences.getInstance(context).putString(PrefKeys.menuIcon, menuresponse.getConf().getMenuIcon());
                AppPreferences.getInstance(context).putString(PrefKeys.menuBackground, menuresponse.getConf().getMenuBackground());
                AppPreferences.getInstance(context).putString(PrefKeys.menuFooter, menuresponse.getConf().getMenuFooter());
                // Runs again so that it works from the values just stored. The dialog stays up
                // until this point.
                new ServiceController(DashBoardActivity.this).loadMenu();
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<MenuResponse> call, Throwable t) {
                // The dialog closes on every failure, including HTTP errors forwarded from
                // onResponse. Connectivity only chooses the toast text.
                progressDialog.dismiss();
                if (AppUtils.isNetworkConnected(context)) {
                    Toast.makeText(context, "Please Try Again", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, "You are not connected to internet", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * An empty LOGO_URL skips the image. The title is set from appTitle in either case.
     */
    void loadHeader() {
        String iconPath = AppPreferences.getInstance(context).getString(PrefKeys.LOGO_URL);
        if (!iconPath.isEmpty()) {
            Glide.with(context)
                    .asBitmap()
                    .load(iconPath)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(final Bitmap bitmap, Transition<? super Bitmap> transition) {
                            iconView.setImageBitmap(bitmap);
                        }
                    });

        }
        titleView.setText(AppPreferences.getInstance(context).getString(PrefKeys.appTitle));
    }

    /**
     * Reads "andVer" and "andForce" from the version JSON as strings and compares "andVer" with
     * the installed version.
     */
    private void checkForUpdate() {
        RetrofitClient.setBaseUrl(AppPreferences.getInstance(context).getString(PrefKeys.APP_URL));
        ApiService apiService = RetrofitClient.getRetrofit().create(ApiService.class);
        apiService.fetchVersion().enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject object = response.body();
                // An HTTP error status has no body: the call has failed
                if (object == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // Versions compare part by part as numbers, so "5.10" is above "5.2". The update
                // is forced only when "andForce" is exactly "1".
                if (isNewerVersion(object.get("andVer").getAsString(), AppUtils.getAppVersion())) {
                    DialogHelper.showUpdateDialog(context, "Update!!", "There is a new update, please update the app.", object.get("andForce").getAsString().equals("1"));
                }
            }

            // Transport failures and HTTP errors end here silently, so no dialog appears and
            // nothing is retried.
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }
        });
    }

    /**
     * Whether the dotted version is above the other one, comparing part by part as numbers; a
     * missing part counts as 0.
     */
    private static boolean isNewerVersion(String version, String other) {
        // split takes a regular expression, so the dot is escaped. A part that is not a number
        // makes parseInt throw NumberFormatException.
        String[] parts = version.split("\\."), otherParts = other.split("\\.");
        // Example: "5.10" against "5.2": the first parts are 5 and 5, then 10 > 2 returns true.
        // Example: "5.2" against "5.2.0": the missing third part counts as 0, so every part is
        // equal.
        for (int i = 0; i < Math.max(parts.length, otherParts.length); i++) {
            int part = i < parts.length ? Integer.parseInt(parts[i]) : 0;
            int otherPart = i < otherParts.length ? Integer.parseInt(otherParts[i]) : 0;
            if (part != otherPart) {
                return part > otherPart;
            }
        }
        // Equal versions are not newer, so no update is offered.
        return false;
    }

}
