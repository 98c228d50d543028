/*
 * Runs a grouped checklist screen: the menu item passed in the intent names colon-separated groups
 * of comma-separated checkpoint ids, and only one group's views are on screen at a time. Each
 * press of the action button checks the visible group through saveItem when that group's editable
 * flag is "1". saveItem reads each checkpoint's widget or stored value from fieldViews and either
 * queues an answer in pendingAnswers or appends the item to missingFields. A clean pass moves the
 * queued answers into savedAnswers and builds the next group; on the last group a confirmed Submit
 * writes one database row per saved answer, posts a close event and finishes. An open event is
 * posted on creation with coordinates from a polling routine that retries GPS, then network
 * lookups, every five seconds, and photo items get their file path back through onActivityResult
 * using fieldKey, mediaPath and preview set just before the camera starts.
 */
package com.lannodor.infieldv5.Activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.lannodor.Toms.R;
import com.lannodor.infieldv5.Service.ApiService;
import com.lannodor.infieldv5.Service.RetrofitClient;
import com.lannodor.infieldv5.database.DatabaseHelper;
import com.lannodor.infieldv5.model.ActivityRecord;
import com.lannodor.infieldv5.model.ChecklistItem;
import com.lannodor.infieldv5.model.CheckpointItem;
import com.lannodor.infieldv5.model.EventRecord;
import com.lannodor.infieldv5.model.MenuItem;
import com.lannodor.infieldv5.model.StatusResponse;
import com.lannodor.infieldv5.util.AppPreferences;
import com.lannodor.infieldv5.util.AppUtils;
import com.lannodor.infieldv5.util.LocationService;
import com.lannodor.infieldv5.util.PrefKeys;
import com.lannodor.infieldv5.util.PrefsLocationService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class NCApprovalGroupCheckListActivity extends AppCompatActivity {
    /**
     * fieldKey, mediaPath and preview are set by a photo button just before the camera starts and
     * read back in onActivityResult; timeStamp is fixed in onCreate and shared by the image file
     * paths and every saved row.
     */
    String checkListCode, checkListTitle, fieldKey, mediaPath,
            latLong, timeStamp;
    Button submitButton, backButton;
    LinearLayout dynamicLayout, subDynamicLayout;
    MenuItem checkList;
    DatabaseHelper dbHelper;
    /**
     * Keyed by checkpoint id: holds an EditText, RadioGroup, RatingBar, Spinner or TextView, a map
     * of checkbox index to CheckBox for multi-select items, or a plain String (a preset answer, or
     * a photo path once taken). saveItem casts by item type, so the stored kind must match what
     * addGroupViews put there; entries from earlier groups stay when a new group is built.
     */
    HashMap<String, Object> fieldViews = new HashMap<>();
    HashMap<String, String> fieldValues = new HashMap<>();
    /**
     * savedAnswers collects the answers of every finished group; pendingAnswers holds those of the
     * group being checked until the whole group passes, and is cleared when any mandatory item is
     * missing.
     */
    ArrayList<ChecklistItem> savedAnswers = new ArrayList<>();
    ArrayList<ChecklistItem> pendingAnswers = new ArrayList<>();
    /**
     * saveItem puts answers here instead when called with force true; the submit flow shown passes
     * false in both of its calls.
     */
    ArrayList<ChecklistItem> forcedAnswers = new ArrayList<>();
    Context context;
    List<CheckpointItem> checkListItems;
    ImageView preview;
    /**
     * Both request codes stay below 65536 because FragmentActivity-based screens accept only the
     * lower 16 bits of a request code.
     */
    private int imageRequestCode = 65532;
    private int barcodeRequestCode = 65533;
    HashMap<String, Object> cameraTargets = new HashMap<>();
    /**
     * Keyed like fieldKey; onActivityResult writes a scanned barcode into the EditText stored
     * here.
     */
    HashMap<String, Object> barcodeTargets = new HashMap<>();
    private IntentIntegrator scanner;
    /**
     * Newline-separated descriptions of mandatory items left empty in the current check; the
     * submit flow compares it with the empty literal and resets it to that literal after showing
     * the alert.
     */
    String missingFields = "";
    ProgressDialog progressDialog;
    /**
     * awaitingLocation stays true until a location fetch stores latLong; networkLocating marks a
     * poll started by submitCheckIn, during which no progress dialog is shown and the address
     * field is not consulted.
     */
    Boolean awaitingLocation = false,
            networkLocating = false;
    int attempts = 1;
    EditText addressField;
    ArrayList<CheckpointItem> currentItems = new ArrayList<>();
    ScrollView scrollView;
    // For Groups
    List<List<CheckpointItem>> groupItems = new ArrayList<>();
    View popupView;
    PopupWindow popupWindow;
    HashMap<String, List<ChecklistItem>> subAnswers = new HashMap<>();
    Boolean enabled = true;
    int count = 0;
    /**
     * Each entry holds one group's comma-separated checkpoint ids; groupIndex below points at the
     * group on screen.
     */
    String[] groupNames;
    int groupIndex = 0;
    char marker = 'a';
    /**
     * One flag per group from the menu item's editable string, indexed by groupIndex, so it needs
     * an entry for every group; only "1" makes a group's items validated and saved, so a group
     * with any other flag contributes no answers.
     */
    String[] flags;
    /**
     * Counts the five-second polls of requestLocation; the count picks GPS or network and ends
     * polling at 13.
     */
    int locationAttempts = 0;

    /**
     * Reverse-geocodes a single result, joins every address line with a trailing newline, shows
     * the text in addressField and returns it; any exception, including get(0) on an empty result
     * list, is logged and leaves the return value empty.
     */
    private String resolveAddress(double lat, double lon) {
        String myAddress = "";
        Geocoder geocoder = new Geocoder(NCApprovalGroupCheckListActivity.this, Locale.getDefault());
        try {
            List<Address> myList = geocoder.getFromLocation(lat, lon, 1);
            if (myList != null) {
                Address address = myList.get(0);
                StringBuilder sb = new StringBuilder("");
                for (int n = 0; n <= address.getMaxAddressLineIndex(); n++)
                    sb.append(address.getAddressLine(n)).append("\n");
                myAddress = sb.toString();
                addressField.setText(sb.toString());
                Log.w("My Current", sb.toString());
            } else {
                addressField.setText("");
                Log.w("My Current", "No Address returned!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.w("My Current", "Canont get Address!");
        }
        return myAddress;
    }

    /**
     * Resolves a content Uri to a file path through the media DATA column of the first row; when
     * the resolver returns no cursor the Uri's own path is used.
     */
    private String getPathFromUri(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        } else {
            cursor.moveToFirst();
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
            cursor.close();
            return path;
        }
    }

    // Returns true when a mandatory item is missing; optional items are stored with an empty value.
    private boolean collectMissing(CheckpointItem item, String text) {
        // Descriptions are joined with a newline and a space, e.g. "Name" then "Phone" gives
        // "Name\n Phone".
        if (item.getMandatory().equals(PrefKeys.MANDATORY_YES)) {
            missingFields = (missingFields == "") ? item.getDescription() : missingFields + "\n " + item.getDescription();
            return true;
        } else {
            // An optional empty item still yields an answer with an empty value, placed in
            // pendingAnswers even when saveItem was called with force.
            pendingAnswers.add(new ChecklistItem(item.getChkpId(), "", item.getDependent()));
        }

        return false;
    }

    /**
     * Clears the current group's views and scrolls to the top; the scroll is posted, so it runs
     * after addGroupViews has refilled the layout in the same pass.
     */
    private void resetScroll() {

        dynamicLayout.removeAllViews();
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    /**
     * Returns items in the order the codes are listed, taking the first loaded item whose id
     * equals each code exactly; unknown codes are dropped and a repeated code adds the same item
     * twice. For codes "7,3,9" with no item 9 loaded, the result is item 7 then item 3.
     */
    ArrayList<CheckpointItem> getItemsByCodes(String codes, String dependent) {
        ArrayList<CheckpointItem> inSubGroupItems = new ArrayList<>();
        String[] checkpoints = codes.split(",");

        for (int i = 0; i < checkpoints.length; i++) {
            for (int j = 0; j < checkListItems.size(); j++) {
                if (checkListItems.get(j).getChkpId().equals(checkpoints[i])) {
                    Log.d("checklistModel", checkListItems.get(j).getChkpId());
                    Log.d("Checkpoints", checkpoints[i]);
                    inSubGroupItems.add(checkListItems.get(j));
                    break;
                }
            }
        }
        // setDependent changes the shared objects in checkListItems, so the dependent value set
        // last for an item is the one saveItem copies into its answer.
        for (int i=0; i<inSubGroupItems.size(); i++) {
            inSubGroupItems.get(i).setDependent(dependent);
        }
        Log.d("CheckList", String.valueOf(inSubGroupItems));
        return inSubGroupItems;
    }

    /**
     * Returns false only when a mandatory item has no acceptable answer, which also lists it in
     * missingFields; answered items, optional empty ones, labels and unknown types return true.
     * Answers go to forcedAnswers when force is true, otherwise to pendingAnswers. The widget is
     * looked up by checkpoint id and cast by type, so addGroupViews must have built it for this
     * item.
     */
    public boolean saveItem(CheckpointItem item, Boolean force) {
        // The three plain text types read their EditText the same way; empty text counts as
        // unanswered.
        if (item.getTypeId().equals(PrefKeys.TYPE_TEXT)) {
            EditText editText = (EditText) fieldViews.get(item.getChkpId());
            if (TextUtils.isEmpty(editText.getText().toString())) {
                return !collectMissing(item, item.getDescription());
            } else {
                if (force)
                    forcedAnswers.add(new ChecklistItem(item.getChkpId(), editText.getText().toString(), item.getDependent()));
                else
                    pendingAnswers.add(new ChecklistItem(item.getChkpId(), editText.getText().toString(), item.getDependent()));
            }
        } else if (item.getTypeId().equals(PrefKeys.TYPE_TEXT_MULTI)) {
            EditText editText = (EditText) fieldViews.get(item.getChkpId());
            if (TextUtils.isEmpty(editText.getText().toString())) {
                return !collectMissing(item, item.getDescription());
            } else {
                if (force)
                    forcedAnswers.add(new ChecklistItem(item.getChkpId(), editText.getText().toString(), item.getDependent()));
                else
                    pendingAnswers.add(new ChecklistItem(item.getChkpId(), editText.getText().toString(), item.getDependent()));
            }
        } else if (item.getTypeId().equals(PrefKeys.TYPE_TEXT_PLAIN)) {
            EditText editText = (EditText) fieldViews.get(item.getChkpId());
            if (TextUtils.isEmpty(editText.getText().toString())) {
                return !collectMissing(item, item.getDescription());
            } else {
                if (force)
                    forcedAnswers.add(new ChecklistItem(item.getChkpId(), editText.getText().toString(), item.getDependent()));
                else
                    pendingAnswers.add(new ChecklistItem(item.getChkpId(), editText.getText().toString(), item.getDependent()));
            }
        } else if (item.getTypeId().equals(PrefKeys.TYPE_CHOICE)) {
            // Size "0" marks a multi-select item: checked boxes are joined in option order, each
            // followed by a comma, e.g. options "Yes,No,NA" with Yes and NA checked give
            // "Yes,NA,". The map keys 0 to n-1 line up with the split options.
            if (item.getSize().equals("0")) {
                String[] splitValues = item.getValue().split(",");
                HashMap<Integer, CheckBox> checkBoxes = (HashMap<Integer, CheckBox>) fieldViews.get(item.getChkpId());
                String value = "";
                for (int i = 0; i < checkBoxes.size(); i++) {
                    if (checkBoxes.get(i).isChecked()) {
                        value += splitValues[i] + ",";
                    }
                }
                if (value.equals("")) {
                    return !collectMissing(item, item.getDescription());
                } else {
                    if (force)
                        forcedAnswers.add(new ChecklistItem(item.getChkpId(), value, item.getDependent()));
                    else
                        pendingAnswers.add(new ChecklistItem(item.getChkpId(), value, item.getDependent()));
                }
            } else {
                // Otherwise one RadioButton may be checked; addGroupViews gave each button its
                // option index as view id, so the checked id indexes splitValues directly, and -1
                // means none is checked.
                String[] splitValues = item.getValue().split(",");
                RadioGroup radioGroup = (RadioGroup) fieldViews.get(item.getChkpId());
                if (radioGroup.getCheckedRadioButtonId() == -1) {
                    return !collectMissing(item, item.getDescription());
                } else {
                    String value = splitValues[radioGroup.getCheckedRadioButtonId()];
                    if (force)
                        forcedAnswers.add(new ChecklistItem(item.getChkpId(), value, item.getDependent()));
                    else
                        pendingAnswers.add(new ChecklistItem(item.getChkpId(), value, item.getDependent()));
                }
            }
        } else if (item.getTypeId().equals(PrefKeys.TYPE_HIDDEN)) {
            // Hidden values are plain strings placed in fieldViews, not views; null or an empty
            // string counts as unanswered.
            if (fieldViews.get(item.getChkpId()) == null || fieldViews.get(item.getChkpId()).equals("")) {
                return !collectMissing(item, item.getChkpId());
            } else {
                if (force)
                    forcedAnswers.add(new ChecklistItem(item.getChkpId(), (String) fieldViews.get(item.getChkpId()), item.getDependent()));
                else
                    pendingAnswers.add(new ChecklistItem(item.getChkpId(), (String) fieldViews.get(item.getChkpId()), item.getDependent()));
            }
        } else if (item.getTypeId().equals(PrefKeys.TYPE_NOTE)) {
            Log.v("save", item.getChkpId());
            if (fieldViews.get(item.getChkpId()) == null || fieldViews.get(item.getChkpId()).equals("")) {
                return !collectMissing(item, item.getChkpId());
            } else {
                if (force)
                    forcedAnswers.add(new ChecklistItem(item.getChkpId(), (String) fieldViews.get(item.getChkpId()), item.getDependent()));
                else
                    pendingAnswers.add(new ChecklistItem(item.getChkpId(), (String) fieldViews.get(item.getChkpId()), item.getDependent()));
            }
        } else if (item.getTypeId().equals(PrefKeys.TYPE_TEXT_VIEW)) {
            // All three size cases read the shown TextView text the same way.
            if (item.getSize().equals("0")) {
                TextView textView = (TextView) fieldViews.get(item.getChkpId());
                if (TextUtils.isEmpty(textView.getText().toString())) {
                    return !collectMissing(item, item.getDescription());
                } else {
                    if (force)
                        forcedAnswers.add(new ChecklistItem(item.getChkpId(), textView.getText().toString(), item.getDependent()));
                    else
                        pendingAnswers.add(new ChecklistItem(item.getChkpId(), textView.getText().toString(), item.getDependent()));
                }
            } else if (item.getSize().equals("1")) {
                TextView textView = (TextView) fieldViews.get(item.getChkpId());
                if (TextUtils.isEmpty(textView.getText().toString())) {
                    return !collectMissing(item, item.getDescription());
                } else {
                    if (force)
                        forcedAnswers.add(new ChecklistItem(item.getChkpId(), textView.getText().toString(), item.getDependent()));
                    else
                        pendingAnswers.add(new ChecklistItem(item.getChkpId(), textView.getText().toString(), item.getDependent()));
                }
            } else {
                TextView textView = (TextView) fieldViews.get(item.getChkpId());
                if (TextUtils.isEmpty(textView.getText().toString())) {
                    return !collectMissing(item, item.getDescription());
                } else {
                    if (force)
                        forcedAnswers.add(new ChecklistItem(item.getChkpId(), textView.getText().toString(), item.getDependent()));
                    else
                        pendingAnswers.add(new ChecklistItem(item.getChkpId(), textView.getText().toString(), item.getDependent()));
                }
            }

        } else if (item.getTypeId().equals(PrefKeys.TYPE_RATING)) {

            // Zero stars counts as unanswered; the stored answer is the float rating as text, e.g.
            // "3.5".
            RatingBar ratingBar = (RatingBar) fieldViews.get(item.getChkpId());
            if (ratingBar.getRating() == 0)
                return !collectMissing(item, item.getDescription());
            else {
                if (force)
                    forcedAnswers.add(new ChecklistItem(item.getChkpId(), ratingBar.getRating() + "", item.getDependent()));
                else
                    pendingAnswers.add(new ChecklistItem(item.getChkpId(), ratingBar.getRating() + "", item.getDependent()));
            }
        } else if (item.getTypeId().equals(PrefKeys.TYPE_NUMBER)) {
            // Number items hold the preset answer string from addGroupViews rather than an input
            // view, so only a null answer counts as missing.
            if (fieldViews.get(item.getChkpId()) == null) {
                return !collectMissing(item, item.getDescription());
            } else {
                if (force)
                    forcedAnswers.add(new ChecklistItem(item.getChkpId(), fieldViews.get(item.getChkpId()) + "", item.getDependent()));
                else
                    pendingAnswers.add(new ChecklistItem(item.getChkpId(), fieldViews.get(item.getChkpId()) + "", item.getDependent()));
            }
        } else if (item.getTypeId().equals(PrefKeys.TYPE_SPINNER)) {
            // The list is rebuilt the way addGroupViews fills the spinner, with "Select" at
            // position 0, so position p maps to option p-1; any entry containing "Select", the
            // placeholder included, counts as unanswered.
            String[] splitValues = item.getValue().split(",");
            List<String> dataList = new ArrayList<>();
            dataList.add("Select");
            for (int i = 0; i < splitValues.length; i++) {
                dataList.add(splitValues[i]);
            }
            int pos = ((Spinner) fieldViews.get(item.getChkpId())).getSelectedItemPosition();
            if (splitValues.length > 0) {
                if (dataList.get(pos).contains("Select")) {
                    return !collectMissing(item, item.getDescription());
                } else {
                    if (force)
                        forcedAnswers.add(new ChecklistItem(item.getChkpId(), (dataList.get(pos)), item.getDependent()));
                    else
                        pendingAnswers.add(new ChecklistItem(item.getChkpId(), (dataList.get(pos)), item.getDependent()));
                }
            } else {
                return !collectMissing(item, item.getDescription());
            }
        } else if (item.getTypeId().equals(PrefKeys.TYPE_LABEL)) {

        } else if (item.getTypeId().equals(PrefKeys.TYPE_PHOTO)) {
            // The photo path arrives through onActivityResult; until a picture is taken the key is
            // absent and the item counts as unanswered.
            if (fieldViews.get(item.getChkpId()) == null || fieldViews.get(item.getChkpId()).equals("")) {
                return !collectMissing(item, item.getChkpId());
            } else {
                if (force)
                    forcedAnswers.add(new ChecklistItem(item.getChkpId(), (String) fieldViews.get(item.getChkpId()), item.getDependent()));
                else
                    pendingAnswers.add(new ChecklistItem(item.getChkpId(), (String) fieldViews.get(item.getChkpId()), item.getDependent()));
            }
        } else if (item.getTypeId().equals(PrefKeys.TYPE_TEXT_ENTRY)) {
            EditText editText = (EditText) fieldViews.get(item.getChkpId());
            if (TextUtils.isEmpty(editText.getText().toString())) {
                return !collectMissing(item, item.getDescription());
            } else {
                if (force)
                    forcedAnswers.add(new ChecklistItem(item.getChkpId(), editText.getText().toString(), item.getDependent()));
                else
                    pendingAnswers.add(new ChecklistItem(item.getChkpId(), editText.getText().toString(), item.getDependent()));
            }
        } else if (item.getTypeId().equals(PrefKeys.TYPE_EMAIL)) {
            EditText emailText = (EditText) fieldViews.get(item.getChkpId());
            if (TextUtils.isEmpty(emailText.getText().toString())) {
                return !collectMissing(item, item.getDescription());
            } else {
                // A non-empty text that AppUtils.isValidEmail rejects is reported like an empty
                // field.
                if (AppUtils.isValidEmail(emailText.getText().toString())) {
                    if (force)
                        forcedAnswers.add(new ChecklistItem(item.getChkpId(), emailText.getText().toString(), item.getDependent()));
                    else
                        pendingAnswers.add(new ChecklistItem(item.getChkpId(), emailText.getText().toString(), item.getDependent()));
                } else {
                    return !collectMissing(item, item.getDescription());
                }
            }
        } else if (item.getTypeId().equals(PrefKeys.TYPE_TEXT_SPINNER)) {
            // Text spinner items can add two answers under the same id, the typed text first and
            // then the spinner choice; an empty optional text still gets its empty answer from
            // collectMissing and the check goes on to the spinner.
            EditText editText = (EditText) fieldViews.get(item.getChkpId());
            if (TextUtils.isEmpty(editText.getText().toString())) {
                if (collectMissing(item, item.getDescription())) {
                    return false;
                }
            } else {
                if (force)
                    forcedAnswers.add(new ChecklistItem(item.getChkpId(), editText.getText().toString(), item.getDependent()));
                else
                    pendingAnswers.add(new ChecklistItem(item.getChkpId(), editText.getText().toString(), item.getDependent()));
            }
            String[] splitValues = item.getValue().split(",");
            List<String> dataList = new ArrayList<>();
            dataList.add("Select");
            for (int i = 0; i < splitValues.length; i++) {
                dataList.add(splitValues[i]);
            }
            // The text is kept under the checkpoint id and its spinner under the id with "_spinner"
            int pos = ((Spinner) fieldViews.get(item.getChkpId() + "_spinner")).getSelectedItemPosition();
            if (splitValues.length > 0) {
                if (dataList.get(pos).contains("Select")) {
                    return !collectMissing(item, item.getDescription());
                } else {
                    if (force)
                        forcedAnswers.add(new ChecklistItem(item.getChkpId(), (dataList.get(pos)), item.getDependent()));
                    else
                        pendingAnswers.add(new ChecklistItem(item.getChkpId(), (dataList.get(pos)), item.getDependent()));
                }
            } else {
                return !collectMissing(item, item.getDescription());
            }
        }
        // Reached by answered items, labels and any unrecognised type, which stores nothing.
        return true;
    }

    /**
     * Stores one answer row of this submission.
     */
    void saveRecord(ActivityRecord activityRecord) {
        dbHelper.insertNCData(activityRecord, dbHelper);
    }

    /**
     * Adds each item of the current group to dynamicLayout: its description, then the view or
     * value that saveItem reads for its type.
     */
    private void addGroupViews() {
        for (final CheckpointItem item : currentItems) {
            TextView description = new TextView(context);
            description.setText(item.getDescription());
            dynamicLayout.addView(description);
            String type = item.getTypeId();
            // A null option string gives no options instead of a split error.
            String[] values = item.getValue() == null ? new String[0] : item.getValue().split(",");
            View view = null;
            // The checkbox map, not a view, goes into fieldViews, so view stays null and each box
            // is added to the layout directly.
            if (type.equals(PrefKeys.TYPE_CHOICE) && item.getSize().equals("0")) {
                HashMap<Integer, CheckBox> checkBoxes = new HashMap<>();
                for (int i = 0; i < values.length; i++) {
                    CheckBox checkBox = new CheckBox(context);
                    checkBox.setText(values[i]);
                    checkBoxes.put(i, checkBox);
                    dynamicLayout.addView(checkBox);
                }
                fieldViews.put(item.getChkpId(), checkBoxes);
            } else if (type.equals(PrefKeys.TYPE_CHOICE)) {
                RadioGroup radioGroup = new RadioGroup(context);
                for (int i = 0; i < values.length; i++) {
                    RadioButton radioButton = new RadioButton(context);
                    // The option index doubles as the button id, which saveItem uses to pick the
                    // option text.
                    radioButton.setId(i);
                    radioButton.setText(values[i]);
                    radioGroup.addView(radioButton);
                }
                view = radioGroup;
            } else if (type.equals(PrefKeys.TYPE_RATING)) {
                view = new RatingBar(context);
            } else if (type.equals(PrefKeys.TYPE_SPINNER) || type.equals(PrefKeys.TYPE_TEXT_SPINNER)) {
                // The same "Select"-first list that saveItem rebuilds to map the selected position
                // back to a value.
                List<String> dataList = new ArrayList<>();
                dataList.add("Select");
                dataList.addAll(Arrays.asList(values));
                Spinner spinner = new Spinner(context);
                spinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, dataList));
                view = spinner;
                if (type.equals(PrefKeys.TYPE_TEXT_SPINNER)) {
                    // A choice and a text: the spinner under the id with "_spinner", then the text
                    fieldViews.put(item.getChkpId() + "_spinner", spinner);
                    dynamicLayout.addView(spinner);
                    view = new EditText(context);
                }
            } else if (type.equals(PrefKeys.TYPE_TEXT_VIEW)) {
                TextView textView = new TextView(context);
                // Shows the stored answer; saveItem reads this text back, so an empty answer makes
                // a mandatory item missing.
                textView.setText(item.getAnswer());
                view = textView;
            } else if (type.equals(PrefKeys.TYPE_HIDDEN) || type.equals(PrefKeys.TYPE_NOTE) || type.equals(PrefKeys.TYPE_NUMBER)) {
                // These types store the preset answer string itself, which saveItem later submits
                // unchanged.
                fieldViews.put(item.getChkpId(), item.getAnswer());
            } else if (type.equals(PrefKeys.TYPE_PHOTO)) {
                final ImageView photoPreview = new ImageView(context);
                Button photoButton = new Button(context);
                photoButton.setText("Take Photo");
                photoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each photo button records which item and preview the result belongs to
                        // just before launching, so with several photo items the one tapped last
                        // receives the picture.
                        fieldKey = item.getChkpId();
                        // The path is built from the checklist code, the item id and the screen
                        // timestamp passed here.
                        mediaPath = AppUtils.getImageFilePath(context, "Checklist", checkListCode, item.getChkpId(), timeStamp);
                        preview = photoPreview;
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // A file Uri tells the camera to write the full image to mediaPath, the
                        // same path onActivityResult stores as the answer.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mediaPath)));
                        startActivityForResult(intent, imageRequestCode);
                    }
                });
                dynamicLayout.addView(photoButton);
                dynamicLayout.addView(photoPreview);
            } else if (!type.equals(PrefKeys.TYPE_LABEL)) {
                view = new EditText(context);
            }
            // Types that stored something else in fieldViews or added their own views leave view
            // null.
            if (view != null) {
                fieldViews.put(item.getChkpId(), view);
                dynamicLayout.addView(view);
            }
        }
    }

    /**
     * Splits on ":", e.g. "1,2:3" gives ["1,2", "3"]; a trailing colon adds no empty group because
     * String.split drops trailing empty strings.
     */
    String[] splitColon(String data) {
        return data.split(":");
    }

    /**
     * Posts an open or close event with the current time and coordinates. Setting both flags first
     * puts requestLocation in quiet mode and makes the next successful fetch write latLong instead
     * of an address. Only the first fetch runs before the request is built (when locationAttempts
     * is 0), so the geolocation sent is latLong as it stands after that fetch; later polls run
     * after the call is queued.
     */
    public void submitCheckIn(String event) {
        awaitingLocation = true;
        networkLocating = true;
        EventRecord checkInOutRequest = new EventRecord();
        checkInOutRequest.setEvent(event);
        requestLocation();
        checkInOutRequest.setGeolocation(latLong);
        checkInOutRequest.setMobileDateTime(AppUtils.getCurrentDateTime());
        // The base URL is read from preferences on every call, so a changed server address applies
        // to the next event.
        RetrofitClient.setBaseUrl(AppPreferences.getInstance(context).getString(PrefKeys.APP_URL));
        Call<StatusResponse> call = RetrofitClient.getRetrofit().create(ApiService.class).postActivity(checkInOutRequest);
        call.enqueue(new Callback<StatusResponse>() {
            @Override
            public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
                StatusResponse responseData = response.body();
                // An HTTP error status has no body: the call has failed
                if (responseData == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                Log.e("res activity", responseData.toString());
                // A reply whose message differs from the success text is shown to the user as a
                // toast.
                if (responseData.getMessage().equals("sucess 200")) {

                } else {
                    Toast.makeText(context, responseData.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<StatusResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Decodes the whole image, then scales it to a fixed 64 by 64 pixels without filtering, so
     * non-square photos are stretched. Any exception is printed and the bitmap reached so far is
     * returned, which is null when the file cannot be opened or decoded.
     */
    public Bitmap loadThumbnail(String filePath) {
        Bitmap imageBitmap = null;
        try {
            FileInputStream fis = new FileInputStream(filePath);
            imageBitmap = BitmapFactory.decodeStream(fis);
            fis.close();
            imageBitmap = Bitmap.createScaledBitmap(imageBitmap, 64, 64, false);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            imageBitmap.compress(Bitmap.CompressFormat.JPEG, 30, baos);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return imageBitmap;
    }

    // Polls every 5 seconds: GPS first, the network provider from the 9th attempt on, gives up at 13.
    public void requestLocation() {

        // Past 10 attempts the dialog names the network as source, otherwise GPS; a fresh dialog
        // replaces the previous one on every call and is shown only outside quiet mode.
        if (locationAttempts > 10) {
            try {
                // dismiss sits in a try because progressDialog is null on the first call.
                progressDialog.dismiss();
            } catch (Exception e) {
            }
            progressDialog = new ProgressDialog(context);
            if (!networkLocating) {
                progressDialog.setCancelable(false);
                progressDialog.show();
                progressDialog.setMessage("Getting Lat-Long from Network");
            }
        } else {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
            progressDialog = new ProgressDialog(context);
            if (!networkLocating) {
                progressDialog.setCancelable(false);
                progressDialog.show();
                progressDialog.setMessage("Getting Lat-Long from Gps");
            }
        }

        // Only attempt 0 fetches GPS and attempt 9 fetches the network right here; other attempts
        // fetch inside the timer below before calling back in.
        if (locationAttempts == 0) {
            fetchGpsLocation();
        } else if (locationAttempts == 9) {
            fetchNetworkLocation();
        }
        final Handler handler = new Handler();
        // Trace: the timer raises the count to 1 through 9 and keeps fetching GPS while no result
        // has come, and the call made at 9 also does the first network fetch; 10 to 12 fetch from
        // the network; at 13, about 65 seconds after the first call, polling stops with a toast.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                locationAttempts++;
                if (locationAttempts < 10) {
                    // In quiet mode polling goes on only while awaitingLocation is still true;
                    // once a fetch cleared it, networkLocating is reset and, since no dialog was
                    // shown in that mode, the method returns.
                    if (networkLocating) {
                        if (awaitingLocation) {
                            fetchGpsLocation();
                            requestLocation();
                            return;
                        } else {
                            networkLocating = false;
                            if (!progressDialog.isShowing()) {
                                return;
                            }
                        }
                    } else {
                        // Outside quiet mode polling goes on while the address field is still
                        // empty.
                        if (addressField.getText().toString().isEmpty()) {
                            fetchGpsLocation();
                            requestLocation();
                            return;
                        }
                        if (!progressDialog.isShowing()) {
                            return;
                        }
                    }
                } else {
                    // Attempt 13 ends polling in either mode; the toast text is chosen by
                    // AppUtils.isGpsEnabled.
                    if (locationAttempts >= 13) {
                        progressDialog.dismiss();
                        Toast.makeText(context, AppUtils.isGpsEnabled(context) ? "Adrress Not Found Please Try Again " : "Your gps is Off ,Please switch on Gps", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (networkLocating) {
                        if (awaitingLocation) {
                            fetchNetworkLocation();
                            requestLocation();
                            return;
                        } else {
                            networkLocating = false;
                        }
                    } else if (addressField.getText().toString().isEmpty()) {
                        fetchNetworkLocation();
                        requestLocation();
                        return;
                    }
                }
                // Reached when a result came in while the dialog is up; the polling chain ends
                // here.
                progressDialog.dismiss();
            }
        }, 5000);
    }

    /**
     * Reads LocationService once: while awaitingLocation is set the fix becomes latLong as
     * "lat,lon" and the flag is cleared, which ends a quiet poll; otherwise it is reverse-geocoded
     * into the address field. With no location available nothing changes and the poll retries.
     */
    public void fetchGpsLocation() {
        LocationService gps = new LocationService(NCApprovalGroupCheckListActivity.this);
        if (gps.isLocationAvailable()) {
            if (awaitingLocation) {
                latLong = gps.getLatitude() + "," + gps.getLongitude();
                awaitingLocation = false;
            } else {
                resolveAddress(gps.getLatitude(), gps.getLongitude());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed capture leaves fieldViews untouched, so the photo item stays
        // unanswered.
        if (requestCode == imageRequestCode && resultCode == RESULT_OK) {
            fieldViews.put(fieldKey, mediaPath);
            preview.setImageBitmap(loadThumbnail(mediaPath));
        } else if (requestCode == 200) {
            if (resultCode == RESULT_OK) {
                Uri videoUri = Uri.parse(mediaPath);
                Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(new File(getPathFromUri(videoUri)).getAbsolutePath(), MediaStore.Video.Thumbnails.MICRO_KIND);
                fieldViews.put(fieldKey, mediaPath);
                preview.setImageBitmap(bmThumbnail);
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(this, "User cancelled the video capture.", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "Video capture failed.", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == barcodeRequestCode) {
            // A result that is not a scan gives null and is ignored; a scan without contents only
            // shows a toast.
            IntentResult scanResult = IntentIntegrator.parseActivityResult(resultCode, data);
            if (scanResult == null) {
                return;
            }
            if (scanResult.getContents() != null) {
                ((EditText) barcodeTargets.get(fieldKey)).setText(scanResult.getContents());
            } else {
                Toast.makeText(this, "Result Not Found", Toast.LENGTH_LONG).show();
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context is set first because the database helper, views and dialogs below all use it.
        context = this;
        dbHelper = DatabaseHelper.getInstance(context);
        setContentView(R.layout.activity_group_check_list);
        TextView head = findViewById(R.id.Head);

        dynamicLayout = findViewById(R.id.dynamicView);

        submitButton = findViewById(R.id.submit);
        backButton = findViewById(R.id.back);
        scanner = new IntentIntegrator(this);
        // The menu item extra is required: its checkpoint id string defines the groups and its
        // editable string the per-group flags.
        checkList = (MenuItem) getIntent().getSerializableExtra(PrefKeys.MENU_ITEM);
        checkListTitle = checkList.getName();
        checkListCode = checkList.getMenuId();
        // One timestamp per screen, shared by every saved row and photo path of this submission.
        timeStamp = String.valueOf(Calendar.getInstance().getTimeInMillis());
        head.setText(checkListTitle);
        fieldViews = new HashMap<>();
        scrollView = findViewById(R.id.scrollView);
        groupNames = splitColon(checkList.getCheckpointId());
        // Item order comes from the group codes, not from this list, so the order of the loaded
        // values does not matter.
        checkListItems = new ArrayList<>(dbHelper.loadCheckList().values());
        // Top-level groups are loaded with dependent "0".
        currentItems = getItemsByCodes(groupNames[groupIndex], "0");
        flags = checkList.getEditable().split(":");
        resetScroll();
        addGroupViews();
        // Posting the open event also starts a quiet location poll.
        submitCheckIn("open");
        LayoutInflater inflater = getLayoutInflater();
        popupView = inflater.inflate(R.layout.popup, null);
        subDynamicLayout = popupView.findViewById(R.id.subDynamicView);
        popupWindow = new PopupWindow(
                popupView,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // With a single group the first press already submits.
        if (groupNames.length == 1)
            submitButton.setText("Submit");
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is only shown here; its confirm handler runs later, and the advance
                // block below is skipped on the last group because groupIndex then equals
                // groupNames.length - 1.
                if (submitButton.getText().equals("Submit")) {
                    new AlertDialog.Builder(context)
                            .setTitle("Submission")
                            .setMessage("Are you sure you want to submit?")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // The last group is checked only on confirm, and only when its
                                    // flag is "1".
                                    if (flags[groupIndex].equals("1")) {
                                        for (int i = 0; i < currentItems.size(); i++) {
                                            saveItem(currentItems.get(i), false);
                                        }
                                    }
                                    // A missing mandatory item discards the group's queued answers
                                    // so the next press rebuilds them from the views; answers of
                                    // earlier groups stay in savedAnswers.
                                    if (missingFields != "") {

                                        pendingAnswers.clear();
                                        AppUtils.showAlertDialog(NCApprovalGroupCheckListActivity.this, "Please fill data for " + missingFields);
                                        missingFields = "";
                                    } else {
                                        // Queued answers and any in subAnswers become saved ones;
                                        // both are cleared afterwards so a later press cannot add
                                        // them twice.
                                        for (int i = 0; i < pendingAnswers.size(); i++) {
                                            savedAnswers.add(new ChecklistItem(pendingAnswers.get(i).getChkpId(), pendingAnswers.get(i).getValue(), pendingAnswers.get(i).getDependent()));
                                        }
                                        for (Map.Entry<String, List<ChecklistItem>> entry : subAnswers.entrySet()) {
                                            for (int i = 0; i < entry.getValue().size(); i++) {
                                                savedAnswers.add(new ChecklistItem(entry.getValue().get(i).getChkpId(), entry.getValue().get(i).getValue(), entry.getValue().get(i).getDependent()));
                                            }
                                        }
                                        pendingAnswers.clear();
                                        subAnswers.clear();
                                        // One row per saved answer; a null dependent is stored as
                                        // an empty string, and all rows share the checklist code,
                                        // title, employee id, menu id and timestamp.
                                        for (int i = 0; i < savedAnswers.size(); i++) {
                                            String label = savedAnswers.get(i).getChkpId(), value = savedAnswers.get(i).getValue(), dependent;
                                            if (savedAnswers.get(i).getDependent() != null) {
                                                dependent = savedAnswers.get(i).getDependent();
                                            } else {
                                                dependent = "";
                                            }
                                            Log.v("Save Data", label + " " + value + " " + dependent);
                                            ActivityRecord activityRecord = new ActivityRecord();
                                            activityRecord.setReference(value);
                                            activityRecord.setEmpId(AppPreferences.getInstance(NCApprovalGroupCheckListActivity.this).getString(PrefKeys.EMP_ID));
                                            activityRecord.setMId(checkListCode);
                                            activityRecord.setLabel(label);
                                            activityRecord.setTimeStamp(timeStamp);
                                            activityRecord.setCaption(checkListTitle);
                                            activityRecord.setDependent(dependent);
                                            activityRecord.setId(checkList.getId());
                                            saveRecord(activityRecord);
                                        }
                                        // The caller gets RESULT_OK with a "submitted" extra, and
                                        // the close event is posted before the screen finishes.
                                        Intent i = new Intent();
                                        i.putExtra("submitted", "submitted");
                                        setResult(RESULT_OK, i);
                                        submitCheckIn("close");
                                        finish();
                                    }
                                }
                            })
                            .setNegativeButton(android.R.string.no, null).setIcon(android.R.drawable.ic_dialog_alert).show();
                }
                if (groupIndex < groupNames.length - 1) {
                    // For checkpoint ids "a,b:c,d" with editable "1:0", pressing Next validates a
                    // and b, while c and d on the final page are never read.
                    if (flags[groupIndex].equals("1")) {
                        for (int i = 0; i < currentItems.size(); i++) {
                            saveItem(currentItems.get(i), false);
                        }
                    }
                    if (missingFields != "") {

                        pendingAnswers.clear();
                        AppUtils.showAlertDialog(NCApprovalGroupCheckListActivity.this, "Please fill data for " + missingFields);
                        missingFields = "";
                    } else {
                        for (int i = 0; i < pendingAnswers.size(); i++) {
                            savedAnswers.add(new ChecklistItem(pendingAnswers.get(i).getChkpId(), pendingAnswers.get(i).getValue(), pendingAnswers.get(i).getDependent()));
                        }
                        for (Map.Entry<String, List<ChecklistItem>> entry : subAnswers.entrySet()) {
                            for (int i = 0; i < entry.getValue().size(); i++) {
                                savedAnswers.add(new ChecklistItem(entry.getValue().get(i).getChkpId(), entry.getValue().get(i).getValue(), entry.getValue().get(i).getDependent()));
                            }
                        }
                        pendingAnswers.clear();
                        subAnswers.clear();

                        // This block runs only below the last index, so after the increment
                        // groupIndex is still a valid group and the next group is always built.
                        groupIndex++;
                        if (groupIndex != groupNames.length) {
                            currentItems = getItemsByCodes(groupNames[groupIndex], "0");
                            resetScroll();
                            addGroupViews();
                        }
                        // Once the last group is shown the button becomes Submit, e.g. with three
                        // groups after the second press.
                        if (groupIndex >= groupNames.length - 1) {
                            submitButton.setText("Submit");
                        }
                    }
                }
            }
        });
        // Leaving discards everything, since nothing is written to the database until the final
        // Submit.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(context)
                        .setTitle("Alert!!")
                        .setMessage("All the data will be lost, are you sure you want to exit?")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                finish();
                            }
                        })
                        .setNegativeButton(android.R.string.no, null).setIcon(android.R.drawable.ic_dialog_alert).show();
            }
        });

        // Installing a VM policy that detects nothing lifts the file Uri exposure check, which the
        // file Uri handed to the camera intent would otherwise trip on newer Android versions.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key asks for the same confirmation as the back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new AlertDialog.Builder(context)
                    .setTitle("Alert!!")
                    .setMessage("All the data will be lost, are you sure you want to exit?")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            finish();
                        }
                    })
                    .setNegativeButton(android.R.string.no, null).setIcon(android.R.drawable.ic_dialog_alert).show();
            // Handled here, so the default back handling does not close the screen
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Same as fetchGpsLocation but reads PrefsLocationService, which requestLocation uses from
     * attempt 9 on.
     */
    public void fetchNetworkLocation() {
        PrefsLocationService gps = new PrefsLocationService(NCApprovalGroupCheckListActivity.this);
        if (gps.isLocationAvailable()) {
            if (awaitingLocation) {
                latLong = gps.getLatitude() + "," + gps.getLongitude();
                awaitingLocation = false;
            } else {
                resolveAddress(gps.getLatitude(), gps.getLongitude());
            }
        }
    }

}
