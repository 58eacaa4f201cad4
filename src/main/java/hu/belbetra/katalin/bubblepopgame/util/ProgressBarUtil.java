/*
 * Builds a progress dialog that can't be cancelled, with a fixed loading message, and returns it
 * unshown.
 */
package hu.belbetra.katalin.bubblepopgame.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Class for progress dialogs
 */

public class ProgressBarUtil {
    /**
     * The dialog can't be cancelled; the caller shows and dismisses it.
     */
    public static ProgressDialog createProgressDialog(Context context) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        // The message is a literal, not a resource, so it is not translated.
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        return progressDialog;
    }
}
