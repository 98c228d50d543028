package com.lannodor.infieldv5.Activity;

import android.content.Intent;

import com.lannodor.infieldv5.model.ActivityRecord;
import com.lannodor.infieldv5.util.AppUtils;

/**
 * The form of a menu tile or task. It is the group checklist, except that each answer row is kept
 * in SaveData with the location it was opened with, and its open and close events are sent as
 * reports, which are queued in ActivityData when they can't be sent.
 */
public class ViewPagerForms extends NCApprovalGroupCheckListActivity {

    @Override
    void saveRecord(ActivityRecord activityRecord) {
        Intent intent = getIntent();
        activityRecord.setLocationId(intent.getStringExtra("locationId"));
        activityRecord.setMappingId(intent.getStringExtra("mappingid"));
        activityRecord.setDistance(intent.getStringExtra("distance"));
        activityRecord.setGeolocation(intent.getStringExtra("latlong"));
        activityRecord.setAssignId(intent.getStringExtra("assignId"));
        activityRecord.setActivityId(intent.getStringExtra("activityId"));
        dbHelper.insertSaveData(activityRecord, dbHelper);
    }

    @Override
    public void submitCheckIn(String event) {
        Intent intent = getIntent();
        AppUtils.sendReport(event, this, checkList.getMenuId(), intent.getStringExtra("locationId"),
                intent.getStringExtra("mappingid"), intent.getStringExtra("distance"),
                intent.getStringExtra("latlong"), dbHelper);
    }
}
