/*
 * Tests the background sync and the tasks, submitted and notification list screens.
 * runStartedService takes the next BackGroundService start the app queued, checks its request type
 * and calling screen, and runs onHandleIntent directly so its work is done before the test goes
 * on. Tests clear started services first so that the start they read is the one their own click
 * made. The sync test queues a form with a photo while the server is stopped, then restarts the
 * server and checks what reaches it. The list tests check each screen online, offline and after
 * Retrofit's static state is cleared.
 */
package com.lannodor.infieldv5;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lannodor.Toms.R;
import com.lannodor.infieldv5.Activity.DashBoardActivity;
import com.lannodor.infieldv5.Activity.NotificationActivity;
import com.lannodor.infieldv5.Activity.SubmittedActivity;
import com.lannodor.infieldv5.Activity.TasksActivity;
import com.lannodor.infieldv5.Activity.ViewPagerForms;
import com.lannodor.infieldv5.Service.RetrofitClient;
import com.lannodor.infieldv5.Service.backgroundService.BackGroundService;
import com.lannodor.infieldv5.database.DatabaseHelper;
import com.lannodor.infieldv5.model.Details;
import com.lannodor.infieldv5.model.EventRecord;
import com.lannodor.infieldv5.util.AppPreferences;
import com.lannodor.infieldv5.util.PrefKeys;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.VendorServer;

/** The background sync, and the tasks, submitted and notification lists. */
public class SyncAndListsTest extends AppTestSupport {

    /** Runs the BackGroundService start that the app asked for last, as Android would. */
    private Intent runStartedService(String activity, int type) {
        // getNextStartedService pops the oldest start not yet read, so callers skip or clear
        // earlier starts before calling this.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(BackGroundService.class.getName(), intent.getComponent().getClassName());
        assertEquals(type, intent.getIntExtra("WebService_Request_Type", 0));
        assertEquals(activity, intent.getStringExtra("activity"));
        // On the main thread: Robolectric's ResultReceiver calls back on the sending thread, where a
        // device would post to the receiver's handler
        BackGroundService service = Robolectric.buildService(BackGroundService.class, intent).create().get();
        try {
            // onHandleIntent is protected, hence the reflection.
            Method onHandleIntent = BackGroundService.class.getDeclaredMethod("onHandleIntent", Intent.class);
            onHandleIntent.setAccessible(true);
            onHandleIntent.invoke(service, intent);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return intent;
    }

    private int listSize(android.app.Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        // -1 means no adapter was set, as when the load was refused; an empty loaded list gives 0.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    @Test
    public void queuedAnswersPhotoAndEventsAreSentOnceTheServerIsUp() throws Exception {
        DashBoardActivity dashboard = signIn();
        DatabaseHelper db = DatabaseHelper.getInstance(app);
        waitFor("the checklist", () -> db.loadCheckList().size() == 7);
        Intent intent = new Intent(app, ViewPagerForms.class)
                .putExtra("locationId", "L2").putExtra(PrefKeys.MENU_ITEM, AppPreferences.getInstance(app).getItemRecordList("menu").get(1));
        // The port is kept so the restarted server answers at the URL the app stored at sign-in.
        int port = serverPort();
        server.stop();
        ViewPagerForms form = Robolectric.buildActivity(ViewPagerForms.class, intent).setup().get();
        ((EditText) FormsTest.field(form, "Remarks")).setText("Shelves restocked");
        byte[] jpeg = takePhoto(form, "Shelf photo");
        FormsTest.confirmSubmit(form);
        // Both the open and the close reports stay queued, since the server is down when each is
        // sent.
        waitFor("the queued open and close reports", () -> db.loadActivityData().size() == 2);
        // Clears the starts made by the submit, so the next read is the upload button's.
        shadowOf(app).clearStartedServices();

        // Saved while the server is down: it stays queued
        dashboard.findViewById(R.id.upload_button).performClick();
        assertEquals("Upload in progress", ShadowToast.getTextOfLatestToast());
        runStartedService("DashBoard", 3);
        // The answers are still queued after a run against the stopped server.
        assertEquals(1, db.loadSaveDataTimestamps().size());

        shadowOf(app).clearStartedServices();
        server.start(port);
        dashboard.findViewById(R.id.upload_button).performClick();
        runStartedService("DashBoard", 3);
        // The upload click queues two starts, type 3 and then type 5, and both are run in that
        // order.
        runStartedService("DashBoard", 5);
        waitFor("the answers and events to be sent", () -> db.loadSaveDataTimestamps().isEmpty() && db.loadActivityData().isEmpty());
        JsonObject uploaded = server.uploads.get(0);
        assertEquals("Shelves restocked", uploaded.getAsJsonArray("checklist").get(0).getAsJsonObject().get("value").getAsString());
        assertTrue(db.loadSaveImageTimestamps().isEmpty());
        VendorServer.Picture picture = server.pictures.get(0);
        assertArrayEquals(jpeg, picture.bytes);
        // The photo carries the same transaction id as the answers it belongs to, and checkpoint 7
        // as its id.
        assertEquals(uploaded.get("TransID"), picture.fields.get("trans_id"));
        assertEquals("7", picture.fields.get("chk_id").getAsString());
        assertEquals("acme", picture.fields.get("company").getAsString());
        assertEquals("Daily Report", picture.fields.get("caption").getAsString());
        assertTrue(uploaded.get("did").getAsString().startsWith("D"));
        // The two queued reports reach the server.
        assertEquals(2, server.events.size());

        SubmittedActivity submitted = follow(dashboardAfterClick(dashboard, R.id.submitted_button), SubmittedActivity.class);
        waitFor("the submitted list", () -> listSize(submitted, R.id.submitted_list) == 1);
        dashboard.findViewById(R.id.upload_button).performClick();
        // A second upload finds nothing queued and reports completion.
        assertEquals("Upload completed", ShadowToast.getTextOfLatestToast());
    }

    /** The device's media provider, as far as the camera intent asks it: a scanned file keeps its URI. */
    public static class MediaProvider extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            // arg is taken as a file path and handed back as a file URI; the other methods are
            // empty stubs.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** Takes a picture for the form's photo field, as the camera would, and returns its bytes. */
    private static byte[] takePhoto(ViewPagerForms form, String description) throws Exception {
        // Registered under the MediaStore authority so the media calls made by the form reach this
        // provider.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        FormsTest.field(form, description).performClick();
        // Clicking the photo field starts the capture for a result; its intent holds the output
        // URI.
        Intent capture = shadowOf(form).getNextStartedActivityForResult().intent;
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // Writes the JPEG where the capture intent asked, as a camera app would.
        Files.write(Paths.get(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), jpeg.toByteArray());
        // Result OK with no data: the form has to read the picture from the output URI.
        shadowOf(form).receiveResult(capture, Activity.RESULT_OK, null);
        return jpeg.toByteArray();
    }

    @Test
    public void pictureRefusedByTheServerStaysQueued() throws Exception {
        DashBoardActivity dashboard = signIn();
        DatabaseHelper db = DatabaseHelper.getInstance(app);
        // A real file on disk stands as the picture; the checkpoint id string ends with its path.
        File picture = File.createTempFile("7-1", ".jpg");
        Details image = new Details();
        image.setTimeStamp("1");
        image.setCaption("Daily Report");
        image.setTransId("99");
        image.setChkId("7,0," + picture.getPath());
        db.insertSaveImage(image, db);
        shadowOf(app).clearStartedServices();
        dashboard.findViewById(R.id.upload_button).performClick();
        assertEquals("Upload in progress", ShadowToast.getTextOfLatestToast());
        runStartedService("DashBoard", 3);
        // Nothing reaches the server's pictures, and the row stays queued for a later run.
        assertTrue(server.pictures.isEmpty());
        assertEquals(1, db.loadSaveImages("1").size());
    }

    private static DashBoardActivity dashboardAfterClick(DashBoardActivity dashboard, int id) {
        dashboard.findViewById(id).performClick();
        return dashboard;
    }

    @Test
    public void notificationsAreRefreshedInTheBackground() {
        DashBoardActivity dashboard = signIn();
        // Clears the cached notifications so their refill can be awaited.
        AppPreferences.getInstance(app).putItemSummaryList("todo", null);
        shadowOf(app).clearStartedServices();
        dashboard.findViewById(R.id.upload_button).performClick();
        // The upload click makes three starts; the first two are read and dropped, and the third,
        // type 7 with no calling screen, is run.
        shadowOf(app).getNextStartedService();
        shadowOf(app).getNextStartedService();
        runStartedService(null, 7);
        waitFor("the notifications", () -> AppPreferences.getInstance(app).getItemSummaryList("todo") != null);
        assertEquals(2, AppPreferences.getInstance(app).getItemSummaryList("todo").size());
    }

    @Test
    public void submittedTaskLeavesTheReloadedTaskList() {
        DashBoardActivity dashboard = signIn();
        DatabaseHelper db = DatabaseHelper.getInstance(app);
        waitFor("the checklist", () -> db.loadCheckList().size() == 7);
        TasksActivity tasks = follow(dashboardAfterClick(dashboard, R.id.tasks_button), TasksActivity.class);
        // The server returns two tasks.
        waitFor("the tasks", () -> listSize(tasks, R.id.tasks_list) == 2);

        // The second task's fence is far away
        FormsTest.tap(tasks, R.id.tasks_list, 1);
        waitFor("the refusal", () -> dialogShown("You are far from the required location"));
        // Refused: no form is opened.
        assertNull(shadowOf(tasks).getNextStartedActivity());

        FormsTest.tap(tasks, R.id.tasks_list, 0);
        ViewPagerForms form = follow(tasks, ViewPagerForms.class);
        // The task's assign id A1 is passed to the form.
        assertEquals("A1", form.getIntent().getStringExtra("assignId"));
        ((EditText) FormsTest.field(form, "Remarks")).setText("Visited");
        FormsTest.confirmSubmit(form);
        // The saved answer carries the task's activity id ACT1.
        assertEquals("ACT1", db.loadSaveData(db.loadSaveDataTimestamps().get(0)).get(0).getActivityId());
        shadowOf(app).clearStartedServices();
        FormsTest.returnResult(form, tasks);
        // Receiving the result makes the task list start a sync from Tasks, after which it
        // reloads.
        runStartedService("Tasks", 3);
        waitFor("the reloaded list", () -> listSize(tasks, R.id.tasks_list) == 1);
        // Only task A2 remains cached.
        assertEquals("A2", AppPreferences.getInstance(app).getItemRecordList("tasks").get(0).getAssignId());
        tasks.findViewById(R.id.back).performClick();
        assertTrue(tasks.isFinishing());
    }

    @Test
    public void submittedListShowsAStatusOtherThanSuccess() {
        signIn();
        // For an employee id the server does not know, its status message is toasted and no
        // adapter is set.
        AppPreferences.getInstance(app).putString(PrefKeys.EMP_ID, "E9");
        SubmittedActivity submitted = Robolectric.buildActivity(SubmittedActivity.class).setup().get();
        waitFor("the status toast", () -> "Employee not found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(-1, listSize(submitted, R.id.submitted_list));
        // An HTTP error status is a failed call
        server.failing.add("submitted.php");
        Robolectric.buildActivity(SubmittedActivity.class).setup();
        waitFor("the failure toast", () -> "Please Try Again".equals(ShadowToast.getTextOfLatestToast()));
        // The progress dialog is dismissed after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void notificationsAndTasksKeepTheirOwnCachesWhenOffline() {
        DashBoardActivity dashboard = signIn();
        TasksActivity tasks = follow(dashboardAfterClick(dashboard, R.id.tasks_button), TasksActivity.class);
        waitFor("the tasks", () -> listSize(tasks, R.id.tasks_list) == 2);
        NotificationActivity notifications = follow(dashboardAfterClick(dashboard, R.id.notification_button), NotificationActivity.class);
        waitFor("the messages", () -> listSize(notifications, R.id.notification_list) == 2);
        // Message 1 has no link, so tapping it starts nothing; message 0 opens its link.
        FormsTest.tap(notifications, R.id.notification_list, 1);
        assertNull(shadowOf(notifications).getNextStartedActivity());
        FormsTest.tap(notifications, R.id.notification_list, 0);
        Intent link = shadowOf(notifications).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://news.example/welcome", link.getDataString());

        server.stop();
        NotificationActivity offline = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        waitFor("the failure toast", () -> "Please Try Again".equals(ShadowToast.getTextOfLatestToast()));
        // Offline, the two cached messages still fill the list, and the screen stays open.
        assertEquals(2, listSize(offline, R.id.notification_list));
        assertFalse(offline.isFinishing());
        // The dashboard badge shows the cached count.
        assertEquals("2", text(dashboard, R.id.notification_no));

        ShadowToast.reset();
        TasksActivity offlineTasks = Robolectric.buildActivity(TasksActivity.class).setup().get();
        waitFor("the failure toast", () -> "Please Try Again".equals(ShadowToast.getTextOfLatestToast()));
        // The cached task still fills its card with menu, name and date range.
        View card = FormsTest.item(offlineTasks, R.id.tasks_list, 0);
        assertEquals("Visit Outlet 12", ((TextView) card.findViewById(R.id.menuId)).getText().toString());
        assertEquals("Outlet 12 visit", ((TextView) card.findViewById(R.id.name)).getText().toString());
        assertEquals("2026-12-01 - 2026-12-31", ((TextView) card.findViewById(R.id.startDate)).getText().toString());
    }

    @Test
    public void screensRestoredInANewProcessLoadFromTheAppUrl() throws Exception {
        signIn();
        // A new process: nothing has built Retrofit yet
        setStatic(RetrofitClient.class, "retrofit", null);
        setStatic(RetrofitClient.class, "baseUrl", null);
        SubmittedActivity submitted = Robolectric.buildActivity(SubmittedActivity.class).setup().get();
        // Size 0 rather than -1: the call reached the server through the stored app URL.
        waitFor("the submitted list", () -> listSize(submitted, R.id.submitted_list) == 0);

        setStatic(RetrofitClient.class, "retrofit", null);
        setStatic(RetrofitClient.class, "baseUrl", null);
        // Counted first so the wait looks for exactly one more event.
        int events = server.events.size();
        Intent intent = new Intent(app, ViewPagerForms.class)
                .putExtra(PrefKeys.MENU_ITEM, AppPreferences.getInstance(app).getItemRecordList("menu").get(1));
        Robolectric.buildActivity(ViewPagerForms.class, intent).setup();
        waitFor("the open report", () -> server.events.size() == events + 1);
    }
}
