/*
 * Exercises LoginActivity against the test server. It covers the launcher screen's fields and the
 * runtime permission requests made at start. It covers the checks on company, name and mobile
 * number before an OTP is sent, and a wrong OTP. It covers the stored sign-in state that skips the
 * screen on the next launch, and the demo link. Fields are filled with type and taps are plain
 * clicks; outcomes that come back asynchronously are awaited through the latest toast, dialog or
 * started activity.
 */
package com.lannodor.infieldv5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannodor.Toms.R;
import com.lannodor.infieldv5.Activity.DashBoardActivity;
import com.lannodor.infieldv5.Activity.LoginActivity;
import com.lannodor.infieldv5.util.AppPreferences;
import com.lannodor.infieldv5.util.PrefKeys;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Sign-in and the demo link. */
public class LoginTest extends AppTestSupport {

    /** The start: the launcher activity shows the sign-in fields (printed, as the start command shows them). */
    @Test
    public void launcherShowsTheSignInFields() {
        LoginActivity login = launch();
        ViewGroup form = login.findViewById(R.id.signLin);
        StringBuilder screen = new StringBuilder("Screen: " + login.getTitle() + "\n");
        for (int i = 0; i < form.getChildCount(); i++) {
            View view = form.getChildAt(i);
            // Every child is cast to TextView, so a child of any other kind fails the test; an
            // empty field prints its hint in brackets.
            TextView field = (TextView) view;
            // Each line is the class name padded to nine columns, then the text or the bracketed
            // hint.
            screen.append(String.format("  %-9s %s%n", view.getClass().getSimpleName(),
                    field.getText().length() > 0 ? field.getText() : "[" + field.getHint() + "]"));
        }
        System.out.print(screen);
        for (int id : new int[]{R.id.comp, R.id.user, R.id.phn, R.id.otp, R.id.verify, R.id.demo}) {
            assertTrue(login.findViewById(id).isShown());
        }
        // Submit stays disabled until an OTP has been sent.
        assertFalse(login.findViewById(R.id.submit).isEnabled());
    }

    @Test
    public void permissionsAreAskedFirst() {
        // With CAMERA denied, launching starts the system permission request.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        LoginActivity login = launch();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(login).getNextStartedActivity().getAction());
        login.findViewById(R.id.verify).performClick();
        // While permissions are missing, the verify click shows no toast.
        assertNull(ShadowToast.getTextOfLatestToast());
        // Refused before: the reason is shown and the permissions are asked for again
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(launch()).getNextStartedActivity().getAction());
        assertEquals(app.getString(R.string.runtime_permissions_txt), ShadowToast.getTextOfLatestToast());
        // The same for the sign-in screen's own request
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(app).denyPermissions(Manifest.permission.READ_SMS);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_SMS, true);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(launch()).getNextStartedActivity().getAction());
    }

    @Test
    public void knownEmployeeSignsInAndLandsOnTheDashboard() {
        DashBoardActivity dashboard = signIn();
        AppPreferences prefs = AppPreferences.getInstance(app);
        assertEquals("LoggedIn", prefs.getString(PrefKeys.LOGIN_STATUS));
        assertEquals("E1", prefs.getString(PrefKeys.EMP_ID));
        // The server URL used for sign-in is stored as the app URL.
        assertEquals(serverUrl, prefs.getString(PrefKeys.APP_URL));
        assertTrue(prefs.getString(PrefKeys.DEVICE_ID).startsWith("D"));
        // A second launch goes straight to the dashboard
        LoginActivity again = launch();
        // A second launch reads the stored status, forwards to the dashboard and finishes.
        assertEquals(DashBoardActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void badFieldsAndRefusalsKeepTheUserOut() {
        LoginActivity login = launch();
        login.findViewById(R.id.verify).performClick();
        // The company is checked before the other fields.
        assertEquals("Required Company Name", ShadowToast.getTextOfLatestToast());
        type(login, R.id.comp, "acme");
        type(login, R.id.user, "Asha");
        type(login, R.id.phn, "98765");
        login.findViewById(R.id.verify).performClick();
        // A five-digit number is refused as a mobile number.
        assertEquals("Required Valid Mobile Number", ShadowToast.getTextOfLatestToast());

        type(login, R.id.comp, "nobody");
        type(login, R.id.phn, "9876543210");
        login.findViewById(R.id.verify).performClick();
        // An unknown company is refused by the config lookup and shown as a toast.
        waitFor("the config message", () -> "Company is not registered".equals(ShadowToast.getTextOfLatestToast()));

        type(login, R.id.comp, "acme");
        type(login, R.id.phn, "9000000000");
        login.findViewById(R.id.verify).performClick();
        // A mobile number the server does not know is refused in a dialog, and submit stays
        // disabled.
        waitFor("the server's status", () -> dialogShown("not registered with the company"));
        assertFalse(login.findViewById(R.id.submit).isEnabled());

        type(login, R.id.phn, "9876543210");
        // One failure is queued for api.php: the first verify gets the retry toast and the second
        // succeeds.
        server.failing.add("api.php");
        login.findViewById(R.id.verify).performClick();
        waitFor("the failure toast", () -> "Please Try Again".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.findViewById(R.id.submit).isEnabled());
        login.findViewById(R.id.verify).performClick();
        waitFor("the OTP", () -> login.findViewById(R.id.submit).isEnabled());
        // Picks an OTP that differs from the one the server sent: "1111" if it sent "0000", else
        // "0000".
        type(login, R.id.otp, "0000".equals(server.lastOtp) ? "1111" : "0000");
        login.findViewById(R.id.submit).performClick();
        assertNull(shadowOf(login).getNextStartedActivity());
        // A wrong OTP starts nothing and leaves the sign-in status empty.
        assertEquals("", AppPreferences.getInstance(app).getString(PrefKeys.LOGIN_STATUS));
    }

    @Test
    public void demoLinkOpensTheCompanysDemo() {
        LoginActivity login = launch();
        type(login, R.id.comp, "acme");
        login.findViewById(R.id.demo).performClick();
        // For a known company the link opens its demo page through a view intent.
        waitFor("the demo page", () -> {
            Intent next = shadowOf(login).peekNextStartedActivity();
            return next != null && Intent.ACTION_VIEW.equals(next.getAction())
                    && "https://demo.example/acme".equals(next.getDataString());
        });
        type(login, R.id.comp, "nobody");
        login.findViewById(R.id.demo).performClick();
        waitFor("the error dialog", () -> dialogShown("Company is not registered"));
        server.failing.add("DemoUrl.php");
        login.findViewById(R.id.demo).performClick();
        waitFor("the failure toast", () -> "Please Try Again".equals(ShadowToast.getTextOfLatestToast()));
        // Reset so the next wait sees a new toast, not the one already shown.
        ShadowToast.reset();
        // With the server stopped the call fails to connect, and the same toast is expected.
        server.stop();
        login.findViewById(R.id.demo).performClick();
        waitFor("the failure toast", () -> "Please Try Again".equals(ShadowToast.getTextOfLatestToast()));
    }
}
