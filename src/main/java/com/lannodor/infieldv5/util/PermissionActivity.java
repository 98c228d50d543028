/*
 * Base activity that checks a set of runtime permissions and calls the subclass's
 * onPermissionGranted once all of them are held, either at once or after the system dialog returns
 * with every request granted. requestCodes is created in onCreate, so checkAndRequestPermissions
 * must be called after it.
 */
package com.lannodor.infieldv5.util;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public abstract class PermissionActivity extends AppCompatActivity {

    private SparseIntArray requestCodes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestCodes = new SparseIntArray();
    }

    public abstract void onPermissionGranted(int requestCode);

    public void checkAndRequestPermissions(String[] permissions, int rationaleTextId, int requestCode) {
        requestCodes.put(requestCode, rationaleTextId);
        int status = 0;
        boolean shouldExplain = false;

        for (String permission : permissions) {
            // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum stays 0 only when
            // all are granted: with three permissions and one denied, 0 + 0 - 1 = -1 and a request
            // is made.
            status += ContextCompat.checkSelfPermission(this, permission);
            shouldExplain = shouldExplain || ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
        }

        // When a rationale is due, its text is shown before the permissions are requested
        if (status != PackageManager.PERMISSION_GRANTED) {
            if (shouldExplain) {
                Toast.makeText(this, rationaleTextId, Toast.LENGTH_LONG).show();
            }
            ActivityCompat.requestPermissions(this, permissions, requestCode);
        } else {
            onPermissionGranted(requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        int sum = 0;
        for (int result : grantResults)
            sum += result;
        // An empty result, as when the request is interrupted, and any denial both skip the
        // callback; no refusal is reported to the subclass.
        if (grantResults.length > 0 && sum == PackageManager.PERMISSION_GRANTED) {
            onPermissionGranted(requestCode);
        }
    }

}
