package com.lannodor.infieldv5.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.lannodor.Toms.R;
import com.lannodor.infieldv5.Service.ApiService;
import com.lannodor.infieldv5.Service.RetrofitClient;
import com.lannodor.infieldv5.adapters.NotificationAdapter;
import com.lannodor.infieldv5.model.NotificationMessage;
import com.lannodor.infieldv5.util.AppPreferences;
import com.lannodor.infieldv5.util.AppUtils;
import com.lannodor.infieldv5.util.PrefKeys;

import java.util.ArrayList;

public class NotificationActivity extends AppCompatActivity {
    ImageButton backButton;
    /**
     * Builds the list from the cache, not from the fetch result. When nothing is cached, the list
     * view is left without an adapter.
     */
    private void showNotifications() {
        final ArrayList<NotificationMessage> notifications = AppPreferences.getInstance(NotificationActivity.this).getItemSummaryList("todo");
        Log.d("loadMenuData", String.valueOf(notifications));
        if(notifications != null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            RecyclerView recyclerView = findViewById(R.id.notification_list);
            recyclerView.setLayoutManager(layoutManager);
            NotificationAdapter adapter = new NotificationAdapter(this, notifications);
            adapter.setClickListener(new NotificationAdapter.OnNotificationClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Items with an empty URL do nothing on click; all others open their URL with
                    // ACTION_VIEW.
                    if(!notifications.get(position).getUrl().isEmpty()) {
                        Uri webpage = Uri.parse(notifications.get(position).getUrl());
                        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                        startActivity(intent);
                    }
                }
            });
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Called once per fetch, with the server's list, or with null when the call failed or the
     * response had no body.
     */
    public interface NotificationsCallback {
        void onNotificationsLoaded(ArrayList<NotificationMessage> notifications);
    }
    public void fetchNotifications(String mobile, final NotificationsCallback callback) {

        RetrofitClient
                .getRetrofit()
                .create(ApiService.class)
                .fetchNotifications(mobile)
                .enqueue(new Callback<ArrayList<NotificationMessage>>() {
                    @Override
                    public void onResponse(Call<ArrayList<NotificationMessage>> call, Response<ArrayList<NotificationMessage>> response) {
                        ArrayList<NotificationMessage> result = response.body();
                        if (result != null) {
                            // The list must be cached before the callback runs, because
                            // showNotifications reads it from this cache.
                            AppPreferences.getInstance(NotificationActivity.this).putItemSummaryList("todo",result);
                        }
                        // result is null here when the server answered without a body.
                        callback.onNotificationsLoaded(result);
                    }

                    @Override
                    public void onFailure(Call<ArrayList<NotificationMessage>> call, Throwable t) {
                        callback.onNotificationsLoaded(null);
                    }
                });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait..");
        progressDialog.show();
        fetchNotifications(AppPreferences.getInstance(NotificationActivity.this).getString(PrefKeys.MOBILE), new NotificationActivity.NotificationsCallback() {
            @Override
            public void onNotificationsLoaded(ArrayList<NotificationMessage> notifications) {
                progressDialog.dismiss();
                // Both branches show the cached list. The failure branch also shows a toast that
                // says whether the device is offline.
                if (notifications != null) {
                    showNotifications();
                } else {
                    showNotifications();

                    Toast.makeText(NotificationActivity.this, AppUtils.isNetworkConnected(NotificationActivity.this) ? "Please Try Again" : "You are not connected to internet", Toast.LENGTH_LONG).show();
                }
            }
        });

    }
}
