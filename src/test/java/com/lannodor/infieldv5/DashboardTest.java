package com.lannodor.infieldv5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;

import com.lannodor.Toms.R;
import com.lannodor.infieldv5.Activity.DashBoardActivity;
import com.lannodor.infieldv5.database.DatabaseHelper;
import com.lannodor.infieldv5.util.AppPreferences;
import com.lannodor.infieldv5.util.PrefKeys;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Jobs 3, 5, 6 and 7: the dashboard's start, the shift button, upload and refresh. */
public class DashboardTest extends AppTestSupport {

    @Test
    public void dashboardStartLoadsMenuMappingsChecklistAndUpdate() {
        DashBoardActivity dashboard = signIn();
        AppPreferences prefs = AppPreferences.getInstance(app);
        DatabaseHelper db = DatabaseHelper.getInstance(app);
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
        server.data.getAsJsonObject("version").addProperty("andForce", "1");
        signIn();
        waitFor("the update dialog", () -> dialogShown("There is a new update"));
        assertFalse(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).isCancelable());
    }

    @Test
    public void shiftButtonSendsStartAndStopRollsBackAndQueues() throws Exception {
        DashBoardActivity dashboard = signIn();
        Button shift = dashboard.findViewById(R.id.submit);
        assertEquals("In", shift.getText().toString());
        shift.performClick();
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
        int port = serverPort();
        server.stop();
        shift.performClick();
        waitFor("the queued start", () -> shift.isEnabled() && db.loadStartStops().size() == 1);
        assertEquals("In", shift.getText().toString());
        server.start(port);
        post("activity.php", "{\"event\":\"start\",\"empId\":\"E1\"}");
        dashboard.findViewById(R.id.upload_button).performClick();
        assertEquals("Upload in progress", ShadowToast.getTextOfLatestToast());
        waitFor("the resent stop", () -> db.loadStartStops().isEmpty());
        assertEquals("Data uploaded successfully", ShadowToast.getTextOfLatestToast());
        // Upload stays locked for a minute after a tap
        assertFalse(dashboard.findViewById(R.id.upload_button).isEnabled());
    }

    @Test
    public void uploadWithEmptyQueuesSaysCompleted() {
        DashBoardActivity dashboard = signIn();
        dashboard.findViewById(R.id.upload_button).performClick();
        assertEquals("Upload completed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refreshSyncsTheChecklistAgain() {
        DashBoardActivity dashboard = signIn();
        DatabaseHelper db = DatabaseHelper.getInstance(app);
        waitFor("the checklist", () -> db.loadCheckList().size() == 7);
        db.clearCheckList();
        dashboard.findViewById(R.id.refresh_button).performClick();
        waitFor("the checklist again", () -> db.loadCheckList().size() == 7);
    }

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
