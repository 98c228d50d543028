/*
 * Static helpers for an Android app: network state, timestamp strings, file paths under the public
 * Pictures folder, bitmap saving, small list helpers, a custom alert dialog, battery level and a
 * location workflow. requestGpsLocation starts pollGpsLocation, which calls getLocationFromGps or
 * getLocationFromNetwork. A source without a fix shows the shared ProgressDialog and posts
 * pollGpsLocation again on the handler one second later with a higher attempt count, until a fix
 * or a give-up ends the chain through LocationCallback. checkWithinRadius and checkNearbyLocations
 * compare that fix with stored coordinates and answer through ResultCallback. sendReport posts an
 * event record with Retrofit and stores it locally when the call fails.
 */
package com.lannodor.infieldv5.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;

import com.lannodor.Toms.R;
import com.lannodor.infieldv5.Service.ApiService;
import com.lannodor.infieldv5.Service.RetrofitClient;
import com.lannodor.infieldv5.database.DatabaseHelper;
import com.lannodor.infieldv5.model.EventRecord;
import com.lannodor.infieldv5.model.LocationInfo;
import com.lannodor.infieldv5.model.MenuItem;
import com.lannodor.infieldv5.model.StatusResponse;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

/**
 * A utility class to provide many of the functionalities used in the application.
 */

public class AppUtils {

    /**
     * Receives the end of a location request: a Location with true on a fix, or null with false
     * when polling gives up; nothing is called while attempts are still pending.
     */
    public interface LocationCallback {
        void onLocation(Location location, boolean isObtained);
    }

    /**
     * Distance and coordinates arrive as strings, with the distance in meters from
     * Location.distanceTo; a negative result carries empty strings there, and its mapping id is ""
     * from checkWithinRadius and "0" from checkNearbyLocations.
     */
    public interface ResultCallback {
        void onResult(boolean isObtained, String radiusId, String mappingId, String distance, String latitude, String longitude);
    }

    /**
     * Returns the active network's info, which is null when no network is active.
     */
    public static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    /**
     * Treats a missing active network the same as a disconnected one, so it gives false rather
     * than throwing.
     */
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = AppUtils.getNetworkInfo(context);
        return (info != null && info.isConnected());

    }

    /**
     * With no active network, getType below throws on the null reference and the catch returns "No
     * internet". Wi-Fi yields the type name and mobile yields the subtype name, such as the radio
     * technology; any other type gives "Roaming" when roaming and an empty string otherwise.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        int networkType = 0;
        try {
            networkType = activeNetwork.getType();
        } catch (Exception ignored) {
            return "No internet";
        }
        if (networkType == ConnectivityManager.TYPE_WIFI) {
            return activeNetwork.getTypeName();

        } else if (networkType == ConnectivityManager.TYPE_MOBILE) {
            return activeNetwork.getSubtypeName();

        } else if (activeNetwork.isRoaming()) {
            return "Roaming";
        } else return "";
    }

    /**
     * Formats the current time in the default locale as a two-digit day, abbreviated month name
     * and four-digit year, then a 12-hour clock with an AM/PM marker; getCurrentDateTime uses a
     * different, numeric pattern.
     */
    public static String getCurrentTimestamp() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss aa");
        return df.format(c.getTime());

    }

    /**
     * Builds Pictures/rootDir/folderName/from/module from two stored preferences and the
     * arguments, creating missing folders, and names the file cat_name-imageName.jpg; for example
     * cat_name "A" and imageName "7" give ".../A-7.jpg". Any exception shows a toast and yields an
     * empty string, so an empty return marks failure.
     */
    public static String getImageFilePath(Context context, String from, String module, String cat_name, String imageName) {

        String folderName = "";
        try {

            folderName = AppPreferences.getInstance(context).getString(PrefKeys.FOLDER_NAME);
            String rootDir = AppPreferences.getInstance(context).getString(PrefKeys.ROOT_DIR);
            String storagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + rootDir + "/" + folderName + "/" + from + "/" + module;
            File dirPath = new File(storagePath);
            if (!dirPath.exists()) {
                dirPath.mkdirs();
            }
            return storagePath + "/" + cat_name + "-" + imageName + ".jpg";
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "Could not initiate File System.. Is Sdcard mounted properly?", Toast.LENGTH_LONG).show();
        }
        return "";
    }

    /**
     * Uses the same folder layout as getImageFilePath, also under Pictures, but the name ends in
     * .mp4; it likewise returns "" after a toast when anything throws.
     */
    public static String getVideoFilePath(Context context, String from, String module, String cat_name, String videoName) {

        String folderName = "";
        try {

            folderName = AppPreferences.getInstance(context).getString(PrefKeys.FOLDER_NAME);
            String rootDir = AppPreferences.getInstance(context).getString(PrefKeys.ROOT_DIR);
            String storagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + rootDir + "/" + folderName + "/" + from + "/" + module;
            File dirPath = new File(storagePath);
            if (!dirPath.exists()) {
                dirPath.mkdirs();
            }
            return storagePath + "/" + cat_name + "-" + videoName + ".mp4";
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "Could not initiate File System.. Is Sdcard mounted properly?", Toast.LENGTH_LONG).show();
        }
        return "";
    }

    /**
     * Writes the bitmap as JPEG at quality 100 into a Downloaded folder at the root of external
     * storage, with sName passed through String.format with no arguments as the file name. Write
     * errors are only printed and the absolute path is returned either way, so a returned path
     * alone does not show that the file was written.
     */
    public static String saveBitmap(Bitmap bm, String sName) {

        File myDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Downloaded");
        myDir.mkdirs();
        String filename = String.format(sName);
        File sdImageMainDirectory = new File(myDir, filename);
        String path = sdImageMainDirectory.getAbsolutePath();
        FileOutputStream out = null;
        try {

            out = new FileOutputStream(sdImageMainDirectory);
            bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * Puts a comma between items and none at the end: ["a","b","c"] gives "a,b,c", a single item
     * gives itself, and an empty list gives "".
     */
    public static String joinWithComma(ArrayList<String> s) {
        String tempString = "";
        for (int i = 0; i < s.size(); i++) {
            if (!(i == (s.size() - 1))) {
                tempString = tempString + s.get(i) + ",";

            } else {
                tempString = tempString + s.get(i);
            }
        }
        return tempString;
    }

    /**
     * Copies the array into a new list, so shuffling never reorders the caller's array; only the
     * exact string "1" turns shuffling on, and any other value keeps array order.
     */
    public static ArrayList<String> toShuffledList(String[] arr, String isShuffle) {
        ArrayList<String> tempList = new ArrayList<>();
        for (int i = 0; i < arr.length; i++) {
            tempList.add(arr[i]);
        }
        if (isShuffle.equals("1")) {
            Collections.shuffle(tempList);
        }
        return tempList;


    }

    public static String getAppVersion() {
        return "1.2";
    }

    /**
     * The context must be an Activity, since it is cast for runOnUiThread; posting the work there
     * lets callers on other threads use this. The dialog uses the alertdialog layout without a
     * title, stretches to full screen width, and its cancel button dismisses it.
     */
    public static void showAlertDialog(final Context context, final String msg) {
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.alertdialog);
                TextView alerttext = dialog.findViewById(R.id.alerttext);
                alerttext.setText(msg);
                Button cancelButton = dialog.findViewById(R.id.alertcancel);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.show();
            }
        });
    }

    /**
     * Passing a null receiver returns the last sticky battery broadcast without registering
     * anything. The raw EXTRA_LEVEL value is returned without dividing by EXTRA_SCALE, so it is a
     * percentage only when the scale is 100; if either extra is missing the method returns 50.
     */
    public static int getBatteryLevel(Context context) {
        IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryStatus = context.registerReceiver(null, iFilter);
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        if (level != -1 && scale != -1) {
            Log.e("Test", " Device batteryLevel :: " + level);
            return level;
        } else return 50;
    }

    public static String getAndroidVersion() {
        return String.valueOf(Build.VERSION.RELEASE);
    }

    /**
     * Creates the ProgressDialog that every later attempt of this request shows and dismisses,
     * then starts polling with the caller's count as the number of attempts already made; the
     * callers in this class pass 0.
     */
    public static void requestGpsLocation(final Handler handler, final int i, final Context context, final LocationCallback locationCallback) {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        pollGpsLocation(handler, locationCallback, context, i, progressDialog);
    }

    /**
     * Reports only whether the GPS provider is enabled, not whether a fix exists; getGpsStatus
     * makes the same check and returns it as a string.
     */
    public static Boolean isGpsEnabled(final Context context) {
        final LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return false;
        } else return true;
    }

    /**
     * Each call is one attempt: i is the number of attempts already made and i + 1 is passed on,
     * so the retry a getter posts re-enters here with the count raised. GPS status is read again
     * on every attempt, so switching GPS on or off mid-request changes branch while the count
     * carries on; for example GPS off for attempts 1 to 5 and then on makes attempt 6 poll GPS and
     * attempt 11 add the network source.
     */
    public static void pollGpsLocation(final Handler handler, final LocationCallback locationCallback, final Context context, final int i, final ProgressDialog progressDialog) {

        String status = getGpsStatus(context);
        if (status.equals("GPS ON")) {
                /*
                 * if gps is already on
                 * poll for gps coordinates
                 */
            boolean found = getLocationFromGps(handler, locationCallback, context, i + 1, progressDialog);
            // From the 11th to the 19th attempt, without a GPS fix, the network source is tried as
            // well, in place of the GPS retry. From the 20th attempt onward only GPS is polled
            // again.
            if (!found && i + 1 > 10 && i + 1 < 20) {
                /*
                 * if gps doesn't provide us coordinates after 10 attempts
                 * start getting coordinates from network
                 */
                handler.removeCallbacksAndMessages(null);
                // The removal above cancelled the GPS retry just posted, so only the network
                // attempt's own retry stays pending. removeCallbacksAndMessages(null) clears every
                // callback and message on this handler, so a handler shared with other work loses
                // those too.
                getLocationFromNetwork(handler, locationCallback, context, i + 1, progressDialog);
                return;
            }
            // After a failed GPS attempt the retry is already posted, so returning keeps the chain
            // alive; while GPS stays enabled there is no attempt limit, and polling goes on every
            // second until a fix arrives. Only GPS switched off since the status check falls
            // through to failure.
            if (found || isGpsEnabled(context)) {
                return;
            }
            progressDialog.dismiss();
        } else {
                /*
                 * if gps is off
                 * try getting location from network
                 */
            boolean found = getLocationFromNetwork(handler, locationCallback, context, i + 1, progressDialog);
            // With GPS off, the network source gets 10 attempts. The call with i = 10 makes i + 1
            // = 11 and, without a fix, falls through to failure, which is about 10 seconds at one
            // retry per second.
            if (found || i + 1 <= 10) return;
            else progressDialog.dismiss();
        }
            /*
             * if we are unable to get coordinates from either gps or network
             */
        handler.removeCallbacksAndMessages(null);
        // Removing the handler's callbacks first cancels the retry the last getter posted, so no
        // attempt runs after failure is reported; both paths that reach here have GPS off, which
        // the toast names.
        Toast.makeText(context, "Your gps is Off, Please switch on Gps", Toast.LENGTH_LONG).show();
        locationCallback.onLocation(null, false);

    }

    /**
     * Any showing dialog is dismissed, then shown again on failure, so each attempt restarts the
     * same non-cancelable dialog. A failed attempt posts pollGpsLocation one second later with i
     * unchanged, because the caller already added one; that retry always enters pollGpsLocation,
     * also when the first call came from pollGpsLocationWithTimeout.
     */
    public static boolean getLocationFromGps(final Handler handler, final LocationCallback locationCallback, final Context context, final int i, final ProgressDialog progressDialog) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        LocationService locationService = new LocationService(context);
        if (locationService.isLocationAvailable() == false) {

            progressDialog.setCancelable(false);
            progressDialog.show();
            progressDialog.setMessage("Getting Lat-Long from Gps");
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pollGpsLocation(handler, locationCallback, context, i, progressDialog);
                }
            }, 1000);
            return false;
        } else {
            double latitude = locationService.getLatitude();
            double longitude = locationService.getLongitude();
            // The Location carries an empty provider name and only latitude and longitude;
            // clearing the handler before the callback drops any pending retry, so the chain stops
            // once the fix is reported.
            Location location = new Location("");
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            handler.removeCallbacksAndMessages(null);
            locationCallback.onLocation(location, true);
            return true;
        }


    }
    /**
     * Mirrors getLocationFromGps but reads from PrefsLocationService and labels the dialog for the
     * network; its retry also returns to pollGpsLocation, which chooses afresh which source the
     * next attempt uses.
     */
    public static boolean getLocationFromNetwork(final Handler handler, final LocationCallback locationCallback, final Context context, final int i, final ProgressDialog progressDialog) {

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        PrefsLocationService prefsLocationService = new PrefsLocationService(context);
        if (prefsLocationService.isLocationAvailable() == false) {

            progressDialog.setCancelable(false);
            progressDialog.show();
            progressDialog.setMessage("Getting Lat-Long from Network");
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pollGpsLocation(handler, locationCallback, context, i, progressDialog);
                }
            }, 1000);
            return false;
        } else {
            double latitude = prefsLocationService.getLatitude();
            double longitude = prefsLocationService.getLongitude();
            Location location = new Location("");
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            handler.removeCallbacksAndMessages(null);
            locationCallback.onLocation(location, true);
            return true;
        }

    }

    /**
     * pollGpsLocation and pollGpsLocationWithTimeout compare the result with the exact literal
     * "GPS ON", so these strings must stay in step with them.
     */
    public static String getGpsStatus(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return "GPS OFF";
        } else {
            return "GPS ON";
        }
    }

    /**
     * Null or empty input fails before the pattern is tried; otherwise the whole text must match
     * Android's built-in email address pattern.
     */
    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Expects menuItem's latlong as "latitude,longitude" and radius in meters, since distanceTo
     * measures meters. For example a fix 85.5 m away with radius 100.0 reports true with the
     * location id, an empty mapping id, "85.5" and the stored coordinates; at 120 m it reports
     * false with empty strings. Without a fix the result callback is never called.
     */
    public static void checkWithinRadius(final MenuItem menuItem, final Handler handler, final Context context, final Double radius, final ResultCallback resultCallback) {
            requestGpsLocation(handler, 0, context, new LocationCallback() {
                @Override
                public void onLocation(Location location, boolean isObtained) {
                    if(isObtained){
                        String[] point1 = menuItem.getLatlong().split(",");
                        Double lat1 = Double.parseDouble(point1[0]);
                        Double longi1 = Double.parseDouble(point1[1]);
                        Location loc2 = new Location("");
                        loc2.setLatitude(lat1);
                        loc2.setLongitude(longi1);
                        Float distanceInMeters = location.distanceTo(loc2);
                        boolean isWithinRadius = false;
                        // The float distance is widened to double for the comparison, and a
                        // distance equal to the radius counts as inside.
                        if (distanceInMeters <= radius) {
                            resultCallback.onResult(true, menuItem.getLocationId(), "", String.valueOf(distanceInMeters), String.valueOf(lat1), String.valueOf(longi1));
                            isWithinRadius = true;
                        }
                        if (!isWithinRadius) {
                            resultCallback.onResult(false, menuItem.getLocationId(), "", "", "", "");
                        }
                    }
                }
            });

    }

    /**
     * Scans the stored mappings in radiusIds order for entries with a matching location id. With
     * checkRange the first match within radius meters is reported; without it the first
     * well-formed match is reported at whatever distance. Only an obtained fix leads to any result
     * callback.
     */
    public static void checkNearbyLocations(final String[] radiusIds, final Handler handler, final Context context, final Double radius, final Boolean checkRange, final ResultCallback resultCallback) {
            requestGpsLocation(handler, 0, context, new LocationCallback() {
                @Override
                public void onLocation(Location location, boolean isObtained) {
    if(isObtained) {
        // A missing list skips the scan and ends in a single false result below.
        ArrayList<LocationInfo> radiusCoordinateList = AppPreferences.getInstance(context).getItemDetailList(PrefKeys.MAPPINGS);
        boolean isOptionAvailable = false;
        if (radiusCoordinateList != null) {
            for (String id : radiusIds) {
                for (LocationInfo lc : radiusCoordinateList) {
                    if (lc.getLocationId().equals(id)) {
                        String[] point1 = lc.getLatlong().split(",");
                        // An entry whose latlong does not split into exactly two parts reports
                        // false at once, yet scanning continues, so the callback can receive
                        // several false results before a later true one or the closing false.
                        if (point1.length == 2) {
                            Double lat1 = Double.parseDouble(point1[0]);
                            Double longi1 = Double.parseDouble(point1[1]);
                            Location loc2 = new Location("");
                            loc2.setLatitude(lat1);
                            loc2.setLongitude(longi1);
                            Float distanceInMeters = location.distanceTo(loc2);
                            // An out-of-range match does not stop the scan: later entries with the
                            // same id, then the next ids, are still tried. For example ids
                            // {"A","B"} with A at 300 m, B at 40 m and radius 100 reports B.
                            if (checkRange) {
                                if (distanceInMeters <= radius) {
                                    resultCallback.onResult(true, id, lc.getMappingId(),String.valueOf(distanceInMeters), String.valueOf(lat1), String.valueOf(longi1));
                                    isOptionAvailable = true;
                                    break;
                                }
                            } else {
                                resultCallback.onResult(true, id, lc.getMappingId(), String.valueOf(distanceInMeters), String.valueOf(lat1), String.valueOf(longi1));
                                isOptionAvailable = true;
                                break;
                            }
                        } else {
                            resultCallback.onResult(false, "", "0", "", "", "");
                        }
                    }
                }
                // The inner break leaves only the mapping loop; this one ends the id loop once a
                // result has been reported.
                if (isOptionAvailable) break;
            }
        }
        if (!isOptionAvailable) {
            resultCallback.onResult(false, "", "0", "", "", "");
        }
    }
                }
            });


    }

    /**
     * Starts like requestGpsLocation but enters pollGpsLocationWithTimeout, which gives up at once
     * when GPS is off instead of trying the network source.
     */
    public static void requestGpsLocationExtended(final Handler handler, final int i, final Context context, final LocationCallback locationCallback) {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        pollGpsLocationWithTimeout(handler, locationCallback, context, i, progressDialog);
    }

    /**
     * Only this first call applies the checks below; a failed GPS attempt posts its retry to
     * pollGpsLocation, so later attempts follow that method's rules, network fallback included.
     * With a caller count of 0, i + 1 is 1 and neither limit here is reached.
     */
    public static void pollGpsLocationWithTimeout(final Handler handler, final LocationCallback locationCallback, final Context context, final int i, final ProgressDialog progressDialog) {

        String status = getGpsStatus(context);
        if (status.equals("GPS ON")) {
                /*
                 * if gps is already on
                 * poll for gps coordinates
                 */
            if (getLocationFromGps(handler, locationCallback, context, i + 1, progressDialog)) {
                return;
            }
            // Both limits act only on the caller's count: above 10 with GPS disabled since the
            // status check, or above 20 in any case, the pending retry is removed and failure is
            // reported.
            if (i + 1 > 10 && !isGpsEnabled(context)) {
                progressDialog.dismiss();

                    /*
                     * if gps is off
                     */
                handler.removeCallbacksAndMessages(null);
                Toast.makeText(context, "Your gps is Off, Please switch on Gps", Toast.LENGTH_LONG).show();
                locationCallback.onLocation(null, false);

            }
            if (i + 1 > 20) {
                progressDialog.dismiss();
                    /*
                     * if we are unable to get coordinates from gps
                     */
                handler.removeCallbacksAndMessages(null);
                Toast.makeText(context, "Please try after sometime", Toast.LENGTH_LONG).show();
                locationCallback.onLocation(null, false);

            }

        } else {
            // With GPS off nothing has been posted yet, so failure is reported without touching
            // the handler.
            progressDialog.dismiss();
            /*
             * if gps is off
             */
            Toast.makeText(context, "Your gps is Off, Please switch on Gps", Toast.LENGTH_LONG).show();
            locationCallback.onLocation(null, false);

        }


    }

    /**
     * Builds an EventRecord from the arguments plus the stored employee and device ids, stamped
     * with getCurrentDateTime, and sets the Retrofit base URL from the stored app URL on every
     * call before creating the service. The post is asynchronous, so this returns before any
     * outcome is known.
     */
    public static void sendReport(String event, final Context context, final String menuid, final String locationId, final String mappingId, final String distance, final String eventGeoLocation, final DatabaseHelper databaseHelper) {

        final EventRecord activityDataObject = new EventRecord();
        activityDataObject.setEvent(event);
        activityDataObject.setGeolocation(eventGeoLocation);
        activityDataObject.setMobileDateTime(AppUtils.getCurrentDateTime());
        activityDataObject.setMenuId(menuid);
        activityDataObject.setEmpId(AppPreferences.getInstance(context).getString(PrefKeys.EMP_ID));
        activityDataObject.setLocationId(locationId);
        activityDataObject.setDistance(distance);
        activityDataObject.setMappingId(mappingId);
        activityDataObject.setDid(AppPreferences.getInstance(context).getString(PrefKeys.DEVICE_ID));
        String url = AppPreferences.getInstance(context).getString(PrefKeys.APP_URL);
        RetrofitClient.setBaseUrl(url);
        ApiService apiService = RetrofitClient.getRetrofit().create(ApiService.class);
        Call<StatusResponse> call = apiService.postActivity(activityDataObject);
        call.enqueue(new Callback<StatusResponse>() {
            @Override
            public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
                StatusResponse statusResponse = response.body();
                // An HTTP error status has no body: the call has failed, and the record is kept
                if (statusResponse == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (!statusResponse.getStatus().equals("success")) {
                    Toast.makeText(context, statusResponse.getStatus(), Toast.LENGTH_LONG).show();
                }
            }

            // A failed call, or an HTTP error status, stores the record. A reply with a non-success
            // status is only shown as a toast.
            @Override
            public void onFailure(Call<StatusResponse> call, Throwable t) {
                // keep the record locally when the upload fails
                databaseHelper.insertActivityData(activityDataObject, databaseHelper);
            }
        });
    }

    /**
     * Uses Android's DateFormat on the current time: four-digit year, numeric month and day, then
     * a 12-hour clock with an AM/PM marker; sendReport stores this as the record's mobile
     * date-time.
     */
    public static String getCurrentDateTime() {
        return DateFormat.format("yyyy-MM-dd hh:mm:ss aa", new Date()).toString();
    }

}
