package com.lannodor.infieldv5.Service;

import b.b.f;
import b.b.k;
import b.b.l;
import b.b.o;
import b.b.q;
import b.b.t;
import b.b_2;

import com.lannodor.infieldv5.model.ActivityRecord;
import com.lannodor.infieldv5.model.CheckpointItem;
import com.lannodor.infieldv5.model.DeviceInfo;
import com.lannodor.infieldv5.model.EventRecord;
import com.lannodor.infieldv5.model.LocationInfo;
import com.lannodor.infieldv5.model.MenuItem;
import com.lannodor.infieldv5.model.MenuResponse;
import com.lannodor.infieldv5.model.NotificationMessage;
import com.lannodor.infieldv5.model.ResultResponse;
import com.lannodor.infieldv5.model.SessionInfo;
import com.lannodor.infieldv5.model.StatusResponse;
import com.lannodor.infieldv5.model.SubmitListResponse;
import com.lannodor.infieldv5.model.UploadResult;

import java.util.ArrayList;

import okhttp3.ab;
import okhttp3.w;

public interface ApiService {

    @f(a = "https://www.fieldvendor.example/DemoUrl.php")
    b_2<ResultResponse> fetchDemoUrl(@t(a = "company") String company);

    @f(a = "mapping.php?")
    b_2<ArrayList<LocationInfo>> fetchMapping(@t(a = "empId") String empId);

    @f(a = "checklist.php?")
    b_2<MenuResponse> fetchChecklist(@t(a = "empId") String empId, @t(a = "roleId") String roleId);

    @f(a = "newAssign1.php?")
    b_2<ArrayList<MenuItem>> fetchAssignments(@t(a = "empId") String empId);

    @f(a = "checkpoint.php")
    b_2<ArrayList<CheckpointItem>> fetchCheckpoints(@t(a = "empId") String empId, @t(a = "roleId") String roleId);

    @f(a = "submitted.php?")
    b_2<SubmitListResponse> fetchSubmitted(@t(a = "empId") String empId);

    @f(a = "EmpNotification.php")
    b_2<ArrayList<NotificationMessage>> fetchNotifications(@t(a = "mobile") String mobile);

    @o(a = "activity.php")
    b_2<StatusResponse> postActivity(@b.b.a_2 EventRecord activityRecord);

    @o(a = "api.php")
    b_2<SessionInfo> postApi(@b.b.a_2 DeviceInfo deviceInfo);

    @o(a = "activity.php")
    b_2<StatusResponse> postActivityStatus(@b.b.a_2 EventRecord activityRecord);

    @o(a = "activity.php")
    b_2<StatusResponse> postActivityLog(@b.b.a_2 EventRecord activityRecord);

    @o(a = "version.php")
    b_2<com.google.a.o> fetchVersion();

    @k(a = "Accept: application/json")
    @o(a = "saveCheckpoint.php")
    b_2<UploadResult> saveCheckpoints(@b.b.a_2 ArrayList<ActivityRecord> activityRecords);

    @k(a = "Accept: application/json")
    @o(a = "saveNc.php")
    b_2<ArrayList<UploadResult>> saveNonConformances(@b.b.a_2 ArrayList<ActivityRecord> activityRecord);

    @l
    @o(a = "save_image.php")
    b_2<UploadResult> saveImage(
            @q w.b_2 file,
            @q(a = "trans_id") ab transId,
            @q(a = "company") ab company,
            @q(a = "chk_id") ab chkId,
            @q(a = "timestamp") ab timestamp,
            @q(a = "depend_upon") ab dependUpon,
            @q(a = "caption") ab caption
    );

    @l
    @o(a = "save_ncimage.php")
    b_2<UploadResult> saveNcImage(
            @q w.b_2 file,
            @q(a = "trans_id") ab transId,
            @q(a = "company") ab company,
            @q(a = "chk_id") ab chkId,
            @q(a = "timestamp") ab timestamp,
            @q(a = "depend_upon") ab dependUpon,
            @q(a = "caption") ab caption
    );
}
