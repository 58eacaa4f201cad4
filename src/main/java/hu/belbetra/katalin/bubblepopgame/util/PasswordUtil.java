/*
 * Validates a new password entered twice. Both entries must be non-empty and equal. The first
 * failing check is shown through ErrorUtil, and the method returns false.
 */
package hu.belbetra.katalin.bubblepopgame.util;

import android.app.Activity;
import android.text.TextUtils;

/**
 * Class for password handling
 */

public class PasswordUtil {
    public static boolean checkNewPasswords(Activity activity, String password1, String password2) {
        if (TextUtils.isEmpty(password1)) {
            ErrorUtil.handleError(activity, "password 1 is empty");
            return false;
        } else if (TextUtils.isEmpty(password2)) {
            ErrorUtil.handleError(activity, "password 2 is empty");
            return false;
        } else if (!password1.equals(password2)) {
            ErrorUtil.handleError(activity, "passwords are not matching");
            return false;
        }
        return true;
    }
}
