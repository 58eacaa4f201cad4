/*
 * Reports an error by showing its message as a short Toast on the activity; nothing is logged or
 * thrown.
 */
package hu.belbetra.katalin.bubblepopgame.util;

import android.app.Activity;
import android.widget.Toast;

/**
 * Class to handle Errors
 */

public class ErrorUtil {
    public static void handleError(Activity activity, String errorMesage)  {
        Toast.makeText(activity, errorMesage, Toast.LENGTH_SHORT).show();
    }
}
