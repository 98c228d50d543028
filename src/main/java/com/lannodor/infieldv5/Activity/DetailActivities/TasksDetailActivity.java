/*
 * Screen that only inflates its layout in onCreate; it reads no intent extras and keeps no state
 * of its own.
 */
package com.lannodor.infieldv5.Activity.DetailActivities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lannodor.Toms.R;

public class TasksDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tasks_detail);
    }
}
