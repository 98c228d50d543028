/*
 * Lists the employee's assigned tasks and opens a form for the task the user submits. fetchTasks
 * starts a checklist sync, shows a progress dialog, draws the cached "tasks" list, then fetches
 * the assignments and stores them under "tasks" before drawing again. The adapter reports submits
 * back to this activity, which starts ViewPagerForms with request code 1. When that screen returns
 * RESULT_OK with a "submitted" extra equal to "submitted", a task sync is started.
 */
package com.lannodor.infieldv5.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;

import com.lannodor.Toms.R;
import com.lannodor.infieldv5.Service.ApiService;
import com.lannodor.infieldv5.Service.RetrofitClient;
import com.lannodor.infieldv5.Service.ServiceController;
import com.lannodor.infieldv5.model.MenuItem;
import com.lannodor.infieldv5.util.PrefKeys;
import com.lannodor.infieldv5.util.AppPreferences;
import com.lannodor.infieldv5.util.AppUtils;
import com.lannodor.infieldv5.adapters.TaskAdapter;

import java.util.ArrayList;

public class TasksActivity extends AppCompatActivity  implements TaskAdapter.OnTaskSubmitListener {
    ImageButton backButton;

    /**
     * Packs the chosen task's caption and identifiers into intent extras. Extras are looked up by
     * key string, so a reader of this intent has to use these exact spellings, including the
     * lower-case "mappingid".
     */
    @Override
    public void onTaskSubmitted(MenuItem menuItem,String locationId,String mappingId,String distance,String assignId,String activityId,String isDataSend) {
        Intent i = new Intent(this, ViewPagerForms.class);
        i.putExtra("title",menuItem.getCaption());
        i.putExtra("locationId",locationId);
        i.putExtra("mappingid",mappingId);
        i.putExtra("distance",distance);
        i.putExtra("assignId",assignId);
        i.putExtra("isDataSend",isDataSend);
        i.putExtra("activityId",activityId);
        // The MenuItem is passed as an extra in its own right, so the MenuItem object itself
        // travels with the intent next to the separate strings.
        i.putExtra(PrefKeys.MENU_ITEM, menuItem);
        // Request code 1 is the value onActivityResult tests to recognise a result from this form
        // screen.
        startActivityForResult(i,1);
    }
    public void fetchTasks() {
        // The checklist sync is only started here; the code goes on to the task request without
        // waiting for the sync to finish.
        ServiceController serviceController=new ServiceController(this);
        serviceController.syncChecklistData();
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.show();
        loadTodoList();
        RetrofitClient.setBaseUrl(AppPreferences.getInstance(this).getString(PrefKeys.APP_URL));
        RetrofitClient.getRetrofit().create(ApiService.class).fetchAssignments(AppPreferences.getInstance(this).getString(PrefKeys.EMP_ID))
                .enqueue(new Callback<ArrayList<MenuItem>>() {
                    @Override
                    public void onResponse(Call<ArrayList<MenuItem>> call, Response<ArrayList<MenuItem>> response) {
                        ArrayList<MenuItem> menuItemList = response.body();
                        // The body is stored as it is under "tasks" and then read back by
                        // loadTodoList, so the list on screen is drawn from the cache rather than
                        // straight from the response.
                        AppPreferences.getInstance(TasksActivity.this).putItemRecordList("tasks",menuItemList);
                        loadTodoList();
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call<ArrayList<MenuItem>> call, Throwable t) {
                        progressDialog.dismiss();
                        Toast.makeText(TasksActivity.this, (AppUtils.isNetworkConnected(TasksActivity.this)) ?
                                "Please Try Again" : "You are not connected to internet", Toast.LENGTH_LONG).show();
                    }
                });
    }
    /**
     * Called both from fetchTasks and from the Retrofit callback, and each call builds a new
     * adapter with a new Handler on the calling thread. setSubmitListener(this) routes a task
     * submit back to onTaskSubmitted.
     */
    public void loadTodoList() {
        ArrayList<MenuItem> menuItemList=AppPreferences.getInstance(this).getItemRecordList("tasks");
        Log.d("loadMenuData",String.valueOf(menuItemList));
        if(menuItemList!=null) {
            LinearLayoutManager layoutManager=new LinearLayoutManager(this);
            RecyclerView rv=findViewById(R.id.tasks_list);
            rv.setLayoutManager(layoutManager);
            TaskAdapter rvAdapter=new TaskAdapter(this,menuItemList,new Handler());
            rvAdapter.setSubmitListener(this);
            rv.setAdapter(rvAdapter);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // check if the request code is same as what is passed  here it is 1
        if(requestCode==1)
        {
            // Only a successful return from the form whose "submitted" extra reads "submitted"
            // triggers the task sync; any other result leaves things as they are.
            if(resultCode==RESULT_OK) {
                if (data.getStringExtra("submitted").equals("submitted")) {
                    ServiceController serviceController=new ServiceController(this);
                    serviceController.startTasksSync();
                }
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tasks);
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The fetch runs on every creation, so the checklist sync and the assignment request both
        // repeat whenever the activity is recreated.
        fetchTasks();
    }
}
