/*
 * Declares the HTTP endpoints of the field server as a Retrofit interface; Retrofit builds the
 * implementation from these annotations against the base URL set in RetrofitClient. GET calls pass
 * employee, role, company or mobile values as query parameters and return Gson-parsed lists or
 * response objects. POST calls send JSON bodies, and the two multipart calls upload an image file
 * with text parts that tie it to a transaction and checkpoint. Each method only returns a Call;
 * nothing is sent until the caller executes or enqueues it.
 */
package com.lannodor.infieldv5.Service;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Body;

import com.google.gson.JsonObject;
import retrofit2.http.Query;
import retrofit2.Call;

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

import okhttp3.RequestBody;
import okhttp3.MultipartBody;

public interface ApiService {

    @GET("DemoUrl.php")
    Call<ResultResponse> fetchDemoUrl(@Query("company") String company);

    @GET("mapping.php?")
    Call<ArrayList<LocationInfo>> fetchMapping(@Query("empId") String empId);

    @GET("checklist.php?")
    Call<MenuResponse> fetchChecklist(@Query("empId") String empId, @Query("roleId") String roleId);

    @GET("newAssign1.php?")
    Call<ArrayList<MenuItem>> fetchAssignments(@Query("empId") String empId);

    @GET("checkpoint.php")
    Call<ArrayList<CheckpointItem>> fetchCheckpoints(@Query("empId") String empId, @Query("roleId") String roleId);

    @GET("submitted.php?")
    Call<SubmitListResponse> fetchSubmitted(@Query("empId") String empId);

    @GET("EmpNotification.php")
    Call<ArrayList<NotificationMessage>> fetchNotifications(@Query("mobile") String mobile);

    @POST("activity.php")
    Call<StatusResponse> postActivity(@Body EventRecord eventRecord);

    @POST("api.php")
    Call<SessionInfo> postApi(@Body DeviceInfo deviceInfo);

    @POST("version.php")
    Call<JsonObject> fetchVersion();

    /**
     * The Accept header asks the server for JSON, which the Gson converter then parses into
     * UploadResult.
     */
    @Headers("Accept: application/json")
    @POST("saveCheckpoint.php")
    Call<UploadResult> saveCheckpoints(@Body ArrayList<ActivityRecord> activityRecords);

    @Headers("Accept: application/json")
    @POST("saveNc.php")
    Call<ArrayList<UploadResult>> saveNonConformances(@Body ArrayList<ActivityRecord> activityRecord);

    /**
     * For this multipart form the caller builds the unnamed file part as a MultipartBody.Part
     * carrying its own form-data name, while each annotated part is sent under the name given,
     * e.g. "trans_id".
     */
    @Multipart
    @POST("save_image.php")
    Call<UploadResult> saveImage(
            @Part MultipartBody.Part file,
            @Part("trans_id") RequestBody transId,
            @Part("company") RequestBody company,
            @Part("chk_id") RequestBody chkId,
            @Part("timestamp") RequestBody timestamp,
            @Part("depend_upon") RequestBody dependUpon,
            @Part("caption") RequestBody caption
    );

    /**
     * Same parts and form names as saveImage, sent to a different endpoint.
     */
    @Multipart
    @POST("save_ncimage.php")
    Call<UploadResult> saveNcImage(
            @Part MultipartBody.Part file,
            @Part("trans_id") RequestBody transId,
            @Part("company") RequestBody company,
            @Part("chk_id") RequestBody chkId,
            @Part("timestamp") RequestBody timestamp,
            @Part("depend_upon") RequestBody dependUpon,
            @Part("caption") RequestBody caption
    );
}
