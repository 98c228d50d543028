/*
 * Drives the form screens through Robolectric against the test server held by the support class.
 * Each test signs in, waits for the checklist rows to reach the database, then opens a form in one
 * of two ways: by tapping a dashboard or list tile, or by building the activity straight from a
 * stored menu item. Answers are typed into the view that field finds right after each description
 * label. confirmSubmit clicks submit and accepts the confirmation. The tests then read the saved
 * rows back from DatabaseHelper and count the events the server received. The static helpers item,
 * tap, field, confirmSubmit and returnResult are also called from SyncAndListsTest.
 */
package com.lannodor.infieldv5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.lannodor.Toms.R;
import com.lannodor.infieldv5.Activity.DashBoardActivity;
import com.lannodor.infieldv5.Activity.NCApprovalGroupCheckListActivity;
import com.lannodor.infieldv5.Activity.SubCategoryActivity;
import com.lannodor.infieldv5.Activity.ViewPagerForms;
import com.lannodor.infieldv5.Service.backgroundService.BackGroundService;
import com.lannodor.infieldv5.database.DatabaseHelper;
import com.lannodor.infieldv5.model.ActivityRecord;
import com.lannodor.infieldv5.util.AppPreferences;
import com.lannodor.infieldv5.util.PrefKeys;
import com.lannodor.infieldv5.util.PrefsLocationService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

/** Menu tiles, the form pager, the group checklist and sub-categories. */
public class FormsTest extends AppTestSupport {

    @Test
    public void tileOpensTheFormWhichStoresAnswersWithItsLocation() {
        DashBoardActivity dashboard = signIn();
        DatabaseHelper db = DatabaseHelper.getInstance(app);
        // The tap needs the checklist rows in the database; seven is the count the server's
        // default data gives, and two extra checkpoints raise it to nine further down.
        waitFor("the checklist", () -> db.loadCheckList().size() == 7);
        // Tile 0 of the dashboard list is the Store Audit form, bound to location L1, as the next
        // two asserts check.
        tap(dashboard, R.id.recyclerView, 0);
        ViewPagerForms form = follow(dashboard, ViewPagerForms.class);
        assertEquals("L1", form.getIntent().getStringExtra("locationId"));
        assertEquals("Store Audit", text(form, R.id.Head));
        // Opening the form sends one report to the server; the close report sent on submit makes
        // it two.
        waitFor("the open report", () -> server.events.size() == 1);

        // Submitting with nothing filled names every missing mandatory field in one dialog, the
        // names joined by a newline and a space.
        form.findViewById(R.id.submit).performClick();
        assertEquals("Please fill data for Store name\n Shelf condition",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alerttext)).getText().toString());
        ((EditText) field(form, "Store name")).setText("Outlet 1");
        ((RadioGroup) field(form, "Shelf condition")).check(1);
        // With both required fields filled the click passes the check yet saves nothing; the
        // e-mail is filled next, and only confirmSubmit stores the rows.
        form.findViewById(R.id.submit).performClick();
        assertEquals("Submit", ((Button) form.findViewById(R.id.submit)).getText().toString());
        ((EditText) field(form, "Manager e-mail")).setText("manager@acme.example");
        confirmSubmit(form);

        // Each save is keyed by a timestamp; the first and only one is read back.
        ArrayList<ActivityRecord> rows = db.loadSaveData(db.loadSaveDataTimestamps().get(0));
        // Four rows come back, and the second holds "Average", the answer picked by checking id 1
        // in Shelf condition.
        assertEquals(4, rows.size());
        assertEquals("Average", rows.get(1).getReference());
        // Every row carries the tile's location, the menu's mapping, the position set for the test
        // and the signed-in employee, so each answer can be placed on its own.
        for (ActivityRecord row : rows) {
            assertEquals("L1", row.getLocationId());
            assertEquals("M1", row.getMappingId());
            assertEquals("12.9716,77.5946", row.getGeolocation());
            assertEquals("E1", row.getEmpId());
        }
        waitFor("the close report", () -> server.events.size() == 2);
        // The dashboard refreshes and starts the upload
        returnResult(form, dashboard);
        // The dashboard answers the returned result by starting BackGroundService.
        assertEquals(BackGroundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void tileOutsideItsGeofenceIsRefused() {
        DashBoardActivity dashboard = signIn();
        // The new fix lies outside the tile's fence, so the tap is refused.
        setFix(28.6139, 77.2090);
        tap(dashboard, R.id.recyclerView, 0);
        assertTrue(dialogShown("You are far from the required location"));
        // Refused: no form is started.
        assertEquals(null, shadowOf(dashboard).getNextStartedActivity());
        // The location reads leave no listener behind
        LocationManager locationManager = app.getSystemService(LocationManager.class);
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
        // With only GPS on, the network reader has nothing to offer
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        assertFalse(new PrefsLocationService(app).isLocationAvailable());
    }

    @Test
    public void subCategoryTileLeadsToItsForm() {
        DashBoardActivity dashboard = signIn();
        DatabaseHelper db = DatabaseHelper.getInstance(app);
        waitFor("the checklist", () -> db.loadCheckList().size() == 7);
        // Tile 2 is a category, whose tiles open in SubCategoryActivity rather than as a form.
        tap(dashboard, R.id.recyclerView, 2);
        SubCategoryActivity subCategories = follow(dashboard, SubCategoryActivity.class);
        assertEquals("Inspections", text(subCategories, R.id.title));
        tap(subCategories, R.id.recyclerView, 0);
        ViewPagerForms form = follow(subCategories, ViewPagerForms.class);
        ((CheckBox) field(form, "Extinguishers checked")).setChecked(true);
        confirmSubmit(form);
        // The checked box is stored as "Floor 1," with its trailing comma.
        assertEquals("Floor 1,", db.loadSaveData(db.loadSaveDataTimestamps().get(0)).get(0).getReference());
        returnResult(form, subCategories);
        // The sub-category screen closes itself and passes "submitted" back to its own opener.
        assertTrue(subCategories.isFinishing());
        assertEquals("submitted", shadowOf(subCategories).getResultIntent().getStringExtra("submitted"));
    }

    @Test
    public void groupChecklistStoresNonConformanceRows() {
        signIn();
        DatabaseHelper db = DatabaseHelper.getInstance(app);
        waitFor("the checklist", () -> db.loadCheckList().size() == 7);
        NCApprovalGroupCheckListActivity checklist = openGroupChecklist();
        ((EditText) field(checklist, "Remarks")).setText("All fine");
        confirmSubmit(checklist);
        // Group checklist answers land in the NC tables under their own timestamps; the form table
        // stays empty, as the last assert but one checks.
        ArrayList<ActivityRecord> rows = db.loadNCData(db.loadNCTimestamps().get(0));
        // The photo, optional, is left empty
        assertEquals(2, rows.size());
        assertEquals("All fine", rows.get(0).getReference());
        assertEquals("", rows.get(1).getReference());
        assertEquals("2", rows.get(0).getId());
        assertTrue(db.loadSaveDataTimestamps().isEmpty());
        waitFor("the open and close events", () -> server.events.size() == 2);
    }

    @Test
    public void textWithAChoiceAndANumberAreStoredOnceEach() {
        JsonArray checkpoints = server.data.getAsJsonArray("checkpoints");
        // Checkpoint 8 pairs a text box with a choice of Routine or Follow-up; checkpoint 9 is a
        // number that starts with the answer 12.
        checkpoints.add(new JsonParser().parse("{\"chkpId\": \"8\", \"description\": \"Visit type\", \"typeId\": \"15\", \"mandatory\": \"1\", \"size\": \"0\", \"value\": \"Routine,Follow-up\"}"));
        checkpoints.add(new JsonParser().parse("{\"chkpId\": \"9\", \"description\": \"Stock count\", \"typeId\": \"9\", \"mandatory\": \"1\", \"size\": \"0\", \"value\": \"\", \"answer\": \"12\"}"));
        // The menu's second item now lists only checkpoints 8 and 9, so the group checklist shows
        // just these two.
        server.data.getAsJsonObject("menus").getAsJsonArray("R1").get(1).getAsJsonObject().addProperty("checkpointId", "8,9");
        signIn();
        DatabaseHelper db = DatabaseHelper.getInstance(app);
        waitFor("the checklist", () -> db.loadCheckList().size() == 9);
        NCApprovalGroupCheckListActivity checklist = openGroupChecklist();
        Spinner choice = (Spinner) field(checklist, "Visit type");
        // Position 2 picks Follow-up, so the spinner holds one entry ahead of the two listed
        // values.
        choice.setSelection(2);
        ViewGroup fields = checklist.findViewById(R.id.dynamicView);
        ((EditText) fields.getChildAt(fields.indexOfChild(choice) + 1)).setText("Stock check");
        confirmSubmit(checklist);
        ArrayList<ActivityRecord> rows = db.loadNCData(db.loadNCTimestamps().get(0));
        // Three rows: checkpoint 8 stores its text and its choice as separate rows, and checkpoint
        // 9 stores its unchanged answer.
        assertEquals(3, rows.size());
        assertEquals("Stock check", rows.get(0).getReference());
        assertEquals("Follow-up", rows.get(1).getReference());
        assertEquals("12", rows.get(2).getReference());
    }

    @Test
    public void backKeyAsksBeforeTheChecklistCloses() {
        signIn();
        NCApprovalGroupCheckListActivity checklist = openGroupChecklist();
        // A back press is a down event and then an up event; the screen asks before closing
        // instead of closing.
        checklist.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        checklist.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dialogShown("All the data will be lost"));
        assertFalse(checklist.isFinishing());
    }

    @Test
    public void reportsTheServerFailsAreKeptAndTheFormsStayOpen() {
        signIn();
        DatabaseHelper db = DatabaseHelper.getInstance(app);
        // Two failures are queued for activity.php, one for the open report of each screen.
        server.failing.addAll(Arrays.asList("activity.php", "activity.php"));
        Intent intent = new Intent(app, ViewPagerForms.class)
                .putExtra(PrefKeys.MENU_ITEM, AppPreferences.getInstance(app).getItemRecordList("menu").get(1));
        ViewPagerForms form = Robolectric.buildActivity(ViewPagerForms.class, intent).setup().get();
        // The failed report is kept in ActivityData instead of being dropped.
        waitFor("the kept open report", () -> db.loadActivityData().size() == 1);
        NCApprovalGroupCheckListActivity checklist = openGroupChecklist();
        // An empty failing list means both queued failures were used.
        waitFor("the failed open event", () -> server.failing.isEmpty());
        settle();
        // A failed report closes neither screen.
        assertFalse(form.isFinishing() || checklist.isFinishing());
    }

    @Test
    public void badEmailIsRefusedLikeAMissingField() {
        signIn();
        DatabaseHelper db = DatabaseHelper.getInstance(app);
        waitFor("the checklist", () -> db.loadCheckList().size() == 7);
        Intent intent = new Intent(app, ViewPagerForms.class)
                .putExtra(PrefKeys.MENU_ITEM, AppPreferences.getInstance(app).getItemRecordList("menu").get(0));
        ViewPagerForms form = Robolectric.buildActivity(ViewPagerForms.class, intent).setup().get();
        ((EditText) field(form, "Store name")).setText("Outlet 1");
        ((RadioGroup) field(form, "Shelf condition")).check(0);
        form.findViewById(R.id.submit).performClick();
        ((EditText) field(form, "Manager e-mail")).setText("not an address");
        // The e-mail is checked only after the confirmation is accepted, and a malformed one gets
        // the same message as a missing field.
        confirmSubmit(form);
        assertEquals("Please fill data for Manager e-mail",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alerttext)).getText().toString());
        assertFalse(form.isFinishing());
        // Nothing is saved and the form stays open.
        assertTrue(db.loadSaveDataTimestamps().isEmpty());
    }

    /** The group checklist of the menu's second item. */
    private NCApprovalGroupCheckListActivity openGroupChecklist() {
        // Built straight from the second menu item, with no tile tap and so no location check.
        Intent intent = new Intent(app, NCApprovalGroupCheckListActivity.class)
                .putExtra(PrefKeys.MENU_ITEM, AppPreferences.getInstance(app).getItemRecordList("menu").get(1));
        return Robolectric.buildActivity(NCApprovalGroupCheckListActivity.class, intent).setup().get();
    }

    /** The list's item view at the position, laid out on a phone-sized screen. */
    static View item(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // A RecyclerView binds view holders only once laid out; measuring and laying it out at
        // 1080 by 1920 gives the position a holder, where otherwise
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the tile at the position, past the adapter's 300 ms guard. */
    static void tap(Activity activity, int listId, int position) {
        View item = item(activity, listId, position);
        try {
            // 350 ms puts the click past the adapter's 300 ms window.
            Thread.sleep(350);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        item.performClick();
        waitFor("the tap to be handled", () -> true);
    }

    /** The view that follows the field's description on the form. */
    static View field(Activity form, String description) {
        ViewGroup fields = form.findViewById(R.id.dynamicView);
        // The loop stops one short of the end so the view after a match always exists; a label in
        // the last slot is never matched.
        for (int i = 0; i < fields.getChildCount() - 1; i++) {
            View child = fields.getChildAt(i);
            // The class is compared exactly, so EditText, Button, CheckBox and other TextView
            // subclasses are never taken for labels, even when their text matches.
            if (child.getClass() == androidx.appcompat.widget.AppCompatTextView.class || child.getClass() == TextView.class) {
                if (((TextView) child).getText().toString().equals(description)) {
                    return fields.getChildAt(i + 1);
                }
            }
        }
        // No matching label fails the test and names the description.
        throw new AssertionError("no field " + description);
    }

    static void confirmSubmit(Activity form) {
        form.findViewById(R.id.submit).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The latest alert must be the confirmation with this message, or the test fails before
        // anything is accepted.
        assertEquals("Are you sure you want to submit?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the confirmation", () -> true);
    }

    static void returnResult(Activity form, Activity opener) {
        assertTrue(form.isFinishing());
        // The form's own intent stands for the request, so Robolectric matches it to the request
        // code the opener used when starting it.
        shadowOf(opener).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
    }
}
