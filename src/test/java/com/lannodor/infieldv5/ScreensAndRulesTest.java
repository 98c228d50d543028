/*
 * Checks screens and helpers that stand apart from the sign-in and sync flows. These are the push
 * message service, the single checklist, the video, image and web screens, the regex and decimal
 * input filters, movement logging and the database upgrade path. The upgrade test rebuilds each
 * older version's database by dropping from the fresh schema what each later upgrade case adds,
 * then stamps that version. It reopens the database through the helper and compares the result
 * with the fresh schema; ADDED_BY_CASE and schema carry that comparison.
 */
package com.lannodor.infieldv5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.SpannedString;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.VideoView;
import android.webkit.WebView;

import com.google.firebase.messaging.RemoteMessage;
import com.lannodor.Toms.R;
import com.lannodor.infieldv5.Activity.DetailActivities.ImageActivity;
import com.lannodor.infieldv5.Activity.DetailActivities.TasksDetailActivity;
import com.lannodor.infieldv5.Activity.DetailActivities.URLActivity;
import com.lannodor.infieldv5.Activity.SingleCheckListActivity;
import com.lannodor.infieldv5.Activity.VideoLandscapeActivity;
import com.lannodor.infieldv5.Service.MyFirebaseMessagingService;
import com.lannodor.infieldv5.database.DatabaseHelper;
import com.lannodor.infieldv5.model.LocationLog;
import com.lannodor.infieldv5.model.MenuItem;
import com.lannodor.infieldv5.util.AppPreferences;
import com.lannodor.infieldv5.util.DecimalInputFilter;
import com.lannodor.infieldv5.util.PrefKeys;
import com.lannodor.infieldv5.util.RegexInputFilter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/** Push messages, the single checklist, media and web screens, filters, schema upgrade. */
public class ScreensAndRulesTest extends AppTestSupport {

    @Test
    public void pushMessageBecomesANotificationAndANewTokenIsKept() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        Bundle bundle = new Bundle();
        // The gcm.n. keys are where RemoteMessage reads its notification part, whose title and
        // body become the posted notification.
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.title", "Audit due");
        bundle.putString("gcm.n.body", "Store 12 audit is due today");
        service.onMessageReceived(new RemoteMessage(bundle));
        Notification posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Audit due", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Store 12 audit is due today", posted.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("channel_id", posted.getChannelId());
        // A data-only message has nothing to show
        Bundle data = new Bundle();
        data.putString("task", "A1");
        service.onMessageReceived(new RemoteMessage(data));
        // Still one notification: the data-only message posts none.
        assertEquals(1, shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().size());

        service.onNewToken("token-2");
        // The new token is stored under the FCM token key.
        assertEquals("token-2", AppPreferences.getInstance(app).getString(PrefKeys.fcmToken));
    }

    @Test
    public void singleChecklistShowsItsItemAndAsksBeforeLeaving() throws Exception {
        signIn();
        MenuItem item = AppPreferences.getInstance(app).getItemRecordList("menu").get(1);
        SingleCheckListActivity checklist = Robolectric.buildActivity(SingleCheckListActivity.class,
                new Intent(app, SingleCheckListActivity.class).putExtra(PrefKeys.MENU_ITEM, item)).setup().get();
        assertEquals("Daily Report", text(checklist, R.id.Head));
        checklist.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        checklist.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dialogShown("All the data will be lost"));
        assertFalse(checklist.isFinishing());
        // onActivityResult is protected, so it is reached by reflection; invoke still dispatches
        // to the screen's override.
        Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        onActivityResult.setAccessible(true);
        // Request code 200 with a cancel result only raises the video-capture toast.
        onActivityResult.invoke(checklist, 200, Activity.RESULT_CANCELED, null);
        assertEquals("User cancelled the video capture.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void videoPlaysTheUrlFullScreen() {
        VideoLandscapeActivity video = Robolectric.buildActivity(VideoLandscapeActivity.class,
                new Intent(app, VideoLandscapeActivity.class).putExtra("url", "https://media.example/a.mp4")
                        .putExtra("fullScreenInd", "y")).setup().get();
        assertEquals("https://media.example/a.mp4", shadowOf((VideoView) video.findViewById(R.id.videoView)).getVideoURIString());
        // fullScreenInd "y" hides the action bar.
        assertFalse(video.getSupportActionBar().isShowing());
    }

    @Test
    public void imageShowsThePictureBytes() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8 by 8 PNG gives real bitmap bytes for the screen to decode.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        ImageActivity image = Robolectric.buildActivity(ImageActivity.class,
                new Intent(app, ImageActivity.class).putExtra("picture", png.toByteArray())).setup().get();
        assertNotNull(((ImageView) image.findViewById(R.id.image_view)).getDrawable());
    }

    @Test
    public void webPageLoadsTheUrlWithAProgressDialog() {
        URLActivity page = Robolectric.buildActivity(URLActivity.class,
                new Intent(app, URLActivity.class).putExtra("url", "https://help.example/")).setup().get();
        assertEquals("https://help.example/", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        // The progress dialog is up while the page loads.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // TasksDetailActivity only has to start and show its content view.
        assertNotNull(Robolectric.buildActivity(TasksDetailActivity.class).setup().get().findViewById(android.R.id.content));
    }

    @Test
    public void regexFilterKeepsMatchesAndClearsTheFieldOnARefusal() {
        EditText field = new EditText(app);
        field.setText("12");
        RegexInputFilter digits = new RegexInputFilter("[0-9]*", field);
        // The filter tests dest with the typed text spliced in: "12" plus "34" matches the digit
        // pattern, so the text is returned as typed.
        assertEquals("34", digits.filter("34", 0, 2, new SpannedString("12"), 2, 2).toString());
        // A refused key returns empty and also clears the whole field, as the next assert shows.
        assertEquals("", digits.filter("a", 0, 1, new SpannedString("12"), 2, 2).toString());
        assertEquals("", field.getText().toString());
        assertNull(new RegexInputFilter("", field).filter("a", 0, 1, new SpannedString(""), 0, 0));
        // Each key is checked with the text it joins: the start of a match is kept, a text past
        // the pattern refused
        assertEquals("A", new RegexInputFilter("[A-Z]{2}[0-9]{2}", field).filter("A", 0, 1, new SpannedString(""), 0, 0).toString());
        // "12" plus "3" is three digits, past the two the pattern allows, so it is refused.
        assertEquals("", new RegexInputFilter("[0-9]{0,2}", field).filter("3", 0, 1, new SpannedString("12"), 2, 2).toString());
    }

    @Test
    public void decimalFilterLimitsDigitsOneBelowEachGivenLimit() {
        // Null keeps the typed text and empty refuses it. With limits 5 and 2, a digit after
        // "1234" is kept and one after "12345" refused. After the point, a digit after "12.3" is
        // kept and one after "12.34" refused.
        DecimalInputFilter fiveTwo = new DecimalInputFilter(5, 2);
        assertNull(fiveTwo.filter("1", 0, 1, new SpannedString("1234"), 4, 4));
        assertEquals("", fiveTwo.filter("1", 0, 1, new SpannedString("12345"), 5, 5).toString());
        assertNull(fiveTwo.filter("1", 0, 1, new SpannedString("12.3"), 4, 4));
        assertEquals("", fiveTwo.filter("1", 0, 1, new SpannedString("12.34"), 5, 5).toString());
        // With limits 3 and 0, a digit after "12." is kept and one after "12.3" refused.
        DecimalInputFilter noFraction = new DecimalInputFilter(3, 0);
        assertNull(noFraction.filter("1", 0, 1, new SpannedString("12."), 3, 3));
        assertEquals("", noFraction.filter("1", 0, 1, new SpannedString("12.3"), 4, 4).toString());
    }

    @Test
    public void movementKeepsItsBatteryLevel() {
        DatabaseHelper db = DatabaseHelper.getInstance(app);
        LocationLog log = new LocationLog();
        log.setStatus("moving");
        log.setBattery("64");
        db.insertMovement(log, db);
        // The battery level survives the round trip as the string given.
        assertEquals("64", db.loadMovements().get(0).getBattery());
    }

    /** What each onUpgrade case adds: a table, or table.column. */
    private static final String[][] ADDED_BY_CASE = {
            {}, {"NCData"}, {"SaveNCImage"}, {"StartStop"}, {"GetCheckList.answer"}, {"ActivityData"},
            {"SaveData.locationId", "SaveData.event", "SaveData.mobiledatetime", "SaveData.distance", "SaveData.geolocation",
                    "SaveData.mappingId", "NCData.locationId", "NCData.event", "NCData.mobiledatetime", "NCData.distance",
                    "NCData.geolocation", "NCData.mappingId"},
            {"SaveData.AssignId", "NCData.AssignId"}, {"SaveData.ActivityId", "NCData.ActivityId"},
            {"GetCheckList.editable"}, {"ActivityData.did"}, {"StartStop.Latlong"}};

    @Test
    public void upgradeFromEachOlderVersionEndsWithTheFreshSchema() {
        // The schema a new install gets, used as the reference for every upgrade.
        Map<String, String> fresh = schema(DatabaseHelper.getInstance(app).getWritableDatabase());
        for (int version = 1; version < 12; version++) {
            // The helper is a singleton; closing it, clearing instance and deleting the file make
            // the next getInstance open the rebuilt file afresh.
            DatabaseHelper.getInstance(app).close();
            DatabaseHelper.instance = null;
            app.deleteDatabase("InfieldV5Db1");
            // The schema of that version: the fresh one without what its case and the later ones add
            SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("InfieldV5Db1"), null);
            // onCreate on a raw database lays down the fresh schema, from which the later
            // additions are then stripped.
            new DatabaseHelper(app).onCreate(old);
            // Cases run from 11 down so columns go before the tables holding them.
            // ActivityData.did (case 10) is dropped before the ActivityData table (case 5).
            // Version 10 drops only what cases 11 and 10 add.
            for (int step = 11; step >= version; step--) {
                for (String added : ADDED_BY_CASE[step]) {
                    String[] part = added.split("\\.");
                    // An entry without a dot is a table; one with a dot is table.column.
                    old.execSQL(part.length == 1 ? "DROP TABLE " + part[0] : "ALTER TABLE " + part[0] + " DROP COLUMN " + part[1]);
                }
            }
            // The stamped version is what the helper upgrades from when it next opens the file.
            old.setVersion(version);
            old.close();
            // The upgrade must bring back every dropped table and column, name for name.
            assertEquals("upgrade from " + version, fresh, schema(DatabaseHelper.getInstance(app).getWritableDatabase()));
        }
    }

    private static Map<String, String> schema(SQLiteDatabase db) {
        Map<String, String> tables = new TreeMap<>();
        // Lists the user tables, leaving out SQLite's internal ones and Android's metadata table.
        Cursor names = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite%' AND name != 'android_metadata'", null);
        while (names.moveToNext()) {
            ArrayList<String> columns = new ArrayList<>();
            Cursor info = db.rawQuery("PRAGMA table_info(" + names.getString(0) + ")", null);
            while (info.moveToNext()) {
                // Column 1 of table_info is the column name.
                columns.add(info.getString(1));
            }
            info.close();
            // Sorted because a column added by ALTER sits at the end, while onCreate may place it
            // elsewhere.
            java.util.Collections.sort(columns);
            // Stored as a string so the two maps compare with equals.
            tables.put(names.getString(0), columns.toString());
        }
        names.close();
        return tables;
    }
}
