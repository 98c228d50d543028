/*
 * Fills in one checklist, whose MenuItem arrives in the starting intent; on open the screen takes
 * its title, its ID and a millisecond timestamp. Captured values go into fieldValues, keyed by
 * currentFieldKey. onActivityResult stores a photo or video path and shows a preview in
 * previewImage, or writes a scanned barcode into the EditText registered for that key in
 * editTextFields. So before a camera, video or scan activity is launched, currentFieldKey,
 * imagePath and previewImage must all point at the field being filled. The back key asks for
 * confirmation, because leaving the screen discards everything entered.
 */
package com.lannodor.infieldv5.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.lannodor.Toms.R;
import com.lannodor.infieldv5.database.DatabaseHelper;
import com.lannodor.infieldv5.model.CheckpointItem;
import com.lannodor.infieldv5.model.ChecklistItem;
import com.lannodor.infieldv5.model.MenuItem;
import com.lannodor.infieldv5.util.PrefKeys;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class SingleCheckListActivity extends AppCompatActivity {
    /**
     * Holds the captured values by field key; onCreate replaces it with a fresh map.
     */
    HashMap<String, Object> fieldValues = new HashMap<>();
    Context context;
    LinearLayout dynamicLayout;
    String checkListTitle;
    String currentFieldKey;

    ImageView previewImage;
    LinearLayout subDynamicLayout;
    ArrayList<ChecklistItem> fields = new ArrayList<>();
    MenuItem checkList;
    Button submitButton;
    String checkListCode;
    Button backButton;
    DatabaseHelper dbHelper;
    HashMap<String, Object> photoFields = new HashMap<>();
    HashMap<String, Object> editTextFields = new HashMap<>();

    String timestamp;
    String imagePath;

    String pendingText = "";
    PopupWindow popupWindow;
    View popupView;

    Boolean isSubmitted = false;
    Boolean isEdited = false;
    int fieldIndex = 0;

    ArrayList<CheckpointItem> checkItems = new ArrayList<>();
    List<List<CheckpointItem>> itemGroups = new ArrayList<>();
    HashMap<String, ChecklistItem> fieldMap = new HashMap<>();
    Boolean isActive = true;
    int sectionIndex = 0;
    int stepSize = 1;
    char typeCode = 'a';
    /**
     * Both request codes fit in 16 bits. They differ from each other and from the 200 used for
     * video, so onActivityResult can tell the results apart.
     */
    private int cameraRequestCode = 0xFFFC;
    private int barcodeRequestCode = 0XFFFD;
    int rowIndex = 0;

    private IntentIntegrator barcodeScanner;

    /**
     * Turns a content URI into a file path by reading the DATA column of the first row the
     * resolver returns. When the resolver gives no cursor, the URI's own path is used instead.
     */
    private String getPathFromUri(Uri uri) {
        String path;
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            path = uri.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            path = cursor.getString(idx);
            cursor.close();
        }
        return path;
    }

    // Decodes the image at the given path and scales it down to a 64x64 thumbnail
    public Bitmap getScaledBitmap(String mCurrentPhotoPath) {
        // Returns null when the file cannot be opened or decoded, because the exception is caught
        // while scaledBitmap is still null.
        Bitmap scaledBitmap = null;
        try {
            FileInputStream stream = new FileInputStream(mCurrentPhotoPath);
            scaledBitmap = BitmapFactory.decodeStream(stream);
            stream.close();
            int targetW = 64;
            int targetH = 64;
            // Both sides are forced to 64 pixels, so the aspect ratio is not kept: a 4000x3000
            // photo comes out 64x64. Passing false for filter skips smoothing.
            scaledBitmap = Bitmap.createScaledBitmap(scaledBitmap, targetW, targetH, false);

            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 30, bytes);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return scaledBitmap;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For a photo, imagePath must already hold the file the camera wrote to. A capture that
        // does not return RESULT_OK leaves fieldValues untouched.
        if (requestCode == cameraRequestCode) {
            if (resultCode == RESULT_OK) {
                fieldValues.put(currentFieldKey, imagePath);
                previewImage.setImageBitmap(getScaledBitmap(imagePath));
            }
        } else if (requestCode == 200) {
            if (resultCode == RESULT_OK) {
                // For video, imagePath holds a URI string. It is resolved to a file path to build
                // a micro thumbnail for the preview, while the value stored in fieldValues stays
                // the URI string.
                Uri videoUri = Uri.parse(imagePath);
                File video = new File(getPathFromUri(videoUri));
                Bitmap thumb = ThumbnailUtils.createVideoThumbnail(video.getAbsolutePath(), MediaStore.Images.Thumbnails.MICRO_KIND);
                fieldValues.put(currentFieldKey, imagePath);
                previewImage.setImageBitmap(thumb);
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(this, "User cancelled the video capture.", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "Video capture failed.", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == barcodeRequestCode) {
            IntentResult scanningResult =
                    IntentIntegrator.parseActivityResult(resultCode, data);
            // A null result means the returned data was not a scan result, and nothing changes.
            if (scanningResult == null) return;
            if (scanningResult.getContents() != null) {
                // The entry registered under currentFieldKey must be an EditText, or the cast
                // fails.
                EditText editText = (EditText) this.editTextFields.get(currentFieldKey);
                editText.setText(scanningResult.getContents());
            } else {
                Toast.makeText(this, "Result Not Found", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        dbHelper = DatabaseHelper.getInstance(context);
        setContentView(R.layout.activity_single_check_list);
        TextView title = findViewById(R.id.Head);
        dynamicLayout = findViewById(R.id.dynamicView);
        submitButton = findViewById(R.id.submit);
        backButton = findViewById(R.id.back);
        barcodeScanner = new IntentIntegrator(this);
        // The starting intent must carry a MenuItem under PrefKeys.MENU_ITEM. Its name becomes the
        // title and its menu ID becomes the checklist code.
        checkList = (MenuItem) getIntent().getSerializableExtra(PrefKeys.MENU_ITEM);
        checkListTitle = checkList.getName();
        checkListCode = checkList.getMenuId();
        // Milliseconds since the epoch at the moment the screen opened, kept as a string.
        timestamp = String.valueOf(Calendar.getInstance().getTimeInMillis());
        title.setText(checkListTitle);
        fieldValues = new HashMap<>();
        // The popup layout is inflated without a parent and shown full-screen in both dimensions;
        // subDynamicLayout is the container inside it.
        popupView = getLayoutInflater().inflate(R.layout.popup, null);
        subDynamicLayout = popupView.findViewById(R.id.subDynamicView);
        popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Choosing yes in the dialog closes the screen. Choosing no only dismisses the dialog,
        // because its listener is null.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new AlertDialog.Builder(context)
                    .setTitle("Alert!!")
                    .setMessage("All the data will be lost, are you sure you want to exit?")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setNegativeButton(android.R.string.no, null)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
            // Handled here, so the default back handling does not close the screen
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
