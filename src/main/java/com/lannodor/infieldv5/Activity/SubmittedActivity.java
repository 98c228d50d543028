/*
 * Shows the employee's submitted entries in a list, first from the copy cached in AppPreferences
 * under "submitted" and then from the server. onCreate wires the back button and calls
 * fetchSubmittedData. That method shows a progress dialog, draws the cached list, points
 * RetrofitClient at the stored app URL and queues the request with the stored employee id. A
 * "success" reply overwrites the cache and redraws the list, any other status string is shown as a
 * toast, and a missing body goes to the failure path, which picks its message by network state.
 */
package com.lannodor.infieldv5.Activity;

import android.app.ProgressDialog;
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
import retrofit2.HttpException;
import retrofit2.Response;

import com.lannodor.Toms.R;
import com.lannodor.infieldv5.Service.ApiService;
import com.lannodor.infieldv5.Service.RetrofitClient;
import com.lannodor.infieldv5.model.Submission;
import com.lannodor.infieldv5.model.SubmitListResponse;
import com.lannodor.infieldv5.util.PrefKeys;
import com.lannodor.infieldv5.util.AppPreferences;
import com.lannodor.infieldv5.util.AppUtils;
import com.lannodor.infieldv5.adapters.SubmittedAdapter;

import java.util.ArrayList;

public class SubmittedActivity extends AppCompatActivity {
    ImageButton backButton;
    /**
     * Reads the cache on every call and builds a new layout manager and adapter, so calling it
     * again after the cache is rewritten replaces what the list shows. When nothing is cached
     * (null), the RecyclerView is left as it was.
     */
    private void loadSubmittedList() {
        ArrayList<Submission> submittedList=AppPreferences.getInstance(this).getSubmissionList("submitted");
        Log.d("loadMenuData",String.valueOf(submittedList));
        if(submittedList!=null) {
            LinearLayoutManager layoutManager=new LinearLayoutManager(this);
            RecyclerView submittedRecyclerview=findViewById(R.id.submitted_list);
            submittedRecyclerview.setLayoutManager(layoutManager);
            SubmittedAdapter submittedAdapter=new SubmittedAdapter(this,submittedList);
            submittedRecyclerview.setAdapter(submittedAdapter);
        }
    }
    public void fetchSubmittedData() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.show();
        // Drawing the cached list before the request lets the user see the last known entries
        // while the network call is in flight.
        loadSubmittedList();
        // The base URL has to be set before getRetrofit() is asked for a service, so that the
        // request goes to the address saved in preferences.
        RetrofitClient.setBaseUrl(AppPreferences.getInstance(this).getString(PrefKeys.APP_URL));
        RetrofitClient.getRetrofit().create(ApiService.class).fetchSubmitted(AppPreferences.getInstance(this).getString(PrefKeys.EMP_ID))
                .enqueue(new Callback<SubmitListResponse>() {
                    @Override
                    public void onResponse(Call<SubmitListResponse> call, Response<SubmitListResponse> response) {
                        SubmitListResponse submitListResponse = response.body();
                        // An HTTP error status has no body: the call has failed
                        if (submitListResponse == null) {
                            // Reusing onFailure gives this case the same dialog dismissal and
                            // connectivity message as a network error. The return keeps the code
                            // below from reading a null body.
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        // Only the exact status "success" updates the cache. For example, a status
                        // of "no data" is shown word for word in a toast and the cached list stays
                        // as it is.
                        if (submitListResponse.getStatus().equals("success")) {
                            // Replacing the cached "submitted" list means the next opening of this
                            // screen starts from this data, even without a connection.
                            AppPreferences.getInstance(SubmittedActivity.this).putSubmissionList("submitted",submitListResponse.getSubmitList());
                            loadSubmittedList();
                        }
                        else{
                            Toast.makeText(SubmittedActivity.this, submitListResponse.getStatus(), Toast.LENGTH_LONG).show();

                        }
                        // Reached by both status branches, so the dialog closes whether or not the
                        // list was updated.
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call<SubmitListResponse> call, Throwable t) {
                        progressDialog.dismiss();
                        // When a connection exists, the failure is treated as passing and the user
                        // is asked to retry; otherwise the message points at the missing
                        // connection.
                        Toast.makeText(SubmittedActivity.this, (AppUtils.isNetworkConnected(SubmittedActivity.this)) ?
                                "Please Try Again" : "You are not connected to internet", Toast.LENGTH_LONG).show();
                    }
                });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submitted);
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Runs on each creation of the activity, so a recreated activity fetches the list again.
        fetchSubmittedData();
    }
}
