/*
 * Drives the dashboard end to end against the stub server, and each test first signs in through
 * the login screen. A test then changes the stub's data, its failing paths, whether it runs, or
 * the app's config URL. It checks the screen, toasts, dialogs, stored preferences and database
 * queues. Server replies are handled on the main looper, so checks on them go through waitFor
 * instead of asserting at once. The private post helper changes the server's shift state without
 * going through the app.
 */
package com.lannodor.infieldv5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;

import com.lannodor.Toms.R;
import com.lannodor.config.AppConfigLoader;
import com.lannodor.infieldv5.Activity.DashBoardActivity;
import com.lannodor.infieldv5.database.DatabaseHelper;
import com.lannodor.infieldv5.model.EventRecord;
import com.lannodor.infieldv5.util.AppPreferences;
import com.lannodor.infieldv5.util.PrefKeys;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import server.VendorServer;

/** The dashboard's start, the shift button, upload and refresh. */
public class DashboardTest extends AppTestSupport {

    @Test
    public void dashboardStartLoadsMenuMappingsChecklistAndUpdate() {
        DashBoardActivity dashboard = signIn();
        AppPreferences prefs = AppPreferences.getInstance(app);
        DatabaseHelper db = DatabaseHelper.getInstance(app);
        // The values 7, 2 and "2" are the sizes of the stub data's checklist, mappings and
        // notifications. Each needs its own wait because these replies can land after the menu
        // that signIn waited for.
        waitFor("the checklist", () -> db.loadCheckList().size() == 7);
        waitFor("the mappings", () -> prefs.getItemDetailList(PrefKeys.MAPPINGS) != null);
        assertEquals(2, prefs.getItemDetailList(PrefKeys.MAPPINGS).size());
        assertEquals("Infield", prefs.getString(PrefKeys.menuFooter));
        waitFor("the notification count", () -> text(dashboard, R.id.notification_no).equals("2"));
        // The server's version 1.3 is above the app's 1.2
        assertTrue(dialogShown("There is a new update"));
    }

    @Test
    public void forcedUpdateCannotBeDismissed() {
        // Changed before signIn so that the very first version reply asks for a forced update.
        server.data.getAsJsonObject("version").addProperty("andForce", "1");
        // 1.10 is above the app's 1.2
        server.data.getAsJsonObject("version").addProperty("andVer", "1.10");
        // The test expects the parts to be compared as numbers, with 10 above 2; read as a
        // decimal, 1.10 would fall below 1.2.
        signIn();
        waitFor("the update dialog", () -> dialogShown("There is a new update"));
        // The update dialog itself: the menu's progress dialog may have been shown after it
        assertFalse(shadowOf(shownDialog("There is a new update")).isCancelable());
    }

    @Test
    public void shiftButtonSendsStartAndStopRollsBackAndQueues() throws Exception {
        DashBoardActivity dashboard = signIn();
        Button shift = dashboard.findViewById(R.id.submit);
        assertEquals("In", shift.getText().toString());
        shift.performClick();
        // The wait also covers the enabled state, so the label check below runs after the app has
        // handled the reply.
        waitFor("the start event", () -> shift.isEnabled() && server.events.stream().anyMatch(e -> e.get("event").getAsString().equals("start")));
        assertEquals("Out", shift.getText().toString());

        // The shift was closed elsewhere: the server refuses the stop and the button rolls back
        post("activity.php", "{\"event\":\"stop\",\"empId\":\"E1\"}");
        shift.performClick();
        waitFor("the refusal", () -> "Shift not started".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Out", shift.getText().toString());
        assertTrue(AppPreferences.getInstance(app).getBoolean(PrefKeys.shiftStarted));

        // Sent while the server is down: queued, then resent by the upload button
        DatabaseHelper db = DatabaseHelper.getInstance(app);
        // The app's base URL names this port, so the server must come back on it.
        int port = serverPort();
        server.stop();
        shift.performClick();
        waitFor("the queued start", () -> shift.isEnabled() && db.loadStartStops().size() == 1);
        assertEquals("In", shift.getText().toString());
        server.start(port);
        // Reopens the shift on the server so that it accepts the queued stop the upload resends.
        post("activity.php", "{\"event\":\"start\",\"empId\":\"E1\"}");
        dashboard.findViewById(R.id.upload_button).performClick();
        assertEquals("Upload in progress", ShadowToast.getTextOfLatestToast());
        waitFor("the resent stop", () -> db.loadStartStops().isEmpty());
        assertEquals("Data uploaded successfully", ShadowToast.getTextOfLatestToast());
        // Upload stays locked for a minute after a tap
        assertFalse(dashboard.findViewById(R.id.upload_button).isEnabled());
    }

    @Test
    public void serverErrorsLeaveTheDashboardAsItWasAndRollTheShiftBack() {
        signIn();
        DatabaseHelper db = DatabaseHelper.getInstance(app);
        waitFor("the checklist", () -> db.loadCheckList().size() == 7);
        // The wait below expects this list to empty as each listed path is requested and fails.
        server.failing.addAll(Arrays.asList("version.php", "mapping.php", "checkpoint.php", "checklist.php"));
        // Resetting makes the count of 2 cover only the new dashboard's toasts.
        ShadowToast.reset();
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        // The checklist and the menu say so; the version and the mappings are quiet
        waitFor("the failures", () -> server.failing.isEmpty() && ShadowToast.shownToastCount() == 2);
        // Lets the quiet failures land too, before checking that nothing stored changed.
        settle();
        assertEquals("Please Try Again", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The 7 checklist rows and 2 mappings are what the first sign-in stored.
        assertEquals(7, db.loadCheckList().size());
        assertEquals(2, AppPreferences.getInstance(app).getItemDetailList(PrefKeys.MAPPINGS).size());

        Button shift = dashboard.findViewById(R.id.submit);
        // Unlike when the server is down, a refused start is neither queued nor kept as started.
        server.failing.add("activity.php");
        shift.performClick();
        waitFor("the refusal", () -> shift.isEnabled() && server.failing.isEmpty());
        assertEquals("In", shift.getText().toString());
        assertFalse(AppPreferences.getInstance(app).getBoolean(PrefKeys.shiftStarted));
        assertTrue(db.loadStartStops().isEmpty());
    }

    @Test
    public void replayedEventThatIsRefusedStaysQueued() {
        DashBoardActivity dashboard = signIn();
        DatabaseHelper db = DatabaseHelper.getInstance(app);
        // Two starts: the server takes the first one it gets and refuses the other
        for (String time : new String[]{"2026-12-16 09:00:00 AM", "2026-12-16 09:05:00 AM"}) {
            EventRecord start = new EventRecord();
            start.setEvent("start");
            start.setEmpId("E1");
            start.setMobileDateTime(time);
            db.insertStartStop(start, db);
        }
        dashboard.findViewById(R.id.upload_button).performClick();
        waitFor("the sent start", () -> "Data uploaded successfully".equals(ShadowToast.getTextOfLatestToast()));
        // Two starts were queued and one was taken, so the refused one is the single row left.
        assertEquals(1, db.loadStartStops().size());
    }

    @Test
    public void configRefreshSendsLaterRequestsToTheNewAppUrl() throws Exception {
        signIn();
        DatabaseHelper db = DatabaseHelper.getInstance(app);
        waitFor("the checklist", () -> db.loadCheckList().size() == 7);
        // Emptied so that the refill below can only come from the moved server.
        db.clearCheckList();
        // The company's config now names another server, and the old one is gone
        VendorServer moved = new VendorServer("stubs/data.json");
        AppConfigLoader.primaryUrl = moved.start(0);
        // With the old server stopped, any request to it fails, so a full checklist shows the new
        // URL was used.
        server.stop();
        try {
            // A fresh dashboard fetches the company config again, which now names the moved
            // server.
            Robolectric.buildActivity(DashBoardActivity.class).setup();
            waitFor("the checklist from the new server", () -> db.loadCheckList().size() == 7);
        } finally {
            moved.stop();
        }
    }

    @Test
    public void uploadWithEmptyQueuesSaysCompleted() {
        DashBoardActivity dashboard = signIn();
        dashboard.findViewById(R.id.upload_button).performClick();
        // Asserted without waiting, because with empty queues the toast is already there when the
        // tap returns.
        assertEquals("Upload completed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refreshSyncsTheChecklistAgain() {
        DashBoardActivity dashboard = signIn();
        DatabaseHelper db = DatabaseHelper.getInstance(app);
        waitFor("the checklist", () -> db.loadCheckList().size() == 7);
        // Emptied first so that only the refresh can bring the 7 rows back.
        db.clearCheckList();
        dashboard.findViewById(R.id.refresh_button).performClick();
        waitFor("the checklist again", () -> db.loadCheckList().size() == 7);
    }

    /**
     * Posts JSON straight to the stub, without going through the app, to change the server's shift
     * state; any status but 200 fails the test.
     */
    private void post(String path, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
    }
}
