/*
 * Runs the data syncs behind the dashboard and tasks screens. The start methods launch
 * BackGroundService with a numeric request type and a CallbackResultReceiver. onResult reloads the
 * tasks screen when the service reports code 1 for "Tasks". checkCompanyUrl's callback saves the
 * company's app URL, tenant and branding values, then chains loadMappings, syncChecklistData and
 * the dashboard's menu sync. Both Retrofit methods read the stored URL, so they reach the server
 * only once one has been saved.
 */
package com.lannodor.infieldv5.Service;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import com.lannodor.Toms.R;
import com.lannodor.config.AppConfig;
import com.lannodor.config.AppConfigLoader;
import com.lannodor.infieldv5.Activity.DashBoardActivity;
import com.lannodor.infieldv5.Activity.TasksActivity;
import com.lannodor.infieldv5.Service.backgroundService.BackGroundService;
import com.lannodor.infieldv5.Service.backgroundService.CallbackResultReceiver;
import com.lannodor.infieldv5.adapters.DashboardAdapter;
import com.lannodor.infieldv5.database.DatabaseHelper;
import com.lannodor.infieldv5.database.InsertTask;
import com.lannodor.infieldv5.model.CheckpointItem;
import com.lannodor.infieldv5.model.LocationInfo;
import com.lannodor.infieldv5.model.MenuItem;
import com.lannodor.infieldv5.util.AppPreferences;
import com.lannodor.infieldv5.util.AppUtils;
import com.lannodor.infieldv5.util.PrefKeys;

import java.util.ArrayList;

public class ServiceController implements CallbackResultReceiver.ResultListener {

    /**
     * Static, so the screen set by the latest constructor is shared by every ServiceController
     * instance; methods that use it need a constructor for that screen to have run first.
     */
    static DashBoardActivity dashboardActivity;
    static TasksActivity tasksActivity;
    DatabaseHelper dbHelper;
    /**
     * Bound to the looper of the thread that creates the controller, and passed to
     * DashboardAdapter in loadMenu.
     */
    Handler handler = new Handler();
    CallbackResultReceiver serviceReceiver;

    public ServiceController(DashBoardActivity dashboardActivity) {
        this.dashboardActivity = dashboardActivity;
        this.serviceReceiver = new CallbackResultReceiver(new Handler());
        this.dbHelper = DatabaseHelper.getInstance(this.dashboardActivity);
    }

    public ServiceController(TasksActivity tasksActivity) {
        this.tasksActivity = tasksActivity;
        this.serviceReceiver = new CallbackResultReceiver(new Handler());
        this.dbHelper = DatabaseHelper.getInstance(this.tasksActivity);
    }

    /**
     * Asks BackGroundService for request type 3 tagged "DashBoard"; the reply reaches onResult,
     * which takes no action for this tag.
     */
    public void startDashboardSync() {
        CallbackResultReceiver resultReceiver = new CallbackResultReceiver(new Handler());
        resultReceiver.setListener(this);
        Intent intent = new Intent(dashboardActivity, BackGroundService.class);
        intent.putExtra("WebService_Request_Type", 3);
        intent.putExtra("receiver", resultReceiver);
        intent.putExtra("activity", "DashBoard");
        dashboardActivity.startService(intent);
    }

    @Override
    public void onResult(int resultCode, Bundle resultData) {
        if (resultCode == 1) {
            String activity = resultData.getString("activity");
            if (activity != null) {
                if (activity.equals("Tasks")) {
                    tasksActivity.fetchTasks();
                }
            }
        }
    }

    /**
     * Same as startDashboardSync but with request type 5.
     */
    public void startDashboardRefresh() {
        CallbackResultReceiver resultReceiver = new CallbackResultReceiver(new Handler());
        resultReceiver.setListener(this);
        Intent intent = new Intent(dashboardActivity, BackGroundService.class);
        intent.putExtra("WebService_Request_Type", 5);
        intent.putExtra("receiver", resultReceiver);
        intent.putExtra("activity", "DashBoard");
        dashboardActivity.startService(intent);
    }

    /**
     * Same request type as startDashboardSync but tagged "Tasks", so a successful reply makes
     * onResult reload the task list.
     */
    public void startTasksSync() {
        CallbackResultReceiver resultReceiver = new CallbackResultReceiver(new Handler());
        resultReceiver.setListener(this);
        Intent intent = new Intent(tasksActivity, BackGroundService.class);
        intent.putExtra("WebService_Request_Type", 3);
        intent.putExtra("receiver", resultReceiver);
        intent.putExtra("activity", "Tasks");
        tasksActivity.startService(intent);
    }

    /**
     * Request type 7 with no "activity" extra, so getString returns null in onResult and nothing
     * happens on the reply.
     */
    public void startNotificationSync() {
        CallbackResultReceiver resultReceiver = new CallbackResultReceiver(new Handler());
        resultReceiver.setListener(this);
        Intent intent = new Intent(dashboardActivity, BackGroundService.class);
        intent.putExtra("WebService_Request_Type", 7);
        intent.putExtra("receiver", resultReceiver);
        dashboardActivity.startService(intent);
    }

    /**
     * Builds the dashboard list from the menu cached in preferences under "menu"; with nothing
     * cached the RecyclerView is left as it was. A one-column GridLayoutManager shows the items as
     * a single vertical list, and the dashboard is registered as the adapter's task-selected
     * listener.
     */
    public void loadMenu() {

        ArrayList<MenuItem> items = AppPreferences.getInstance(dashboardActivity).getItemRecordList("menu");
        Log.d("loadMenuData", String.valueOf(items));
        if (items != null) {
            RecyclerView recyclerView = dashboardActivity.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new GridLayoutManager(dashboardActivity, 1));
            DashboardAdapter menuAdapter = new DashboardAdapter(dashboardActivity, items, handler);
            menuAdapter.setTaskSelectedListener(dashboardActivity);
            recyclerView.setAdapter(menuAdapter);
        }
    }

    public void syncChecklistData() {
        // The base URL is read again on each call, so a URL saved by checkCompanyUrl takes effect;
        // RetrofitClient rebuilds only if it changed.
        RetrofitClient.setBaseUrl(AppPreferences.getInstance(dashboardActivity).getString(PrefKeys.APP_URL));
        Retrofit retrofit = RetrofitClient.getRetrofit();
        // No app URL stored yet: there is no server to sync with
        if (retrofit == null) {
            return;
        }
        ApiService apiService = retrofit.create(ApiService.class);
        // Employee and role ids come from preferences; enqueue runs the request off the caller's
        // thread, and on Android Retrofit delivers the callbacks on the main thread.
        Call<ArrayList<CheckpointItem>> call = apiService.fetchCheckpoints(AppPreferences.getInstance(dashboardActivity).getString(PrefKeys.EMP_ID), AppPreferences.getInstance(dashboardActivity).getString(PrefKeys.ROLE_ID));
        call.enqueue(new Callback<ArrayList<CheckpointItem>>() {
            @Override
            public void onResponse(Call<ArrayList<CheckpointItem>> call, Response<ArrayList<CheckpointItem>> response) {
                ArrayList<CheckpointItem> checkpointItems = response.body();
                // An HTTP error status has no body: the call has failed, and the stored
                // checklist stays
                if (checkpointItems == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // clearCheckList runs only after a non-null body has arrived, and InsertTask is
                // started with "insert" afterwards, so a reply of 12 items leads to a clear
                // followed by an insert of those 12.
                dbHelper.clearCheckList();
                new InsertTask(dashboardActivity, checkpointItems).execute(new String[]{"insert"});
            }

            @Override
            public void onFailure(Call<ArrayList<CheckpointItem>> call, Throwable t) {
                // The message tells a failed request while online apart from having no connection
                // at all.
                if(AppUtils.isNetworkConnected(dashboardActivity)) {
                    Toast.makeText(dashboardActivity, "Please Try Again", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(dashboardActivity, "You are not connected to internet", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * The work happens in the callback set on an AppConfigLoader built for the company saved in
     * preferences.
     */
    public void checkCompanyUrl() {
        AppConfigLoader loader = new AppConfigLoader(dashboardActivity,
                AppPreferences.getInstance(dashboardActivity).getString(PrefKeys.COMPANY));
        loader.setCallback(new AppConfigLoader.ConfigCallback() {
            @Override
            public void onConfigLoaded(AppConfig config, Boolean status) {
                // A failed load (status false) skips storing but falls through, so the syncs below
                // still run with whatever URL was saved before; only a success value other than
                // "1" returns without syncing.
                if (status) {
                    if (!config.getSuccess().equals("1")) {
                        return;
                    }
                    Log.d("Url:", String.valueOf(config.getAppUrl()));

                    AppPreferences.getInstance(dashboardActivity).putString(PrefKeys.TENANT_ID, config.getTenantId());
                    AppPreferences.getInstance(dashboardActivity).putString(PrefKeys.APP_URL, config.getAppUrl());
                    AppPreferences.getInstance(dashboardActivity).putString(PrefKeys.COLOR1, config.getColor1());
                    AppPreferences.getInstance(dashboardActivity).putString(PrefKeys.COLOR2, config.getColor2());
                    AppPreferences.getInstance(dashboardActivity).putString(PrefKeys.LOGO_URL, config.getLogoUrl());
                }
                // Runs after the preferences are written, so each sync reads the newly saved app
                // URL.
                loadMappings();
                syncChecklistData();
                dashboardActivity.syncMenu();
            }
        });
    }

    /**
     * Fetches the employee's location mappings and writes them to preferences under
     * PrefKeys.MAPPINGS; failures, including an HTTP error status, are ignored and nothing is
     * written.
     */
    public void loadMappings() {
        RetrofitClient.setBaseUrl(AppPreferences.getInstance(dashboardActivity).getString(PrefKeys.APP_URL));
        Retrofit retrofit = RetrofitClient.getRetrofit();
        // No app URL stored yet: there is no server to sync with
        if (retrofit == null) {
            return;
        }
        ApiService service = retrofit.create(ApiService.class);
        Call<ArrayList<LocationInfo>> call = service.fetchMapping(AppPreferences.getInstance(dashboardActivity).getString(PrefKeys.EMP_ID));
        call.enqueue(new Callback<ArrayList<LocationInfo>>() {
            @Override
            public void onResponse(Call<ArrayList<LocationInfo>> call, Response<ArrayList<LocationInfo>> response) {
                ArrayList<LocationInfo> locationInfoList = response.body();
                // An HTTP error status has no body: the call has failed
                if (locationInfoList == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                Log.e("res activity",locationInfoList.toString());
                AppPreferences.getInstance(dashboardActivity).putItemDetailList(PrefKeys.MAPPINGS, locationInfoList);
            }

            @Override
            public void onFailure(Call<ArrayList<LocationInfo>> call, Throwable t) {
            }
        });
    }
}
