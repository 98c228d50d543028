package com.lannodor.infieldv5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.lannodor.Toms.R;
import com.lannodor.config.AppConfigLoader;
import com.lannodor.infieldv5.Activity.DashBoardActivity;
import com.lannodor.infieldv5.Activity.LoginActivity;
import com.lannodor.infieldv5.Service.RetrofitClient;
import com.lannodor.infieldv5.database.DatabaseHelper;
import com.lannodor.infieldv5.util.AppPreferences;
import com.lannodor.infieldv5.util.PrefKeys;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import server.VendorServer;

/**
 * Runs the app as on a device: the stubs/ server on this machine, the app's settings pointed at
 * it, permissions granted, a GPS fix at the head office, and Retrofit's callbacks on the main
 * thread.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    static {
        // Retrofit delivers its callbacks on the main looper only on "Dalvik"
        System.setProperty("java.vm.name", "Dalvik");
    }

    protected VendorServer server;
    protected String serverUrl;
    protected Application app;

    @Before
    public void startServerAndDevice() throws Exception {
        // Static state outlives a test
        setStatic(RetrofitClient.class, "retrofit", null);
        setStatic(AppPreferences.class, "appPreferences", null);
        DatabaseHelper.instance = null;
        server = new VendorServer("stubs/data.json");
        serverUrl = server.start(0);
        AppConfigLoader.primaryUrl = serverUrl;
        AppConfigLoader.fallbackUrl = serverUrl;
        PrefKeys.BASE_URL = serverUrl;
        app = RuntimeEnvironment.getApplication();
        FirebaseApp.initializeApp(app);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_SMS,
                Manifest.permission.RECEIVE_SMS, Manifest.permission.SEND_SMS);
        LocationManager locationManager = app.getSystemService(LocationManager.class);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        setFix(12.9716, 77.5946);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The stub server's port, to start it again where the app expects it. */
    protected int serverPort() {
        return Integer.parseInt(serverUrl.replaceAll(".*:(\\d+)/", "$1"));
    }

    protected void setFix(double latitude, double longitude) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper until the condition holds, for 15 s at most. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Runs the main looper for 300 ms more, for replies that change nothing to wait on. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 300;
        waitFor("the last replies", () -> System.currentTimeMillis() > end);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Whether a shown dialog's message contains the text. */
    protected static boolean dialogShown(String text) {
        return shownDialog(text) != null;
    }

    /** The shown dialog whose message contains the text, or null. */
    protected static AlertDialog shownDialog(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()
                    && String.valueOf(shadowOf((AlertDialog) dialog).getMessage()).contains(text)) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    /** Launches the app as Android would: the manifest's launcher activity. */
    protected LoginActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
    }

    /** Opens the activity that the given one started last, and checks its class. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Signs in as the stub data's employee and opens the dashboard, its menu drawn. */
    protected DashBoardActivity signIn() {
        LoginActivity login = launch();
        type(login, R.id.comp, "acme");
        type(login, R.id.user, "Asha");
        type(login, R.id.phn, "9876543210");
        login.findViewById(R.id.verify).performClick();
        waitFor("the OTP", () -> login.findViewById(R.id.submit).isEnabled());
        type(login, R.id.otp, server.lastOtp);
        login.findViewById(R.id.submit).performClick();
        DashBoardActivity dashboard = follow(login, DashBoardActivity.class);
        waitFor("the menu", () -> {
            androidx.recyclerview.widget.RecyclerView list = dashboard.findViewById(R.id.recyclerView);
            return list.getAdapter() != null && list.getAdapter().getItemCount() == 3;
        });
        return dashboard;
    }
}
