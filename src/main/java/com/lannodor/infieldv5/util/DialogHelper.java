package com.lannodor.infieldv5.util;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Message dialogs with one OK button.
 */
public class DialogHelper {

    public static void showAlertDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    /**
     * A forced update can't be dismissed: no button and not cancelable.
     */
    public static void showUpdateDialog(Context context, String title, String message, boolean force) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setCancelable(!force);
        if (!force) {
            builder.setPositiveButton(android.R.string.ok, null);
        }
        builder.show();
    }
}
