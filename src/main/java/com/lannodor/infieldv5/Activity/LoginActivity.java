/*
 * Signs a field user in with a one-time password, once the runtime permissions are granted.
 * onCreate sends a user who is already logged in straight to DashBoardActivity; otherwise the
 * permission check ends in initViews, which binds the form and wires three clicks. The verify
 * click runs companyLogin, which loads the company's config and saves its app URL. It then runs
 * sendOtp, which posts the device details to that URL, keeps the returned OTP in expectedOtp,
 * saves the session values and locks the form for a minute through timerHandler. The submit click
 * compares the typed OTP with expectedOtp and records the login, and the demo click opens a demo
 * page for the company.
 */
package com.lannodor.infieldv5.Activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import com.lannodor.Toms.R;
import com.lannodor.config.AppConfig;
import com.lannodor.config.AppConfigLoader;
import com.lannodor.infieldv5.Service.ApiService;
import com.lannodor.infieldv5.model.DeviceInfo;
import com.lannodor.infieldv5.model.ResultResponse;
import com.lannodor.infieldv5.model.SessionInfo;
import com.lannodor.infieldv5.util.AppPreferences;
import com.lannodor.infieldv5.util.AppUtils;
import com.lannodor.infieldv5.util.DialogHelper;
import com.lannodor.infieldv5.util.PermissionActivity;
import com.lannodor.infieldv5.util.PrefKeys;

import java.util.Date;

public class LoginActivity extends PermissionActivity {
    /**
     * Set in initViews and read by the click handlers, the network callbacks and
     * enableOtpRunnable. Because it is static, it holds the most recent LoginActivity that ran
     * initViews.
     */
    static Context appContext;
    EditText nameField;

    EditText otpField;

    EditText phoneField;

    EditText companyField;

    Button submitButton;

    TextView verifyView;

    TextView demoView;

    /**
     * The OTP from the last successful sendOtp, and null until then. The submit button is enabled
     * only after this is set, so the comparison in the submit click never runs before an OTP
     * exists.
     */
    String expectedOtp;
    LinearLayout signLayout;

    String statusText = "";

    /**
     * Request code of the four-permission request in requestMissingPermissions, matched again in
     * onRequestPermissionsResult.
     */
    public final int permissionRequestCode = 123;

    /**
     * Built with the no-argument constructor while the activity is created, so it posts to the
     * main thread's looper, and enableOtpRunnable may safely touch the views.
     */
    Handler timerHandler = new Handler();

    // Unlocks the OTP request again once the one-minute lockout has passed
    Runnable enableOtpRunnable = new Runnable() {
        @Override
        public void run() {
            Toast.makeText(appContext, "Send Otp has been enabled", Toast.LENGTH_LONG).show();
            Log.d("time 1min", String.valueOf((new Date()).getTime()));
            // Only the verify link and the identity fields are unlocked. The submit button stays
            // enabled, so an OTP received earlier can still be entered.
            verifyView.setEnabled(true);
            companyField.setEnabled(true);
            phoneField.setEnabled(true);
            nameField.setEnabled(true);
        }
    };

    /**
     * Asks for storage, camera, phone-state and fine-location access in one request, or goes
     * straight to initViews when all four are already held. The check adds the four results
     * together: PERMISSION_GRANTED is 0 and a denial is -1, so the sum is 0 only when every
     * permission is granted. For example, if camera and location are denied, the sum is -2.
     */
    private void requestMissingPermissions() {
        if (ContextCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                + ContextCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.CAMERA)
                + ContextCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.READ_PHONE_STATE)
                + ContextCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // When no permission needs a rationale, the request goes out without the toast. The
            // SDK test is always true here, because checkPermissions calls this method only on API
            // 23 and up.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(LoginActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    && !ActivityCompat.shouldShowRequestPermissionRationale(LoginActivity.this, Manifest.permission.CAMERA)
                    && !ActivityCompat.shouldShowRequestPermissionRationale(LoginActivity.this, Manifest.permission.READ_PHONE_STATE)
                    && !ActivityCompat.shouldShowRequestPermissionRationale(LoginActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The answer comes back in onRequestPermissionsResult, which calls initViews only
                // when all four permissions are granted.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION}, permissionRequestCode);
            } else {
                // A permission refused before: the reason is shown and the request made again
                Toast.makeText(LoginActivity.this, R.string.runtime_permissions_txt, Toast.LENGTH_LONG).show();
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION}, permissionRequestCode);
            }
        } else {
            initViews();
        }
    }

    /**
     * Runtime permissions exist from API 23 (M); below that they are granted at install, so the
     * form is set up at once.
     */
    private void checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestMissingPermissions();
        } else {
            initViews();
        }
    }

    /**
     * Binds the form and wires the submit, verify and demo clicks. It runs only once the
     * permissions are in place, so no click can fire before the views are found.
     */
    private void initViews() {
        signLayout = findViewById(R.id.signLin);
        companyField = findViewById(R.id.comp);
        nameField = findViewById(R.id.user);
        phoneField = findViewById(R.id.phn);
        submitButton = findViewById(R.id.submit);
        verifyView = findViewById(R.id.verify);
        demoView = findViewById(R.id.demo);
        otpField = findViewById(R.id.otp);
        // This wider permission set goes to the base class's checkAndRequestPermissions under
        // request code 20. That code differs from permissionRequestCode, so this class's
        // onRequestPermissionsResult does not act on that answer.
        String[] permissions = {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_SMS,
                Manifest.permission.RECEIVE_SMS,
                Manifest.permission.SEND_SMS
        };
        checkAndRequestPermissions(permissions, R.string.runtime_permissions_txt, 20);


        // Must be set before any click can fire, because the handlers and enableOtpRunnable show
        // their toasts and dialogs with it.
        appContext = this;
        // Submit starts disabled at alpha 64 of 255, about a quarter opacity. sendOtp raises it to
        // 255 and enables it once an OTP has been received.
        submitButton.setEnabled(false);
        submitButton.getBackground().setAlpha(64);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validateLoginFields checks only the name and the mobile number; the company and
                // the OTP are not checked here.
                if (validateLoginFields()) {
                    DeviceInfo deviceInfo = new DeviceInfo();
                    deviceInfo.setCompany(companyField.getText().toString());
                    deviceInfo.setMobile(phoneField.getText().toString());
                    deviceInfo.setEmpName(nameField.getText().toString());
                    deviceInfo.setImei(phoneField.getText().toString());
                    deviceInfo.setAppVer(AppUtils.getAppVersion());
                    deviceInfo.setMake(Build.MANUFACTURER);
                    deviceInfo.setModel(Build.MODEL);
                    Log.d("networktypeNAme", AppUtils.getNetworkType(appContext));
                    deviceInfo.setNetworkType(AppUtils.getNetworkType(appContext));
                    Log.d("NetworkType", AppUtils.getNetworkType(appContext));
                    // The company is written to the PREF_NAME file before the OTP comparison, so
                    // it is kept even when the OTP does not match.
                    SharedPreferences pref = getApplicationContext().getSharedPreferences(PrefKeys.PREF_NAME, Context.MODE_PRIVATE);
                    pref.edit().putString(PrefKeys.COMPANY, companyField.getText().toString()).apply();
                    // The comparison ignores case, so an OTP of "ab12" accepts "AB12". A mismatch
                    // leaves the screen unchanged.
                    if (expectedOtp.equalsIgnoreCase(otpField.getText().toString())) {
                        // The pending unlock is cancelled so that it does not run against this
                        // activity after finish.
                        timerHandler.removeCallbacks(enableOtpRunnable);
                        AppPreferences appPreferences = AppPreferences.getInstance(appContext);
                        // onCreate reads this flag and skips the form on the next launch.
                        appPreferences.putString(PrefKeys.LOGIN_STATUS, "LoggedIn");
                        Intent dashboard = new Intent(appContext, DashBoardActivity.class);
                        startActivity(dashboard);
                        // Finishing removes the login screen, so Back from the dashboard does not
                        // return to it.
                        finish();

                    }
                }
            }
        });

        verifyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The verify flow checks the company, the mobile, the name and a 10-character
                // mobile before any request is made.
                if (validateOtpFields()) {
                    DeviceInfo deviceInfo = new DeviceInfo();
                    deviceInfo.setCompany(companyField.getText().toString());
                    deviceInfo.setMobile(phoneField.getText().toString());
                    deviceInfo.setEmpName(nameField.getText().toString());
                    deviceInfo.setAppVer(AppUtils.getAppVersion());
                    deviceInfo.setMake(Build.MANUFACTURER);
                    deviceInfo.setModel(Build.MODEL);
                    deviceInfo.setOs("Android");
                    deviceInfo.setOsVer(AppUtils.getAndroidVersion());
                    if (AppUtils.getNetworkType(appContext) == "No internet") {
                        Toast.makeText(appContext, "No internet. Please try again later", Toast.LENGTH_LONG).show();

                    } else {

                        // companyLogin must run before sendOtp, because it saves the company's
                        // APP_URL, which sendOtp uses as its base URL.
                        companyLogin(deviceInfo);
                    }
                }
            }
        });

        demoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ProgressDialog progressDialog = new ProgressDialog(appContext);
                progressDialog.setMessage("Please wait..");
                progressDialog.show();
                // Uses the fixed PrefKeys.BASE_URL rather than the company's APP_URL, so the demo
                // works before any company config has been loaded.
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(PrefKeys.BASE_URL)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();

                ApiService apiService = retrofit.create(ApiService.class);
                // The company field text is sent as typed; nothing checks for an empty field on
                // this path.
                Call<ResultResponse> call = apiService.fetchDemoUrl(companyField.getText().toString());
                call.enqueue(new Callback<ResultResponse>() {
                    @Override
                    public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                        progressDialog.dismiss();
                        ResultResponse resp = response.body();
                        // An HTTP error status has no body: the call has failed
                        if (resp == null) {
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        Log.e("res otp", "" + resp);
                        Log.e("res otp", resp.toString());

                        // The server marks success with the string "1"; any other value shows the
                        // server's message in an alert.
                        if (resp.getSuccess().equals("1")) {
                            Uri webpage = Uri.parse(resp.getDemoUrl());
                            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                            // ACTION_VIEW hands the demo URL to whichever installed app handles
                            // it.
                            startActivity(intent);
                        } else {
                            DialogHelper.showAlertDialog(appContext, "Error!!", resp.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Call<ResultResponse> call, Throwable t) {
                        progressDialog.dismiss();
                        Toast.makeText(appContext, "Please Try Again", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    /**
     * Posts the device details to the company's server and, on code "200", starts the one-minute
     * OTP window. It reads APP_URL from AppPreferences, so companyLogin must have stored it first.
     * The progress dialog is closed on every response and on every failure.
     */
    public void sendOtp(final DeviceInfo deviceInfo) {
        final ProgressDialog progressDialog = new ProgressDialog(appContext);
        progressDialog.setMessage("Please wait..");
        progressDialog.show();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(AppPreferences.getInstance(appContext).getString(PrefKeys.APP_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ApiService apiService = retrofit.create(ApiService.class);
        Call<SessionInfo> call = apiService.postApi(deviceInfo);
        call.enqueue(new Callback<SessionInfo>() {
            @Override
            public void onResponse(Call<SessionInfo> call, Response<SessionInfo> response) {
                progressDialog.dismiss();
                SessionInfo resp = response.body();
                // An HTTP error status has no body: the call has failed
                if (resp == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                Log.e("res otp", "" + resp);
                Log.e("res otp", resp.toString());

                // The code is compared as the string "200". Any other code shows the response
                // status in an alert and leaves the form editable.
                if (resp.getCode().equals("200")) {

                    // Kept only in memory; the submit click compares the typed OTP against it.
                    expectedOtp = resp.getOtp();
                    // The session details from the response are written to AppPreferences, so they
                    // outlast this screen. They are stored together with the company and mobile
                    // the OTP was sent for.
                    AppPreferences appPreferences = AppPreferences.getInstance(appContext);
                    appPreferences.putString(PrefKeys.COMPANY, deviceInfo.getCompany());
                    appPreferences.putString(PrefKeys.MOBILE, deviceInfo.getMobile());
                    appPreferences.putString(PrefKeys.INF, resp.getInf());
                    appPreferences.putString(PrefKeys.CONN, resp.getConn());
                    appPreferences.putString(PrefKeys.START, resp.getStart());
                    appPreferences.putString(PrefKeys.END, resp.getEnd());
                    appPreferences.putString(PrefKeys.BATTERY, resp.getBattery());
                    appPreferences.putString(PrefKeys.EMP_ID, resp.getEmpId());
                    appPreferences.putString(PrefKeys.ROLE_ID, resp.getRoleId());
                    appPreferences.putString(PrefKeys.DEVICE_ID, resp.getDeviceId());
                    appPreferences.putString(PrefKeys.FIELD_USER, resp.getFieldUser());
                    // The identity fields and the verify link are locked, so the details cannot
                    // change while the OTP is pending. Setting the OTP field focusable lets the
                    // user type into it.
                    companyField.setEnabled(false);
                    phoneField.setEnabled(false);
                    nameField.setEnabled(false);
                    otpField.setFocusable(true);
                    verifyView.setEnabled(false);
                    submitButton.getBackground().setAlpha(255);
                    submitButton.setEnabled(true);
                    // 60 * 1000 = 60000 ms. enableOtpRunnable unlocks the fields after one minute,
                    // unless a correct OTP cancels it first.
                    timerHandler.postDelayed(enableOtpRunnable, 60 * 1000);

                    Toast.makeText(appContext, "Send Otp has been disabled for next 1 minute", Toast.LENGTH_LONG).show();

                } else {
                    DialogHelper.showAlertDialog(appContext, "Error!!", resp.getStatus());
                }
            }

            @Override
            public void onFailure(Call<SessionInfo> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(appContext, "Please Try Again", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Loads the company's config through AppConfigLoader. When the config reports success "1", it
     * stores the tenant ID, the app URL, two colours and the logo URL, puts the tenant ID on the
     * device details and calls sendOtp.
     */
    private void companyLogin(final DeviceInfo deviceInfo) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait..");
        progressDialog.show();
        deviceInfo.setNetworkType(AppUtils.getNetworkType(this));
        // Kept because inside the callback, this refers to the callback object rather than the
        // activity.
        final LoginActivity activity = this;
        new AppConfigLoader(this, companyField.getText().toString())
                .setCallback(new AppConfigLoader.ConfigCallback() {
                    @Override
                    public void onConfigLoaded(AppConfig config, Boolean success) {
                        progressDialog.dismiss();
                        // When loading does not succeed, only the dialog is closed and no message
                        // is shown.
                        if (success) {
                            if (config.getSuccess().equals("1")) {
                                Log.d("Url:", String.valueOf(config.getAppUrl()));
                                AppPreferences.getInstance(activity).putString(PrefKeys.TENANT_ID, config.getTenantId());
                                AppPreferences.getInstance(activity).putString(PrefKeys.APP_URL, config.getAppUrl());
                                AppPreferences.getInstance(activity).putString(PrefKeys.COLOR1, config.getColor1());
                                AppPreferences.getInstance(activity).putString(PrefKeys.COLOR2, config.getColor2());
                                AppPreferences.getInstance(activity).putString(PrefKeys.LOGO_URL, config.getLogoUrl());
                                // The tenant ID has to be on the device details before sendOtp
                                // posts them.
                                deviceInfo.setTenentId(config.getTenantId());
                                sendOtp(deviceInfo);
                            } else {
                                Toast.makeText(activity, config.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    /**
     * Returns true when the name is filled and the mobile has exactly 10 characters. Otherwise it
     * shows a toast for the first failing check and returns false. For example, name "abc" with
     * mobile "98765" fails the length test.
     */
    public boolean validateLoginFields() {
        if (nameField.getText().toString().isEmpty() || nameField.getText().toString().equals("")) {
            Toast.makeText(appContext, "Required Enter Name", Toast.LENGTH_LONG).show();
        } else if (phoneField.getText().toString().equals("") || phoneField.getText().toString().isEmpty()) {
            Toast.makeText(appContext, "Required Enter Mobile", Toast.LENGTH_LONG).show();

        } else if (phoneField.getText().toString().length() != 10) {
            Toast.makeText(appContext, "Required Valid Mobile Number", Toast.LENGTH_LONG).show();

        } else {
            return true;
        }
        return false;
    }

    /**
     * Left empty: this screen takes no action in this base-class callback.
     */
    @Override
    public void onPermissionGranted(int code) {

    }

    /**
     * Checks run in order: company, mobile, name, then mobile length, and only the first failure
     * is reported. For example, an empty company together with an empty mobile shows just
     * "Required Company Name".
     */
    public boolean validateOtpFields() {
        if (companyField.getText().toString().isEmpty() || companyField.getText().toString().equals("")) {
            Toast.makeText(appContext, "Required Company Name", Toast.LENGTH_LONG).show();
        } else if (phoneField.getText().toString().equals("") || phoneField.getText().toString().isEmpty()) {
            Toast.makeText(appContext, "Required Enter Mobile", Toast.LENGTH_LONG).show();

        } else if (nameField.getText().toString().isEmpty() || nameField.getText().toString().equals("")) {
            Toast.makeText(appContext, "Required Enter Name", Toast.LENGTH_LONG).show();
        } else if (phoneField.getText().toString().length() != 10) {
            Toast.makeText(appContext, "Required Valid Mobile Number", Toast.LENGTH_LONG).show();

        } else {
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);


        Log.d("Logged in", AppPreferences.getInstance(this).getString(PrefKeys.LOGIN_STATUS));
        // LOGIN_STATUS becomes "LoggedIn" once a correct OTP has been submitted; from then on the
        // form is skipped.
        if (AppPreferences.getInstance(this).getString(PrefKeys.LOGIN_STATUS).equalsIgnoreCase("LoggedIn")) {
            Intent dashboard = new Intent(this, DashBoardActivity.class);
            startActivity(dashboard);
            finish();

        } else {
            // Permissions come first; the form is set up only once they are held.
            checkPermissions();
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        // Only the answer to the four-permission request is handled here; the code-20 request from
        // initViews is ignored.
        if (requestCode == permissionRequestCode) {
            if (grantResults.length > 0) {
                // The results follow the order of the request: storage, camera, phone state, fine
                // location.
                boolean granted1 = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean granted2 = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                boolean granted3 = grantResults[2] == PackageManager.PERMISSION_GRANTED;
                boolean granted4 = grantResults[3] == PackageManager.PERMISSION_GRANTED;
                // The form is set up only when all four are granted; otherwise the screen stays
                // without click handlers.
                if (granted1 && granted2 && granted3 && granted4) {
                    initViews();
                }
            }
        }
    }
}
